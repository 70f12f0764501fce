/*
 * RecyclerView adapter that shows each song in a static shared list with its title, album and
 * embedded cover art. It tints the title white when a dark-mode preference is 1. Tapping a row
 * opens the player activity with that row's index. Each row's popup menu deletes the song's file,
 * then its MediaStore entry and its list item. Because the list is static, updateList and
 * deletions change what every adapter instance and any other reader of MusicAdapter.mFiles sees.
 */
package com.zalnevex.bluetoothmusicplayer;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.Mayviewholder> {
     /**
      * Static, so each constructor call replaces the list that every instance uses; getItemCount,
      * binding and deletion all index into it.
      */
     static   ArrayList<MusicFiles>mFiles;
    private Context mContext;
    MusicAdapter(Context mContext, ArrayList<MusicFiles> mFiles){
        this.mFiles=mFiles;
        this.mContext=mContext;
    }


    @NonNull
    @Override
    public MusicAdapter.Mayviewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewtype) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_music,parent,false);
        return new Mayviewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Mayviewholder holder, final int position) {
        // Read on every bind: a stored value of 1 turns the title white, and any other value
        // leaves the color the view already has.
        SharedPreferences sharedPreferences=mContext.getSharedPreferences(User_Settings.Dark,Context.MODE_PRIVATE);
        int check= sharedPreferences.getInt("on",User_Settings.onof);
        if (check==1){
            holder.file_name.setTextColor(Color.WHITE);
        }
holder.file_name.setText(mFiles.get(position).getTitle());
        holder.album_name.setText(mFiles.get(position).getAlbum());

        // The cover is decoded on each bind before Glide is called. A null result, such as for a
        // file without embedded art, falls back to the app icon.
        Bitmap bm = createAlbumArt(mFiles.get(position).getPathe());
        if(bm!=null){
            Glide.with(mContext).asBitmap().load(bm).into(holder.album_art);}
        else {
            Glide.with(mContext).asBitmap().load(R.drawable.icon).into(holder.album_art);
        }

        holder.menumore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popupMenu=new PopupMenu(mContext,v);
                popupMenu.getMenuInflater().inflate(R.menu.popup,popupMenu.getMenu());
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The menu's one item deletes this row's song.
                        deletefile(position, v);
                        return true;
                    }
                });
            }



            // Deletes the file on disk first; only when that succeeds are the MediaStore row and
            // the list entry removed, so a failed delete leaves both in place. Long.parseLong
            // throws for a non-numeric id before anything is touched.
            private void deletefile(int itemposition, View v) {
                Uri contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        Long.parseLong(mFiles.get(itemposition).getId()));
                File file = new File(mFiles.get(itemposition).getPathe());
                boolean deleted = file.delete();
                if (deleted) {
                    mContext.getContentResolver().delete(contentUri, null, null);
                    mFiles.remove(itemposition);
                    // This uses the bound position captured when the view was bound, not
                    // itemposition.
                    notifyItemRemoved(position);
                    // Rebinds the rows from itemposition on, so their listeners capture their
                    // shifted positions; for example, deleting index 2 of 5 moves the former index
                    // 3 to index 2.
                    notifyItemRangeChanged(itemposition,mFiles.size());
                    Snackbar.make(v,"file deleted",Snackbar.LENGTH_SHORT).show();
                } else {
                    Snackbar.make(v,"file cant Deleted!",Snackbar.LENGTH_SHORT).show();

                }
            }

        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK lets this start work when mContext is not an Activity;
                // the extra key postion carries the row index.
                Intent intent=new Intent(mContext,player.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("postion",position);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFiles.size();
    }

    public class Mayviewholder extends  RecyclerView.ViewHolder {
        TextView file_name;
        ImageView album_art;
        TextView album_name;
        ImageView menumore;

        public Mayviewholder(@NonNull View itemView) {
            super(itemView);
            file_name=itemView.findViewById(R.id.music_name);
            album_name=itemView.findViewById(R.id.text_album_name);
            album_art=itemView.findViewById(R.id.music_image);
            menumore=itemView.findViewById(R.id.menu_more);
        }
    }

    /**
     * Returns null on any failure. A file without an embedded picture yields a null array,
     * data.length then throws, and the catch swallows it. The retriever is released in finally
     * either way.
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

    /**
     * Copies the argument into a new list, so later changes to musicFiles don't reach the adapter,
     * then redraws every row.
     */
    void updateList(ArrayList<MusicFiles> musicFiles){
        mFiles = new ArrayList<>();
        mFiles.addAll(musicFiles);
        notifyDataSetChanged();
    }
    /**
     * Each position is its own view type, so a holder is only ever reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
