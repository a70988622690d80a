/*
 * Downloads an image in the background and offers it through the system share chooser.
 * doInBackground turns its first argument into an image URL with WallpaperUtils.getImgurUrl and
 * blocks on a Glide download of the full-size file. onPostExecute, back on the main thread, wraps
 * that file in a FileProvider content URI and launches an ACTION_SEND chooser from the activity
 * with request code 2.
 */
package com.ralneza.backgrounds.animewallpapers.tasks;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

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
            RequestBuilder<File> target = Glide.with(activity)
                    .downloadOnly();
            target = target.load(imageUrl);
            // Integer.MIN_VALUE for both sizes is Glide's original-size value, and get blocks
            // until the file is cached or the load fails.
            return target.submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception e) {
            Log.w("SHARE", "Sharing " + imageUrl + " failed", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(File file) {
        // A failed download was already logged, so nothing is shared.
        if (file == null) {
            return;
        }
        Uri fileUri = FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".fileprovider",
                file);
        shareUri(fileUri);
    }
}
