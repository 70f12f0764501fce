/*
 * Plain holder for equalizer state: a preset index, five seekbar positions, a reverb value and a
 * bass value.
 */
package com.zalnevex.bluetoothmusicplayer;

public class EqualizerSettings {
    public int presetPos;
    public int[] seekbarpos=new int[5];
    public short reverbPreset;
    public short bassStrength;
}
