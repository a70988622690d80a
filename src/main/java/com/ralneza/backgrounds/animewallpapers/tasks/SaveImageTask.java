/*
 * Saves a wallpaper image to the public Pictures folder and makes it visible to the media store.
 * doInBackground resolves the image URL and has Glide download the original file. onPostExecute
 * copies the file under a time-stamped name and requests a media scan. It shows a toast when the
 * scan completes and shows the interstitial ad if one is loaded. A failed download returns null,
 * and nothing further happens.
 */
package com.ralneza.backgrounds.animewallpapers.tasks;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.google.android.gms.ads.InterstitialAd;
import com.ralneza.backgrounds.animewallpapers.R;
import com.ralneza.backgrounds.animewallpapers.common.WallpaperUtils;

import java.io.File;
import java.io.IOException;

public class SaveImageTask extends AsyncTask<String, Void, File> {

    private String imageUrl;
    private String resolvedUrl;
    private final AppCompatActivity activity;
    /**
     * Optional; it is null when the one-argument constructor is used, and then no ad is shown.
     */
    private final InterstitialAd ad;

    public SaveImageTask(AppCompatActivity activity) {
        this(activity, null);
    }

    public SaveImageTask(AppCompatActivity activity, InterstitialAd ad) {
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    protected File doInBackground(String... strings) {
        imageUrl = strings[0];
        resolvedUrl = WallpaperUtils.getImgurUrl(imageUrl);
        try {
            RequestBuilder<File> fileRequest = Glide.with(this.activity)
                    .downloadOnly();
            fileRequest = fileRequest.load(resolvedUrl);
            // Integer.MIN_VALUE is Glide's original-size marker, and get blocks this background
            // thread until the download finishes or throws.
            return fileRequest.submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        } catch (Exception ex) {
            Log.w("SHARE", "Sharing " + resolvedUrl + " failed", ex);
            return null;
        }
    }

    private void saveAndScan(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Any URL not ending in ".png" is saved as ".jpg".
        String ending = resolvedUrl.endsWith(".png") ? ".png" : ".jpg";
        File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AnimeLive");
        if (!root.exists()) {
            root.mkdirs();
        }
        // A millisecond timestamp in the name keeps each save from overwriting the last one.
        File dest = new File(root, System.currentTimeMillis() + ending);
        try {
            WallpaperUtils.copyFile(file, dest);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.image_not_saved), Toast.LENGTH_LONG).show();
            return;
        }
        dest.setReadable(true, false);
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= 24) {
            contentUri = FileProvider.getUriForFile(this.activity, this.activity.getPackageName() + ".fileprovider", dest);
        } else {
            contentUri = Uri.fromFile(dest);
        }
        mediaScanIntent.setData(contentUri);
        this.activity.sendBroadcast(mediaScanIntent);
        // The scan callback posts its toast through runOnUiThread, so the toast shows on the main
        // thread whichever thread delivers the callback.
        MediaScannerConnection.scanFile(this.activity, new String[]{dest.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                SaveImageTask.this.activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(SaveImageTask.this.activity.getApplicationContext(), SaveImageTask.this.activity.getString(R.string.image_saved), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        // The ad is shown right after the scan is requested, without waiting for the scan to
        // finish.
        if (this.ad != null && this.ad.isLoaded()) {
            ad.show();
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            return;
        }
        this.saveAndScan(file);
    }
}
