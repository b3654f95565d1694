/*
 * Drives views in Robolectric with made-up touch sequences and reads back the rows a list shows,
 * for the games tests. host attaches a fragment at once inside a freshly set-up activity. pull
 * first scrolls the refresh layout's list to the end it drags from and idles the main looper so
 * that scroll is laid out, then sends one down, ten moves and one up. touch sends a down and an up
 * at one point. Every event in a gesture shares one downTime, so the view treats them as a single
 * gesture.
 */
package com.lorlavia.maxwjzs.games;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** A finger on the games screens: drags on a pull-to-refresh layout, a touch on a point of a view. */
final class Gestures {
    private Gestures() {
    }

    /** Shows the fragment in a plain activity of its own, as the app's screens hold theirs. */
    static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction before returning, so the fragment's views exist as soon
        // as host hands back the activity.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * Drags 300dp down (pull down, from the list's top) or up (pull up, from the list's end) over the
     * refresh layout and lets go.
     */
    static void pull(View layout, boolean down) {
        // The layout must be a ViewGroup whose first child is a RecyclerView with an adapter set;
        // any other shape throws before a touch is sent.
        RecyclerView list = (RecyclerView) ((ViewGroup) layout).getChildAt(0);
        list.scrollToPosition(down ? 0 : list.getAdapter().getItemCount() - 1);
        // Idling runs the pending scroll's layout, so the list already sits at its top or its last
        // item when the drag begins.
        shadowOf(Looper.getMainLooper()).idle();
        float x = layout.getWidth() / 2f;
        // The drag starts at 20% of the height for a pull down and 80% for a pull up; on a 1000 px
        // layout that is 200 or 800.
        float from = down ? layout.getHeight() * 0.2f : layout.getHeight() * 0.8f;
        // 300dp is converted to pixels: at density 2 this is 600 px, negated to -600 for a pull
        // up.
        float by = 300 * layout.getResources().getDisplayMetrics().density * (down ? 1 : -1);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        // Ten equal steps 10 ms apart. From 200 with by = 600, the moves land at 260, 320, and so
        // on up to 800.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + by * i / 10, 0));
        }
        // The finger lifts 20 ms after the last move, at the drag's end point.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, from + by, 0));
    }

    /** Touches the view at a height (0..1 of it) and lifts the finger. */
    static void touch(View view, float heightFraction) {
        float x = view.getWidth() / 2f;
        // A fraction of 0.5 on a 400 px tall view touches y = 200, at the horizontal centre.
        float y = view.getHeight() * heightFraction;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The 50 ms gap exists only in the event times; the looper is not advanced between down
        // and up, so no long-press timer can run.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The text of the view with this id in each row of a list that shows now. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Only rows attached now are read, not every adapter item. Each row must hold a TextView
        // with this id, or the cast or getText throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }
}
