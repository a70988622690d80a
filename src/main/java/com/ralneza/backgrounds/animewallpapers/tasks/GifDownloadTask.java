/*
 * Downloads an animated wallpaper by id into the app cache and hands it to the live wallpaper
 * service. doInBackground reuses a cached copy, or streams the file while publishing percent
 * progress. onPostExecute copies the file to the temporary live wallpaper file, stores the id and
 * speed in shared preferences, and opens the system live wallpaper picker for GIFWallpaperService.
 * Any failure yields null, which makes onPostExecute do nothing and leaves the listener uncalled.
 */
package com.ralneza.backgrounds.animewallpapers.tasks;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.ralneza.backgrounds.animewallpapers.service.GIFWallpaperService;
import com.ralneza.backgrounds.animewallpapers.common.LiveWallFiles;
import com.ralneza.backgrounds.animewallpapers.common.WallpaperUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GifDownloadTask extends AsyncTask<String, Integer, File> {

    private String resolvedUrl;
    /**
     * Playback speed chosen by the caller; it is stored together with the id once the download is
     * done.
     */
    private float speed;

    private GifListener listener;
    private final AppCompatActivity activity;
    private String gifId;

    public interface GifListener {
        void onProgress(Integer percent);
        void onDownloaded();
    }

    public GifDownloadTask(AppCompatActivity activity, float speed, GifListener listener) {
        this.activity = activity;
        this.speed = speed;
        this.listener = listener;
    }

    @Override
    protected File doInBackground(String... params) {
        gifId = params[0];
        resolvedUrl = WallpaperUtils.getVideoUrl(gifId);
        File cacheDir = this.activity.getCacheDir();
        // The id doubles as the cache file name, so a repeat request for the same id finds the
        // earlier file.
        File output = new File(cacheDir, gifId);
        try {
            // An id whose canonical path leads out of the cache directory, for example through
            // "../", gives null and nothing is fetched.
            if (!isWithin(cacheDir, output)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        if (output.exists()) {
            return output;
        }
        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(resolvedUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // Only a 200 response is written; any other status gives null before the file is
            // created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            int lengthOfFile = connection.getContentLength();
            is  = connection.getInputStream();
            os = new FileOutputStream(output);
            int byteRead = -1;
            byte[] buffer = new byte[4096];
            long total = 0;
            while ((byteRead = is.read(buffer)) != -1) {
                // A cancelled download removes its partial file, so the existence check above
                // can't reuse it later.
                if (isCancelled()) {
                    is.close();
                    output.delete();
                    return null;
                }
                total += byteRead;
                // getContentLength is -1 when the length is unknown, and then no progress is sent.
                // Example: 512 of 2048 KB gives 25.
                if (lengthOfFile > 0) {
                    publishProgress((int) (total * 100 / lengthOfFile));
                }
                os.write(buffer, 0, byteRead);
            }
        } catch (Exception e) {
            // A cut download would be taken for a whole one on the next try.
            output.delete();
            return null;
        } finally {
            try {
                if (os != null)
                    os.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            if (connection != null)
                connection.disconnect();
        }
        return output;
    }

    private static boolean isWithin(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // The trailing separator keeps a sibling path such as /cache2/x from counting as inside
        // /cache.
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            return;
        }
        // The cached download is kept, and a copy goes to the temporary live wallpaper file.
        File output = LiveWallFiles.getTempLiveWallFile(activity);
        try {
            WallpaperUtils.copyFile(file, output);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (this.listener != null) {
            this.listener.onDownloaded();
        }

        SharedPreferences prefs = activity.getSharedPreferences("ANIME_WALLPAPERS_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putString("GIF_ID", this.gifId);
        e.putFloat("GIF_SPEED", this.speed);
        // commit writes synchronously, so the values are stored before the picker opens.
        e.commit();
        Intent i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, GIFWallpaperService.class));
        i.putExtra("SET_LOCKSCREEN_WALLPAPER", true);
        // Request code 553 lets the activity recognise this result in onActivityResult.
        activity.startActivityForResult(i, 553);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (this.listener != null) {
            this.listener.onProgress(values[0]);
        }
    }
}
