/*
 * Static helpers for file copying and reading, ad and store intents, gallery navigation, image and
 * video address building, and a favorites list. Favorites live in the "Favorites" preferences file
 * under "Favorites_key" as a JSON array of strings, each an id that may be followed by "|t" or
 * "|f"; every mutator parses that array, changes it and writes it back with a synchronous commit.
 * Matching is by prefix, so "abc.jpg" finds both "abc.jpg" and "abc.jpg|f". Readers such as
 * getFavoriteArray take a SharedPreferences argument and see these favorites only when given that
 * same "Favorites" file.
 */
package com.ralneza.backgrounds.animewallpapers.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;

import com.ralneza.backgrounds.animewallpapers.GalleryActivity;
import com.ralneza.backgrounds.animewallpapers.catalog.Wallpaper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WallpaperUtils {
	
	
	/**
	 * Reads the whole file with the platform's default charset; returns null on any read error.
	 */
	public static String readFileToString(File file){
		Reader is = null;
		int size;
		StringBuffer buffer = new StringBuffer("");
		
		try {
			is = new InputStreamReader(new FileInputStream(file));
		    char [] b = new char[1024];
		    
		    // The loop appends only the chars actually read, so a partial last block adds no stale
		    // buffer contents.
		    while((size = is.read(b)) != -1){
		    	buffer.append(b, 0, size);
		    }
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return buffer.toString();
	}
	

	public static int getAdHeight(Activity activity){
		// Use a fraction of the screen height
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		double heightPixels = outMetrics.heightPixels;
		
		// Divides the screen height in pixels by 3.2, so a 1920-pixel-high display gives 600.
		return (int)(heightPixels / 3.2);
	}

    public static void openPlayStore(Context context){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=com.ralneza.backgrounds.animewallpapers"));
        // NEW_TASK is needed because callers may pass the application context, which cannot start
        // an activity without it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
	
	/**
	 * Returns the file path of the first row, or null when there is none.
	 */
	public static String getPathFromUri(ContentResolver cr, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = cr.query(contentUri, proj, null, null, null);
		if (cursor != null) {
			try {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} finally {
				// The cursor is closed in finally, so it is released on the early return and when
				// getColumnIndexOrThrow throws; a null cursor gives null.
				cursor.close();
			}
		}

		return null;
	}
	
	public static void copyFile(File src, File dst) throws IOException {
	    InputStream in = new FileInputStream(src);
	    try {
	        OutputStream out = new FileOutputStream(dst);
	        try {
	            // Transfer bytes from in to out
	            byte[] buf = new byte[1024];
	            int len;
	            // Copies in 1024-byte blocks until read returns no more bytes; the output stream
	            // is closed before the input stream.
	            while ((len = in.read(buf)) > 0) {
	                out.write(buf, 0, len);
	            }
	        } finally {
	            out.close();
	        }
	    } finally {
	        in.close();
	    }
	}

	public static List<Integer> indexList(int indexSize) {
		Integer[] ndx = new Integer[indexSize];
		for (int i = 0; i < ndx.length; i++)
			ndx[i] = i;
		// Returns the values 0 to indexSize - 1 in order, as a fixed-size list backed by the
		// array, so elements can be reordered but not added or removed.
		return Arrays.asList(ndx);
	}
	
	public static void saveLoopInterval(SharedPreferences preferences, long interval) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("INTERVAL_LOOP_KEY", interval);
		editor.commit();
	}
	
	public static long getLoopInterval(SharedPreferences preferences){
		// This default is returned when no interval has been saved.
		return preferences.getLong("INTERVAL_LOOP_KEY", 3600000l);
	}
	
	public static String getFavoritesJson(Context c) {
		SharedPreferences settings = c.getSharedPreferences("Favorites", 0);
		return settings.getString("Favorites_key", "");
	}
	
	public static List<Wallpaper> getFavoritesByFlag(SharedPreferences preferences, boolean b){
		List<Wallpaper> filtered = new ArrayList<Wallpaper>();
		for(Wallpaper w : getFavoriteList(preferences)){
			// With b true only GIF favorites are kept, with b false only non-GIF ones, drawn from
			// getFavoriteList and so from entries already marked as favorites.
			if(b ? w.isGif() : !w.isGif()){
				filtered.add(w);
			}
		}
		return filtered;
	}
	
	public static void saveFavoritesJson(Context c, String favs){
		SharedPreferences settings = c.getSharedPreferences("Favorites", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Favorites_key", favs);
		editor.commit();
	}
	

	
	public static void setFavoriteFlag(Context c, String url, boolean favorite){		
		
		SharedPreferences settings = c.getSharedPreferences("Favorites", 0);
		String jsonString = settings.getString("Favorites_key", null);
		JSONArray array = null;
		
		// Nothing stored, nothing to update
		if(jsonString == null || jsonString.equals("")) {
			return;
		} else {
			try {
				array = new JSONArray(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
		
		try {
			 // Every entry that starts with url is rewritten with the new flag, for example
			 // "abc.jpg|t" with favorite false becomes "abc.jpg|f"; entries not matching are
			 // copied unchanged.
			 array = replaceEntry(array, url, url + (favorite ? "|t" : "|f"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Favorites_key", array.toString());
		editor.commit();
	}
	
	public static void addFavorite(Activity activity, String imgId){		

		SharedPreferences settings = activity.getSharedPreferences("Favorites", 0);
		String jsonString = settings.getString("Favorites_key", null);
		JSONArray array = null;
		
		// Nothing stored yet, start a new array
		if(jsonString == null || jsonString.equals("")) {
			array = new JSONArray();
		} else {
			// Create array from JSON
			try {
				array = new JSONArray(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
		
		// The id is appended without a flag and without checking for an existing entry, so adding
		// twice stores it twice.
		array.put(imgId);
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Favorites_key", array.toString());
		editor.commit();
	}
	
	public static boolean isFavorite(Activity activity, String imgId){		
		SharedPreferences settings = activity.getSharedPreferences("Favorites", 0);
		String jsonString = settings.getString("Favorites_key", null);
		JSONArray array = null;
		
		if(jsonString == null || jsonString.equals("")) {
			return false;
		} else {
			try {
				array = new JSONArray(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			for(int i = 0; i< array.length(); i++){
				try {
					// Any entry starting with the id counts, whatever its flag, so "abc.jpg|f"
					// still makes isFavorite return true for "abc.jpg".
					if(((String)array.get(i)).startsWith(imgId)) {
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}	
		
		return false;
	}
	
	public static void removeFavorite(Activity activity, String imgId){		

		SharedPreferences settings = activity.getSharedPreferences("Favorites", 0);
		String jsonString = settings.getString("Favorites_key", null);
		JSONArray array = null;
		
		// Nothing stored, nothing to remove
		if(jsonString == null || jsonString.equals("")) {
			return;
		} else {
			// Create array from JSON
			try {
				array = new JSONArray(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
		
		try {
			// Drops every entry that starts with imgId, whatever flag follows it.
			array = removeEntries(array, imgId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Favorites_key", array.toString());
		editor.commit();
	}
	
	// Parses the stored favorites; entries flagged "|f" are marked as not favorite
	public static Wallpaper[] getFavoriteArray(SharedPreferences preferences){
		String jsonString = preferences.getString("Favorites_key", null);
		if(jsonString == null || jsonString.equals("")) {
			return null;
		} else {
			JSONArray array;
			Wallpaper[] wpArray;
			try {
				array = new JSONArray(jsonString);
				wpArray = new Wallpaper[array.length()];
				for(int i = 0; i< array.length(); i++){
					try {
						// The pipe is escaped because split takes a regular expression;
						// "abc.jpg|f" splits into "abc.jpg" and "f", while an entry with no flag
						// gives a single part.
						String[] idOptions = array.getString(i).split("\\|");
						wpArray[i] = new Wallpaper(idOptions[0]);
						// Only an "f" flag changes the wallpaper; "|t" and unflagged entries keep
						// the favorite state the Wallpaper constructor gives.
						if(idOptions.length > 1 && idOptions[1].equals("f")) {
							wpArray[i].setFavorite(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// An unparseable stored string makes the whole read return null, which
				// getFavoriteList turns into an empty list.
				return null;
			}
			
			return wpArray;
		}
	}
	
	public static List<Wallpaper> getFavoriteList(SharedPreferences preferences){
		Wallpaper[] favArray = getFavoriteArray(preferences);
		List<Wallpaper> favList = new ArrayList<Wallpaper>();
		if(favArray == null) {
			return favList;
		}
		for(Wallpaper item : favArray){
			// Entries flagged "|f" are left out, so the list holds only those still marked as
			// favorites.
			if(item.isFavorite()){
				favList.add(item);
			}
		}
		return favList;
	}
	
	public static boolean hasMixedFavorites(SharedPreferences preferences){
		boolean hasGif = false;
		boolean hasNonGif = false;
		for(Wallpaper w : getFavoriteList(preferences)){
			if(w.isGif()){
				hasGif = true;
			} else {
				hasNonGif = true;
			}
			// Returns as soon as at least one GIF and one non-GIF favorite have both been seen.
			if(hasGif && hasNonGif){
				return true;
			}
		}
		return false;
	}
	
	public static void swapFavorites(SharedPreferences preferences, int fromIndex, int toIndex) {
		String jsonString = preferences.getString("Favorites_key", null);
		JSONArray array = null;
		
		if(jsonString == null || jsonString.equals("")) {
			return;
		} else {
			// Create array from JSON
			try {
				array = new JSONArray(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		try {
			// Swaps the two stored strings, so ["a","b","c"] with indexes 0 and 2 becomes
			// ["c","b","a"]; an out-of-range index throws JSONException, which is caught, and the
			// array is written back unchanged.
			String from = (String) array.get(fromIndex);
			array.put(fromIndex, array.get(toIndex));
			array.put(toIndex, from);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		

		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("Favorites_key", array.toString());
		editor.commit();
	}
	
	/*
	 * Helper method to remove entries from a json array
	 */
	private static JSONArray removeEntries(JSONArray array, String url) throws JSONException{
		// Builds a new array holding the entries that do not start with url, keeping their order.
		JSONArray pickledEntries = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			String temp = array.getString(i);
			if (!temp.startsWith(url))
			    pickledEntries.put(temp);
		}
		return pickledEntries;
	}
	
	/*
	 * Helper method to replace entries from a json array
	 */
	private static JSONArray replaceEntry(JSONArray array, String url, String replaceWith) throws JSONException{
		// Builds a new array of the same length, with each entry that starts with url replaced by
		// replaceWith.
		JSONArray pickledEntries = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			String temp = array.getString(i);
			if(temp.startsWith(url)){
				pickledEntries.put(replaceWith);
			} else {
				pickledEntries.put(temp);
			}
		}
		return pickledEntries;
	}
	
	public static void openGallery(Context c, int catIndex){
		Intent newActivity = new Intent(c, GalleryActivity.class);
		// Carries the category index that the drawer and selectCategory use for the same entry.
		newActivity.putExtra("com.ralneza.backgrounds.animewallpapers.CAT_INDEX", catIndex);
		c.startActivity(newActivity);
	}
	
	public static String getImgurUrl(String imgId){
		return "https://i.imgur.com/" + imgId;
	}
	
	public static String getImgurThumbUrl(String imgId){
		// Every "." in the id becomes "l.", so "abc.jpg" turns into "abcl.jpg" before the host
		// prefix is added.
		return "https://i.imgur.com/" + imgId.replace(".", "l.");
	}
	
	public static String getVideoUrl(String imgId){
		// Swaps the image extensions for ".mp4", so "abc.gif" ends in "abc.mp4"; ids with other
		// extensions pass through unchanged.
		return getImgurUrl(imgId).replace(".jpg", ".mp4").replace(".png", ".mp4")
					.replace(".jpeg", ".mp4").replace(".gif", ".mp4");
	}



}
