/*
 * Robolectric tests of Google sign-in across the home and favorites screens, and of saving and
 * importing favorites through Drive. Helpers sign in by answering the sign-in activity's result,
 * find the sync buttons' action views and search the view tree for the tutorial. Each test then
 * checks visibility, toasts and the stored favorites JSON after every step.
 */
package com.ralneza.backgrounds.animewallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.ralneza.backgrounds.animewallpapers.common.WallpaperUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class AccountTest extends AppTest {

    @Rule
    public TemporaryFolder driveServer = new TemporaryFolder();

    /**
     * Clicking the sign-in button starts an activity; its request is answered with RESULT_OK and
     * the given account in the extra, and the looper then runs so the screen reacts.
     */
    private static void signIn(Activity activity, String email) {
        click(activity.findViewById(R.id.sign_in_button));
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, email));
        idle();
    }

    private static View syncButton(Activity activity, int id) {
        // The sync items are shown as action views, so the view, not the menu item, is what gets
        // clicked.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id).getActionView();
    }

    private static boolean showsTutorial(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Recurses through nested groups, since the TapTargetView can sit anywhere under the
            // decor view.
            if (child instanceof TapTargetView || child instanceof ViewGroup && showsTutorial((ViewGroup) child)) {
                return true;
            }
        }
        return false;
    }

    private static FavoritesActivity favorites() {
        // setup takes the screen through create, start and resume. Each call makes a new screen,
        // which the tests use to see what persists.
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void signInShowsSyncButtonsWithTutorialOnceAndSignOutHidesThem() throws Exception {
        MainActivity home = launchHome();
        signIn(home, "reader@example.com");
        assertEquals(View.GONE, home.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.sign_out_button).getVisibility());

        FavoritesActivity activity = favorites();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_sync_up).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.action_sync_down).isVisible());
        // The first favorites screen after sign-in shows the tutorial and a second one does not,
        // so it appears only once.
        assertTrue(showsTutorial((ViewGroup) activity.getWindow().getDecorView()));
        assertFalse(showsTutorial((ViewGroup) favorites().getWindow().getDecorView()));

        click(activity.findViewById(R.id.sign_out_button));
        assertFalse(toolbar.getMenu().findItem(R.id.action_sync_up).isVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());
        // A new screen also hides sign-out, so signing out holds beyond the screen it was done on.
        assertFalse(favorites().getWindow().getDecorView().findViewById(R.id.sign_out_button).isShown());
    }

    @Test
    public void favoritesAreSavedToDriveReplacedAndImported() throws Exception {
        // Drive files for each account are written under the temporary folder, in a subfolder
        // named by the account's email.
        System.setProperty("drive.standin.dir", driveServer.getRoot().getPath());
        String saved = "[\"s01.png\",\"g1.gif\"]";
        WallpaperUtils.saveFavoritesJson(RuntimeEnvironment.getApplication(), saved);
        FavoritesActivity activity = favorites();
        signIn(activity, "saver@example.com");

        click(syncButton(activity, R.id.action_sync_up));
        // Uploads finish in the background, so each step waits until the toast count reaches its
        // new value.
        idleUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(activity.getString(R.string.favorites_saved), ShadowToast.getTextOfLatestToast());
        click(syncButton(activity, R.id.action_sync_up));
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        // Files ending in .properties are left out; after two saves only one favorites file
        // remains, so a save replaces the earlier one.
        File[] files = new File(driveServer.getRoot(), "saver@example.com").listFiles((dir, name) -> !name.endsWith(".properties"));
        assertEquals(1, files.length);
        assertArrayEquals(saved.getBytes(), Files.readAllBytes(files[0].toPath()));

        // Local favorites are changed to a single entry so the import visibly brings back the two
        // saved ones.
        WallpaperUtils.saveFavoritesJson(activity, "[\"s05.png\"]");
        click(syncButton(activity, R.id.action_sync_down));
        idleUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(activity.getString(R.string.favorites_imported), ShadowToast.getTextOfLatestToast());
        assertEquals(saved, WallpaperUtils.getFavoritesJson(activity));
        // Both saved entries are listed, so the list is rebuilt after importing.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        click(activity.findViewById(R.id.sign_out_button));
        signIn(activity, "new@example.com");
        click(syncButton(activity, R.id.action_sync_down));
        idleUntil(() -> ShadowToast.shownToastCount() == 4);
        // Another account with nothing stored gets this message, and the local favorites stay as
        // they were.
        assertEquals("There are no favorites saved in your Drive account!", ShadowToast.getTextOfLatestToast());
        assertEquals(saved, WallpaperUtils.getFavoritesJson(activity));
    }
}
