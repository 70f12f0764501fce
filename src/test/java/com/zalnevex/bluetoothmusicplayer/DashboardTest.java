/*
 * Drives Dashboard through Phone, a device whose media store holds three songs, and checks the
 * song list, the permission flow, the search, the dark-mode switch in settings and the mini
 * player. Each test builds its own Phone and launches the app as the launcher does. Started
 * activities are only recorded, so the tests build the next screen from the recorded intent
 * themselves.
 */
package com.zalnevex.bluetoothmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * findViewHolderForAdapterPosition gives null for rows not laid out, so this is used only on
     * rows already on screen.
     */
    static TextView title(RecyclerView list, int row) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.music_name);
    }

    @Test
    public void startsToDashboardListingEverySong() throws Exception {
        Phone phone = new Phone();
        phone.launch();

        NotificationManager notifications = phone.app.getSystemService(NotificationManager.class);
        // Both notification channels already exist after launch, before any song has played.
        assertNotNull(notifications.getNotificationChannel("channel1"));
        assertNotNull(notifications.getNotificationChannel("channel2"));
        RecyclerView list = phone.list();
        // Rows keep the store's order, so row 2 is the third SONGS entry with "Third Album".
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Alpha Song", title(list, 0).getText().toString());
        assertEquals("Gamma Tune", title(list, 2).getText().toString());
        assertEquals("Third Album", ((TextView) list.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.text_album_name)).getText().toString());
        // In light mode the title is not white; the dark-mode test below expects white.
        assertNotEquals(Color.WHITE, title(list, 0).getCurrentTextColor());
    }

    @Test
    public void listsNothingUntilStoragePermissionIsGranted() throws Exception {
        Phone phone = new Phone();
        // Denied before launch, so onCreate takes the request branch and never calls showMusic.
        phone.system.denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Dashboard dashboard = phone.launch();

        assertNull(phone.list().getAdapter());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(dashboard).getLastRequestedPermission().requestedPermissions[0]);

        phone.system.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The result is delivered by hand, with the request code Dashboard used, so the code check
        // in onRequestPermissionsResult passes.
        dashboard.onRequestPermissionsResult(shadowOf(dashboard).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(3, phone.list().getAdapter().getItemCount());
    }

    @Test
    public void searchNarrowsTheListByTitle() throws Exception {
        Phone phone = new Phone();
        Dashboard dashboard = phone.launch();

        SearchView search = (SearchView) shadowOf(dashboard).getOptionsMenu().findItem(R.id.search_option).getActionView();
        // Upper-case input still matches because both sides are lower-cased, leaving Alpha Song
        // and Beta Song, so row 1 is Beta Song.
        search.setQuery("SONG", false);
        // Idling lets the list lay out the filtered rows before title reads them.
        shadowOf(dashboard.getMainLooper()).idle();

        RecyclerView list = phone.list();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Beta Song", title(list, 1).getText().toString());
        // An empty query is a substring of every title, so all three songs come back.
        search.setQuery("", false);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void settingsSwitchStoresDarkModeAndTheListTurnsWhite() throws Exception {
        Phone phone = new Phone();
        Dashboard dashboard = phone.launch();

        shadowOf(dashboard).clickMenuItem(R.id.settings);
        Intent intent = phone.system.getNextStartedActivity();
        assertEquals(User_Settings.class.getName(), intent.getComponent().getClassName());
        ActivityController<User_Settings> settings = Robolectric.buildActivity(User_Settings.class, intent).setup();
        SwitchCompat darkmode = settings.get().findViewById(R.id.darkmode);
        darkmode.performClick();
        // 1 under "on" in the "Darkmode" preferences is the value Dashboard.onCreate treats as
        // dark.
        assertEquals(1, phone.app.getSharedPreferences("Darkmode", 0).getInt("on", 0));
        // The night mode is checked only after pause, where the settings screen is expected to
        // apply the stored choice.
        settings.pause();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // After a restart the dashboard itself applies the saved choice.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        phone.launch();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Color.WHITE, title(phone.list(), 0).getCurrentTextColor());

        darkmode.performClick();
        // Turning it off stores 2, not 0; Dashboard treats any value other than 1 as light.
        assertEquals(2, phone.app.getSharedPreferences("Darkmode", 0).getInt("on", 0));
        settings.pause();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void miniPlayerShowsTheLastPlayedSongAndAsksForMusicWhenNothingPlays() throws Exception {
        Phone phone = new Phone();
        // Written with the file and key names MusicService uses, so Dashboard.onResume finds song
        // 1 as the last played.
        phone.app.getSharedPreferences("Last_played", 0).edit().putString("STOREAGE_MUSIC", phone.paths.get(1))
                .putString("ARTIST NAME", "Bob").putString("SONG NAME", "Beta Song").commit();
        Dashboard dashboard = phone.launch();

        // Set by onResume because a path was saved.
        assertTrue(Dashboard.Show_mini_player);
        assertEquals("Beta Song", ((TextView) dashboard.findViewById(R.id.miniplayer_songname)).getText().toString());
        assertEquals("Bob", ((TextView) dashboard.findViewById(R.id.miniplayer_artistname)).getText().toString());
        // Nothing has been played in this run, so the button is expected to show a toast instead
        // of starting playback.
        dashboard.findViewById(R.id.miniplayer_playBUtton).performClick();
        assertEquals("Play any music First!", ShadowToast.getTextOfLatestToast());
    }
}
