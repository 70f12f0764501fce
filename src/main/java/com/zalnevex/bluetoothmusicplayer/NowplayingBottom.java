/*
 * Mini player fragment showing the current song's art, title and artist, with one play/pause
 * button. On resume, if Dashboard.Show_mini_player is set and a path is known, it fills its views
 * from Dashboard's static fields and binds to MusicService. On pause it unbinds. The button asks
 * the bound service to toggle playback, then picks its icon from whether the player is playing. It
 * shows a one-time toast the first time nothing is playing.
 */
package com.zalnevex.bluetoothmusicplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class NowplayingBottom extends Fragment implements ServiceConnection {

    public static final String Music_last_Played="Last_played";
    public static final String Music_file="STOREAGE_MUSIC";
    public static final String ARTIST_NAME="ARTIST NAME";
    public static final String SONG_NAME="SONG NAME";

    /**
     * Static so other classes can update the most recently inflated mini player; each onCreateView
     * overwrites them.
     */
    static FloatingActionButton play_btn;
    static ImageView skip_nextbtn;
    TextView song_name,artist_name;
   static ImageView albumart;
   View view;
    /**
     * Non-null only between onServiceConnected and onPause or onServiceDisconnected; button clicks
     * outside that window do nothing.
     */
    MusicService musicService;

    public NowplayingBottom() {
        // Required empty public constructor
    }
    /**
     * Stays 1 until the first click that finds nothing playing, so the toast shows once per
     * fragment instance.
     */
    int times=1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       view = inflater.inflate(R.layout.fragment_nowplaying_bottom, container, false);
        play_btn=view.findViewById(R.id.miniplayer_playBUtton);
        albumart=view.findViewById(R.id.album_art);
        song_name=view.findViewById(R.id.miniplayer_songname);
        artist_name=view.findViewById(R.id.miniplayer_artistname);
        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (musicService!=null){
                    musicService.playpause();
                    // playpause only forwards to the registered callback, so the icon reflects the
                    // player's state right after that call returns.
                    if (musicService.mediaPlayer!=null&&musicService.isPlaying()) {
                        play_btn.setImageResource(R.drawable.pause_white);

                    }
                    else {

if (times==1){
    Toast.makeText(getContext(),"Play any music First!",Toast.LENGTH_SHORT).show();

}
times=2;


                        play_btn.setImageResource(R.drawable.play_white);
                    }
                }


            }
        });

        return  view;
    }
    /**
     * The cast holds because MusicService.onBind returns a mybinder, which works only within the
     * same process.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

        MusicService.mybinder binder=(MusicService.mybinder) iBinder;
        musicService =binder.getservice();

    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    musicService=null;
    }



    @Override
    public void onResume() {
        super.onResume();
        // When either condition fails, the views keep their layout defaults and no binding is
        // made.
        if (Dashboard.Show_mini_player){
            if (Dashboard.PATH_TO_Frag!=null){
                // Returns null when the file has no embedded picture, which selects the icon
                // below.
                Bitmap bm = createAlbumArt(Dashboard.PATH_TO_Frag);

                if (bm!=null){
            Glide.with(getContext()).load(bm).into(albumart);}
                else
                {
                    albumart.setImageResource(R.drawable.icon);
                }
            song_name.setText(Dashboard.Name_TO_Frag);
            artist_name.setText(Dashboard.Artist_TO_Frag);
                Intent intent=new Intent(getContext(),MusicService.class);
                if (getContext()!=null){
                    // Binds on every resume and unbinds in onPause; BIND_AUTO_CREATE creates the
                    // service if it isn't running.
                    getContext().bindService(intent,this, Context.BIND_AUTO_CREATE);
                }
            }

        }
    }

    /**
     * Clearing musicService after unbinding makes button clicks while paused do nothing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (musicService!=null){
            getContext().unbindService(this);
            musicService=null;
        }


    }
    /**
     * Same steps as MusicAdapter.createAlbumArt: any failure, including a missing picture, returns
     * null, and the retriever is released in finally.
     */
    public static Bitmap createAlbumArt(final String filepath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filepath);
            byte[] data = retriever.getEmbeddedPicture();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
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
}
