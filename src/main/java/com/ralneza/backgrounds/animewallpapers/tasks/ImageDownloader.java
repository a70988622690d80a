/*
 * Downloads one URL into a fixed data file in the app's files directory on a background thread,
 * reporting percent progress. Any failure is turned into an IOException that cancels the task, so
 * the listener gets onFinished(false) from onCancelled. A finished download gives
 * onFinished(true). Category reads the same file through getDataFile after either outcome.
 */
package com.ralneza.backgrounds.animewallpapers.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader extends AsyncTask<String, Integer, Void> {

    private ProgressListener listener;
    private final Context context;

    public static File getDataFile(Context context) {
        // The name is fixed, so each download overwrites the previous data file.
        return new File(context.getFilesDir(), "data3Kd.json");
    }

    public interface ProgressListener {
        void onProgress(Integer progress);
        void onFinished(boolean success);
    }

    public ImageDownloader(Context context, ProgressListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void downloadTo(String src, File output) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 status becomes an IOException carrying the code; the catch below wraps
                // it and throws it again.
                throw new IOException("HTTP " + connection.getResponseCode());
            }

            int lengthOfFile = connection.getContentLength();
            is  = connection.getInputStream();
            os = new FileOutputStream(output);
            int byteRead = -1;
            byte[] buffer = new byte[1024];
            long total = 0;
            while ((byteRead = is.read(buffer)) != -1) {
                // A cancelled download stops here without an exception and leaves the partial file
                // in place.
                if (isCancelled()) {
                    is.close();
                    return;
                }
                total += byteRead;
                if (lengthOfFile > 0) {
                    // Progress is sent only when the server gives a length; for example, 300 of
                    // 1200 bytes gives 25.
                    publishProgress((int) (total * 100 / lengthOfFile));
                }
                os.write(buffer, 0, byteRead);
            }
        } catch (Exception e) {
            // Once opened, the file holds only part of the data and is removed.
            if (os != null) {
                output.delete();
            }
            // Every failure, this method's own included, leaves as one wrapped IOException for
            // doInBackground to handle.
            throw new IOException(e);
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
    }

    @Override
    protected Void doInBackground(String... strings) {
        String url = strings[0];
        File file = ImageDownloader.getDataFile(this.context);
        try {
            downloadTo(url, file);
        } catch (IOException e) {
            // Cancelling routes completion to onCancelled instead of onPostExecute.
            this.cancel(true);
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
