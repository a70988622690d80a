package com.ralneza.backgrounds.animewallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.ralneza.backgrounds.animewallpapers.catalog.Category;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubs.CatalogServer;

/**
 * The host every test runs in: the catalog stand-in serves stubs/data, the app's image host is
 * routed to it, and each test starts with no catalog loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startHost() throws Exception {
        CatalogServer.start(new File("stubs/data"));
        CatalogServer.routeImageHost();
        // The catalog is static and would outlive the test that loaded it.
        Field categories = Category.class.getDeclaredField("categories");
        categories.setAccessible(true);
        categories.set(null, new ArrayList<Category>());
    }

    @After
    public void tearDownHost() {
        Glide.tearDown();
        // The signed-in account is kept per process, like the catalog.
        GoogleSignIn.getClient(null, GoogleSignInOptions.o).j();
    }

    /** Runs the main looper until the condition holds, as background work finishes. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(10);
        }
    }

    /** Runs what is due on the main looper, its next frame included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Clicks the view and lets the main looper run what the click posted. */
    static void click(View view) {
        view.performClick();
        idle();
    }

    /** Opens the drawer's category group and taps the category's row. */
    static void clickDrawerRow(Activity activity, int category) {
        ExpandableListView drawer = activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, category)), 0);
    }

    /** Starts the app as its launcher does and waits for the catalog. */
    static MainActivity launchHome() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> !Category.getCategories().isEmpty());
        idle();
        return controller.get();
    }
}
