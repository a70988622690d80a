/*
 * Shows the wallpapers of one category in a three-column grid with a banner ad above it. The
 * category index comes from an intent extra that defaults to 0, and an index with no category
 * closes the activity before any view is set up. Content positions fill one column each and all
 * other positions span the full row. The menu reshuffles the grid through the adapter or opens the
 * favorites screen, and back navigates up to the parent activity.
 */
package com.ralneza.backgrounds.animewallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralneza.backgrounds.animewallpapers.catalog.Category;
import com.ralneza.backgrounds.animewallpapers.common.DrawerActivity;

public class GalleryActivity extends DrawerActivity {

    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private GalleryAdapter mAdapter;
    private int mCategoryIndex;
    private Category mCategory;

    @Override
    public void onBackPressed() {
        // Goes to the parent activity in the same task instead of simply popping the back stack.
        NavUtils.navigateUpFromSameTask(this);
    }

    private void initBanner() {
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        // Posting delays the banner load until the container has been attached and laid out.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBanner(R.string.grid_images_banner_id);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gallery);
        super.onCreate(savedInstanceState);

        initBanner();
        mCategoryIndex = getIntent().getIntExtra("com.ralneza.backgrounds.animewallpapers.CAT_INDEX", 0);
        mCategory = Category.getCategory(mCategoryIndex);
        // Finishes and returns before the toolbar, drawer or grid are touched, since each of them
        // needs the category.
        if (mCategory == null) {
            finish();
            return;
        }

        // Setup action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupToolbarTitle(toolbar, mCategory.getTitle());

        setupDrawer();

        // Initialize navigation item
        selectCategory(mCategoryIndex);


        setTitle(mCategory.getTitle());


        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);

        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Content cells take 1 of the 3 spans; every other position takes all 3 and fills
                // its row.
                if (Category.isContentPosition(position)) {
                    return 1;

                }
                return 3;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new GalleryAdapter(mCategory, GalleryActivity.this, MainActivity.displayInterstitialAd);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gallery, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class gets the item first; only items it does not consume are matched here.
        if (super.onOptionsItemSelected(item)) return true;

        switch (item.getItemId()) {
            case R.id.action_random:

                mAdapter.refresh();
                return true;
            case R.id.action_favorite:
                Intent intent = new Intent(this, FavoritesActivity.class);
                startActivity(intent);
                return true;
        }

        return false;
    }

    /**
     * Called when leaving the activity
     */
    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called when returning to the activity
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Selects the category again and redraws every item on return, so the drawer and grid
        // reflect any changes made while away.
        selectCategory(mCategoryIndex);
        mAdapter.notifyDataSetChanged();
        if (adView != null) {
            adView.resume();
        }
    }
}
