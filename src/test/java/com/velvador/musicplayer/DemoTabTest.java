/*
 * Runs the second fragment of the main screen through two refreshes, separated by a second of idle
 * time each, and then through a click and a long click. After the two refreshes the adapter holds
 * two items, the first shaped like "new" plus one digit. Row 0 shows that same text, and each kind
 * of tap on row 1 gives its own snackbar text.
 */
package com.velvador.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velvador.musicplayer.activity.MainActivity;
import com.velvador.musicplayer.adapter.MyRecyclerViewAdapter;
import com.velvador.musicplayer.fragment.MyFragment;

import org.junit.Test;

public class DemoTabTest extends AppTest {

    @Test
    public void pullToRefreshAddsAnItemOnTopAndTapsShowTheirMessages() {
        MainActivity main = startMain();
        // Index 1 is the second fragment the support manager holds, and the cast fails if that
        // slot holds another type.
        MyFragment fragment = (MyFragment) main.getSupportFragmentManager().getFragments().get(1);
        RecyclerView list = fragment.getView().findViewById(R.id.id_recyclerview);
        MyRecyclerViewAdapter adapter = (MyRecyclerViewAdapter) list.getAdapter();

        fragment.onRefresh();
        idleFor(1);
        fragment.onRefresh();
        idleFor(1);
        assertEquals(2, adapter.getItemCount());
        assertTrue(adapter.mDatas.get(0).matches("new[0-9]"));
        assertEquals(adapter.mDatas.get(0), ((TextView) row(list, 0)).getText().toString());

        row(list, 1).performClick();
        assertEquals("clicked ", snackbar(main));
        idleFor(5);
        row(list, 1).performLongClick();
        assertEquals("long clicked", snackbar(main));
    }
}
