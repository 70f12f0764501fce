package com.zalnevex.bluetoothmusicplayer;

/**
 * One song of the media store. The duration (milliseconds) and the row id are kept as the
 * strings the media store gives.
 */
public class MusicFiles {
    /**
     * The file path from the DATA column.
     */
    private String pathe;
    private String title;
    private String artist;
    private String album;
    private String duration;
    private String id;

    /**
     * Argument order matches Dashboard's projection: path, title, artist, album, duration, id.
     */
    public MusicFiles(String pathe, String title, String artist, String album, String duration, String id) {
        this.pathe = pathe;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.duration = duration;
        this.id = id;
    }

    public String getPathe() {
        return pathe;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }
}
