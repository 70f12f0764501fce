/*
 * Runs the full-screen player for one song of a shared list, controlling MusicService through a
 * bound reference. getintent reads the chosen position, takes the list from MusicAdapter.mFiles,
 * and starts the service; onResume binds it, and onServiceConnected fills in art, title and seek
 * range from postion and uri. The play, next and previous buttons, the headset key and track
 * completion all change the service's player and then update the screen, the seek bar and a
 * media-style notification. Several one-second refresh loops post to one main-thread handler, and
 * onDestroy removes them all.
 */
package com.zalnevex.bluetoothmusicplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.media.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/**
 * Passed to MusicService.setcallback in onServiceConnected; the ActionPlay methods are also what
 * the on-screen buttons call.
 */
public class player extends AppCompatActivity implements MediaPlayer.OnCompletionListener, ServiceConnection, ActionPlay {

    TextView song_name, duration, Album_name, duration_total;
    ImageView album_image, nextButton, prevButton;
    FloatingActionButton play_button;
    SeekBar seekBar;
    /**
     * Created on the main thread, so every refresh loop posted here updates views on that thread.
     */
    private Handler handler = new Handler();
    private Thread playthread, prevthread, nextthread;
    /**
     * Static and shared; getintent replaces it with MusicAdapter.mFiles each time the screen is
     * created.
     */
    public static ArrayList<MusicFiles> listsongs = new ArrayList<>();
    MediaSessionCompat mediaSessionCompat;


    MusicService MmusicService;

    /**
     * Path of the current song, set in getintent and on every track change and read by metaData.
     */
    public static Uri uri;

    /**
     * Index of the current song in listsongs; next and previous wrap it around the list's ends.
     */
    int postion = 1;
    private AdView mAdView;

