/*
 * Shows the favorites stored in the "Favorites" shared preferences as a list of thumbnails, each
 * with a handle that toggles the favorite flag. The adapter's array is a snapshot that is read
 * again from preferences in reloadFavorites and after every moveItem. Tapping the handle flips the
 * bound Wallpaper's flag, writes it through setFavoriteFlag and recolors the handle without a
 * rebind. Tapping the image opens DisplayGifActivity or DisplayImageActivity, chosen by the file
 * name's suffix.
 */
package com.ralneza.backgrounds.animewallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.ralneza.backgrounds.animewallpapers.catalog.Wallpaper;
import com.ralneza.backgrounds.animewallpapers.common.WallpaperUtils;

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.FavoritesViewHolder> {

	private final Context context;
	/**
	 * These handle background colors are static, so all holders share them: selectedColor for
	 * favorites and unselectedColor otherwise.
	 */
	private static int selectedColor = Color.parseColor("#2a9d8f");
	private static int unselectedColor = Color.parseColor("#fcf7f9");

	private Wallpaper[] favorites;

	public FavoritesAdapter(Context c) {
		context = c;

		reloadFavorites();
	}

	@Override
	public int getItemCount() {
		// A null array counts as zero rows, so the list shows empty instead of throwing.
		return favorites == null ? 0 : favorites.length;
	}

	@Override
	public FavoritesViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		LayoutInflater from = LayoutInflater.from(context);
		View itemView = from.inflate(R.layout.image_row_favorites_gallery_item, viewGroup, false);

		// Every row's height comes from getAdHeight of the hosting activity, so the context must
		// be an Activity or this cast throws.
		itemView.getLayoutParams().height = WallpaperUtils.getAdHeight((Activity) context);

		return (new FavoritesViewHolder(itemView, context));
	}

	@Override
	public void onBindViewHolder(FavoritesViewHolder holder, int position) {
		Wallpaper item = favorites[position];

		// The color is set on every bind because a recycled holder still has the previous item's
		// handle color.
		if (item.isFavorite()) {
			holder.getHandleView().setBackgroundColor(selectedColor);
		} else {
			holder.getHandleView().setBackgroundColor(unselectedColor);
		}

		holder.setFavorite(item);

		String thumbUrl = WallpaperUtils.getImgurThumbUrl(item.getName());
		Glide.with(context)
				.load(thumbUrl)
				.into(holder.imageView);
	}

	public boolean moveItem(int oldPosition, int newPosition) {
		SharedPreferences settings = context.getSharedPreferences("Favorites", Context.MODE_PRIVATE);

		// The swap is written to preferences first and then the array is read back, so the bound
		// positions follow the stored order; notifyItemMoved animates the move without a full
		// rebind, and true is always returned.
		WallpaperUtils.swapFavorites(settings, oldPosition, newPosition);
		favorites = WallpaperUtils.getFavoriteArray(context.getSharedPreferences("Favorites", Context.MODE_PRIVATE));
		notifyItemMoved(oldPosition, newPosition);

		return true;
	}

	/**
	 * Refresh favorites from shared prefs
	 */
	public void reloadFavorites() {
		favorites = WallpaperUtils.getFavoriteArray(context.getSharedPreferences("Favorites", Context.MODE_PRIVATE));
		notifyDataSetChanged();
	}


	public static class FavoritesViewHolder extends RecyclerView.ViewHolder {
		private final ImageView imageView;
		private final View handleView;

		private final Context context;

		private Wallpaper favorite;

		public FavoritesViewHolder(View view, Context context) {
			super(view);

			this.context = context;

			imageView = (ImageView) view.findViewById(R.id.imageView);
			handleView = view.findViewById(R.id.handle);

			getHandleView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The in-memory Wallpaper and the stored flag are both flipped, so a later
					// rebind and a later reload show the same state.
					boolean currentFavortie = favorite.isFavorite();
					favorite.setFavorite(!currentFavortie);
					WallpaperUtils.setFavoriteFlag(FavoritesViewHolder.this.context, favorite.getName(), !currentFavortie);

					if (favorite.isFavorite()) {
						getHandleView().setBackgroundColor(selectedColor);
					} else {
						getHandleView().setBackgroundColor(unselectedColor);
					}
				}
			});

			getImageView().setOnClickListener(new View.OnClickListener() {
				private void openItem() {
					// Names ending in "gif" or "mp4" open DisplayGifActivity, for example "a.mp4";
					// any other name, for example "a.jpg", opens DisplayImageActivity. The check
					// does not include the dot.
					Class activityClass = (favorite.getName().endsWith("gif") || favorite.getName().endsWith("mp4")) ? DisplayGifActivity.class : DisplayImageActivity.class;
					Intent intent = new Intent(context, activityClass);
					intent.putExtra("EXTRA_IMAGE_ID", favorite.getName());
					// The Activity cast on the next line requires the context to be an Activity;
					// the slide-in animation replaces the default transition.
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.slide_bottom_in, R.anim.nothing);
				}

				public void onClick(View v) {
					openItem();
				}
			});
		}

		public View getHandleView() {
			return handleView;
		}

		public ImageView getImageView() {
			return imageView;
		}

		public void setFavorite(Wallpaper item) {
			this.favorite = item;
		}
	}
}
