package com.zalnevex.bluetoothmusicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the tests stand in for: a device whose media store holds three songs (the first two files
 * exist, the third is gone from disk), and the system that starts and binds MusicService and
 * opens the app from its launcher.
 */
class Phone {
    /**
     * Columns are title, artist, album and duration in ms: 180000 is 3:00, 61000 is 1:01 and
     * 245000 is 4:05.
     */
    static final String[][] SONGS = {
            {"Alpha Song", "Ann", "First Album", "180000"},
            {"Beta Song", "Bob", "Second Album", "61000"},
            {"Gamma Tune", "Cat", "Third Album", "245000"}};

    final android.app.Application app = RuntimeEnvironment.getApplication();
    final ShadowApplication system = shadowOf(app);
    final List<String> paths = new ArrayList<>();
    MediaStoreProvider mediaStore;
    MusicService service;
    ActivityController<Dashboard> dashboard;

    /** The songs as the media store gives them, with storage permission granted. */
    Phone() throws IOException {
        system.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registered under the media store's authority, so Dashboard's query of
        // EXTERNAL_CONTENT_URI reaches it.
        mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        File dir = app.getExternalFilesDir(null);
        for (int i = 0; i < SONGS.length; i++) {
            File file = new File(dir, "song" + i + ".mp3");
            // Only the first two files are created; the third stays missing for the failed open
            // and failed delete cases.
            if (i < 2) {
                file.createNewFile();
            }
            paths.add(file.getPath());
            // Laid out as in COLUMNS; the ids are the Longs 10, 11 and 12.
            mediaStore.rows.add(new Object[]{file.getPath(), SONGS[i][0], SONGS[i][1], SONGS[i][2], SONGS[i][3], 10L + i});
            // Gives Robolectric's player each song's length, so a song ends on time: song 1 ends
            // after 61 s.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                    new ShadowMediaPlayer.MediaInfo(Integer.parseInt(SONGS[i][3]), 0));
        }
        // Android keeps a binding's service connected when a client unbinds.
        system.setUnbindServiceCallsOnServiceDisconnected(false);
        // The one instance every bind and every start reaches, so tests read its fields directly.
        service = Robolectric.buildService(MusicService.class).create().get();
        system.setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.onBind(null));
    }

    /** Opens the app as the launcher does. */
    Dashboard launch() {
        // The launcher's intent for this package, so the app opens as it does from the home
        // screen.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        dashboard = Robolectric.buildActivity(Dashboard.class, intent).setup();
        return dashboard.get();
    }

    /** Hands every intent started for MusicService to it, as Android would. */
    void runServiceStarts() {
        Intent intent;
        while ((intent = system.getNextStartedService()) != null) {
            // Each queued start is handed over with start id 1.
            service.onStartCommand(intent, 0, 1);
        }
    }

    RecyclerView list() {
        return dashboard.get().findViewById(R.id.recyclerView);
    }

    /** Taps a row of the song list and brings up the player screen it asks for. */
    ActivityController<player> tapSong(int row) {
        list().findViewHolderForAdapterPosition(row).itemView.performClick();
        return open(system.getNextStartedActivity());
    }

    ActivityController<player> open(Intent intent) {
        dashboard.pause();
        // The order follows Android's: the old screen pauses, the new one is created, and the
        // service starts it queued are handed over before it starts.
        ActivityController<player> screen = Robolectric.buildActivity(player.class, intent).create();
        runServiceStarts();
        screen.start().postCreate(null).resume();
        screen.visible();
        // The old screen stops only once the new one is visible.
        dashboard.stop();
        return screen;
    }

    /** A media store of audio rows, with the columns Dashboard asks for. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Order of the values in each row.
         */
        static final List<String> COLUMNS = Arrays.asList(MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media._ID);
        final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The projection must not be null, and each of its columns must be in COLUMNS, because
            // a column that is not gives index -1.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row[COLUMNS.indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Only URIs ending in an id are accepted. The result is the number of rows removed, 0
            // when no row has that id.
            long id = ContentUris.parseId(uri);
            int before = rows.size();
            // Column 5 holds a Long; an Integer there would fail the cast.
            rows.removeIf(row -> (long) row[5] == id);
            return before - rows.size();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
