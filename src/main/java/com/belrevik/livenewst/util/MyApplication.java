/*
 * Holds the running Application in a static field so static code has a Context, and owns one
 * shared looping alarm player that a single static switch starts and stops.
 */
package com.belrevik.livenewst.util;

import android.app.Application;
import android.media.MediaPlayer;

import com.belrevik.livenewst.R;

public class MyApplication extends Application {

    private static MyApplication instance;
    private static MediaPlayer alarm;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** Starts (true) or stops (false) the looping parking alarm. */
    public static void isPlaysing(boolean play) {
        if (play) {
            // Repeat starts are ignored while a player exists, so only one plays; stopping
            // releases it and clears the field so the next start creates a fresh one.
            if (alarm == null) {
                alarm = MediaPlayer.create(instance, R.raw.park_music2);
                alarm.setLooping(true);
                alarm.start();
            }
        } else if (alarm != null) {
            alarm.stop();
            alarm.release();
            alarm = null;
        }
    }
}
