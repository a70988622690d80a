/*
 * Robolectric tests of GalleryActivity, reached from the home grid, from the drawer, or from a
 * hand-built intent that carries a category index. openGallery() checks that an intent targets the
 * gallery and then launches it with that intent. order() takes a snapshot of a category's item
 * names so that a shuffle can be detected. UpShadow replaces Activity.navigateUpTo for every test
 * in the class and records its intent in a static field, which the back test reads.
 */
package com.ralneza.backgrounds.animewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralneza.backgrounds.animewallpapers.catalog.Category;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@Config(shadows = GalleryTest.UpShadow.class)
public class GalleryTest extends AppTest {

    /** Keeps the intent an activity navigates up to, which the host does not carry out. */
    @Implements(Activity.class)
    public static class UpShadow extends ShadowActivity {
        /**
         * Static, so it outlives each activity; it holds the intent of the most recent up
         * navigation in the run.
         */
        static Intent upIntent;

        @Implementation
        protected boolean navigateUpTo(Intent intent) {
            upIntent = intent;
            // Returning true reports the navigation as done without starting anything.
            return true;
        }
    }

    private static GalleryActivity openGallery(Intent intent) {
        // Fails early if the click opened some other screen.
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        idle();
        return gallery;
    }

    /**
     * The gallery shuffles the same category object that getCategory returns, so a snapshot must
     * be taken before the shuffle to compare against afterwards.
     */
    private static List<String> order(Category category) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < category.getItemCount(); i++) {
            names.add(category.getItemName(i));
        }
        return names;
    }

    @Test
    public void gridCategoryShowsItemsThreeToARowWithAFullRowAdSlot() throws Exception {
        MainActivity home = launchHome();
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        // Tile 0 of the home grid opens the ANIME category.
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        GalleryActivity gallery = openGallery(shadowOf(home).getNextStartedActivity());

        assertEquals("ANIME", ((TextView) gallery.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView items = gallery.findViewById(R.id.recyclerView);
        GridLayoutManager layout = (GridLayoutManager) items.getLayoutManager();
        assertEquals(3, layout.getSpanCount());
        // Three columns and 21 adapter rows in all, the ad slot at position 15 among them.
        assertEquals(21, items.getAdapter().getItemCount());
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(14));
        // Positions 0 to 14 fill five rows of three. Position 15 spans all three columns as a row
        // of its own, and position 16 starts the next row.
        assertEquals(3, layout.getSpanSizeLookup().getSpanSize(15));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(16));
        // The full-width slot uses its own view type, unlike the image tiles.
        assertNotEquals(items.getAdapter().getItemViewType(0), items.getAdapter().getItemViewType(15));

        ImageView first = items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView);
        idleUntil(() -> first.getDrawable() != null);
        click(first);
        Intent display = shadowOf(gallery).getNextStartedActivity();
        assertEquals(DisplayImageActivity.class.getName(), display.getComponent().getClassName());
        // The display screen receives the item's name as its image id.
        assertEquals(Category.getCategory(0).getItemName(0), display.getStringExtra("EXTRA_IMAGE_ID"));
    }

    @Test
    public void drawerOpensLiveCategoryWhoseItemsOpenTheLiveScreen() throws Exception {
        MainActivity home = launchHome();
        // Drawer row 1 is the LIVE category.
        clickDrawerRow(home, 1);
        GalleryActivity gallery = openGallery(shadowOf(home).getNextStartedActivity());

        assertEquals("LIVE", ((TextView) gallery.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView items = gallery.findViewById(R.id.recyclerView);
        click(items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView));
        Intent display = shadowOf(gallery).getNextStartedActivity();
        assertEquals(DisplayGifActivity.class.getName(), display.getComponent().getClassName());
        // Item 1 of LIVE is g2.gif, and a GIF opens the GIF screen rather than the image screen.
        assertEquals("g2.gif", display.getStringExtra("EXTRA_IMAGE_ID"));
    }

    @Test
    public void randomShufflesFavoritesOpensAndBackGoesHome() throws Exception {
        launchHome();
        // Built by hand with the category index extra that the gallery reads, so no click on the
        // home screen is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("com.ralneza.backgrounds.animewallpapers.CAT_INDEX", 0);
        GalleryActivity gallery = openGallery(intent);
        List<String> before = order(Category.getCategory(0));

        // The random action reorders the shared category in place, so getCategory(0) now lists its
        // names in another order.
        shadowOf(gallery).clickMenuItem(R.id.action_random);
        assertNotEquals(before, order(Category.getCategory(0)));

        shadowOf(gallery).clickMenuItem(R.id.action_favorite);
        assertEquals(FavoritesActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

        // Back navigates up to MainActivity; UpShadow records the intent instead of carrying it
        // out.
        gallery.onBackPressed();
        assertEquals(MainActivity.class.getName(), UpShadow.upIntent.getComponent().getClassName());
    }
}
