/*
 * Drives the search screen under Robolectric. Four songs are made and read back through MusicUtil
 * into the list the activity is started with, then each test types into the search field and reads
 * the result rows. The tests check that whole-text hits rank above single-character hits, that one
 * coloured span marks each hit, what intent a tapped row starts, the empty view, and a search
 * typed before the activity has any song list.
 */
package com.velvador.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvador.musicplayer.activity.PlayActivity;
import com.velvador.musicplayer.activity.SearchActivity;
import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.entity.MusicPlay;
import com.velvador.musicplayer.utils.MusicUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SearchTest extends AppTest {

    private SearchActivity mActivity;
    private RecyclerView mResults;
    private List<Music> mMusics;

    @Before
    public void openSearch() throws Exception {
        // Each name has the "Artist - Title" form that MediaStoreStub splits into artist and
        // title, so "Bob - Tab" gives the title Tab and the artist Bob.
        song("Bart - Boat", 35);
        song("Zed - Blue", 35);
        song("Abby - Sunrise", 35);
        song("Bob - Tab", 35);
        // The result is copied into an ArrayList because the cast to Serializable for the intent
        // extra needs a Serializable list.
        mMusics = new ArrayList<>(MusicUtil.getMusicList(app(), null));
        Intent intent = new Intent(app(), SearchActivity.class).putExtra("musics", (java.io.Serializable) mMusics);
        mActivity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        mResults = mActivity.findViewById(R.id.id_search_result);
    }

    /**
     * The assertions that follow a call read the rows straight away, so the result list must
     * update from the text change itself, with no idle step.
     */
    private void type(String text) {
        ((EditText) mActivity.findViewById(R.id.id_top_nav_search)).setText(text);
    }

    private String title(int position) {
        return text(row(mResults, position), R.id.id_music_name);
    }

    @Test
    public void wholeTextHitsRankAboveSingleCharactersAndATapPlays() {
        // Tab and the Abby song hold "ab" whole, while Boat only shares one character with it (the
        // next test finds a one-character span there), so Boat ranks last; Blue by Zed is not
        // listed at all.
        type("ab");
        assertEquals(3, mResults.getAdapter().getItemCount());
        assertEquals("Tab", title(0));
        assertEquals("Sunrise", title(1));
        assertEquals("Boat", title(2));

        // The tapped row must hand PlayActivity the whole list plus an index into it, not just the
        // song.
        row(mResults, 0).performClick();
        Intent play = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // A missing extra gives -1, which would make get(index) throw rather than pass.
        int index = play.getIntExtra("index", -1);
        assertEquals("Tab", ((List<Music>) play.getSerializableExtra("musics")).get(index).title);
        assertEquals("sdcard", ((MusicPlay) play.getSerializableExtra("playing_list")).musicList);

        // A query that matches no song swaps the list for the empty view instead of showing an
        // empty list.
        type("qqq");
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.id_search_empty_view).getVisibility());
        assertEquals(View.GONE, mResults.getVisibility());
    }

    @Test
    public void theHitIsHighlightedInTheFieldItMatched() {
        type("ab");
        // In the Abby row the span sits in the author view, not the title view, so the highlight
        // follows the field that matched; Boat's span 2..3 covers its one lower-case "a".
        assertSpan((TextView) row(mResults, 0).findViewById(R.id.id_music_name), 1, 3);
        assertSpan((TextView) row(mResults, 1).findViewById(R.id.id_music_author_name), 3, 5);
        assertSpan((TextView) row(mResults, 2).findViewById(R.id.id_music_name), 2, 3);
    }

    @Test
    public void typingBeforeTheDeviceSongsAreReadFindsThemOnceRead() {
        CountDownLatch work = holdWork();
        // Built without the "musics" extra, this activity is handed no list of songs.
        mActivity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        mResults = mActivity.findViewById(R.id.id_search_result);
        type("tab");
        // While the latch still holds, the search has nothing to match "tab" against and shows the
        // empty view.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.id_search_empty_view).getVisibility());
        // Releasing the latch and then settling lets the app's queued work and the main looper
        // run.
        work.countDown();
        Host.settle();
        // The query is typed again so the search runs over the songs that are now there.
        type("tab");
        assertEquals("Tab", title(0));
    }

    /**
     * Requires exactly one ForegroundColorSpan on the view's text, with the given start and an
     * exclusive end.
     */
    private static void assertSpan(TextView view, int start, int end) {
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(start, text.getSpanStart(spans[0]));
        assertEquals(end, text.getSpanEnd(spans[0]));
    }
}
