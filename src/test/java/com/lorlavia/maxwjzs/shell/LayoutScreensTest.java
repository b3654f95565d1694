package com.lorlavia.maxwjzs.shell;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorlavia.maxwjzs.view.activiy.KeyWordsActivity;
import com.lorlavia.maxwjzs.view.activiy.YXLBActivity;
import com.lorlavia.maxwjzs.view.activiy.ZHLBActivity;
import com.lorlavia.maxwjzs.view.activiy.ZHLBSXActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

/** The screens that only show a layout open and show it. */
@RunWith(RobolectricTestRunner.class)
public class LayoutScreensTest {

    private static void opens(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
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
}
