/*
 * Waits until the first grid icon is drawn and the 2000 ms splash has passed. It then prints the
 * toolbar title, the category title for each grid position, and the name and size of each drawer
 * row. screenshot() draws the decor view into a bitmap under native graphics, so the PNG files
 * hold real pixels. One shot is taken before the drawer is expanded and opened, and one after.
 */
package com.ralneza.backgrounds.animewallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ralneza.backgrounds.animewallpapers.catalog.Category;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start (see README): the host launches MainActivity against the catalog stand-in, prints
 * what the home screen shows and saves screenshots of it under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    private static void screenshot(View view, String name) throws IOException {
        // createBitmap throws IllegalArgumentException for a zero width or height, so the view
        // must be laid out before this is called.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target directory must already exist,
        // or opening the stream throws.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    @Test
    public void start() throws Exception {
        MainActivity home = launchHome();
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        // getChildAt(0) is the first laid-out row; once its icon has a drawable, the catalog
        // images have begun to show.
        idleUntil(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.imageView)).getDrawable() != null);
        // A further 2000 ms of looper time lets the splash's loading screen go, as in HomeTest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        System.out.println("Toolbar: " + ((TextView) home.findViewById(R.id.toolbar_title)).getText());
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Assumes that grid position i shows category i.
            System.out.println("Grid " + i + ": " + Category.getCategory(i).getTitle());
        }
        ExpandableListView drawerList = home.findViewById(R.id.left_drawer);
        ExpandableListAdapter drawer = drawerList.getExpandableListAdapter();
        for (int i = 0; i < drawer.getChildrenCount(0); i++) {
            View row = drawer.getChildView(0, i, false, null, drawerList);
            System.out.println("Drawer " + i + ": " + ((TextView) row.findViewById(R.id.textName)).getText()
                    + " " + ((TextView) row.findViewById(R.id.textSize)).getText());
        }
        View screen = home.getWindow().getDecorView();
        screenshot(screen, "home.png");

        // The group is expanded and the drawer opened, then 1000 ms of looper time lets the slide
        // finish before the second shot.
        drawerList.expandGroup(0);
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        screenshot(screen, "home-drawer.png");
    }
}
