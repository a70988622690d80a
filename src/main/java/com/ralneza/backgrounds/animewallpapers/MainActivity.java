/*
 * Main screen that shows the category list, sets up ads and a one-time splash step, and turns a
 * video the user picks into a live wallpaper. onCreate sets up ads, the toolbar, the drawer and
 * the quit dialog, then attaches a CategoryAdapter over Category.getCategories(). If that list is
 * empty, a retry dialog refetches categories and refreshes the adapter when they arrive. The
 * live-wallpaper path passes through request codes: 422 for the video picker, 513 for a missing
 * storage permission, and 582 for the system chooser that setLiveWallpaper opens after copying the
 * file to a temp file. Interstitial ads live in static fields and are reloaded after each close.
 */
package com.ralneza.backgrounds.animewallpapers;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ralneza.backgrounds.animewallpapers.catalog.Category;
import com.ralneza.backgrounds.animewallpapers.common.DrawerActivity;
import com.ralneza.backgrounds.animewallpapers.common.LiveWallFiles;
import com.ralneza.backgrounds.animewallpapers.common.WallpaperUtils;
import com.ralneza.backgrounds.animewallpapers.service.GIFWallpaperService;

import java.io.File;
import java.io.IOException;

public class MainActivity extends DrawerActivity {

    /**
     * True while the splash step has not run yet. It is static, so it outlives
     * activity recreation; the first 2000 ms timer clears it, and the splash handling then happens
     * once per process.
     */
    private static boolean splashAdPending = true;
    private CategoryAdapter categoryAdapter;
    private GridLayoutManager gridLayoutManager;
    public static InterstitialAd splashInterstitialAd;
    public static InterstitialAd displayInterstitialAd;

    private RecyclerView recyclerView;
    private View loadingView;

    private String selectedFilePath;

    private AlertDialog quitDialog;

    private AdLoader nativeAdLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initAds, which finds ad_view_container through
        // findViewById.
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
        initAds();

        // We should load ads
        if (Category.isAdExpired()) {
            // Cached native ads are dropped, then loadNativeAd requests new ones, and each one
            // that loads is added to Category.
            Category.clearNativeAds();
            loadNativeAd();
        }

        loadingView = findViewById(R.id.loading_screen);

