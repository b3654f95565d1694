/*
 * Tests for the game library: MainActivity's tab, and AllServerListFragment hosted on its own. The
 * list holds one row per first letter, and each row nests a list of that letter's games.
 * Gestures.touch presses the side letter bar at a fraction of its height to scroll the list.
 * Opening a game replaces the list with its details and shows a back button, and the back key
 * restores the list.
 */
package com.lorlavia.maxwjzs.games;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.view.activiy.MainActivity;
import com.lorlavia.maxwjzs.view.fragment.AllServerListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The game library tab: games by first letter, the letter bar, a game's details and back to the list. */
@RunWith(RobolectricTestRunner.class)
public class GameLibraryTabTest {

    @Test
    public void listsGamesByLetterJumpsToALetterAndOpensAGame() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.game_library_item_ll).performClick();
        Idle.until(() -> activity.findViewById(R.id.game_library_list_rv) != null
                && ((RecyclerView) activity.findViewById(R.id.game_library_list_rv)).getChildCount() > 0);
        RecyclerView list = activity.findViewById(R.id.game_library_list_rv);
        // There are eight letter groups, and A and B come first.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("A", "B"), Gestures.texts(list, R.id.right_txt_title).subList(0, 2));
        RecyclerView firstGroup = list.getChildAt(0).findViewById(R.id.right_rv);
        assertEquals("Arena of Valor", ((TextView) firstGroup.getChildAt(0).findViewById(R.id.game_tv)).getText().toString());
        // The back button is INVISIBLE, not GONE, while the list shows.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.game_library_back_ll).getVisibility());

        // "S" is the 19th of the bar's 27 letters; its group is the last one
        Gestures.touch(activity.findViewById(R.id.indexBar), 18.5f / 27);
        Idle.until(() -> Gestures.texts(list, R.id.right_txt_title).contains("S"));
        // "C" is above what shows now: its group comes to the top
        Gestures.touch(activity.findViewById(R.id.indexBar), 2.5f / 27);
        // C is the third group after A and B, so it sits at position 2 when it comes to the top.
        Idle.until(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 2);
        assertEquals("C", Gestures.texts(list, R.id.right_txt_title).get(0));

        RecyclerView cGroup = list.getChildAt(0).findViewById(R.id.right_rv);
        cGroup.getChildAt(0).performClick();
        Idle.until(() -> activity.findViewById(R.id.game_list) != null
                && activity.findViewById(R.id.game_list).getVisibility() == View.VISIBLE);
        assertEquals("Castle Legends", ((TextView) activity.findViewById(R.id.game_tv)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.game_desc)).getText().toString().startsWith("Castle Legends is"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game_library_back_ll).getVisibility());

        // The back key closes the details, not the activity, and the list comes back with its back
        // button hidden again.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Idle.until(() -> activity.findViewById(R.id.game_list) == null
                && activity.findViewById(R.id.game_library_list_rv) != null
                && ((RecyclerView) activity.findViewById(R.id.game_library_list_rv)).getChildCount() > 0);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.game_library_back_ll).getVisibility());
    }

    @Test
    public void theListShowsEachLetterOnceWhenItsViewComesBack() throws Exception {
        FragmentActivity activity = Gestures.host(new AllServerListFragment());
        Idle.until(() -> ((RecyclerView) activity.findViewById(R.id.game_library_list_rv)).getChildCount() > 0);
        // Replacing the fragment on the back stack destroys the list's view, and popping recreates
        // it.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().popBackStackImmediate();
        RecyclerView list = activity.findViewById(R.id.game_library_list_rv);
        Idle.until(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // The count must still be 8 rather than doubled, so recreating the view must not add the
        // groups again.
        assertEquals(8, list.getAdapter().getItemCount());
    }
}
