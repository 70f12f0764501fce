/*
 * Shows an app-open ad over the activity in front whenever the whole app returns to the
 * foreground. The constructor registers the manager twice. Activity callbacks track the latest
 * started activity in currentActivity. ProcessLifecycleOwner delivers ON_START to onStart. Between
 * starts the loaded ad waits in appOpenAd: onStart shows and drops it, or calls fetchAd, whose
 * callback fills the field for a later start. A failed load is only logged under LOG_TAG.
 */
package com.zalnevex.bluetoothmusicplayer;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad each time the app comes to the foreground, over the activity in front.
 * onStart is reached through AppOpenManager_LifecycleAdapter.
 */
public class AppOpenManager implements LifecycleObserver, android.app.Application.ActivityLifecycleCallbacks {
    /**
     * AppOpenManagerTest counts log lines under this tag, one per failed load.
     */
    private static final String LOG_TAG = "AppOpenManager";
    private final Application myApplication;
    private AppOpenAd appOpenAd;
    /**
     * Cleared when any activity is destroyed, not only the one stored, so it can be null while
     * another activity is still on screen.
     */
    private Activity currentActivity;

    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        // ProcessLifecycleOwner sends ON_START when the first activity of the process starts, not
        // on every switch between activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // A loaded ad is shown once; otherwise one is asked for, for the next start.
        if (appOpenAd != null && currentActivity != null) {
            appOpenAd.show(currentActivity);
            // Dropping the shown ad makes this start show nothing more and no load start, so the
            // pattern is: start 1 fetches, start 2 shows if the load succeeded, start 3 fetches
            // again.
            appOpenAd = null;
        } else {
            fetchAd();
        }
    }

    void fetchAd() {
        AppOpenAd.load(myApplication, myApplication.getString(R.string.Test_App_Open_Ad_Units),
                new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        // The callback can arrive after onStart has returned, so the ad is only
                        // stored and waits for the next start.
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(LOG_TAG, "No app open ad: " + loadAdError.getMessage());
                    }
                });
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        currentActivity = null;
    }
}
