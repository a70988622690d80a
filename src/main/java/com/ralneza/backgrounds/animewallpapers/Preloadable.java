/*
 * Declares a single callback that receives a Context.
 */
package com.ralneza.backgrounds.animewallpapers;

import android.content.Context;

public interface Preloadable
{
	public void onContextReady(Context c);
}
