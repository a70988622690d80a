/*
 * Previews a looping video for the wallpaper named in the intent and, from the menu, downloads it
 * at the speed picked in a radio group to set it as live wallpaper. onCreate starts the preview.
 * The menu action hands the id and speed to GifDownloadTask, whose listener drives the progress
 * bar. When the chooser reports success, onActivityResult finishes the job by copying the temp
 * file over the live one.
 */
package com.ralneza.backgrounds.animewallpapers;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.VideoView;

import com.ralneza.backgrounds.animewallpapers.common.DisplayActivity;
import com.ralneza.backgrounds.animewallpapers.common.LiveWallFiles;
import com.ralneza.backgrounds.animewallpapers.common.WallpaperUtils;
import com.ralneza.backgrounds.animewallpapers.tasks.GifDownloadTask;

import java.io.IOException;

/**
 * Plays a live wallpaper and sets it, at the chosen speed, as the live wallpaper through
 * GIFWallpaperService.
 */
public class DisplayGifActivity extends DisplayActivity {

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything reads imageId, because setupDisplay fills it from the intent
        // and the video URL below depends on it.
        setupDisplay(R.layout.activity_display_gif);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        // Looping can only be set on the MediaPlayer, which the VideoView hands over once
        // prepared; this makes the preview repeat instead of stopping at its end.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
            }
        });
        videoView.setVideoURI(Uri.parse(WallpaperUtils.getVideoUrl(imageId)));
        videoView.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return createMenu(menu, R.menu.menu_display_gif);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_set_live_wallpaper) {
            RadioGroup speedGroup = (RadioGroup) findViewById(R.id.speed);
            // Each speed button carries its value as a string tag, so checking the button tagged
            // "2" yields a speed of 2.0, which DisplayTest expects to find saved as GIF_SPEED.
            float speed = Float.parseFloat((String) findViewById(speedGroup.getCheckedRadioButtonId()).getTag());
            // The bar is reset and shown before the task starts, so a second run does not begin at
            // the last run's percentage.
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            new GifDownloadTask(this, speed, new GifDownloadTask.GifListener() {
                @Override
                public void onProgress(Integer percent) {
                    progressBar.setProgress(percent);
                }

                @Override
                public void onDownloaded() {
                    progressBar.setVisibility(View.GONE);
                }
            }).execute(imageId);
            return true;
        }
        // Anything else, such as the favorite toggle and up navigation, falls through to
        // DisplayActivity.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GifDownloadTask opens the chooser under 553; as for 582 in MainActivity, the previewed
        // temp file becomes the live one once it is applied.
        if (requestCode == 553 && resultCode == RESULT_OK) {
            try {
                WallpaperUtils.copyFile(LiveWallFiles.getTempLiveWallFile(getApplicationContext()),
                        LiveWallFiles.getLiveWallFile(getApplicationContext(), false));
                Toast.makeText(getApplicationContext(), getString(R.string.live_wallpaper_has_been_set), Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), getString(R.string.live_wallpaper_not_set), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
