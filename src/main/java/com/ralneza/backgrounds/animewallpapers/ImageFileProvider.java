/*
 * Reports every shared URI as a generic image type, whatever the underlying file is.
 */
package com.ralneza.backgrounds.animewallpapers;

import android.net.Uri;

import androidx.core.content.FileProvider;

public class ImageFileProvider extends FileProvider {
    @Override
    public String getType(Uri uri) {
        return "image/*";
    }
}