    private InterstitialAd mInterstitialAd;
    private InterstitialAd mInterstitialAd2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);


        // Exists to give the notification's MediaStyle a session token; it is released in
        // onDestroy.
        mediaSessionCompat = new MediaSessionCompat(getBaseContext(), "my audio");


        initview();
        // Must come after initview, which finds play_button, and before showNotifaction, which
        // reads postion and listsongs.
        getintent();
        ShowBannerAds();
        loadfullscreen();
        loadfullscreen2();

        NowplayingBottom.play_btn.setImageResource(R.drawable.pause_white);



        // With ABSOLUTE values, the title slides from 50 px right to 50 px left of its place over
        // 5 seconds, repeating forever.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 50f,
                Animation.ABSOLUTE, -50f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f);

        animation.setDuration(5000);  // animation duration
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);  // animation repeat count
        animation.setRepeatMode(0);


        song_name.startAnimation(animation);


        if (listsongs != null) {

            showNotifaction(R.drawable.ic_baseline_pause_24);

        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser skips the refresh loops' own setProgress calls, so they never seek the
                // player. Progress is in seconds and the service takes milliseconds: 75 seeks to
                // 75000.
                if (MmusicService != null && fromUser) {
                    MmusicService.seekTo(progress * 1000);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Starts a one-second refresh loop that reposts itself until the screen is destroyed.
        // Every play, next and previous press below adds another loop of the same kind, and
        // onDestroy removes them all.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MmusicService != null) {
                    int currentposition = MmusicService.getcurrentposition() / 1000;
                    seekBar.setProgress(currentposition);


                    duration.setText(formattedtime(currentposition));
                }
                handler.postDelayed(this, 1000);
            }
        });


    }

    /**
     * Formats seconds as minutes and two-digit seconds, with minutes unpadded and unbounded: 5
     * gives "0:05", 185 gives "3:05", 3725 gives "62:05".
     */
    private String formattedtime(int seconds) {
        String totalmin, totalsec;
        String ssec;
        String smin;
        smin = String.valueOf(seconds / 60);
        ssec = String.valueOf(seconds % 60);
        totalmin = smin + ":" + ssec; //1:10
        totalsec = smin + ":0" + ssec; //1:01

        // A one-digit seconds value needs the leading zero; both strings are built and this picks
        // one.
        if (ssec.length() == 1) {
            return totalsec;

        } else {
            return totalmin;

        }


    }

    /**
     * Must run before getintent, which sets play_button's image.
     */
    void initview() {
        song_name = findViewById(R.id.player_song_name);
        duration = findViewById(R.id.duratio_palyer);
        seekBar = findViewById(R.id.seekbar);
        album_image = findViewById(R.id.player_image_album);
        play_button = findViewById(R.id.player_play_button);
        duration_total = findViewById(R.id.duratio_total_player);
        nextButton = findViewById(R.id.nextbutton);

        prevButton = findViewById(R.id.prevbutton);


    }

    /**
     * The extra defaults to -1 when absent. startService makes the service a started one, so it
     * keeps running after onPause unbinds it.
     */
    void getintent() {
        postion = getIntent().getIntExtra("postion", -1);

        listsongs = MusicAdapter.mFiles;
        if (listsongs != null) {

            play_button.setImageResource(R.drawable.pause_white);
            uri = Uri.parse(listsongs.get(postion).getPathe());

        }
        Intent intent = new Intent(this, MusicService.class);
        intent.putExtra("servicePostion", postion);
        startService(intent);

    }


    /**
     * Loads the interstitial shown on play/pause; loadfullscreen2 loads a separate one, from the
     * same unit, for the back press. Each is loaded once, in onCreate.
     */
    void loadfullscreen() {


        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(player.this,getResources().getString(R.string.Test_fullscreen_Ad_Units), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                        mInterstitialAd = interstitialAd;


                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        mInterstitialAd = null;
                    }
                });
    }


    void loadfullscreen2() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(player.this,getResources().getString(R.string.Test_fullscreen_Ad_Units), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                        mInterstitialAd2 = interstitialAd;


                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        mInterstitialAd2 = null;
                    }
                });
    }


    void ShowBannerAds(){

        AdView BannerAdView = new AdView(this);
        BannerAdView.setAdSize(AdSize.BANNER);
        BannerAdView.setAdUnitId(getResources().getString(R.string.Test_Banner_Ad_Units));


        // The banner shown is the one declared in the layout as adView2, which gets its own
        // request.
        mAdView = findViewById(R.id.adView2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest2);


    }

    /**
     * Fills the total-duration label and album art for the current song. The listed duration is a
     * string in milliseconds: "215000" gives 215 seconds, shown as "3:35".
     */
    private void metaData(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri.toString());
        } catch (Exception e) {
            // A file that is gone or can't be read has no art, and the icon is shown.
            e.printStackTrace();
        }
        int durationtotal = Integer.parseInt(listsongs.get(postion).getDuration()) / 1000;
        duration_total.setText(formattedtime(durationtotal));
        byte[] art = retriever.getEmbeddedPicture();
        if (art != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(art, 0, art.length);
            // Fades in the embedded art; a song without any gets the app icon through Glide.
            Imageanimation(this, album_image, bitmap);

        } else {
            Glide.with(this).load(R.drawable.icon).into(album_image);


        }
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        // Called on each resume, so the service is bound again each time the screen returns to the
        // front.
        Intent intent = new Intent(this, MusicService.class);
        // Binds on every resume and unbinds in onPause, so MmusicService is null until
        // onServiceConnected runs; until then the button handlers and onKeyDown do nothing.
        bindService(intent, this, BIND_AUTO_CREATE);
        // Each of these starts a thread whose only work is attaching one button's click listener;
        // a new listener replaces the one set on an earlier resume.
        playthread();
        prevthread();
        nextthread();
        super.onResume();


    }

    private void nextthread() {
        nextthread = new Thread() {

            @Override
            public void run() {

                super.run();

                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        nextbuttonclicked();

                    }
                });


            }
        };
        nextthread.start();

    }

    private void prevthread() {
        prevthread = new Thread() {

            @Override
            public void run() {

                super.run();

                prevButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        prevbuttonclicked();

                    }
                });


            }
        };
        prevthread.start();

    }

    private void playthread() {
        playthread = new Thread() {

            @Override
            public void run() {

                super.run();

                play_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        playpausebuttonclicked();

                    }
                });


            }
        };
        playthread.start();

    }

    /**
     * Shows the play/pause interstitial when one has loaded, then toggles the service's player.
     * The icons show the action the button will do next, and the seek range is reset in seconds
     * from the service's millisecond duration.
     */
    @Override
    public void playpausebuttonclicked() {
        if (MmusicService == null) return;

        if (mInterstitialAd != null) {
            mInterstitialAd.show(player.this);

        } else {

            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }

        if (MmusicService.isPlaying()) {
            play_button.setImageResource(R.drawable.play_white);
            showNotifaction(R.drawable.ic_baseline_play_arrow_24);
            MmusicService.pause();
            seekBar.setMax(MmusicService.getduration() / 1000);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (MmusicService != null) {
                        int currentposition = MmusicService.getcurrentposition() / 1000;
                        seekBar.setProgress(currentposition);
                    }
                    handler.postDelayed(this, 1000);
                }
            });

        } else {
            play_button.setImageResource(R.drawable.pause_white);
            showNotifaction(R.drawable.ic_baseline_pause_24);
            MmusicService.Start();
            seekBar.setMax(MmusicService.getduration() / 1000);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (MmusicService != null) {
                        int currentposition = MmusicService.getcurrentposition() / 1000;
                        seekBar.setProgress(currentposition);
                    }
                    handler.postDelayed(this, 1000);
                }
            });

        }

    }

    /**
     * Moves back one song, wrapping from the first to the last: with 5 songs, position 0 becomes
     * 4. The old player is stopped and released before createmediaplayer builds one for the new
     * position, and metaData, the title and the seek range follow from the new position. Only the
     * branch where music was playing starts the new track; from a pause the new track stays
     * paused.
     */
    @Override
    public void prevbuttonclicked() {
        if (MmusicService == null) return;
        if (MmusicService.isPlaying()) {
            MmusicService.stop();
            MmusicService.release();
            postion = ((postion - 1) < 0 ? (listsongs.size() - 1) : (postion - 1));
            uri = Uri.parse(listsongs.get(postion).getPathe());
            MmusicService.createmediaplayer(postion);
            metaData(uri);
            song_name.setText(listsongs.get(postion).getTitle());
            seekBar.setMax(MmusicService.getduration() / 1000);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (MmusicService != null) {
                        int currentposition = MmusicService.getcurrentposition() / 1000;
                        seekBar.setProgress(currentposition);
                    }
                    handler.postDelayed(this, 1000);
                }
            });
            // Re-registers the completion callback on the newly created player; a player made by
            // createmediaplayer would otherwise not move on at its end.
            MmusicService.OnCompleted();
            play_button.setImageResource(R.drawable.ic_baseline_pause_24);
            showNotifaction(R.drawable.ic_baseline_pause_24);
            MmusicService.Start();


        } else {
            MmusicService.stop();
            MmusicService.release();
            postion = ((postion - 1) < 0 ? (listsongs.size() - 1) : (postion - 1));
            uri = Uri.parse(listsongs.get(postion).getPathe());
            MmusicService.createmediaplayer(postion);
            metaData(uri);
            song_name.setText(listsongs.get(postion).getTitle());
            seekBar.setMax(MmusicService.getduration() / 1000);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (MmusicService != null) {
                        int currentposition = MmusicService.getcurrentposition() / 1000;
                        seekBar.setProgress(currentposition);
                    }
                    handler.postDelayed(this, 1000);
                }
            });
            MmusicService.OnCompleted();
            // Paused branch: the icons show play, since nothing is started.
            play_button.setImageResource(R.drawable.ic_baseline_play_arrow_24);
            showNotifaction(R.drawable.ic_baseline_play_arrow_24);

        }
    }


    /**
     * Moves forward one song, wrapping from last to first by modulo: with 5 songs, position 4
     * becomes 0. The order of steps and the playing versus paused split match prevbuttonclicked.
     */
    @Override
    public void nextbuttonclicked() {
        if (MmusicService == null) return;
        if (MmusicService.isPlaying()) {
            MmusicService.stop();
            MmusicService.release();
            postion = ((postion + 1) % listsongs.size());
            uri = Uri.parse(listsongs.get(postion).getPathe());
            MmusicService.createmediaplayer(postion);
            metaData(uri);
            song_name.setText(listsongs.get(postion).getTitle());
            seekBar.setMax(MmusicService.getduration() / 1000);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (MmusicService != null) {
                        int currentposition = MmusicService.getcurrentposition() / 1000;
                        seekBar.setProgress(currentposition);
                    }
                    handler.postDelayed(this, 1000);
                }
            });
            // Also refreshes the notification, as the previous-track path does, so the title and
            // art shown match the new track.
            play_button.setImageResource(R.drawable.ic_baseline_pause_24);
            showNotifaction(R.drawable.ic_baseline_pause_24);
            MmusicService.Start();
            MmusicService.OnCompleted();

        } else {
            MmusicService.stop();
            MmusicService.release();
            postion = ((postion + 1) % listsongs.size());
            uri = Uri.parse(listsongs.get(postion).getPathe());
            MmusicService.createmediaplayer(postion);
            metaData(uri);
            song_name.setText(listsongs.get(postion).getTitle());
            seekBar.setMax(MmusicService.getduration() / 1000);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (MmusicService != null) {
                        int currentposition = MmusicService.getcurrentposition() / 1000;
                        seekBar.setProgress(currentposition);
                    }
                    handler.postDelayed(this, 1000);
                }
            });
            MmusicService.OnCompleted();
            // Paused branch: the new track is prepared but not started, and the icons show play.
            play_button.setImageResource(R.drawable.ic_baseline_play_arrow_24);
            showNotifaction(R.drawable.ic_baseline_play_arrow_24);

        }


    }

    /**
     * Cross-fades the album art. Glide loads the new bitmap when the fade-out starts, and the
     * fade-in is started on the same view from that callback.
     */
    public void Imageanimation(final Context context, final ImageView imageView, final Bitmap bitmap) {
        final Animation animOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        final Animation animIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Glide.with(context).load(bitmap).into(imageView);
                animIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                imageView.startAnimation(animIn);

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageView.startAnimation(animOut);

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // nextbuttonclicked already moves to the next position and recreates the player, and the
        // block below creates it again for that same position, then starts it.
        nextbuttonclicked();
        if (MmusicService != null) {
            MmusicService.createmediaplayer(postion);
            MmusicService.Start();
            MmusicService.OnCompleted();
            play_button.setImageResource(R.drawable.ic_baseline_pause_24);

        }
    }

    /**
     * The play argument is a drawable id used both as the small icon and as the play action's
     * icon. The four broadcast intents share request code 0 but differ in action, so each gets its
     * own PendingIntent.
     */
    void showNotifaction(int play) {
        Intent intent = new Intent(this, player.class);
        intent.putExtra("postion", postion);
        // Tapping the notification reopens this screen on the song that plays; the update flag
        // replaces the position an earlier notification carried.
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intentprev = new Intent(this, NotifactionReciver.class).setAction(Application.Action_previs);
        PendingIntent previousIntent = PendingIntent.getBroadcast(this, 0, intentprev, PendingIntent.FLAG_UPDATE_CURRENT);


        Intent intentexit = new Intent(this, NotifactionReciver.class).setAction(Application.Action_close);
        PendingIntent exitpendingIntent = PendingIntent.getBroadcast(this, 0, intentexit, PendingIntent.FLAG_UPDATE_CURRENT);


        Intent intent1 = new Intent(this, NotifactionReciver.class).setAction(Application.Action_Play);
        PendingIntent playpendingIntent = PendingIntent.getBroadcast(this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);


        Intent intentnext = new Intent(this, NotifactionReciver.class).setAction(Application.Action_Next);
        PendingIntent nextpendingintent = PendingIntent.getBroadcast(this, 0, intentnext, PendingIntent.FLAG_UPDATE_CURRENT);
        // Null when the file has no embedded picture; the notification is then built without a
        // large icon.
        Bitmap thumb = createAlbumArt(listsongs.get(postion).getPathe());

        // Built on the channel Application.channel_Id2; setOnlyAlertOnce keeps later updates from
        // alerting again.
        Notification build = new androidx.core.app.NotificationCompat.Builder(this, Application.channel_Id2)
                .setSmallIcon(play)
                .setLargeIcon(thumb)
                .setContentTitle(listsongs.get(postion).getTitle())
                .setContentText(listsongs.get(postion).getArtist())
                .addAction(R.drawable.ic_baseline_skip_previous_24, "previous", previousIntent)
                .addAction(R.drawable.ic_baseline_skip_next_24, "nextme", nextpendingintent)
                .addAction(play, "Play", playpendingIntent)
                .addAction(R.drawable.ic_baseline_close_24, "close", exitpendingIntent)
                .setStyle(new NotificationCompat.MediaStyle()
                        .setMediaSession(mediaSessionCompat.getSessionToken()))
                .setPriority(androidx.core.app.NotificationCompat.PRIORITY_HIGH)
                .setOnlyAlertOnce(true)
                .setContentIntent(activity)
                .build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 3 makes each call replace the notification that was shown before.
        notificationManager.notify(3, build);

    }

    /**
     * Returns the file's embedded picture as a bitmap, or null. With no picture, art is null,
     * art.length throws, and the catch leaves bitmap null; the retriever is released in every
     * case.
     */
    public static Bitmap createAlbumArt(final String path) {
        Bitmap bitmap = null;
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] art = retriever.getEmbeddedPicture();
            bitmap = BitmapFactory.decodeByteArray(art, 0, art.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Runs after the bind started in onResume. It needs postion and uri, which getintent set in
     * onCreate, and registers this screen with the service through setcallback.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        MusicService.mybinder binder = (MusicService.mybinder) service;
        MmusicService = binder.getservice();
        MmusicService.setcallback(this);

        // The service reports milliseconds, and the seek bar works in seconds.
        seekBar.setMax(MmusicService.getduration() / 1000);
        metaData(uri);
        song_name.setText(listsongs.get(postion).getTitle());
        song_name.setSelected(true);
        MmusicService.OnCompleted();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the bindService call in onResume.
        unbindService(this);

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        MmusicService = null;


    }

    @Override
    protected void onDestroy() {
        // Ends the refresh loops and the media session that this screen started.
        handler.removeCallbacksAndMessages(null);
        mediaSessionCompat.release();
        super.onDestroy();
    }

    /**
     * Shows the second interstitial when it has loaded, then lets the back press close the screen.
     */
    @Override
    public void onBackPressed() {

        if (mInterstitialAd2 != null) {
            mInterstitialAd2.show(player.this);

        } else {

            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }

        super.onBackPressed();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The headset button toggles playback through the service and counts as handled even while
        // the service is not bound.
        if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
            if (MmusicService != null) MmusicService.playpause();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
