package com.zalnevex.bluetoothmusicplayer;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command, not a test: opens the app in Robolectric as a phone's launcher does,
 * over a media store holding the songs of Phone, and prints what Dashboard shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        // Registered before launch so ProcessLifecycleOwner is running, as it is on a device.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.zalnevex.bluetoothmusicplayer.androidx-startup");
        Dashboard dashboard = phone.launch();
        RecyclerView list = phone.list();
        System.out.println("\n" + dashboard.getClass().getSimpleName() + ": " + dashboard.getTitle());
        // Every row must be laid out, because findViewHolderForAdapterPosition gives null for rows
        // that are not.
        for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
            System.out.println("  " + DashboardTest.title(list, row).getText() + " / " + ((TextView) list
                    .findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.text_album_name)).getText());
        }
    }
}
