/*
 * Callbacks that MusicService forwards previous, next and play/pause controls to.
 */
package com.zalnevex.bluetoothmusicplayer;

public interface ActionPlay  {
    void prevbuttonclicked();
    void nextbuttonclicked();
    void playpausebuttonclicked();
}
