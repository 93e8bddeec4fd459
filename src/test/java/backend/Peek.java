package backend;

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
}
