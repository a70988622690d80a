/*
 * Shows one still wallpaper loaded at full size from its image URL, and offers set, save and share
 * in the menu. Each action runs its own task on imageId and returns at once. Favorites and up
 * navigation are handled by DisplayActivity.
 */
package com.ralneza.backgrounds.animewallpapers;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralneza.backgrounds.animewallpapers.common.DisplayActivity;
import com.ralneza.backgrounds.animewallpapers.common.WallpaperUtils;
import com.ralneza.backgrounds.animewallpapers.tasks.SaveImageTask;
import com.ralneza.backgrounds.animewallpapers.tasks.SetWallpaperTask;
import com.ralneza.backgrounds.animewallpapers.tasks.ShareImageTask;

/**
 * Shows a static wallpaper, which can be set as wallpaper, saved to the pictures or shared.
 */
public class DisplayImageActivity extends DisplayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDisplay(R.layout.activity_display_image);
        // Unlike the gallery, which loads thumbnails for names that are not gifs, this loads the
        // full image.
        Glide.with(this)
                .load(WallpaperUtils.getImgurUrl(imageId))
                .into((ImageView) findViewById(R.id.imageView));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return createMenu(menu, R.menu.menu_display_image);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_set_wallpaper:
                new SetWallpaperTask(this).execute(imageId);
                return true;
            case R.id.action_save:
                // The save task also gets the interstitial ad shared through MainActivity; the
                // other tasks get only the activity.
                new SaveImageTask(this, MainActivity.displayInterstitialAd).execute(imageId);
                return true;
            case R.id.action_share:
                new ShareImageTask(this).execute(imageId);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
