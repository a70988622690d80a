/*
 * Plays a looping animation as a live wallpaper by handing the current wallpaper file and the
 * engine's surface to VideoPlayer whenever the wallpaper becomes visible, and stopping playback
 * when it is hidden or destroyed. Each engine reads the playback speed from the private
 * preferences and refreshes it through a preference listener, so a new speed applies at the next
 * playGif call and not to the clip already running. Playback needs onSurfaceCreated to have stored
 * the holder first; before that, becoming visible does nothing.
 */
package com.ralneza.backgrounds.animewallpapers.service;

import android.content.SharedPreferences;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.ralneza.backgrounds.animewallpapers.VideoPlayer;
import com.ralneza.backgrounds.animewallpapers.common.LiveWallFiles;

public class GIFWallpaperService extends WallpaperService {
    /**
     * Name of shared preferences.
     */
    private static final String ANIME_WALLPAPERS_PREFS = "ANIME_WALLPAPERS_PREFS";

    private static final String GIF_ID = "GIF_ID";

    private static final String GIF_SPEED = "GIF_SPEED";

    /**
     * Holds only the latest engine; each onCreateEngine call, such as one for a preview, replaces
     * it.
     */
    private GifEngine engine;

    @Override
    public Engine onCreateEngine() {
        engine = new GifEngine();
        return engine;
    }

    class GifEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        private float speed;

        private SurfaceHolder surfaceHolder;

        public GifEngine() {
            SharedPreferences preferences = getSharedPreferences(ANIME_WALLPAPERS_PREFS, MODE_PRIVATE);
            // Defaults to 1f, normal speed, when no speed has been saved yet.
            speed = preferences.getFloat(GIF_SPEED, 1f);
            preferences.registerOnSharedPreferenceChangeListener(this);
        }

        private void playGif() {
            if (surfaceHolder == null) return;
            Uri file = Uri.fromFile(LiveWallFiles.getLiveWallFile(getApplicationContext(), isPreview()));
            VideoPlayer.play(getApplicationContext(), file, surfaceHolder.getSurface(), speed);
        }

        private void stopGif() {
            VideoPlayer.stop();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            stopGif();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The key can be null when the preferences are cleared, hence the check; a GIF_ID
            // change rereads the speed too but does not switch the file that is playing.
            if (key != null && (key.equals(GIF_ID) || key.equals(GIF_SPEED))) {
                speed = sharedPreferences.getFloat(GIF_SPEED, 1f);
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder = holder;
            getSharedPreferences(ANIME_WALLPAPERS_PREFS, MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            getSharedPreferences(ANIME_WALLPAPERS_PREFS, MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                playGif();
            } else {
                stopGif();
            }
        }
    }
}
