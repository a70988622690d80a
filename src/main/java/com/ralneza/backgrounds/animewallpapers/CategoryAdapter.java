/*
 * Shows a list of categories in a RecyclerView, loading each icon with Glide and choosing a click
 * action from the category's kind. The adapter keeps its own list, and updateCategories refills
 * that same list before a full refresh. onBindViewHolder gives each holder its category and
 * position. The holder's click listener reads those values at tap time. It then opens the system
 * video picker, opens the Play Store, or starts GalleryActivity with the position as the category
 * index.
 */
package com.ralneza.backgrounds.animewallpapers;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.ralneza.backgrounds.animewallpapers.catalog.Category;
import com.ralneza.backgrounds.animewallpapers.common.WallpaperUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates the category views for the main page
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

	private final Context context;

	private List<Category> categories;

	public CategoryAdapter( Context context, List<Category> categories) {
		this.context = context;
		// The list is copied, so later changes to the caller's list appear here only through
		// updateCategories.
		this.categories = new ArrayList<Category>(categories);
	}

	@Override
	public int getItemCount() {
		return categories.size();
	}

	@Override
	public void onBindViewHolder(CategoryViewHolder viewHolder, int position) {
		Category category = categories.get(position);

		// Icons ending in ".gif" go through getImgurUrl and all others through getImgurThumbUrl;
		// for example "a.gif" takes the first branch and "a.png" the second.
		String imgUrl = category.getIconUrl().endsWith(".gif") ?
				WallpaperUtils.getImgurUrl(category.getIconUrl()) :
				WallpaperUtils.getImgurThumbUrl(category.getIconUrl());
		viewHolder.loadImage(imgUrl);
		// Both position and category are stored because the click listener reads them when tapped;
		// binding a recycled holder overwrites them.
		viewHolder.setPosition(position);
		viewHolder.setCategory(category);
	}

	public void updateCategories(List<Category> categories) {
		// The existing list is cleared and refilled rather than replaced, and notifyDataSetChanged
		// then rebinds every visible row.
		this.categories.clear();
		this.categories.addAll(categories);
		notifyDataSetChanged();
	}

	public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		LayoutInflater from = LayoutInflater.from(context);
		View itemView = from.inflate(R.layout.recyclerview_category, viewGroup, false);

		return (new CategoryViewHolder(itemView, context));
	}

	public static class CategoryViewHolder extends RecyclerView.ViewHolder {
		private final ImageView imageView;
		private final AppCompatActivity activity;

		private Category category;
		private int position;

		public CategoryViewHolder(View view, Context context) {
			super(view);

			imageView = (ImageView) view.findViewById(R.id.imageView);
			// The Context must be an AppCompatActivity or this cast throws ClassCastException;
			// pickVideo needs it so the picker result returns to that activity.
			activity = (AppCompatActivity) context;

			view.setOnClickListener(new View.OnClickListener() {

				private void openGallery() {
					Intent intent = new Intent(activity, GalleryActivity.class);
					// The extra carries the adapter position, so GalleryActivity gets the
					// category's index in the list as it was bound.
					intent.putExtra("com.ralneza.backgrounds.animewallpapers.CAT_INDEX", position);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				}

				public void onClick(View v) {
					if (category.isUserVideos()) {
						pickVideo();
					} else if (category.isRate()) {
						WallpaperUtils.openPlayStore(activity);
					} else {
						openGallery();
					}
				}
			});
		}

		private void pickVideo() {
			Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			i.setType("video/*");

			// MainActivity.onActivityResult matches request code 422 to read the chosen video's
			// URI.
			activity.startActivityForResult(Intent.createChooser(i, "Select Video"), 422);
		}

		public void loadImage(String url) {
			Glide.with(activity)
					.load(url)
					.into(imageView);
		}

		public void setCategory(Category item) {
			this.category = item;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}
}
