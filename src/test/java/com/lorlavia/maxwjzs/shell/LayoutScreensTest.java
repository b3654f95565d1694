/*
 * Builds each layout-only activity through its full lifecycle and checks that its content frame
 * received a child. It also checks MyTextView.setAdaptiveText on a wide view and on a view that
 * was never laid out.
 */
package com.lorlavia.maxwjzs.shell;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorlavia.maxwjzs.util.MyTextView;
import com.lorlavia.maxwjzs.view.activiy.KeyWordsActivity;
import com.lorlavia.maxwjzs.view.activiy.YXLBActivity;
import com.lorlavia.maxwjzs.view.activiy.ZHLBActivity;
import com.lorlavia.maxwjzs.view.activiy.ZHLBSXActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The screens that only show a layout open and show it; the text view that wraps its text to its width. */
@RunWith(RobolectricTestRunner.class)
public class LayoutScreensTest {

    private static void opens(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A null first child means no content view was set; the message names the screen that
        // failed.
        assertNotNull(screen.getSimpleName(), content.getChildAt(0));
    }

    @Test
    public void keyWordsShowsItsLayout() {
        opens(KeyWordsActivity.class);
    }

    @Test
    public void accountListScreensShowTheirLayouts() {
        opens(YXLBActivity.class);
        opens(ZHLBActivity.class);
        opens(ZHLBSXActivity.class);
    }

    @Test
    public void adaptiveTextKeepsItsLinesAndEndsOnAViewNotLaidOut() throws Exception {
        MyTextView wide = new MyTextView(RuntimeEnvironment.getApplication());
        // A width of 2000 px leaves room for each line, so the text and its line break are kept as
        // given.
        wide.layout(0, 0, 2000, 100);
        wide.setAdaptiveText("第一行\n第二行");
        assertEquals("第一行\n第二行", wide.getText().toString());

        MyTextView notLaidOut = new MyTextView(RuntimeEnvironment.getApplication());
        // Runs on a daemon thread joined for at most 5 s, so a call that never returns fails the
        // test instead of hanging it, and cannot keep the JVM alive.
        Thread set = new Thread(() -> notLaidOut.setAdaptiveText("ab"));
        set.setDaemon(true);
        set.start();
        set.join(5000);
        assertFalse("setAdaptiveText does not end", set.isAlive());
        // With no width, each character goes on a line of its own.
        assertEquals("a\nb", notLaidOut.getText().toString());
    }
}
