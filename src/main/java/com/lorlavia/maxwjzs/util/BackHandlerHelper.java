/*
 * Walks the fragments from the last added to the first and stops at the first visible one whose
 * onBackPressed returns true. Only when none does is the back stack popped.
 */
package com.lorlavia.maxwjzs.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.lorlavia.maxwjzs.callback.FragmentBackHandler;

import java.util.List;

/**
 * Hands a back press to the visible fragments that implement FragmentBackHandler, else pops the
 * fragment back stack. Returns whether the back press was used.
 */
public class BackHandlerHelper {

    public static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment child = fragments.get(i);
            // Entries can be null, hence the check; hidden fragments are skipped, so an invisible
            // handler never takes the press.
            if (child != null && child.isVisible() && child instanceof FragmentBackHandler
                    && ((FragmentBackHandler) child).onBackPressed()) {
                return true;
            }
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        // False leaves the press to the caller's default handling.
        return false;
    }

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }
}
