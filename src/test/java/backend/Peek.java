/*
 * Gives tests direct access to Backend's stored data: reading a user's field, counting a
 * collection, handing out Backend.LOCK and appending modified copies of an item. Every read and
 * write runs inside synchronized (Backend.LOCK), so none of them interleaves with other code that
 * holds that lock.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Lets a test read what the backend stand-in has stored. */
public final class Peek {
    private Peek() {
    }

    /** A field of the user with that id, as a string ("" when missing). */
    public static String user(String userId, String key) {
        synchronized (Backend.LOCK) {
            return Backend.str(Backend.find("users", "userId", userId), key);
        }
    }

    /** How many items the top-level collection of that name holds. */
    public static int size(String collection) {
        synchronized (Backend.LOCK) {
            return Backend.list(collection).size();
        }
    }

    /** The backend stand-in's lock: while a test holds it, every answer waits. */
    public static Object lock() {
        return Backend.LOCK;
    }

    /**
     * Appends count copies of the collection's item at that index (counted from the end when
     * negative), setting each named field to its prefix and the copy's number, 1 to count:
     * addCopies("classes", 0, 2, "classId", "x") adds classes x1 and x2.
     */
    public static void addCopies(String collection, int index, int count, String... fieldsAndPrefixes) {
        synchronized (Backend.LOCK) {
            JsonArray items = Backend.list(collection);
            // The model is picked once, before any append, so index -1 on a 3-item list always
            // copies item 2 and never a fresh copy; an index outside the list fails in items.get.
            JsonObject model = items.get(index < 0 ? items.size() + index : index).getAsJsonObject();
            for (int i = 1; i <= count; i++) {
                // deepCopy keeps edits to the copy from reaching the model.
                JsonObject copy = model.deepCopy();
                // Names and prefixes come in pairs. An odd number of arguments throws
                // ArrayIndexOutOfBoundsException on the last name, and a count of 0 or less adds
                // nothing.
                for (int f = 0; f < fieldsAndPrefixes.length; f += 2) {
                    copy.addProperty(fieldsAndPrefixes[f], fieldsAndPrefixes[f + 1] + i);
                }
                items.add(copy);
            }
        }
    }
}
