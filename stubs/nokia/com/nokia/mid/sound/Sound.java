/*
 * Stand-in for the Nokia sound API's tone player, a device that no registry serves: it plays
 * nothing and only keeps the state, stopped once made, playing after play, stopped after stop.
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int SOUND_PLAYING = 0;
    private static final int SOUND_STOPPED = 1;

    private int state = SOUND_STOPPED;

    /**
     * Data and type are ignored; Nokia's Sound decodes them.
     */
    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
        state = SOUND_PLAYING;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

    public int getState() {
        return state;
    }
}
