/*
 * Base screen for a single wallpaper. Subclasses call setupDisplay from onCreate to set the
 * layout, read the wallpaper id and install the toolbar, then call createMenu from
 * onCreateOptionsMenu. The favorite menu item found there is kept and redrawn after each toggle,
 * while up navigation simply finishes the screen.
 */
package com.ralneza.backgrounds.animewallpapers.common;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralneza.backgrounds.animewallpapers.R;

/**
 * Screen showing one wallpaper, named by the EXTRA_IMAGE_ID extra, with a favorite toggle in its
 * menu; subclasses set their layout and menu.
 */
public abstract class DisplayActivity extends AppCompatActivity {

    protected String imageId;
    /**
     * Set only in createMenu, and showFavorite needs it, so the menu must be built before a toggle
     * can be handled.
     */
    private MenuItem favoriteItem;

    protected void setupDisplay(int layoutId) {
        setContentView(layoutId);
        imageId = getIntent().getStringExtra("EXTRA_IMAGE_ID");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Every subclass layout has to include a view with the id toolbar, since the cast and the
        // action bar call here rely on it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected boolean createMenu(Menu menu, int menuId) {
        getMenuInflater().inflate(menuId, menu);
        favoriteItem = menu.findItem(R.id.action_toggle_favorite);
        showFavorite();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The icon and title follow whether the wallpaper is among the favorites.
     */
    private void showFavorite() {
        boolean favorite = WallpaperUtils.isFavorite(this, imageId);
        favoriteItem.setIcon(favorite ? R.drawable.favorite_on : R.drawable.favorite_off);
        favoriteItem.setTitle(favorite ? R.string.remove_favorite : R.string.add_favorite);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_toggle_favorite:
                // Favorite state is read from storage on each tap rather than cached, so the
                // toggle follows changes made elsewhere.
                if (WallpaperUtils.isFavorite(this, imageId)) {
                    WallpaperUtils.removeFavorite(this, imageId);
                } else {
                    WallpaperUtils.addFavorite(this, imageId);
                }
                showFavorite();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
