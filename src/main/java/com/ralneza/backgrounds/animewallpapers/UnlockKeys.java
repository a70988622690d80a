/*
 * Keeps a running total of unlock keys in the ANIME_WALLPAPERS_PREFS preferences.
 */
package com.ralneza.backgrounds.animewallpapers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored count of unlock keys.
 */
public class UnlockKeys {

    private static final String KEYS = "UNLOCK_KEYS";

    private final SharedPreferences preferences;

    public UnlockKeys(Context context) {
        preferences = context.getSharedPreferences("ANIME_WALLPAPERS_PREFS", Context.MODE_PRIVATE);
    }

    public void addKeys(int keys) {
        // Reads the total, adds to it and writes it back, starting from 0 when nothing is stored;
        // commit writes synchronously before returning.
        preferences.edit().putInt(KEYS, preferences.getInt(KEYS, 0) + keys).commit();
    }
}
