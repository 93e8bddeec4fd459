/*
 * Static helpers shared by the list-screen tests: find a ListView, count its rows and wait for a
 * count, render a row through the adapter to read its text or tap it, and advance the main looper.
 */
package com.bravevex.club.education.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravevex.club.education.AppTest;

import java.time.Duration;

/** Reading and tapping the rows of a list screen (the course and video tests). */
final class Lists {
    private Lists() {
    }

    static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /** The number of rows shown, 0 before the list has an adapter or while it is hidden. */
    static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // isShown also checks every ancestor, so a list inside a hidden container counts as empty.
        return adapter == null || !list.isShown() ? 0 : adapter.getCount();
    }

    /** Waits until the list shows that many rows. */
    static void awaitRows(ListView list, int count) {
        AppTest.until(() -> rows(list) == count);
    }

    /** The row as the list draws it. */
    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row on each call, so reading a row
        // never depends on what the ListView has laid out. It throws while the adapter is still
        // null.
        return list.getAdapter().getView(position, null, list);
    }

    static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    static void tapRow(ListView list, int position) {
        // The position is passed as the item id too, so a listener that reads the id gets the
        // position.
        list.performItemClick(row(list, position), position, position);
    }

    /** Runs what is due, then lets the main clock run, for work posted with a delay (a pull to refresh waits 400 ms). */
    static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
