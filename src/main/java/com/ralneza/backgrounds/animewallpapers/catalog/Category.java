/*
 * Loads the wallpaper catalog and serves it to list screens that place native ads among the
 * wallpapers. fetchCategories downloads the JSON data file through ImageDownloader. When the
 * download completes, parseCategories rebuilds the shared static category list, which getCategory
 * and getCategories then read. Each Category keeps its wallpapers in a fixed array plus an order
 * list, so shuffling changes the display order without touching the array. Static helpers map list
 * slots to content indexes and pick a cached native ad for each ad slot, while addNativeAd and
 * isAdExpired track when ads were last added.
 */
package com.ralneza.backgrounds.animewallpapers.catalog;

import android.app.AlertDialog;
import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ralneza.backgrounds.animewallpapers.R;
import com.ralneza.backgrounds.animewallpapers.tasks.ImageDownloader;
import com.ralneza.backgrounds.animewallpapers.common.WallpaperUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category {

    public enum CategoryType {
        STD,
        RATE,
        GIF,
        UNKNOWN,
        VIDEO_FROM_GALLERY,
        FAVORITES
    }

    /**
     * Ads are shared by every category; getNativeAd cycles through them, and clearNativeAds
     * empties them.
     */
    private static List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * Stays -1 until the first addNativeAd, and isAdExpired treats -1 as expired.
     */
    private static long lastFetchTime = -1L;

    public static void fetchCategories(Context context, AlertDialog.Builder dialogBuilder, ItemListener itemListener) {
        String categoriesUrl = context.getString(R.string.categories_url);

        // The list is emptied before the download starts, so getCategory returns null until
        // parsing refills it.
        categories = new ArrayList<>();


        new ImageDownloader(context, new ImageDownloader.ProgressListener() {
            @Override
            public void onFinished(boolean success) {
                // The success flag is not consulted: any data file present at this point is
                // parsed, and the error dialog shows only when the file is missing or fails to
                // parse.
                File file = ImageDownloader.getDataFile(context);
                if (file.exists() && parseCategories(context)) {
                    itemListener.onItemLoaded();
                } else {
                    dialogBuilder.show();
                }
            }

            @Override
            public void onProgress(Integer value) {
                // Forwards the download percentage that ImageDownloader publishes.
                itemListener.onItemLoadedAt(value);
            }
        }).execute(categoriesUrl);
    }

    public static void addNativeAd(UnifiedNativeAd nativeAd) {
        Category.nativeAds.add(nativeAd);
        // Records the time of the newest ad, so isAdExpired counts its hour from this moment.
        Category.lastFetchTime = System.currentTimeMillis();
    }

    private static boolean parseCategories(Context context) {
        String dataStr = WallpaperUtils.readFileToString(ImageDownloader.getDataFile(context));
        try {
            JSONArray categories = new JSONArray(dataStr);
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                String name = category.getString("title");
                String icon = category.getString("icon");
                String type = category.getString("type");
                // "static", "live", "rate" and "video_from_gallery" map to STD, GIF, RATE and
                // VIDEO_FROM_GALLERY; any other value becomes UNKNOWN, and FAVORITES is never
                // produced here.
                CategoryType categoryType = type.equals("static") ? CategoryType.STD : type.equals("live") ? CategoryType.GIF : type.equals("rate") ? CategoryType.RATE : type.equals("video_from_gallery") ? CategoryType.VIDEO_FROM_GALLERY : CategoryType.UNKNOWN;

                JSONArray imageList = category.getJSONArray("items");
                Wallpaper[] items = new Wallpaper[imageList.length()];
                // The category is created and added to the list before its array is filled; the
                // loop below writes into the same array the category holds.
                Category catn = new Category(name, items, icon, categoryType);
                // Position is the index in the JSON array, so it matches the list index that
                // getCategory uses.
                catn.setPosition(i);
                Category.categories.add(catn);
                for (int ii = 0; ii < imageList.length(); ii++) {
                    Wallpaper wallpaper = new Wallpaper(imageList.getString(ii));
                    wallpaper.setCategory(catn);
                    items[ii] = wallpaper;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Categories added before the failing entry stay in the list.
            return false;
        }
        return true;
    }

    public static Category getCategory(int i) {
        // Out-of-range indexes, including any index while the list is empty, give null rather than
        // throwing.
        if (Category.categories == null || i < 0 || Category.categories.size() < i + 1) {
            return null;
        }
        return Category.categories.get(i);
    }

    // below position 800 every 16th slot holds an ad; from 800 on a fixed offset of 50 applies
    public static int toContentIndex(int i) {
        // Example: slot 799 gives 749 and slot 800 gives 750, because the 50 ad slots at 15, 31,
        // ... 799 all lie below 800.
        if(i >= 800) {
            return i-50;
        }
        // Example: slot 14 gives 14, slot 15 is an ad, and slot 16 gives 16 - 17/16 = 15.
        return i - (i+1)/16;
    }

    public static boolean isContentPosition(int i) {
        // Below 800, slots 15, 31, 47 and so on are ads; every slot from 800 up is content.
        return i == 0 || i >= 800 || (i+1)%16 != 0;
    }

    private static List<Category> categories = new ArrayList<>();
    private final String title;
    private final Wallpaper[] items;
    private final String iconUrl;
    private CategoryType type;
    /**
     * getItem reads this as the map from display index to array index, and shuffle permutes only
     * this list.
     */
    private final List<Integer> order;

    private int position;

    public Category(String title, Wallpaper[] items, String iconUrl, CategoryType type) {
        this.title = title;
        this.items = items;
        this.iconUrl = iconUrl;
        this.type = type;
        this.order = WallpaperUtils.indexList(items.length);
    }

    public interface ItemListener {
        void onItemLoadedAt(Integer position);
        void onItemLoaded();
    }

    public static void clearNativeAds() {
        Category.nativeAds.clear();
    }

    public static List<Category> getCategories() {
        return Category.categories;
    }

    public static boolean isAdExpired() {
        // One hour is 1000*60*60 = 3,600,000 ms after the last addNativeAd.
        return Category.lastFetchTime < 0 || System.currentTimeMillis() - Category.lastFetchTime > 1000*60*60;
    }

    public int getTotalCount() {
        // Adds one ad per 15 wallpapers, with at most 50. Example: 100 items give 6 ads and 106
        // slots, with the ads at 15, 31, 47, 63, 79 and 95.
        int adCount = Math.min(getItemCount()/15, 50);
        return adCount + getItemCount();
    }

    public UnifiedNativeAd getNativeAd(int position) {
        // Ad slot 15 gives index 0 and slot 31 gives 1; the modulo reuses cached ads when there
        // are fewer ads than ad slots.
        int i = (position + 1) / 16 - 1;
        if(nativeAds == null || nativeAds.isEmpty()) {
            return null;
        }
        return nativeAds.get(i % nativeAds.size());
    }

    public String getItemName(Integer i) {
        return this.getItem(i).getName();
    }

    public int getItemCount() {
        return this.items.length;
    }

    public Wallpaper getItem(Integer i) {
        // i is a display index, and it is passed through order before it indexes items.
        return this.items[this.order.get(i)];
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public int getPosition() {
        return this.position;
    }

    public boolean isGif() {
        return this.type == CategoryType.GIF;
    }

    public boolean isRate() {
        return this.type == CategoryType.RATE;
    }

    public boolean isUserVideos() {
        // The user-videos category is recognised by a literal title match, not by its type.
        return this.title.equals("YOUR VIDEOS");
    }

    public void shuffle() {
        Collections.shuffle(this.order);
    }
}
