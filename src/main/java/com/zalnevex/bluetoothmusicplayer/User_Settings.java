/*
 * Keeps a dark-mode choice in a private preferences file and applies it app-wide as night mode.
 * onCreate reads the stored value under key "on" to set the switch, then attaches a listener that
 * saves each toggle, then applies night mode from what is stored. onPause applies it again, so a
 * toggle made on this screen takes effect when the screen is left.
 */
package com.zalnevex.bluetoothmusicplayer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

public class User_Settings extends AppCompatActivity {

    SwitchCompat darkmode;
    boolean dark = false;

    /**
     * Dark names the preferences file; onof is the default 0 returned when "on" was never saved.
     */
    public static final String Dark = "Darkmode";
    public static final int onof = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_settings);

        darkmode = findViewById(R.id.darkmode);

        SharedPreferences.Editor editor = getSharedPreferences(Dark, MODE_PRIVATE).edit();

        SharedPreferences sharedPreferences = getSharedPreferences(Dark, MODE_PRIVATE);

        // Only 1 means on: 0 (never saved) and 2 (switched off) both leave the switch unchecked.
        int value = sharedPreferences.getInt("on", onof);

        if (value == 1) {
            // The switch is set before its listener exists, so restoring the state writes nothing
            // back.
            darkmode.setChecked(true);

        } else {
            darkmode.setChecked(false);

        }

        darkmode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply() saves asynchronously; night mode is not changed here, only in onCreate
                // and onPause.
                if (isChecked) {
                    editor.putInt("on", 1);
                    editor.apply();

                } else {
                    editor.putInt("on", 2);
                    editor.apply();

                }
            }
        });

        int num = sharedPreferences.getInt("on", onof);
        if (num == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences sharedPreferences = getSharedPreferences(Dark, MODE_PRIVATE);
        int value = sharedPreferences.getInt("on", onof);
        if (value == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }
}
