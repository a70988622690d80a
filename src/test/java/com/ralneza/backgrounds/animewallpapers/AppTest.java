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
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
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

    private static boolean chunked;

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
        if (chunked) {
            CatalogServer.stop();
            chunked = false;
        }
        Glide.tearDown();
        // The signed-in account is kept per process, like the catalog.
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }

    /**
     * Has the catalog stand-in send the file of stubs/data with no length (chunked); when cut, its
     * first answer breaks off halfway, as a lost connection does.
     */
    static void serveChunked(String name, boolean cut) {
        int[] answers = {0};
        ((HttpServer) System.getProperties().get("stubs.CatalogServer.server")).createContext("/" + name, exchange -> {
            byte[] body = Files.readAllBytes(new File("stubs/data", name).toPath());
            boolean cutNow = cut && answers[0]++ == 0;
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body, 0, cutNow ? body.length / 2 : body.length);
            if (cutNow) {
                exchange.getResponseBody().flush();
                throw new IOException("connection lost");
            }
            exchange.close();
        });
        chunked = true;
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
