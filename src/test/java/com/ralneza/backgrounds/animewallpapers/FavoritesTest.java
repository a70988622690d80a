/*
 * Robolectric tests of FavoritesActivity, driven through the favorites JSON that WallpaperUtils
 * saves. Each test saves a list, opens the activity with favorites(), then clicks tiles, handles
 * and the loop dialog. It then checks the saved JSON, the started intents, the loop files and the
 * dialogs. item() and color() read views of laid-out grid rows, and startLoop() opens the interval
 * dialog, which the tests then confirm or cancel. The chooser intent is started only after the
 * loop downloads end, so the loop tests wait on that intent before they check LoopFileManager.
 */
package com.ralneza.backgrounds.animewallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralneza.backgrounds.animewallpapers.common.WallpaperUtils;
import com.ralneza.backgrounds.animewallpapers.service.LoopWallpaperService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class FavoritesTest extends AppTest {

    /**
     * Saves the JSON before the activity is built, because the activity reads its list as it
     * starts. setup() runs it through create, start and resume, and idle() follows so the grid's
     * posted work has run before the caller looks at it.
     */
    private static ActivityController<FavoritesActivity> favorites(String json) {
        WallpaperUtils.saveFavoritesJson(RuntimeEnvironment.getApplication(), json);
        ActivityController<FavoritesActivity> controller = Robolectric.buildActivity(FavoritesActivity.class).setup();
        idle();
        return controller;
    }

    private static View item(Activity activity, int position, int id) {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for a row that isn't laid out, so the
        // position must be on screen or this throws NullPointerException.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static int color(View view) {
        // Works only for views whose background is a ColorDrawable; any other background throws
        // ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** Starts the loop dialog and answers it with the given interval. */
    private static AlertDialog startLoop(FavoritesActivity activity, String hours, String minutes) {
        click(activity.findViewById(R.id.start_the_thing));
        // The loading screen is already shown when the dialog opens, before any answer is given.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_screen).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.hours)).setText(hours);
        ((EditText) dialog.findViewById(R.id.minutes)).setText(minutes);
        return dialog;
    }

    @Test
    public void gridFlagsReordersOpensAndReloads() throws Exception {
        // Two static images and one GIF, so that position 2 can later be checked to open the GIF
        // screen.
        ActivityController<FavoritesActivity> controller = favorites("[\"s01.png\",\"s02.png\",\"g1.gif\"]");
        FavoritesActivity activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Thumbnails load in the background, so each tile is awaited before any click depends on a
        // loaded row.
        for (int position = 0; position < 3; position++) {
            ImageView tile = (ImageView) item(activity, position, R.id.imageView);
            idleUntil(() -> tile.getDrawable() != null);
        }

        View handle = item(activity, 0, R.id.handle);
        int selected = color(handle);
        // Clicking a handle changes its colour and is saved at once: the first entry is stored
        // with the suffix "|f" and the others stay bare.
        click(handle);
        assertTrue(selected != color(handle));
        assertEquals("[\"s01.png|f\",\"s02.png\",\"g1.gif\"]", WallpaperUtils.getFavoritesJson(activity));

        // ItemTouchHelper keeps its callback in a private field and adds itself as the grid's
        // first item decoration. Reading the callback there and calling onMove acts as a drag of
        // row 0 onto row 1.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(grid.getItemDecorationAt(0))).onMove(grid,
                grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(1));
        // A fresh activity built from the JSON saved after the move shows s02.png first, so the
        // swap was written back to storage.
        FavoritesActivity reloaded = favorites(WallpaperUtils.getFavoritesJson(activity)).get();
        click(item(reloaded, 0, R.id.imageView));
        Intent open = shadowOf(reloaded).getNextStartedActivity();
        assertEquals(DisplayImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("s02.png", open.getStringExtra("EXTRA_IMAGE_ID"));
        // Position 2 still holds g1.gif, so it opens the GIF screen rather than the image screen.
        click(item(reloaded, 2, R.id.imageView));
        assertEquals(DisplayGifActivity.class.getName(), shadowOf(reloaded).getNextStartedActivity().getComponent().getClassName());

        WallpaperUtils.saveFavoritesJson(activity, "[\"s03.png\"]");
        // Pausing and resuming rereads the saved list, so the single entry written straight to
        // storage leaves one row.
        controller.pause().resume();
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void loopDownloadsChosenKindAndOpensLoopChooser() throws Exception {
        FavoritesActivity activity = favorites("[\"s01.png\",\"g1.gif\",\"g2.gif\"]").get();
        // Blank hours and minutes "2" give two minutes: 2 × 60 × 1000 = 120000 ms, which is
        // checked below.
        AlertDialog dialog = startLoop(activity, "", "2");
        // The kind choice is shown; with no radio button clicked, the GIFs are the ones fetched.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.radio_wall_type).getVisibility());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The chooser intent is started only after the downloads end, so once it exists the loop
        // files are ready.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Progress reads "Loading ... n / 2": the total counts the two GIFs, not all three
        // favorites.
        assertTrue(((TextView) activity.findViewById(R.id.loading_text)).getText().toString().matches("Loading \\.\\.\\. \\d / 2"));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(activity, LoopWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(120000, WallpaperUtils.getLoopInterval(activity.getSharedPreferences("Favorites", 0)));
        assertEquals(2, LoopFileManager.getLoopCount(activity));
        // Each GIF is stored under its own name with the extension changed to .mp4, in favorites
        // order.
        assertEquals("g1.mp4", LoopFileManager.getLoopFile(activity, 0).getName());
        assertEquals("g2.mp4", LoopFileManager.getLoopFile(activity, 1).getName());
        // The gallery is visible again once the chooser has been started.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery).getVisibility());

        // A RESULT_OK from the chooser is what makes the activity toast that the live wallpaper is
        // set.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.live_wallpaper_has_been_set), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankIntervalLoopsHourlyOverStaticChoiceLeavingUnflaggedOut() throws Exception {
        // s01.png is served in chunks, yet its download still completes, since the file ends up in
        // the loop.
        serveChunked("s01.png", false);
        // Four entries: one GIF, two plain images, and s03.png saved with the "|f" suffix.
        FavoritesActivity activity = favorites("[\"g1.gif\",\"s02.png\",\"s03.png|f\",\"s01.png\"]").get();
        AlertDialog dialog = startLoop(activity, "", "");
        // Picking the static kind drops the GIF, and the suffixed entry is left out too. Only
        // s02.png and s01.png are fetched, in list order.
        click(dialog.findViewById(R.id.radio_static));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // With both fields blank the interval falls back to one hour: 3600000 ms.
        assertEquals(3600000, WallpaperUtils.getLoopInterval(activity.getSharedPreferences("Favorites", 0)));
        assertEquals("s02.png", LoopFileManager.getLoopFile(activity, 0).getName());
        assertEquals("s01.png", LoopFileManager.getLoopFile(activity, 1).getName());
        assertEquals(2, LoopFileManager.getLoopCount(activity));
    }

    @Test
    public void emptyChoiceAndFailedDownloadShowErrorDialog() throws Exception {
        // An empty JSON string leaves nothing to loop, so confirming shows the no-wallpapers error
        // instead of starting a download.
        FavoritesActivity activity = favorites("").get();
        click(startLoop(activity, "1", "").getButton(DialogInterface.BUTTON_POSITIVE));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alert_error_no_walls_selected_body), shadowOf(error).getMessage().toString());
        // Dismissing the error with OK hides the loading screen and shows the gallery again.
        click(error.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery).getVisibility());
        click(startLoop(activity, "1", "").getButton(DialogInterface.BUTTON_POSITIVE));
        // Cancelling the error instead of pressing OK must restore the gallery as well.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gallery).getVisibility());

        // The server has no file with this name, so the download fails; the loop ends in the
        // download error and no chooser is started.
        FavoritesActivity missing = favorites("[\"missing.png\"]").get();
        click(startLoop(missing, "1", "").getButton(DialogInterface.BUTTON_POSITIVE));
        // The download error comes after background work, so the wait matches on the dialog's
        // message rather than accepting any dialog.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && missing.getString(R.string.alert_error_download_body).equals(
                        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertEquals(null, shadowOf(missing).getNextStartedActivity());
    }
}
