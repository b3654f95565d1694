/*
 * Builds an intent for one activity, starts it through Robolectric's setup lifecycle, then idles
 * the main looper in 50 ms rounds until the wait runs out, so posted work can finish. It then
 * prints to standard output the visible texts of the window, any dialog still showing, the latest
 * toast and the next started activity. Last, it draws the decor view into a bitmap and saves that
 * as a PNG. print walks the view tree for the text dump.
 */
package com.lorlavia.maxwjzs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: starts the manifest's LAUNCHER activity (or the activity given by -Dactivity,
 * with -Dextras=key=value,key=value) under Robolectric, lets the main looper take in the stand-in
 * server's replies for -Dwait seconds, prints the texts on the screen and saves the window as
 * target/screen.png. Run by start.sh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        // An empty or unset activity property falls back to the launch intent that the package
        // manager reports for this package.
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            // A name that holds a dot is taken as a full class name; otherwise it gets the package
            // prefix, so X becomes com.lorlavia.maxwjzs.view.activiy.X.
            intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                    name.contains(".") ? name : "com.lorlavia.maxwjzs.view.activiy." + name));
        }
        // Each comma-separated pair is split at its first '=', so "id=7,q=a=b" gives id to "7" and
        // q to "a=b". All extras are strings, and parts without '=' are skipped, such as the
        // single empty part of an unset property.
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        // The class is loaded by name so that buildActivity gets the concrete type; asSubclass
        // throws if the class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // wait is in whole seconds: the default 3 gives 3000 ms, about 60 idle rounds of 50 ms. A
        // non-integer value throws NumberFormatException.
        long end = System.currentTimeMillis() + 1000L * Integer.parseInt(System.getProperty("wait", "3"));
        while (System.currentTimeMillis() < end) {
            // idle runs everything queued on the paused main looper; the sleep lets work on other
            // threads post back before the next round.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("=== " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // Only the most recent dialog is checked, and it is printed only if it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("=== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("=== toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Reports the first intent that the activity started and that has not yet been consumed,
        // with its extras.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("=== started: " + next.getComponent() + " " + next.getExtras());
        }
        // The bitmap takes the decor view's laid-out size, so the picture matches the configured
        // screen qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screen property overrides the output path; a relative path resolves against the
        // working directory.
        File png = new File(System.getProperty("screen", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== picture: " + png.getAbsolutePath());
    }

    /**
     * Depth-first over the tree: an invisible or gone view ends its whole branch, each TextView
     * with text prints on its own line, and each level down adds one space of indent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + " ");
            }
        }
    }
}
