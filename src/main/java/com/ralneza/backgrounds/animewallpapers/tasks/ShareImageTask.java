package com.ralneza.backgrounds.animewallpapers.tasks;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import c.a.a.j;

import com.ralneza.backgrounds.animewallpapers.R;
import com.ralneza.backgrounds.animewallpapers.common.WallpaperUtils;

import java.io.File;

public class ShareImageTask extends AsyncTask<String, Void, File> {

    private final AppCompatActivity activity;

    public ShareImageTask(AppCompatActivity activity) {
        this.activity = activity;
    }

    private void shareUri(Uri icon) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, icon);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(Intent.createChooser(share, activity.getString(R.string.share_image)), 2);
    }

    @Override
    protected File doInBackground(String... strings) {
        String imageUrl = WallpaperUtils.getImgurUrl(strings[0]);
        try {
            j<File> target = c.a.a.c_2.a(activity)
                    .d();
            target.a(imageUrl);
            return target.a(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception e) {
            Log.w("SHARE", "Sharing " + imageUrl + " failed", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            return;
        }
        Uri fileUri = b.h.e.b_2.a(activity,
                activity.getPackageName() + ".fileprovider",
                file);
        shareUri(fileUri);
    }
}
