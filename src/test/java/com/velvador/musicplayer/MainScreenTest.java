/*
 * Exercises the main screen with songs made by the shared helpers. It covers the two tabs and
 * their pager, the drawer's settings entry, the search and add buttons, and the bottom bar that
 * opens the player. Other tests cover the permission gate that holds loading back and the empty
 * library that hides the bar. They also cover the drawer picture's measuring and its survival of
 * destroy(), and the bar following next, a pick from the play list popup, and progress reports.
 */
package com.velvador.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.torridex.commonlib.views.PagerSlidingTabStrip;
import com.velvador.musicplayer.activity.MainActivity;
import com.velvador.musicplayer.activity.PlayActivity;
import com.velvador.musicplayer.activity.SearchActivity;
import com.velvador.musicplayer.activity.SettingsActivity;
import com.velvador.musicplayer.entity.Music;
import com.velvador.musicplayer.interfaces.IMusicControl;
import com.velvador.musicplayer.manager.MusicListManager;
import com.velvador.musicplayer.view.CircleImage;
import com.velvador.musicplayer.view.NView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

public class MainScreenTest extends AppTest {

    @Test
    public void tabsDrawerButtonsAndBottomBarReachTheirScreens() throws Exception {
        // A song made as "Bob - Evening" later shows "Evening" as its name and "Bob" as its
        // artist. Of the two, the one made last is the one the bar shows.
        song("Alice - Morning", 35);
        song("Bob - Evening", 40);
        MainActivity main = startMain();
        ShadowActivity shadow = shadowOf(main);

        PagerSlidingTabStrip tabs = main.findViewById(R.id.tabs);
        ViewPager pager = main.findViewById(R.id.pagers);
        assertEquals(2, tabs.getTabCount());
        assertEquals("歌单", tabs.getTabAt(0).getText());
        assertEquals("我的", tabs.getTabAt(1).getText());
        // Selecting tab 1 must move the pager to page 1, so the strip and the pager stay linked.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());

        // performClick returns true only when a click listener ran, so the menu button must have
        // one.
        assertTrue(main.findViewById(R.id.id_main_menu).performClick());
        NView nav = main.findViewById(R.id.id_main_nav);
        nav.getHeaderView(0).findViewById(R.id.id_nav_settings).performClick();
        // getNextStartedActivity takes the intent out of the shadow's queue, so each later call
        // sees only activities started after it.
        assertEquals(SettingsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.id_main_search).performClick();
        Intent search = shadow.getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen receives both songs as a serializable list under "musics".
        assertEquals(2, ((List<?>) search.getSerializableExtra("musics")).size());

        main.findViewById(R.id.id_main_add).performClick();
        // Naming a new list "Road" in the dialog and confirming must store it through
        // MusicListManager.
        confirm(R.id.id_music_list_name, "Road");
        assertTrue(new MusicListManager().queryAll().stream().anyMatch(l -> l.listName.equals("Road")));

        // The bottom bar shows the newest song and a tap opens the player on it.
        View bar = main.findViewById(R.id.id_main_bottom_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Evening", text(bar, R.id.id_bottom_music_name));
        assertEquals("Bob", text(bar, R.id.id_bottom_music_artist));
        bar.performClick();
        ShadowActivity.IntentForResult play = shadow.getNextStartedActivityForResult();
        assertEquals(PlayActivity.class.getName(), play.intent.getComponent().getClassName());
        // The player is started for a result with request code 1001, and "start_from" is 1101.
        // "index" points into "musics" at the song the bar shows.
        assertEquals(1001, play.requestCode);
        assertEquals(1101, play.intent.getIntExtra("start_from", 0));
        assertEquals("Evening", ((List<Music>) play.intent.getSerializableExtra("musics"))
                .get(play.intent.getIntExtra("index", -1)).title);
    }

    @Test
    public void loadsOnlyOnceThePermissionsAreGranted() throws Exception {
        song("Alice - Morning", 35);
        // With RECORD_AUDIO denied before setup, the screen must not create its music control and
        // must request permissions with code 100.
        shadowOf(app()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        assertNull(main.getMusicCtrl());
        assertEquals(100, shadowOf(main).getLastRequestedPermission().requestCode);

        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // After the shadow grants the permission, the callback is invoked directly, with both
        // permissions marked granted.
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // settleUntil reports whether the condition became true. The control appears once the
        // result arrives, and the single song is then loaded.
        assertTrue(Host.settleUntil(() -> main.getMusicCtrl() != null));
        assertEquals(1, main.getMusics().size());
    }

    @Test
    public void anEmptyLibraryHidesTheBottomBar() {
        // With no songs made, the control still exists, the bar is GONE and nothing plays.
        MainActivity main = startMain();
        assertNotNull(main.getMusicCtrl());
        assertEquals(View.GONE, main.findViewById(R.id.id_main_bottom_bar).getVisibility());
        assertFalse(main.getMusicCtrl().isPlaying());
    }

    @Test
    public void theDrawerPictureFitsAWideBoxAndOutlivesADestroy() {
        MainActivity main = startMain();
        NView nav = main.findViewById(R.id.id_main_nav);
        CircleImage picture = (CircleImage) ((ViewGroup) nav.getHeaderView(0)).getChildAt(0);
        // A 1000 by 100 exact box measures the picture 100 wide, so it takes the smaller side.
        picture.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        assertEquals(100, picture.getMeasuredWidth());

        // The picture's default is a resource that other views may show at the same time.
        BitmapDrawable shown = (BitmapDrawable) main.getDrawable(R.drawable.rotate_music_icon);
        picture.setResId(R.drawable.rotate_music_icon);
        picture.destroy();
        // destroy() must leave the shared bitmap unrecycled. The picture must still draw
        // afterwards, with a non-zero centre pixel at (48, 48) in a 96 by 96 box.
        assertFalse(shown.getBitmap().isRecycled());
        int spec = View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY);
        picture.measure(spec, spec);
        Bitmap drawn = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(drawn));
        assertNotEquals(0, drawn.getPixel(48, 48));
    }

