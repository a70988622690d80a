/*
 * Robolectric tests of the two wallpaper screens. The still image is shown, set, shared, saved and
 * made a favorite; a failed save is reported; a download cut off halfway succeeds on retry. The
 * live wallpaper is previewed, downloaded at the chosen speed and set once the chooser returns OK.
 * Helpers open a screen with the wallpaper id extra, unwrap the chooser a task starts, and check
 * the favorite toggle.
 */
package com.ralneza.backgrounds.animewallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import com.ralneza.backgrounds.animewallpapers.common.LiveWallFiles;
import com.ralneza.backgrounds.animewallpapers.common.WallpaperUtils;
import com.ralneza.backgrounds.animewallpapers.service.GIFWallpaperService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

public class DisplayTest extends AppTest {

    private static <T extends Activity> T display(Class<T> screen, String imageId) {
        // The screen is built with the same extra the gallery sets, so setupDisplay reads the id
        // as it does in the app.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("EXTRA_IMAGE_ID", imageId);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The chooser's target intent once the task behind the action has finished. */
    private static Intent chosen(Activity activity) throws InterruptedException {
        // Tasks start the chooser from the background, so the looper runs until an activity has
        // been started.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real intent sits inside the chooser under EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertFavoriteToggles(Activity activity, String imageId) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Expects the wallpaper not to be a favorite at first: one click adds it and flips the
        // title, and a second click removes it.
        shadowOf(activity).clickMenuItem(R.id.action_toggle_favorite);
        assertTrue(WallpaperUtils.isFavorite(activity, imageId));
        assertEquals(activity.getString(R.string.remove_favorite),
                toolbar.getMenu().findItem(R.id.action_toggle_favorite).getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.action_toggle_favorite);
        assertFalse(WallpaperUtils.isFavorite(activity, imageId));
        // After removal the stored list is the empty JSON array, which also requires that no other
        // favorites are in the store.
        assertEquals("[]", activity.getSharedPreferences("Favorites", 0).getString("Favorites_key", null));
    }

    @Test
    public void staticWallpaperIsShownSetSavedSharedAndFavored() throws Exception {
        // As on a device, the public folders lie in external storage; the host keeps them apart.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AnimeLive");
        // Pictures/AnimeLive lies two levels under the external storage root, which is pointed
        // there so the saved file lands in this folder.
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().getParentFile().toPath());
        DisplayImageActivity display = display(DisplayImageActivity.class, "s02.png");
        ImageView image = display.findViewById(R.id.imageView);
        // Glide loads in the background, and the drawable appears once it is done.
        idleUntil(() -> image.getDrawable() != null);

        shadowOf(display).clickMenuItem(R.id.action_set_wallpaper);
        Intent set = chosen(display);
        assertEquals(Intent.ACTION_ATTACH_DATA, set.getAction());
        // The image goes to the wallpaper picker as a content URI through the app's file provider,
        // not as a file path.
        assertEquals("content", set.getData().getScheme());
        assertEquals("com.ralneza.backgrounds.animewallpapers.fileprovider", set.getData().getAuthority());

        shadowOf(display).clickMenuItem(R.id.action_share);
        Intent share = chosen(display);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ralneza.backgrounds.animewallpapers.fileprovider", stream.getAuthority());

        shadowOf(display).clickMenuItem(R.id.action_save);
        // Saving runs in the background. The test waits for one file in the folder, then checks it
        // is a png identical byte for byte to the served one and that it was handed to the media
        // scanner.
        idleUntil(() -> folder.list() != null && folder.list().length == 1);
        File saved = folder.listFiles()[0];
        assertTrue(saved.getName().endsWith(".png"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/s02.png").toPath()), Files.readAllBytes(saved.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));

        assertFavoriteToggles(display, "s02.png");
    }

    @Test
    public void failedSaveSaysSoAndScansNothing() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A file stands where the folder would go.
        new File(pictures, "AnimeLive").createNewFile();
        DisplayImageActivity display = display(DisplayImageActivity.class, "s02.png");
        // Creating the AnimeLive folder fails because of that file, so the task must report
        // image_not_saved and scan nothing.
        shadowOf(display).clickMenuItem(R.id.action_save);
        idleUntil(() -> display.getString(R.string.image_not_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }

    @Test
    public void cutLiveDownloadIsFetchedWholeOnRetry() throws Exception {
        // The first answer for the video breaks off halfway; later answers are whole.
        serveChunked("g2.mp4", true);
        DisplayGifActivity display = display(DisplayGifActivity.class, "g2.gif");
        shadowOf(display).clickMenuItem(R.id.action_set_live_wallpaper);
        // Two taps are made: the first download is cut off, and the second must fetch the whole
        // file.
        shadowOf(display).clickMenuItem(R.id.action_set_live_wallpaper);
        idleUntil(() -> shadowOf(display).peekNextStartedActivity() != null);
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/g2.mp4").toPath()),
                Files.readAllBytes(LiveWallFiles.getTempLiveWallFile(display).toPath()));
    }

    @Test
    public void liveWallpaperPlaysAndIsSetAtTheChosenSpeed() throws Exception {
        DisplayGifActivity display = display(DisplayGifActivity.class, "g1.gif");
        ShadowVideoView video = shadowOf((VideoView) display.findViewById(R.id.videoView));
        // g1.gif is previewed from the mp4 of the same name on the image host.
        assertEquals("https://i.imgur.com/g1.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        RadioGroup speeds = display.findViewById(R.id.speed);
        // Picks the button tagged 2, which the screen parses into a speed of 2.0.
        click(speeds.findViewWithTag("2"));
        shadowOf(display).clickMenuItem(R.id.action_set_live_wallpaper);
        assertEquals(View.VISIBLE, display.findViewById(R.id.progress).getVisibility());
        // By the time the chooser is started, the progress bar is hidden again.
        idleUntil(() -> shadowOf(display).peekNextStartedActivity() != null);
        assertEquals(View.GONE, display.findViewById(R.id.progress).getVisibility());

        Intent chooser = shadowOf(display).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(display, GIFWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        SharedPreferences prefs = display.getSharedPreferences("ANIME_WALLPAPERS_PREFS", Context.MODE_PRIVATE);
        // The download has saved the wallpaper id and the chosen speed in the app preferences.
        assertEquals("g1.gif", prefs.getString("GIF_ID", null));
        assertEquals(2f, prefs.getFloat("GIF_SPEED", 0), 0);

        // Answering OK runs onActivityResult, which copies the downloaded temp file to the live
        // file.
        shadowOf(display).receiveResult(chooser, Activity.RESULT_OK, null);
        byte[] video1 = Files.readAllBytes(new File("stubs/data/g1.mp4").toPath());
        assertArrayEquals(video1, Files.readAllBytes(LiveWallFiles.getLiveWallFile(display, false).toPath()));
        assertEquals(display.getString(R.string.live_wallpaper_has_been_set), ShadowToast.getTextOfLatestToast());

        assertFavoriteToggles(display, "g1.gif");
    }
}
