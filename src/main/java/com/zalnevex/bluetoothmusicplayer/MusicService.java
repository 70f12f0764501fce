/*
 * Holds one MediaPlayer and plays songs from the list the player activity shares statically. A
 * start command carries a servicePostion extra, an ActionName, or both. A position stops and
 * releases the current player and starts the chosen song. An ActionName from NotifactionReciver is
 * mapped to a code and either forwarded to the ActionPlay callback set by setcallback or used to
 * cancel notification 3. Clients bind through mybinder to call the playback methods directly.
 */
package com.zalnevex.bluetoothmusicplayer;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import java.util.ArrayList;

@SuppressLint("Registered")
public class MusicService extends Service implements MediaPlayer.OnCompletionListener {
    MediaPlayer mediaPlayer ;
    Uri uri;
    /**
     * Returned by onBind; clients cast it to mybinder and call getservice to reach this instance
     * directly.
     */
    private IBinder mBinder = new mybinder() ;
    ArrayList<MusicFiles> musicFiles= new ArrayList<>();
    int position=-1;
    MediaSessionCompat mediaSessionCompat;
    /**
     * Null until setcallback is called; until then the next, previous and play/pause actions do
     * nothing.
     */
    ActionPlay actionPlay;

    public static final String Music_last_Played="Last_played";
    public static final String Music_file="STOREAGE_MUSIC";
    public static final String ARTIST_NAME="ARTIST NAME";
    public static final String SONG_NAME="SONG NAME";


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /*-------------------------------------------------- Methods for Some functionallyty//---------------------------------------------*/


void Start(){
        if (mediaPlayer!=null) mediaPlayer.start();
}

/**
 * Callers must have created a player first, because mediaPlayer is dereferenced here without a
 * check.
 */
void pause(){
        mediaPlayer.pause();}

boolean isPlaying(){
        return mediaPlayer!=null&&mediaPlayer.isPlaying();
}
void stop(){
        if (mediaPlayer!=null) mediaPlayer.stop();
}

void release(){
        if (mediaPlayer!=null) mediaPlayer.release();
}
int getduration(){
    return mediaPlayer!=null ? mediaPlayer.getDuration() : 0;
}


void seekTo(int position){
    if (mediaPlayer!=null) mediaPlayer.seekTo(position);
}


/**
 * Builds a new MediaPlayer without releasing the old one, so PlayMedia releases first. The uri,
 * artist and title go to the Last_played preferences, and each apply writes the values put so far.
 */
void createmediaplayer(int newposition){
     position=newposition;
    uri= Uri.parse(musicFiles.get(newposition).getPathe());
    SharedPreferences.Editor editor=getSharedPreferences(Music_last_Played,MODE_PRIVATE).edit();
    editor.putString(Music_file,uri.toString());
    editor.apply();
    editor.putString(ARTIST_NAME,musicFiles.get(position).getArtist());
    editor.apply();
    editor.putString(SONG_NAME,musicFiles.get(position).getTitle());
    editor.apply();

    // MediaPlayer.create returns null if the uri can't be prepared; the methods above then do
    // nothing, and report no duration or position.
    mediaPlayer= MediaPlayer.create(getApplicationContext(),uri);

}

int getcurrentposition(){
    return  mediaPlayer!=null ? mediaPlayer.getCurrentPosition() : 0;}

/**
 * Requires an existing player, as in pause.
 */
int getid(){
  return    mediaPlayer.getAudioSessionId();
}


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    // The song list is shared statically from the player activity; a null list makes
    // createmediaplayer throw.
    musicFiles=player.listsongs;
        // The media session is made on the first start command and released in onDestroy.
        if (mediaSessionCompat==null) mediaSessionCompat=new MediaSessionCompat(getBaseContext(),"My Audio");


        // An unknown ActionName leaves this at -1, which no case matches, so nothing happens.
        int action = -1;
        // Close removes only a notification posted under id 3.
        final int My_Notifaction_ID=3;

        // A restart after a kill hands in no intent, and there is nothing to play or do.
        if (intent==null) return START_STICKY;
        // A default of -1 means no song was requested. When an intent carries both a position and
        // an action, the song starts first.
        int myPostion=intent.getIntExtra("servicePostion",-1);
        if (myPostion!=-1){
            PlayMedia(myPostion);
        }
        String ActionName=intent.getStringExtra("ActionName");
        if (ActionName!=null){

            switch (ActionName){
                case ("playpause"):
                    action=0;
                    break;
                case ("nextme"):
                    action=1;
                    break;
                case ("previc"):
                    action=2;
                    break;
                case  ("close"):
                    action=3;
                    break;
            }
switch (action){
    case(0):
        playpause();
        break;
    case(1):
        nextbtnclicked();
        break;
    case(2):
        if (actionPlay!=null){
            Log.e("inside","Action");
            actionPlay.prevbuttonclicked();

        }
        break;
    case (3):
        NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(My_Notifaction_ID);
        break;

}
        }
        // START_STICKY asks the system to recreate the service after it is killed, which is the
        // null-intent case handled above.
        return START_STICKY;
    }


    void nextbtnclicked(){
        if (actionPlay!=null){
            Log.e("inside","Action");
            actionPlay.nextbuttonclicked();


        }
    }
    void playpause(){
        if (actionPlay!=null){

            Log.e("inside","Action");
            actionPlay.playpausebuttonclicked();

        }
    }
    /**
     * Stops and releases any current player before creating the new one, so only one plays at a
     * time; for example, servicePostion 4 plays list index 4 from the start.
     */
    private  void PlayMedia(int startposition){

musicFiles=player.listsongs;
position=startposition;

        if(mediaPlayer !=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            if(musicFiles!=null){

                createmediaplayer(position);
                Start();
            }
        }
        else {

            createmediaplayer(startposition);
            Start();

        }

    }


public class mybinder extends Binder{
MusicService getservice(){
    return  MusicService.this;
}


}
void setcallback(ActionPlay actPlay){
    actionPlay=actPlay;
}

/**
 * Must be called again after each createmediaplayer, because every call builds a new MediaPlayer
 * that has no listener.
 */
void OnCompleted(){
        if (mediaPlayer!=null) mediaPlayer.setOnCompletionListener(this);
}

    /**
     * A finished song asks the callback for the next one, then sends a play/pause toggle. It then
     * re-registers on whatever mediaPlayer now holds, in case the callback created a new player.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
nextbtnclicked();

playpause();
OnCompleted();
    }

    @Override
    public void onDestroy() {
        release();
        if (mediaSessionCompat!=null) mediaSessionCompat.release();
        super.onDestroy();
    }
}
