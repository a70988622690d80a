/*
 * Downloads a wallpaper image and offers it to other apps through the system "set as" chooser.
 * doInBackground resolves the URL and lets Glide fetch the original file. onPostExecute copies the
 * file into the app's files directory and builds a URI for launchChooser. A failed download
 * returns null, and no chooser opens.
 */
package com.ralneza.backgrounds.animewallpapers.tasks;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.ralneza.backgrounds.animewallpapers.R;
import com.ralneza.backgrounds.animewallpapers.common.WallpaperUtils;

import java.io.File;
import java.io.IOException;

public class SetWallpaperTask extends AsyncTask<String, Void, File> {

    private String resolvedUrl;
    private final AppCompatActivity activity;

    public SetWallpaperTask(AppCompatActivity activity) {
        this.activity = activity;
    }

    private void launchChooser(Uri contentUri) {
        // ATTACH_DATA with an image type asks the chooser for apps that can use the picture, and
        // the read flag lets the chosen app open the content URI.
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(contentUri, "image/*");
        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Request code 1 identifies this result in the activity.
        this.activity.startActivityForResult(Intent.createChooser(intent, this.activity.getString(R.string.set_as_background)), 1);
    }

    @Override
    protected File doInBackground(String... strings) {
        resolvedUrl = WallpaperUtils.getImgurUrl(strings[0]);
        try {
            RequestBuilder<File> fileRequest = Glide.with(this.activity)
                    .downloadOnly();
            fileRequest = fileRequest.load(resolvedUrl);
            return fileRequest.submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception ex) {
            Log.w("SHARE", "Sharing " + resolvedUrl + " failed", ex);
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            return;
        }
        String ending = resolvedUrl.endsWith(".png") ? ".png" : ".jpg";
        // The name is fixed, so each call overwrites the previous copy.
        File dest = new File(this.activity.getFilesDir(), "acmtioc338mdm" + ending);
        try {
            WallpaperUtils.copyFile(file, dest);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        dest.setReadable(true, false);
        Uri contentUri;
        // On API 24 and up the URI is built by FileProvider from the file Glide returned; below
        // that it points at the copy made above.
        if (Build.VERSION.SDK_INT >= 24) {
            contentUri = FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".fileprovider", file);
        } else {
            contentUri = Uri.fromFile(dest);
        }
        this.launchChooser(contentUri);
    }
}
