/*
 * Gives fixed paths in the app's private files directory for the current live wallpaper video and
 * its temporary copy.
 */
package com.ralneza.backgrounds.animewallpapers.common;

import android.content.Context;

import java.io.File;

public class LiveWallFiles {
	
	public static File getTempLiveWallFile(Context c){
		return new File(c.getFilesDir(), "currenttemplivewall.mp4");
	}
	
	public static File getLiveWallFile(Context c, boolean temp){
		if(temp){
			return getTempLiveWallFile(c);
		}
		return new File(c.getFilesDir(), "currentlivewall.mp4");
	}
}
