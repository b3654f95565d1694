package com.lorlavia.maxwjzs.games;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lorlavia.maxwjzs.Idle;
import com.lorlavia.maxwjzs.R;
import com.lorlavia.maxwjzs.view.activiy.MainActivity;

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
        System.out.println("T1 " + System.currentTimeMillis());
        activity.findViewById(R.id.game_library_item_ll).performClick();
        System.out.println("T2 " + System.currentTimeMillis());
        Idle.until(() -> activity.findViewById(R.id.game_library_list_rv) != null
                && ((RecyclerView) activity.findViewById(R.id.game_library_list_rv)).getChildCount() > 0);
        RecyclerView list = activity.findViewById(R.id.game_library_list_rv);
        System.out.println("T3 " + System.currentTimeMillis());
        assertEquals(8, list.getAdapter().getItemCount());
        System.out.println("T4 " + System.currentTimeMillis());
        assertEquals(Arrays.asList("A", "B"), Gestures.texts(list, R.id.right_txt_title).subList(0, 2));
        System.out.println("T5 " + System.currentTimeMillis());
        RecyclerView firstGroup = list.getChildAt(0).findViewById(R.id.right_rv);
        System.out.println("T6 " + System.currentTimeMillis());
        assertEquals("Arena of Valor", ((TextView) firstGroup.getChildAt(0).findViewById(R.id.game_tv)).getText().toString());
        System.out.println("T7 " + System.currentTimeMillis());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.game_library_back_ll).getVisibility());
        System.out.println("T8 " + System.currentTimeMillis());

        // "S" is the 19th of the bar's 27 letters; its group is the last one
        Gestures.touch(activity.findViewById(R.id.indexBar), 18.5f / 27);
        System.out.println("T9 " + System.currentTimeMillis());
        Idle.until(() -> Gestures.texts(list, R.id.right_txt_title).contains("S"));
        System.out.println("T10 " + System.currentTimeMillis());
        // "C" is above what shows now: its group comes to the top
        Gestures.touch(activity.findViewById(R.id.indexBar), 2.5f / 27);
        System.out.println("T11 " + System.currentTimeMillis());
        Idle.until(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 2);
        System.out.println("T12 " + System.currentTimeMillis());
        assertEquals("C", Gestures.texts(list, R.id.right_txt_title).get(0));
        System.out.println("T13 " + System.currentTimeMillis());

        RecyclerView cGroup = list.getChildAt(0).findViewById(R.id.right_rv);
        System.out.println("T14 " + System.currentTimeMillis());
        cGroup.getChildAt(0).performClick();
        System.out.println("T15 " + System.currentTimeMillis());
        Idle.until(() -> activity.findViewById(R.id.game_list) != null
                && activity.findViewById(R.id.game_list).getVisibility() == View.VISIBLE);
        assertEquals("Castle Legends", ((TextView) activity.findViewById(R.id.game_tv)).getText().toString());
        System.out.println("T16 " + System.currentTimeMillis());
        assertTrue(((TextView) activity.findViewById(R.id.game_desc)).getText().toString().startsWith("Castle Legends is"));
        System.out.println("T17 " + System.currentTimeMillis());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game_library_back_ll).getVisibility());
        System.out.println("T18 " + System.currentTimeMillis());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        System.out.println("T19 " + System.currentTimeMillis());
        Idle.until(() -> activity.findViewById(R.id.game_list) == null
                && activity.findViewById(R.id.game_library_list_rv) != null
                && ((RecyclerView) activity.findViewById(R.id.game_library_list_rv)).getChildCount() > 0);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.game_library_back_ll).getVisibility());
        System.out.println("T20 " + System.currentTimeMillis());
    }
}
