/*
 * Checks that every return of the app to the foreground makes AppOpenManager fetch an app-open ad
 * again. The test expects each load to fail, so each fetch adds exactly one log line under the
 * manager's tag, and the count of those lines counts fetches.
 */
package com.zalnevex.bluetoothmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    @Test
    public void eachStartToTheForegroundAsksForAnAppOpenAd() {
        // As Android does at start, androidx.startup's provider starts ProcessLifecycleOwner.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.zalnevex.bluetoothmusicplayer.androidx-startup");
        ActivityController<Dashboard> dashboard = Robolectric.buildActivity(Dashboard.class).setup();
        // One line from the first ON_START of the process, reached during setup.
        assertEquals(1, ShadowLog.getLogsForTag("AppOpenManager").size());

        dashboard.pause().stop();
        // Idling lets ProcessLifecycleOwner's delayed stop happen, so the restart below counts as
        // a new foreground start and not as a quick switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dashboard.restart().start().resume();
        assertEquals(2, ShadowLog.getLogsForTag("AppOpenManager").size());
    }
}
