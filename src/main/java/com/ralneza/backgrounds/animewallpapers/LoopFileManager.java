package com.ralneza.backgrounds.animewallpapers;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralneza.backgrounds.animewallpapers.catalog.Wallpaper;
import com.ralneza.backgrounds.animewallpapers.tasks.BatchDownloader;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of the wallpaper loop: BatchDownloader fetches them into the loops folder, and the
 * fetched list, kept in the "Favorites" prefs, gives their order.
 */
public class LoopFileManager {

    private static final String LOOP_FILES_KEY = "LOOP_FILES_KEY";

    public interface LoopFetchListener {
        void onProgress(int progress);
        void onComplete(boolean status);
    }

    public static File getLoopsDir(Context context) {
        File dir = new File(context.getFilesDir(), "loops");
        dir.mkdirs();
        return dir;
    }

    /**
     * Replaces the loop's files with the given wallpapers, downloaded in the list's order.
     */
    public static void fetchLoops(Context context, List<Wallpaper> wallpapers, final LoopFetchListener listener) {
        for (File file : getLoopsDir(context).listFiles()) {
            file.delete();
        }
        List<String> names = new ArrayList<>();
        for (Wallpaper wallpaper : wallpapers) {
            names.add(wallpaper.getName());
        }
        getPreferences(context).edit().putString(LOOP_FILES_KEY, new JSONArray(names).toString()).commit();

        new BatchDownloader(context, new BatchDownloader.BatchListener() {
            @Override
            public void onProgress(int curr) {
                listener.onProgress(curr);
            }

            @Override
            public void onFinished(boolean success) {
                listener.onComplete(success);
            }
        }).execute(names);
    }

    public static int getLoopCount(Context context) {
        return getLoopNames(context).length();
    }

    /**
     * The index-th file of the loop, found by its name without extension, as BatchDownloader
     * stores it; null when there is none.
     */
    public static File getLoopFile(Context context, int index) {
        try {
            String prefix = getLoopNames(context).getString(index).split("\\.")[0] + ".";
            for (File file : getLoopsDir(context).listFiles()) {
                if (file.getName().startsWith(prefix)) {
                    return file;
                }
            }
        } catch (JSONException e) {
        }
        return null;
    }

    private static JSONArray getLoopNames(Context context) {
        try {
            return new JSONArray(getPreferences(context).getString(LOOP_FILES_KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("Favorites", Context.MODE_PRIVATE);
    }
}
