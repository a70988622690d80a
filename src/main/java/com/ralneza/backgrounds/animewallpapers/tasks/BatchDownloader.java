/*
 * Downloads a list of wallpaper files, one after another, into the loops directory on a background
 * thread. Each name is turned into a URL through WallpaperUtils, and progress reports how many
 * files are finished. The first IOException cancels the task, and the listener then gets
 * onFinished(false). Otherwise the listener gets onFinished(true) after the last file.
 */
package com.ralneza.backgrounds.animewallpapers.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ralneza.backgrounds.animewallpapers.LoopFileManager;
import com.ralneza.backgrounds.animewallpapers.common.WallpaperUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;

public class BatchDownloader extends AsyncTask<List<String>, Integer, Void> {

    private BatchListener listener;
    private final Context context;

    public interface BatchListener {
        void onProgress(int curr);
        void onFinished(boolean success);
    }

    public BatchDownloader(Context context, BatchListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Copies the whole response body to the target file with no status check, and closes both
     * streams even when a write fails.
     */
    private void downloadTo(String imageUrl, File to) throws IOException {
        URL url = new URL(imageUrl);
        // Read to the end, since a chunked response gives no length.
        DataInputStream dis = new DataInputStream(url.openStream());
        try {
            DataOutputStream outputStream = new DataOutputStream(new FileOutputStream(to));
            try {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = dis.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } finally {
            dis.close();
        }
    }

    @Override
    protected Void doInBackground(List<String>... lists) {
        List<String> files = lists[0];
        for (int i = 0; i < files.size(); i++) {
            String url;
            String imgName;
            String videoName = files.get(i);
            // Takes the text before the first dot. For example, "clip.gif" gives "clip" and,
            // below, the saved file "clip.mp4"; "pic.jpg" keeps its name and is fetched from the
            // image URL.
            String name = videoName.split("\\.")[0];
            if (videoName.endsWith("gif") || videoName.endsWith("mp4")) {
                url = WallpaperUtils.getVideoUrl(videoName);
                imgName = name + ".mp4";
            } else {
                url = WallpaperUtils.getImgurUrl(videoName);
                imgName = name + "." + videoName.split("\\.")[1];
            }

            File imgFile = new File(LoopFileManager.getLoopsDir(this.context), imgName);
            try {
                downloadTo(url, imgFile);
            } catch (IOException e) {
                // Cancelling makes the check below stop the loop; files already written stay in
                // the directory.
                this.cancel(true);
            }
            if(isCancelled()) {
                break;
            }
            // Reports 1-based counts, so after a full run the last update equals files.size().
            publishProgress(i+1);
        }
        return null;
    }

    @Override
    protected void onCancelled(Void aVoid) {
        this.listener.onFinished(false);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        this.listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        this.listener.onFinished(true);
    }
}
