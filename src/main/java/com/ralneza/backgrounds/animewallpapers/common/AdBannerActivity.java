package com.ralneza.backgrounds.animewallpapers.common;

import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Base activity for screens that show an adaptive banner; subclasses must assign adContainer
 * before calling loadBanner.
 */
public abstract class AdBannerActivity extends AppCompatActivity {
    protected FrameLayout adContainer;

    /**
     * The AdView to show banner
     */
    protected AdView adView;

    /**
     * Determine the adaptive ad size based on the container width, or the screen width if it is not laid out yet
     */
    private AdSize computeAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp, which the adaptive size expects; for example 1080 px at density
        // 2.625 gives 411 dp.
        int adWidth = (int) (adWidthPixels / density);

        AdSize size = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
				this.getApplicationContext(), adWidth);
        return size;
    }

    protected void loadBanner(int adUnitId){
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(getString(adUnitId));
        // Clears the container so a repeated loadBanner leaves only the new AdView in it.
        adContainer.removeAllViews();
        adContainer.addView(adView);

		// The size is set after the view is attached and before loadAd, since the ad cannot load
		// without a size.
		AdSize adSize = computeAdSize();
		adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        // Releases the AdView with the activity; adView stays null when no banner was ever loaded.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }
}
