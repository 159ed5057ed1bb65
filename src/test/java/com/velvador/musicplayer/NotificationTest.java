/*
 * Checks the playback notification with id 1000 by inflating its content views into a throwaway
 * FrameLayout and clicking them. The test plays two songs and steps through next, previous and
 * play/pause. It toggles the favourite twice while watching the favourites store and the first row
 * of the song lists. It then opens the player from the notification and closes it.
 */
package com.velvador.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.velvador.musicplayer.activity.MainActivity;
import com.velvador.musicplayer.activity.PlayActivity;
import com.velvador.musicplayer.interfaces.IMusicControl;
import com.velvador.musicplayer.manager.MusicManager;

import org.junit.Test;

public class NotificationTest extends AppTest {

    private static NotificationManager manager() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The notification's views as the system shows them. */
    private static View shown() {
        idle();
        Notification notification = shadowOf(manager()).getNotification(1000);
        // Each call inflates fresh views from the notification as it stands now, and gives null
        // once id 1000 has been cancelled.
        return notification == null ? null : notification.contentView.apply(app(), new FrameLayout(app()));
    }

    private static void tap(int id) {
        // Each tap re-inflates the notification, so the click hits views for its current state. It
        // then idles so the click's effects have run before the next assertion.
        shown().findViewById(id).performClick();
        idle();
    }

    @Test
    public void itsButtonsControlThePlayerAndFavToggleTheFavouritesList() throws Exception {
        song("Alice - Morning", 35);
        song("Bob - Evening", 40);
        MainActivity main = startMain();
        IMusicControl control = main.getMusicCtrl();
        control.play();
        // Playing starts on "Evening", the song made last, and next from it wraps to "Morning".
        assertEquals("Evening", text(shown(), R.id.id_widget_music_title));
        assertEquals("Bob", text(shown(), R.id.id_widget_music_artist));

        tap(R.id.id_widget_next);
        assertEquals("Morning", control.getCurrentMusic().title);
        assertEquals("Morning", text(shown(), R.id.id_widget_music_title));
        tap(R.id.id_widget_prev);
        assertEquals("Evening", control.getCurrentMusic().title);
        tap(R.id.id_widget_play);
        assertFalse(control.isPlaying());
        tap(R.id.id_widget_play);
        assertTrue(control.isPlaying());

        RecyclerView lists = songLists(main);
        // The favourites store is named by the decimal hash code of "like_music_list", the same
        // naming OneListTest uses for "Road".
        MusicManager favourites = new MusicManager(String.valueOf("like_music_list".hashCode()));
        tap(R.id.id_widget_fav);
        assertTrue(favourites.exist(control.getCurrentMusic()));
        // Row 0 of the song lists is the favourites list, and its count label switches between the
        // one-song text and the empty text as the favourite is toggled.
        assertEquals("1首歌曲", text(row(lists, 0), R.id.id_music_list_number));
        tap(R.id.id_widget_fav);
        assertFalse(favourites.exist(control.getCurrentMusic()));
        assertEquals("没有歌曲,快去添加吧", text(row(lists, 0), R.id.id_music_list_number));

        tap(R.id.notice);
        assertEquals(PlayActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        tap(R.id.id_widget_close);
        // Closing cancels the notification, so shown() gives null, and it stops playback.
        assertNull(shown());
        assertFalse(control.isPlaying());
    }
}
