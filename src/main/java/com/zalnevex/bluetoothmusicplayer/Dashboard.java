/*
 * Lists every audio row of the media store once read-storage permission is held, and asks for the
 * permission otherwise, listing on grant. getAllAudio reads six columns into MusicFiles, showMusic
 * hands them to a new MusicAdapter, and onQueryTextChange filters the kept full list into that
 * adapter by title. onCreate applies the saved night mode before super.onCreate. onResume copies
 * the last played song from MusicService's preferences into static fields before super.onResume,
 * so the mini player fragment reads fresh values. The options menu adds the search field and a
 * route to User_Settings.
 */
package com.zalnevex.bluetoothmusicplayer;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The launcher screen: every song of the media store, a search by title, the settings, and the
 * mini player (NowplayingBottom) for the last played song.
 */
public class Dashboard extends AppCompatActivity implements SearchView.OnQueryTextListener {
    /**
     * Matched in onRequestPermissionsResult; results that carry any other code are ignored.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Read by NowplayingBottom when it resumes; set from the "Last_played" preferences first.
     */
    static boolean Show_mini_player = false;
    /**
     * Null until a song has been saved; PATH_TO_Frag alone decides Show_mini_player, so the name
     * and artist can still be null when it is true.
     */
    static String PATH_TO_Frag = null;
    static String Name_TO_Frag = null;
    static String Artist_TO_Frag = null;

    /**
     * The full list; search builds filtered copies from it and never replaces it, so an empty
     * query brings back every song.
     */
    ArrayList<MusicFiles> musicFiles = new ArrayList<>();
    RecyclerView recyclerView;
    MusicAdapter musicAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dark-mode choice saved by User_Settings, applied as that screen does.
        if (getSharedPreferences(User_Settings.Dark, MODE_PRIVATE).getInt("on", User_Settings.onof) == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        // The mode is set before super.onCreate so the layout inflated below already uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            showMusic();
        } else {
            // If the user denies, the list keeps no adapter and nothing asks again until the next
            // onCreate.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is cancelled; only index 0 is checked because
        // only one permission is asked for.
        if (requestCode == REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showMusic();
        }
    }

    void showMusic() {
        musicFiles = getAllAudio();
        musicAdapter = new MusicAdapter(this, musicFiles);
        recyclerView.setAdapter(musicAdapter);
    }

    /**
     * The projection order fixes the getString indexes: 0 path, 1 title, 2 artist, 3 album, 4
     * duration, 5 id, the same order the MusicFiles constructor takes. Duration and id are read as
     * text. A null cursor gives an empty list, and with no sort order the rows keep the store's
     * order.
     */
    ArrayList<MusicFiles> getAllAudio() {
        ArrayList<MusicFiles> list = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media._ID};
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(new MusicFiles(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5)));
            }
            cursor.close();
        }
        return list;
    }

    @Override
    protected void onResume() {
        // Before the fragment resumes, so that NowplayingBottom shows the song MusicService saved.
        SharedPreferences preferences = getSharedPreferences(MusicService.Music_last_Played, MODE_PRIVATE);
        PATH_TO_Frag = preferences.getString(MusicService.Music_file, null);
        Show_mini_player = PATH_TO_Frag != null;
        Artist_TO_Frag = preferences.getString(MusicService.ARTIST_NAME, null);
        Name_TO_Frag = preferences.getString(MusicService.SONG_NAME, null);
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        // The listener is called on every character typed, not only on submit.
        SearchView searchView = (SearchView) menu.findItem(R.id.search_option).getActionView();
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, User_Settings.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView; the list was already filtered while
        // typing.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Both sides are lower-cased, so matching is a case-insensitive substring test: "SONG"
        // becomes "song" and keeps "Alpha Song" and "Beta Song" but drops "Gamma Tune".
        String userInput = newText.toLowerCase();
        ArrayList<MusicFiles> myFiles = new ArrayList<>();
        for (MusicFiles song : musicFiles) {
            if (song.getTitle().toLowerCase().contains(userInput)) {
                myFiles.add(song);
            }
        }
        // Null until showMusic has run, so typing before the permission is granted changes
        // nothing.
        if (musicAdapter != null) {
            musicAdapter.updateList(myFiles);
        }
        return true;
    }
}
