/*
 * Drives Robolectric's main looper from test code. until runs the queued main-thread work, then
 * tests the condition, and fails after 15 seconds. settle runs the looper the same way for a fixed
 * time, with no condition.
 */
package com.lorlavia.maxwjzs;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until the stand-in server's replies, which arrive on other threads, are taken in. */
public final class Idle {

    public interface Condition {
        boolean holds() throws Exception;
    }

    private Idle() {
    }

    public static void until(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // The pending main-thread callbacks run before the check, so work that a reply posted
            // is counted.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            // The pause lets replies on other threads arrive and post their callbacks. An
            // exception thrown by the condition ends the wait at once.
            Thread.sleep(20);
        }
    }

    /** Lets replies that may come arrive, for checks that nothing changes. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
