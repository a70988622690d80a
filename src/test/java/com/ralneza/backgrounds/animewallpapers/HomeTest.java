/*
 * Robolectric tests of MainActivity, the home screen that downloads the catalog and shows its
 * categories in a grid and in the drawer. Most tests start from launchHome(). The failure tests
 * stop the catalog server or serve the catalog in chunks, build the activity directly, and wait
 * for the download error dialog. That dialog's OK button retries and its negative button quits.
 * The remaining tests check the quit dialog, the store and privacy pages, and the device-id dialog
 * opened by tapping the title.
 */
package com.ralneza.backgrounds.animewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ralneza.backgrounds.animewallpapers.tasks.ImageDownloader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

import stubs.CatalogServer;

public class HomeTest extends AppTest {

    @Test
    public void showsCatalogInGridAndDrawerAfterSplash() throws Exception {
        MainActivity home = launchHome();

        assertEquals("CATEGORIES", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        // Four tiles; tile 3 opens the store page, as a later test shows.
        assertEquals(4, grid.getAdapter().getItemCount());
        ImageView icon = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView);
        idleUntil(() -> icon.getDrawable() != null);

        ExpandableListView drawer = home.findViewById(R.id.left_drawer);
        assertEquals(4, drawer.getExpandableListAdapter().getChildrenCount(0));
        // getChildView builds the row straight from the adapter, so the drawer doesn't need to be
        // opened to read it.
        View row = drawer.getExpandableListAdapter().getChildView(0, 1, false, null, drawer);
        assertEquals("LIVE", ((TextView) row.findViewById(R.id.textName)).getText().toString());
        // The size column shows the LIVE category's item count as text: "2".
        assertEquals("2", ((TextView) row.findViewById(R.id.textSize)).getText().toString());

        // The loading screen stays up for the splash. After 2000 ms of looper time it is gone and
        // the banner has been added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.GONE, home.findViewById(R.id.loading_screen).getVisibility());
        FrameLayout banner = home.findViewById(R.id.ad_view_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void unreachableCatalogShowsErrorDialogWhoseOkRetries() throws Exception {
        // Stopping the server before launch makes the catalog download fail.
        CatalogServer.stop();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.alert_error_download_body), shadowOf(dialog).getMessage().toString());

        // The server is restarted from the same data directory before OK is pressed, so the retry
        // finds the catalog.
        CatalogServer.start(new File("stubs/data"));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        // The retry succeeds when the grid fills to its four tiles.
        idleUntil(() -> grid.getAdapter().getItemCount() == 4);
    }

    @Test
    public void cutCatalogDownloadIsDroppedForTheErrorDialog() throws Exception {
        // The catalog is served in chunks with the flag set to true, which ends in the error
        // dialog, and no data file may be left on disk.
        serveChunked("categories.json", true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(ImageDownloader.getDataFile(home).exists());
    }

    @Test
    public void errorDialogQuitFinishes() throws Exception {
        CatalogServer.stop();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The negative button quits the app instead of retrying.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(home.isFinishing());
    }

    @Test
    public void quitDialogRatesShowsMoreAppsAndQuits() throws Exception {
        MainActivity home = launchHome();
        // Back on the home screen asks whether to quit rather than leaving at once.
        home.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();

        // Neutral opens the app's store details page. Back is pressed again before each further
        // button, and the buttons of the first dialog are clicked each time.
        click(quit.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertEquals("market://details?id=com.ralneza.backgrounds.animewallpapers",
                shadowOf(home).getNextStartedActivity().getDataString());
        home.onBackPressed();
        click(quit.getButton(DialogInterface.BUTTON_NEGATIVE));
        // Negative opens a store search page.
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("http://play.google.com/store/search"));
        home.onBackPressed();
        // Positive confirms and finishes the activity.
        click(quit.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(home.isFinishing());
    }

    @Test
    public void rateCategoryDrawerRateAndPrivacyOpenTheirPages() throws Exception {
        MainActivity home = launchHome();
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        // Tile 3 is not a category: it opens the same store page as the rate button.
        click(grid.findViewHolderForAdapterPosition(3).itemView);
        String storePage = "market://details?id=com.ralneza.backgrounds.animewallpapers";
        assertEquals(storePage, shadowOf(home).getNextStartedActivity().getDataString());

        click(home.findViewById(R.id.rate_us_btn));
        assertEquals(storePage, shadowOf(home).getNextStartedActivity().getDataString());

        // The privacy row opens its page with a plain view intent.
        click(home.findViewById(R.id.privacy_policy_row));
        Intent privacy = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://policy.example/privacy", privacy.getDataString());
    }

    @Test
    public void thirdTitleTapShowsDeviceIdToCopy() throws Exception {
        MainActivity home = launchHome();
        View title = home.findViewById(R.id.toolbar_title);
        // The first two taps show nothing; the dialog appears on the third.
        click(title);
        click(title);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        click(title);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String id = shadowOf(dialog).getMessage().toString();
        assertNotNull(id);
        // OK copies the shown id to the clipboard as the first item of the primary clip.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
