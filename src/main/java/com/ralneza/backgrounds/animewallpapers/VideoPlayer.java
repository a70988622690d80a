package com.ralneza.backgrounds.animewallpapers;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

/**
 * The one video playing on a wallpaper's surface, looping at a given speed.
 */
public class VideoPlayer {

    private static MediaPlayer player;

    /**
     * Replaces whatever is playing with the given file.
     */
    public static synchronized void play(Context context, Uri uri, Surface surface, float speed) {
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(context, uri);
            player.setSurface(surface);
            player.setLooping(true);
            player.prepare();
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
            stop();
        }
    }

    public static synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