        // If the splash step already ran in this process, as when the activity is recreated, the
        // loading screen is hidden at once instead of waiting for the timer.
        if (!splashAdPending) {
            loadingView.setVisibility(View.GONE);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The literal is already upper case, so toUpperCase leaves it unchanged.
        setupToolbarTitle(toolbar, ("CATEGORIES").toUpperCase());
        setupDrawer();

        createQuitDialog();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A span count of 1 makes the grid a single column.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        // The adapter copies this list, so categories fetched later reach it only through
        // updateCategories.
        categoryAdapter = new CategoryAdapter(this, Category.getCategories());
        recyclerView.setAdapter(categoryAdapter);

        // The returned analytics instance is not kept.
        FirebaseAnalytics.getInstance(this);

        // With no categories, the retry dialog is shown, and the splash step moves to that
        // dialog's fetch callback instead of the timer below.
        if (Category.getCategories().isEmpty()) {
            showDownloadErrorDialog();
        } else {
            // After 2000 ms, if splashInterstitialAd.isLoaded() is true, show() is called and the loading
            // screen is left for the listener's onAdClosed() in initAds to hide. Otherwise it is hidden
            // here. Either way the flag is cleared.
            if (splashAdPending) { // Show splash ad first time app opens
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // initAds assigned splashInterstitialAd earlier in this onCreate, so it is
                        // not null here.
                        if (splashInterstitialAd.isLoaded()) {
                            splashInterstitialAd.show();
                        } else {
                            loadingView.setVisibility(View.GONE);
                        }
                        splashAdPending = false;
                    }
                }, 2000);
            }
        }

        // Start Firebase messaging
        FirebaseMessaging.getInstance().subscribeToTopic("anime");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Both permission requests in ensureStoragePermission use code 513. Only the first
            // result is checked, which is READ_EXTERNAL_STORAGE because it is listed first. On a
            // grant, the path saved by onActivityResult is used again.
            case 513:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setLiveWallpaper(selectedFilePath);
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The favorites action opens FavoritesActivity, and every other item goes to the
            // superclass.
            case R.id.action_favorite:
                Intent favoritesIntent = new Intent(this, FavoritesActivity.class);
                startActivity(favoritesIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 422 is the video picker started by CategoryAdapter's holder; only a result that
        // carries a data Intent is handled.
        if (requestCode == 422 && data != null) {
            Uri selectedImageUri = data.getData();
            // A null path ends the flow. If permission is missing, ensureStoragePermission starts
            // a request and returns false, and selectedFilePath keeps the path for
            // onRequestPermissionsResult.
            selectedFilePath = WallpaperUtils.getPathFromUri(getContentResolver(), selectedImageUri);

            if (selectedFilePath != null && ensureStoragePermission()) {
                setLiveWallpaper(selectedFilePath);
            }
        } else if (requestCode == 582 && resultCode == RESULT_OK) {
            try {
                WallpaperUtils.copyFile(LiveWallFiles.getTempLiveWallFile(getApplicationContext()),
                        LiveWallFiles.getLiveWallFile(getApplicationContext(), false));

                Toast.makeText(getApplicationContext(), getString(R.string.live_wallpaper_has_been_set), Toast.LENGTH_SHORT).show();
                displayInterstitialAd.show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), getString(R.string.live_wallpaper_not_set), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; only the quit dialog's positive button calls finish().
        quitDialog.show();
    }

    @Override
    protected void onPause() {
        // Pauses the banner while the activity is in the background, and onResume resumes it.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Make sure we get permission to read from the gallery
     * @return true if the app has permission, false if it is requesting permission now
     */
    private boolean ensureStoragePermission() {
        Context c = getApplicationContext();
        int permissionCheck = ContextCompat.checkSelfPermission(c, Manifest.permission.READ_EXTERNAL_STORAGE);

        // Returns false both when the rationale dialog is shown and when the request is sent
        // directly. In either case the answer comes back to onRequestPermissionsResult with code
        // 513, and setLiveWallpaper is retried only there.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Explain why this is needed
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setCancelable(true);
                alert.setTitle(c.getString(R.string.alert_request_permission_title));
                alert.setIcon(R.drawable.ic_info_black_24dp);
                alert.setMessage(c.getString(R.string.alert_request_gallery_permission_body));

                // requestPermissions needs the Activity itself, not the application context c.
                final Activity activity = this;
                alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                513);
                    }
                });

                AlertDialog dialog = alert.create();
                dialog.show();
            } else {
                // Request for permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 513);
            }

            return false;
        }

        return true;
    }

    /**
     * Uses the given file path as the live wallpaper
     * @param filePath the path of the file
     */
    private void setLiveWallpaper(String filePath) {
        Context c = getApplicationContext();

        // Copy file to tmp
        File tmpFile = LiveWallFiles.getTempLiveWallFile(c);

        // If the copy fails, a toast is shown and the method returns before preferences are
        // changed or the chooser is opened.
        try {
            WallpaperUtils.copyFile(new File(filePath), tmpFile);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(c, getString(R.string.live_wallpaper_not_set), Toast.LENGTH_SHORT).show();
            return;
        }

        SharedPreferences s = c.getSharedPreferences("ANIME_WALLPAPERS_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = s.edit();
        // GIF_SPEED is reset to 1.0 for every new wallpaper, and commit writes it synchronously
        // before the chooser opens.
        ed.putFloat("GIF_SPEED", 1.0f);
        ed.commit();

        final Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // Points the system live-wallpaper screen at GIFWallpaperService; the result returns to
        // onActivityResult with code 582.
        ComponentName componentName = new ComponentName(c, GIFWallpaperService.class);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName);
        startActivityForResult(intent, 582);
    }

    /**
     * Initialize all our ad logic
     */
    private void initAds() {
        String appId = getResources().getString(R.string.admob_app_id);
        MobileAds.initialize(this, appId);

        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);

        // The banner load is posted to the container, so loadBanner runs later on the UI thread
        // rather than inside onCreate.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBanner(R.string.grid_categories_banner_id);
            }
        });

        // Both interstitials are public static, so code outside this activity can reach them
        // through MainActivity; every onCreate replaces them.
        splashInterstitialAd = new InterstitialAd(this);
        splashInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_splash_screen_interstitial_id));

        splashInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Closing the splash ad hides the loading screen that the 2000 ms timer left
                // visible when it showed the ad.
                if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }

                // The ad is reloaded right after closing so a later isLoaded() check can succeed;
                // the display ad below does the same.
                splashInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }
        });

        splashInterstitialAd.loadAd(new AdRequest.Builder().build());

        displayInterstitialAd = new InterstitialAd(this);
        displayInterstitialAd.setAdUnitId(getResources().getString(R.string.display_image_interstitial_id));

        displayInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                displayInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }
        });
        displayInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Built once in onCreate and shown again on every back press.
     */
    private void createQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_quit, null);
        builder.setView(view);
        builder.setTitle(getResources().getString(R.string.app_name));
        builder.setMessage(getResources().getString(R.string.dialog_quit_body));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        // The negative button opens a store search, and the neutral button opens this app's store
        // page through the market scheme.
        builder.setNegativeButton(getResources().getString(R.string.action_more_apps), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://play.google.com/store/search?q=pub:ExampleStudio&c=apps"));
                startActivity(i);
            }
        });

        builder.setNeutralButton(getResources().getString(R.string.rate_us), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=com.ralneza.backgrounds.animewallpapers"));
                startActivity(i);
            }
        });

        quitDialog = builder.create();
    }

    /**
     * Builds an error dialog and hands the builder to Category.fetchCategories instead of showing
     * it here.
     */
    private void showDownloadErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.error_title));
        builder.setMessage(getString(R.string.alert_error_download_body));

        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK calls this method again, which builds a new dialog and starts another fetch.
                showDownloadErrorDialog();
            }
        });

        builder.setNegativeButton(getString(R.string.quit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        Category.ItemListener itemListener = new Category.ItemListener() {
            @Override
            public void onItemLoaded() {
                // Fetched categories replace the adapter's copy, and updateCategoryList receives
                // the same list.
                categoryAdapter.updateCategories(Category.getCategories());

                updateCategoryList(Category.getCategories());

                // Same 2000 ms splash step as in onCreate. Here splashInterstitialAd is
                // null-checked, and show() is called only while splashAdPending is still true.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (splashInterstitialAd != null && splashInterstitialAd.isLoaded()) {
                            if (splashAdPending) {
                                splashInterstitialAd.show();
                            }
                        } else {
                            loadingView.setVisibility(View.GONE);
                        }

                        splashAdPending = false;
                    }
                }, 2000);
            }

            @Override
            public void onItemLoadedAt(Integer i) {
            }
        };

        // The fetch gets the application context; itemListener runs the refresh and the splash
        // step when categories load.
        Category.fetchCategories(getApplicationContext(), builder, itemListener);
    }

    private void loadNativeAd() {
        // Native ad failures are only logged.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_advanced_id));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                Category.addNativeAd(unifiedNativeAd);
            }
        });

        AdListener adLoadListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                        + " load another.");
            }
        };
        builder.withAdListener(adLoadListener);

        nativeAdLoader = builder.build();
        // Requests up to five native ads in one call, and each ad that loads is passed separately
        // to the listener above.
        nativeAdLoader.loadAds(new AdRequest.Builder().build(), 5);
    }
}
