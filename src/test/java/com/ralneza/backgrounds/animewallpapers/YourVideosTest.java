/*
 * Drives the app's pick-a-video flow through a fake media store and checks that the picked file
 * ends up as the live wallpaper. MediaStoreProvider answers the app's lookup of the picked content
 * uri with a file path. The tests then walk three paths: the storage-permission request (with or
 * without an explanation first), an already granted permission, and the failures. Every test
 * consumes the started activities in the order the app starts them, so the assertions on
 * getNextStartedActivity depend on each earlier step having taken its own intent.
 */
package com.ralneza.backgrounds.animewallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.ralneza.backgrounds.animewallpapers.common.LiveWallFiles;
import com.ralneza.backgrounds.animewallpapers.service.GIFWallpaperService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class YourVideosTest extends AppTest {

    /**
     * Relative path, so it resolves against the test's working directory; its bytes are later
     * compared with the app's copied live wallpaper file.
     */
    private static final File VIDEO = new File("stubs/data/g2.mp4");

    /** The media store: entry 7 is the video, entry 8's file is gone, other entries are gone. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only the DATA column, which carries the file path; the projection,
            // selection and sort order the app passes are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            // For a picked uri such as the video collection uri with "7" appended, this gives "7".
            String id = uri.getLastPathSegment();
            // Entry 8 gets a row whose path has ".gone" appended, so the row exists but names no
            // file; any other id gets a cursor with no rows.
            if (id.equals("7") || id.equals("8")) {
                cursor.addRow(new Object[] {VIDEO.getAbsolutePath() + (id.equals("7") ? "" : ".gone")});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The same type is returned for every uri.
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the picker from the "YOUR VIDEOS" category and answers it with the entry. */
    private static void pick(MainActivity home, String id) {
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        // Position 2 is the category that starts the picker; findViewHolderForAdapterPosition
        // gives null if that row is not laid out, and this line would then throw.
        click(grid.findViewHolderForAdapterPosition(2).itemView);
        Intent picker = shadowOf(home).getNextStartedActivity();
        // The started intent wraps the pick intent in EXTRA_INTENT, so the action is checked on
        // the inner intent.
        assertEquals(Intent.ACTION_PICK, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Answers the picker with a video content uri ending in the id, which the app then queries
        // against MediaStoreProvider.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)));
    }

    private static MainActivity pickVideo() throws Exception {
        // The provider must be registered under the media authority before launch so that the
        // app's query of the picked uri reaches it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MainActivity home = launchHome();
        pick(home, "7");
        return home;
    }

    private static void assertVideoBecomesLiveWallpaper(MainActivity home) throws Exception {
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(home, GIFWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The default is 0, so a missing GIF_SPEED fails the check; the delta of 0 asks for
        // exactly 1.
        assertEquals(1f, home.getSharedPreferences("ANIME_WALLPAPERS_PREFS", 0).getFloat("GIF_SPEED", 0), 0);

        // The copy and the toast are checked only after the chooser returns RESULT_OK.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, null);
        assertArrayEquals(Files.readAllBytes(VIDEO.toPath()),
                Files.readAllBytes(LiveWallFiles.getLiveWallFile(home, false).toPath()));
        assertEquals(home.getString(R.string.live_wallpaper_has_been_set), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedVideoAsksStorageAndBecomesLiveWallpaper() throws Exception {
        MainActivity home = pickVideo();
        // With the permission not yet granted, the pick first leads to a request with code 513,
        // which Robolectric also records as a started ACTION_REQUEST_PERMISSIONS activity; taking
        // it here leaves the chooser as the next started activity.
        assertEquals(513, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());

        shadowOf(home).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The result callback is called directly with the granted result, after the shadow has
        // marked the permission as granted.
        home.onRequestPermissionsResult(513, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertVideoBecomesLiveWallpaper(home);
    }

    @Test
    public void storagePermissionIsExplainedFirstWhenAskedBefore() throws Exception {
        // Set before launch, so the app shows its explanation dialog instead of requesting at
        // once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        MainActivity home = pickVideo();
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.alert_request_gallery_permission_body), shadowOf(explanation).getMessage().toString());
        // Nothing is requested until the dialog's positive button is clicked.
        assertEquals(null, shadowOf(home).getLastRequestedPermission());
        click(explanation.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(513, shadowOf(home).getLastRequestedPermission().requestCode);
    }

    @Test
    public void drawerRowOpensPickerAndGrantedVideoIsSetAtOnce() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MainActivity home = launchHome();
        // Granted before the pick, so no request step comes between the picker result and the
        // chooser.
        shadowOf(home).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Row 2 of the drawer starts the picker here; its inner action is not checked in this
        // test.
        clickDrawerRow(home, 2);
        Intent picker = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "7")));
        assertVideoBecomesLiveWallpaper(home);
    }

    @Test
    public void backedOutPreviewGoneEntryOrUnreadableFileSetNothing() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        MainActivity home = launchHome();
        shadowOf(home).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        pick(home, "7");
        // Backing out of the chooser leaves no copied file and shows no toast.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(LiveWallFiles.getLiveWallFile(home, false).exists());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // Entry 9 gives an empty cursor, so no chooser is started.
        pick(home, "9");
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        // Entry 8 names a missing file: again no chooser, and the not-set toast is shown.
        pick(home, "8");
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.live_wallpaper_not_set), ShadowToast.getTextOfLatestToast());
    }
}
