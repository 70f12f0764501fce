/*
 * Exercises the player screen, MusicService and its notification through Phone, which launches
 * Dashboard before each test. A song is opened by tapping its row, and playback state is read
 * straight from the service. Durations come from the media info Phone registers for each path, and
 * time moves only through idle on the main looper, which drives both playback and the screen's
 * refresh. Notification actions are replayed by calling the receiver their PendingIntent names,
 * then passing queued service starts to the service. Deleting rows and the banner on the player
 * screen are checked too.
 */
package com.zalnevex.bluetoothmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    Phone phone;
    NotificationManager notifications;

    @Before
    public void launch() throws Exception {
        phone = new Phone();
        phone.launch();
        notifications = phone.app.getSystemService(NotificationManager.class);
    }

    /**
     * Reads a TextView of the screen by id as plain text.
     */
    static String text(player screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The resource id the drawable was created from, so icons compare directly with R.drawable
     * ids.
     */
    static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Moves the main looper clock forward and runs what falls due; idle(0) only runs work already
     * due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Title, total time and art on the screen, and the song the service plays. */
    void assertShows(player screen, int song) {
        assertEquals(Phone.SONGS[song][0], text(screen, R.id.player_song_name));
        assertEquals(phone.paths.get(song), phone.service.musicFiles.get(phone.service.position).getPathe());
        // The seek bar counts whole seconds: Beta Song's 61000 ms gives a max of 61.
        assertEquals(Integer.parseInt(Phone.SONGS[song][3]) / 1000, ((SeekBar) screen.findViewById(R.id.seekbar)).getMax());
        assertNotNull(((ImageView) screen.findViewById(R.id.player_image_album)).getDrawable());
    }

    /** Sends a notification action as its PendingIntent would, to the receiver it names. */
    void tapAction(int index) throws Exception {
        // The tests rely on this action order: 0 previous, 1 next, 2 play or pause, 3 closes the
        // notification.
        Intent intent = shadowOf(notifications.getActiveNotifications()[0].getNotification().actions[index].actionIntent).getSavedIntent();
        ((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance()).onReceive(phone.app, intent);
        // The receiver is expected to start MusicService; this hands the queued intents on to it.
        phone.runServiceStarts();
    }

    @Test
    public void tappingASongPlaysItSavesItAndPostsTheNotification() throws Exception {
        ActivityController<player> controller = phone.tapSong(1);
        player screen = controller.get();

        assertShows(screen, 1);
        // 61000 ms shown as minutes and zero-padded seconds.
        assertEquals("1:01", text(screen, R.id.duratio_total_player));
        assertTrue(phone.service.isPlaying());
        idle(5000);
        // Refreshed each second from the service's position.
        int seconds = ((SeekBar) screen.findViewById(R.id.seekbar)).getProgress();
        // After 5000 ms the bar shows at least 5 and lags the service by at most one second.
        assertTrue(seconds >= 5 && phone.service.getcurrentposition() / 1000 - seconds <= 1);
        assertEquals(String.format("0:%02d", seconds), text(screen, R.id.duratio_palyer));
        // Until the screen is closed.
        controller.pause().stop().destroy();
        // Three more seconds pass after destroy, and the unchanged text shows the refresh has
        // stopped.
        idle(3000);
        assertEquals(String.format("0:%02d", seconds), text(screen, R.id.duratio_palyer));

        assertEquals(phone.paths.get(1), phone.app.getSharedPreferences("Last_played", 0).getString("STOREAGE_MUSIC", null));
        assertEquals("Bob", phone.app.getSharedPreferences("Last_played", 0).getString("ARTIST NAME", null));
        assertEquals("Beta Song", phone.app.getSharedPreferences("Last_played", 0).getString("SONG NAME", null));

        // The tests expect the player notification under id 3 on "channel2".
        Notification notification = shadowOf(notifications).getNotification(3);
        assertEquals("channel2", notification.getChannelId());
        assertEquals(4, notification.actions.length);
        assertEquals("Beta Song", notification.extras.getString(Notification.EXTRA_TITLE));
        // The pause icon is shown while a song plays; the play icon is shown while paused.
        assertEquals(R.drawable.ic_baseline_pause_24, notification.getSmallIcon().getResId());
        // Tapping it reopens the player on the song that plays.
        Intent reopen = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(player.class.getName(), reopen.getComponent().getClassName());
        // The extra key is spelled "postion"; -1 tells a missing extra from position 0.
        assertEquals(1, reopen.getIntExtra("postion", -1));
    }

    @Test
    public void playPauseFromTheButtonAndTheHeadsetKey() throws Exception {
        player screen = phone.tapSong(0).get();

        screen.findViewById(R.id.player_play_button).performClick();
        assertFalse(phone.service.isPlaying());
        // The paused screen shows the play image, and the notification icon follows.
        assertEquals(R.drawable.play_white, image(screen.findViewById(R.id.player_play_button)));
        assertEquals(R.drawable.ic_baseline_play_arrow_24, shadowOf(notifications).getNotification(3).getSmallIcon().getResId());

        // The headset hook key toggles playback like the button does.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        assertTrue(phone.service.isPlaying());
        assertEquals(R.drawable.pause_white, image(screen.findViewById(R.id.player_play_button)));
        assertEquals(R.drawable.ic_baseline_pause_24, shadowOf(notifications).getNotification(3).getSmallIcon().getResId());
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() throws Exception {
        // Starting on the last row, next wraps to song 0 (180000 ms, "3:00") and previous wraps
        // back to song 2 (245000 ms, "4:05").
        player screen = phone.tapSong(2).get();

        screen.findViewById(R.id.nextbutton).performClick();
        assertShows(screen, 0);
        assertEquals("3:00", text(screen, R.id.duratio_total_player));
        assertTrue(phone.service.isPlaying());
        // The notification's content intent follows the new position.
        assertEquals(0, shadowOf(shadowOf(notifications).getNotification(3).contentIntent).getSavedIntent().getIntExtra("postion", -1));
        screen.findViewById(R.id.prevbutton).performClick();
        assertShows(screen, 2);
        assertEquals("4:05", text(screen, R.id.duratio_total_player));
        assertTrue(phone.service.isPlaying());

        // Paused, a step keeps the new song paused.
        screen.findViewById(R.id.player_play_button).performClick();
        // From song 2, previous goes to song 1 and it stays paused.
        screen.findViewById(R.id.prevbutton).performClick();
        assertShows(screen, 1);
        assertFalse(phone.service.isPlaying());
    }

    @Test
    public void seekBarMovesPlaybackInSeconds() throws Exception {
        player screen = phone.tapSong(0).get();

        shadowOf((SeekBar) screen.findViewById(R.id.seekbar)).getOnSeekBarChangeListener()
                .onProgressChanged(screen.findViewById(R.id.seekbar), 90, true);
        // Idling runs the seek before the position is read.
        idle(0);
        assertEquals(90000, phone.service.getcurrentposition());
    }

    @Test
    public void theNextSongPlaysWhenOneEnds() throws Exception {
        player screen = phone.tapSong(1).get();

        // 62000 ms passes the 61000 ms of Beta Song, so completion moves on to song 2.
        idle(62000);
        assertShows(screen, 2);
        assertTrue(phone.service.isPlaying());

        // Stepped to while paused, a song still moves on when it ends.
        screen.findViewById(R.id.player_play_button).performClick();
        screen.findViewById(R.id.nextbutton).performClick();
        screen.findViewById(R.id.player_play_button).performClick();
        // From song 2, next wraps to song 0, which plays again after the second click; 181000 ms
        // passes its 180000 ms, so song 1 follows.
        idle(181000);
        assertShows(screen, 1);
        assertTrue(phone.service.isPlaying());
    }

    @Test
    public void aSongThatCantBeOpenedShowsAndNextGoesOn() throws Exception {
        // Path 2 is never created on disk; both the player and the metadata reader are made to
        // fail for it.
        DataSource gone = DataSource.toDataSource(phone.paths.get(2));
        ShadowMediaPlayer.addException(gone, new IOException("gone"));
        ShadowMediaMetadataRetriever.addException(gone, new IllegalArgumentException("gone"));
        player screen = phone.tapSong(2).get();

        assertEquals("Gamma Tune", text(screen, R.id.player_song_name));
        // The title and "4:05" still show from the store row, and some album art is still set,
        // though the file could not be opened.
        assertEquals("4:05", text(screen, R.id.duratio_total_player));
        assertNotNull(((ImageView) screen.findViewById(R.id.player_image_album)).getDrawable());
        assertFalse(phone.service.isPlaying());
        screen.findViewById(R.id.nextbutton).performClick();
        // Next is expected to move to song 0 without playing; the play click then starts it.
        screen.findViewById(R.id.player_play_button).performClick();
        assertShows(screen, 0);
        assertTrue(phone.service.isPlaying());
    }

    @Test
    public void controlsWaitForTheService() throws Exception {
        // Binding to MusicService fails, so the screen never gets the service.
        phone.system.declareComponentUnbindable(new ComponentName(phone.app, MusicService.class));
        player screen = phone.tapSong(0).get();

        screen.findViewById(R.id.player_play_button).performClick();
        screen.findViewById(R.id.nextbutton).performClick();
        screen.findViewById(R.id.prevbutton).performClick();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        // No control reached the service: it stays on song 0 and keeps playing from the start it
        // received.
        assertEquals(0, phone.service.position);
        assertTrue(phone.service.isPlaying());
    }

    @Test
    public void notificationActionsReachThePlayer() throws Exception {
        player screen = phone.tapSong(0).get();

        tapAction(1);
        assertShows(screen, 1);
        tapAction(0);
        assertShows(screen, 0);
        tapAction(2);
        assertFalse(phone.service.isPlaying());
        tapAction(2);
        assertTrue(phone.service.isPlaying());
        tapAction(3);
        assertEquals(0, notifications.getActiveNotifications().length);
        // Restarted by the system after a kill, the service gets no intent.
        assertEquals(Service.START_STICKY, phone.service.onStartCommand(null, 0, 2));
    }

    @Test
    public void miniPlayerTogglesPlaybackThroughTheService() throws Exception {
        ActivityController<player> screen = phone.tapSong(0);
        // The player is paused and stopped, and the dashboard comes back, as on a return to the
        // list.
        screen.pause().stop();
        phone.dashboard.restart().start().resume();
        Dashboard dashboard = phone.dashboard.get();
        // Idling lets the mini player bind to the service and show the playing song.
        idle(0);
        assertEquals("Alpha Song", ((TextView) dashboard.findViewById(R.id.miniplayer_songname)).getText().toString());

        dashboard.findViewById(R.id.miniplayer_playBUtton).performClick();
        assertFalse(phone.service.isPlaying());
        dashboard.findViewById(R.id.miniplayer_playBUtton).performClick();
        assertTrue(phone.service.isPlaying());
        assertEquals(R.drawable.pause_white, image(dashboard.findViewById(R.id.miniplayer_playBUtton)));

        // Left, the mini player lets go of the service, and binds again on return.
        phone.dashboard.pause();
        // No connection held by NowplayingBottom is left bound after pause.
        assertFalse(phone.system.getBoundServiceConnections().stream().anyMatch(c -> c instanceof NowplayingBottom));
        phone.dashboard.resume();
        // After resume, idling lets the mini player bind again before its button is clicked.
        idle(0);
        dashboard.findViewById(R.id.miniplayer_playBUtton).performClick();
        assertFalse(phone.service.isPlaying());
    }

    /** Chooses delete in a row's menu; gives the snackbar's text. */
    String chooseDelete(int row) {
        // Opens the row's overflow menu, calls its click listener with the delete item, and idles
        // so the snackbar is shown before its text is read.
        phone.list().findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.menu_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete));
        idle(0);
        return ((TextView) phone.dashboard.get().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void deleteRemovesTheFileTheMediaStoreRowAndTheListEntry() throws Exception {
        String snackbar = chooseDelete(0);

        assertFalse(new File(phone.paths.get(0)).exists());
        // Song 0's row, id 10, leaves the store, and the list drops it, so Beta Song moves up to
        // row 0.
        assertEquals(2, phone.mediaStore.rows.size());
        assertEquals(2, phone.list().getAdapter().getItemCount());
        assertEquals("Beta Song", DashboardTest.title(phone.list(), 0).getText().toString());
        assertEquals("file deleted", snackbar);
    }

    @Test
    public void deleteOfAMissingFileKeepsTheSong() throws Exception {
        // Row 2's file never existed, so deletion fails, and the store and the list both keep
        // three songs.
        String snackbar = chooseDelete(2);

        assertEquals(3, phone.mediaStore.rows.size());
        assertEquals(3, phone.list().getAdapter().getItemCount());
        assertEquals("file cant Deleted!", snackbar);
    }

    @Test
    public void playerShowsItsBannerAndGoesOnWithoutInterstitials() throws Exception {
        player screen = phone.tapSong(0).get();

        // The banner view is present on the player screen.
        assertTrue(screen.findViewById(R.id.adView2) instanceof AdView);
        screen.findViewById(R.id.player_play_button).performClick();
        assertFalse(phone.service.isPlaying());
        // Back is expected to finish the screen right away, with no interstitial in between.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