    @Test
    public void theBottomBarFollowsThePlayingSongAndItsProgress() throws Exception {
        threeSongs();
        MainActivity main = startMain();
        IMusicControl ctrl = main.getMusicCtrl();
        View bar = main.findViewById(R.id.id_main_bottom_bar);
        // The rows and the next button follow the order Night, Evening, Morning, so next from
        // Night gives Evening.
        assertEquals("Night", text(bar, R.id.id_bottom_music_name));

        bar.findViewById(R.id.id_bottom_bar_next).performClick();
        Host.settle();
        assertEquals("Evening", ctrl.getCurrentMusic().title);
        assertEquals("Evening", text(bar, R.id.id_bottom_music_name));
        assertEquals("Bob", text(bar, R.id.id_bottom_music_artist));

        bar.findViewById(R.id.id_bottom_bar_list).performClick();
        RecyclerView list = popup().findViewById(R.id.id_play_list);
        // Row 2 is Morning, the last song in that order, and the bar's name and artist follow the
        // pick.
        row(list, 2).performClick();
        Host.settle();
        assertEquals("Morning", ctrl.getCurrentMusic().title);
        assertEquals("Morning", text(bar, R.id.id_bottom_music_name));
        assertEquals("Alice", text(bar, R.id.id_bottom_music_artist));

        // The service reports the position once a second; after 5 s the bar has followed it.
        ProgressBar progress = bar.findViewById(R.id.id_bottom_bar_progress);
        idleFor(5);
        assertTrue(Host.settleUntil(() -> progress.getProgress() >= 5000));
        // The maximum is the song length in milliseconds: Morning was made at 35 s, hence 35000.
        assertEquals(35000, progress.getMax());
    }
}
