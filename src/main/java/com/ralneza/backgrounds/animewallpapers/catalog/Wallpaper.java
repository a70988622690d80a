/*
 * Holds one wallpaper's file name, favorite flag and owning category. isGif asks the category when
 * one is set and otherwise falls back to the ending of the name.
 */
package com.ralneza.backgrounds.animewallpapers.catalog;

public class Wallpaper {

    private String name;
    private Category category;
    private boolean favorite;

    public Wallpaper(String name) {
        // New wallpapers start marked as favorite.
        this(name, true);
    }

    public Wallpaper(String name, boolean favorite) {
        this.name = name;
        this.favorite = favorite;
    }

    public String getName() {
        return this.name;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setFavorite(boolean fav) {
        this.favorite = fav;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public boolean isGif() {
        if(this.category == null) {
            // The ending test needs no dot before "gif" or "mp4".
            return this.getName().endsWith("gif") || this.getName().endsWith("mp4");
        }
        return this.category.isGif();
    }
}
