/*
 * Turns notification button broadcasts into start commands for MusicService. Each of the four
 * Application action strings becomes an ActionName extra (nextme, playpause, previc or close),
 * which onStartCommand maps to a control. A null or unmatched action starts nothing.
 */
package com.zalnevex.bluetoothmusicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotifactionReciver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        String action=intent.getAction();
        // startService delivers this intent to onStartCommand, creating the service if it isn't
        // running.
        Intent intent1=new Intent(context,MusicService.class);
        if( action != null){
        switch (action){


            case Application.Action_Next:
                intent1.putExtra("ActionName","nextme");
                context.startService(intent1);
                break;
            case Application.Action_Play:
                intent1.putExtra("ActionName","playpause");
                context.startService(intent1);
                break;
            case Application.Action_previs:
                intent1.putExtra("ActionName","previc");
                context.startService(intent1);
                break;
            case Application.Action_close:
                intent1.putExtra("ActionName","close");
                context.startService(intent1);
                break;



        }}
    }
}
