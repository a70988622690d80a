/*
 * Cycles a live wallpaper through the files that LoopFileManager lists, one step per configured
 * interval. A Handler posts frameRunnable, which shows the file at index while the wallpaper is
 * visible, advances index and posts itself again after the delay; the surface callbacks cancel and
 * restart that chain. Names ending in mp4 or gif go to VideoPlayer on the surface, while other
 * files are decoded and drawn as a still bitmap after any playback is stopped.
 */
package com.ralneza.backgrounds.animewallpapers.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.ralneza.backgrounds.animewallpapers.LoopFileManager;
import com.ralneza.backgrounds.animewallpapers.VideoPlayer;
import com.ralneza.backgrounds.animewallpapers.common.WallpaperUtils;

import java.io.File;

public class LoopWallpaperService extends WallpaperService {

	private LoopEngine engine;

	@Override
	public Engine onCreateEngine() {
		this.engine = new LoopEngine();
		return this.engine;
	}

	class LoopEngine extends Engine {

		private final Handler handler = new Handler();

		private int index = 0;
		/**
		 * Read once when the engine is built, so a changed interval takes effect only in a new
		 * engine.
		 */
		private final long delay = WallpaperUtils.getLoopInterval(getSharedPreferences("Favorites", MODE_PRIVATE));

		private final Runnable frameRunnable = new Runnable() {

			@Override
			public void run() {
				if (isVisible()) {
					showCurrentFrame();
				}
				final int count = LoopFileManager.getLoopCount(getApplicationContext());
				// With no files the chain ends and is not posted again until onSurfaceCreated
				// starts it anew.
				if (count == 0) {
					return;
				}
				// Wraps to the first file, e.g. with 3 files index 2 becomes 0; because the count
				// is reread on every step, a list that shrank also brings index back into range.
				LoopEngine.this.index = (LoopEngine.this.index + 1) % count;
				LoopEngine.this.handler.postDelayed(this, getDelay());
			}
		};

		public LoopEngine() {
			this.handler.post(this.frameRunnable);
		}

		private void showCurrentFrame() {
			final File loopFile = LoopFileManager.getLoopFile(getApplicationContext(), this.index);

			if (loopFile == null){
				return;
			}
			final String name = loopFile.getName();
			if (name.endsWith("mp4") || name.endsWith("gif")) {
				drawFile(loopFile);
			} else {
				stopPlayback();
				drawBitmap(BitmapFactory.decodeFile(loopFile.getAbsolutePath()));
			}
		}

		private void drawBitmap(Bitmap bitmap) {
			if (bitmap == null) {
				return;
			}
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas();
				if (canvas != null) {
					// Width and height are scaled separately, so the bitmap fills the canvas
					// exactly and may be stretched; e.g. a 540x960 image on a 1080x1920 canvas
					// gets scale 2 on both axes.
					float scaleX = (float) canvas.getWidth() / bitmap.getWidth();
					float scaleY = (float) canvas.getHeight() / bitmap.getHeight();
					canvas.scale(scaleX, scaleY);
					canvas.drawBitmap(bitmap, 0, 0, null);
				}
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}

		private void drawFile(File file) {
			if (getSurfaceHolder() != null && getSurfaceHolder().getSurface() != null && getSurfaceHolder().getSurface().isValid()) {
				Uri uri = Uri.fromFile(file);
				VideoPlayer.play(getApplicationContext(), uri, getSurfaceHolder().getSurface(), 1f);
			}
		}

		private long getDelay() {
			return this.delay;
		}

		private void stopPlayback() {
			VideoPlayer.stop();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			stopPlayback();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			// Starts the steps again after onSurfaceDestroyed stopped them, without doubling the
			// constructor's first post.
			this.handler.removeCallbacks(this.frameRunnable);
			this.handler.post(this.frameRunnable);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			this.handler.removeCallbacks(this.frameRunnable);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				showCurrentFrame();
			} else {
				stopPlayback();
			}
		}
	}
}
