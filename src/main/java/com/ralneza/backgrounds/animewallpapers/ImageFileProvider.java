package com.ralneza.backgrounds.animewallpapers;

import android.net.Uri;

public class ImageFileProvider extends b.h.e.b_2 {
    @Override
    public String getType(Uri uri) {
        // Every URI reports the generic image type, whatever the actual file format.
        return "image/*";
    }
}
