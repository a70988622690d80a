/*
 * Feeds a RecyclerView with a category's wallpapers mixed with ad slots.
 * Category.isContentPosition decides each position's type, and Category.toContentIndex maps
 * content positions to wallpaper indexes. A tap opens the gif or image screen for that wallpaper,
 * showing an interstitial first when one is loaded. refresh reshuffles the category and rebinds
 * every item.
 */
package com.ralneza.backgrounds.animewallpapers;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.InterstitialAd;
import com.ralneza.backgrounds.animewallpapers.catalog.Category;
import com.ralneza.backgrounds.animewallpapers.catalog.Wallpaper;
import com.ralneza.backgrounds.animewallpapers.common.WallpaperUtils;

/**
 * A category's wallpapers, with a native ad slot at the places Category.isContentPosition leaves
 * free.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

	private static final int TYPE_WALLPAPER = 0;
	private static final int TYPE_AD = 1;

	private final Category category;
	private final AppCompatActivity activity;
	private final InterstitialAd interstitialAd;

	public GalleryAdapter(Category category, AppCompatActivity activity, InterstitialAd interstitialAd) {
		this.category = category;
		this.activity = activity;
		this.interstitialAd = interstitialAd;
	}

	@Override
	public int getItemCount() {
		// The total is used, not the wallpaper count, because adapter positions here include the
		// ad slots that getItemViewType tells apart.
		return category.getTotalCount();
	}

	@Override
	public int getItemViewType(int position) {
		return Category.isContentPosition(position) ? TYPE_WALLPAPER : TYPE_AD;
	}

	@Override
	public GalleryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		LayoutInflater from = LayoutInflater.from(activity);
		if (viewType == TYPE_AD) {
			return new GalleryViewHolder(from.inflate(R.layout.gallery_ad_slot, viewGroup, false));
		}
		View itemView = from.inflate(R.layout.image_row_gallery_item, viewGroup, false);
		// Every wallpaper row gets the same fixed height from WallpaperUtils.getAdHeight, computed
		// from the activity, instead of the layout's own height.
		itemView.getLayoutParams().height = WallpaperUtils.getAdHeight(activity);
		return new GalleryViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(GalleryViewHolder holder, int position) {
		// Ad slots bind nothing but their visibility. INVISIBLE keeps the slot's space, so the
		// layout does not jump when an ad arrives later.
		if (!Category.isContentPosition(position)) {
			// The slot stays empty until a native ad has been delivered.
			holder.itemView.setVisibility(category.getNativeAd(position) == null ? View.INVISIBLE : View.VISIBLE);
			return;
		}
		// Ad slots take up adapter positions, so the position is converted to a wallpaper index
		// before the lookup.
		final Wallpaper wallpaper = category.getItem(Category.toContentIndex(position));
		String name = wallpaper.getName();
		// As for category icons, a .gif is loaded whole and the rest as thumbnails.
		String imgUrl = name.endsWith(".gif") ? WallpaperUtils.getImgurUrl(name) : WallpaperUtils.getImgurThumbUrl(name);
		Glide.with(activity)
				.load(imgUrl)
				.into(holder.imageView);
		// The listener is set on every bind because holders are recycled; the final wallpaper
		// captured here is the one for this position.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openItem(wallpaper);
			}
		});
	}

	private void openItem(Wallpaper wallpaper) {
		// The category decides the screen, not the wallpaper's extension: every item of a gif
		// category opens DisplayGifActivity.
		Class activityClass = category.isGif() ? DisplayGifActivity.class : DisplayImageActivity.class;
		Intent intent = new Intent(activity, activityClass);
		intent.putExtra("EXTRA_IMAGE_ID", wallpaper.getName());
		// The ad is shown only when already loaded, and the screen is started either way, so a
		// missing ad never blocks opening.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.nothing);
	}

	/**
	 * Shuffles the category's order and redraws every item.
	 */
	public void refresh() {
		category.shuffle();
		// Shuffling can move any wallpaper to any position, so the whole list is rebound rather
		// than single items.
		notifyDataSetChanged();
	}

	public static class GalleryViewHolder extends RecyclerView.ViewHolder {
		private final ImageView imageView;

		public GalleryViewHolder(View view) {
			super(view);
			imageView = (ImageView) view.findViewById(R.id.imageView);
		}
	}
}
