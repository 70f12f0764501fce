/*
 * Runs process-wide setup once, before any activity or service starts. On Android O and above it
 * registers two high-importance notification channels, channel1 and channel2. It then starts the
 * Mobile Ads SDK and creates an AppOpenManager. The action strings declared here are the broadcast
 * actions NotifactionReciver switches on to send controls to MusicService.
 */
package com.zalnevex.bluetoothmusicplayer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class Application extends android.app.Application {
    public static final String channel_Id="channel1";
    public static final String channel_Id2="channel2";
    public static final String Action_previs="actionprevius";
    public static final String Action_Play="action_play";
    public static final String Action_Next="action_next";
    public static final String Action_close="action_close";
    /**
     * A static field keeps the manager reachable for as long as the process lives.
     */
    private static AppOpenManager appOpenManager;


    @Override
    public void onCreate() {
        super.onCreate();
        createnotifacationChannel();

        // The completion listener is empty, so the initialization result is ignored.
        MobileAds.initialize(Application.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        appOpenManager = new AppOpenManager(this);
    }

    private void createnotifacationChannel() {
        // NotificationChannel exists only from API 26 (O); older versions post notifications
        // without a channel.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(channel_Id, "channel(1)", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("channle 1 descaption");
            NotificationChannel channel1 = new NotificationChannel(channel_Id2, "channel(1)", NotificationManager.IMPORTANCE_HIGH);
            channel1.setDescription("channle 2 descaption");

            // Creating a channel whose id already exists only updates its name and description, so
            // running this on every launch is harmless.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
            notificationManager.createNotificationChannel(channel1);

        }
    }
}
