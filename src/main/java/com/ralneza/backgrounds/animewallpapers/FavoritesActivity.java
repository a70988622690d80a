/*
 * Shows the saved favorite wallpapers in a three-column grid that can be reordered by dragging,
 * and turns them into a looping live wallpaper. The start button hides the gallery behind a
 * loading screen and opens the loop dialog. Its OK handler works out an interval and picks a list,
 * then downloadWallpapers fetches each loop through LoopFileManager and opens the system
 * live-wallpaper picker. Each way out of that flow (Cancel, the error dialog, or the fetch
 * finishing) shows the gallery again. When signed in, two action-bar buttons back up and restore
 * the favorites JSON as a "favorites" file in the Drive app folder, and a flag in the activity's
 * preferences limits the sync tutorial to one showing.
 */
package com.ralneza.backgrounds.animewallpapers;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.ralneza.backgrounds.animewallpapers.catalog.Wallpaper;
import com.ralneza.backgrounds.animewallpapers.common.DrawerActivity;
import com.ralneza.backgrounds.animewallpapers.common.WallpaperUtils;
import com.ralneza.backgrounds.animewallpapers.service.LoopWallpaperService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class FavoritesActivity extends DrawerActivity {

    /**
     * Request code given to startActivityForResult for the live-wallpaper picker; onActivityResult
     * checks it before showing the confirmation toast.
     */
    private final static int LIVE_WALL_ID = 38;

    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private FavoritesAdapter mAdapter;
    private View mLoadingScreen;
    private View mGalleryView;
    private TextView mLoadingText;
    /**
     * Both sync menu items stay null until onCreateOptionsMenu runs, which is why
     * updateSignInState checks them before use.
     */
    private MenuItem mSyncUpButton;
    private MenuItem mSyncDownButton;

    /**
     * Highlights the save button and then the restore button, in that order, using their action
     * views, so it can only run after onCreateOptionsMenu has set them. Because cancelable(false)
     * is set, the user must tap through each target; the listener callbacks do nothing.
     */
    private void showSyncTutorial() {
        new TapTargetSequence(this).targets(
                TapTarget.forView(
                        mSyncUpButton.getActionView(),
                        "Save your favorites!",
                        "Save your favorites in your Google account."
                )
                        .outerCircleColor(R.color.circle_color)
                        .outerCircleAlpha(0.96f)
                        .targetCircleColor(android.R.color.white)
                        .titleTextSize(20)
                        .titleTextColor(android.R.color.white)
                        .descriptionTextSize(10)
                        .descriptionTextColor(android.R.color.holo_red_light)
                        .textColor(android.R.color.holo_blue_bright)
                        .textTypeface(Typeface.SANS_SERIF)
                        .dimColor(android.R.color.black)
                        .drawShadow(true)
                        .cancelable(false)
                        .tintTarget(true)
                        .transparentTarget(false)
                        .targetRadius(60),

                TapTarget.forView(
                        mSyncDownButton.getActionView(),
                        "Restore your favorites!",
                        "Restore your favorites from your Google account."
                )
                        .outerCircleColor(R.color.circle_color)
                        .outerCircleAlpha(0.96f)
                        .targetCircleColor(android.R.color.white)
                        .titleTextSize(20)
                        .titleTextColor(android.R.color.white)
                        .descriptionTextSize(10)
                        .descriptionTextColor(android.R.color.holo_red_light)
                        .textColor(android.R.color.holo_blue_bright)
                        .textTypeface(Typeface.SANS_SERIF)
                        .dimColor(android.R.color.black)
                        .drawShadow(true)
                        .cancelable(false)
                        .tintTarget(true)
                        .transparentTarget(false)
                        .targetRadius(60)

        )
                .listener(new TapTargetSequence.Listener() {

                    @Override
                    public void onSequenceCanceled(TapTarget showcaseView) {

                    }

                    @Override
                    public void onSequenceStep(TapTarget showcaseView, boolean bln) {

                    }

                    @Override
                    public void onSequenceFinish() {

                    }
                })
                .start();
    }

    /**
     * An empty list stops here. Closing the error dialog is what hides the loading screen in that
     * case.
     */
    private void downloadWallpapers(long interval, final List<Wallpaper> wallpapers) {
        if (wallpapers.isEmpty()) {
            showErrorDialog(R.string.alert_error_no_walls_selected_body);
            return;
        }
        // The text starts at 1 before any progress arrives, and onProgress adds one to its value:
        // with 3 wallpapers, progress 2 reads "Loading ... 3 / 3".
        mLoadingText.setText("Loading ... 1 / " + wallpapers.size());
        // The interval is saved before the fetch starts, so it stays stored even if the download
        // later fails.
        WallpaperUtils.saveLoopInterval(getSharedPreferences("Favorites", 0), interval);

        LoopFileManager.fetchLoops(getApplicationContext(), wallpapers, new LoopFileManager.LoopFetchListener() {
            @Override
            public void onProgress(int progress) {
                FavoritesActivity.this.mLoadingText.setText("Loading ... " + (progress + 1) + " / " + wallpapers.size());
            }

            @Override
            public void onComplete(boolean status) {
                // The gallery comes back whatever the status; only then does success open the
                // picker or failure open the error dialog, which restores the gallery again when
                // closed.
                FavoritesActivity.this.mLoadingScreen.setVisibility(View.INVISIBLE);
                FavoritesActivity.this.mGalleryView.setVisibility(View.VISIBLE);
                if (status) {
                    showLiveWallpaperPicker();
                } else {
                    showErrorDialog(R.string.alert_error_download_body);
                }
            }
        });
    }

    /**
     * OK, like cancelling the dialog, also hides the loading screen. Callers reached from the
     * start button rely on this to get back to the gallery.
     */
    private void showErrorDialog(int msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // With cancelable true, the back key or a tap outside the dialog triggers the cancel
        // listener, so the gallery is restored on those paths as well.
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.error_title));
        builder.setIcon(R.drawable.ic_report_problem_black_24dp);
        builder.setMessage(getString(msg));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(DialogInterface dialog, int which) {
                FavoritesActivity.this.mLoadingScreen.setVisibility(View.INVISIBLE);
                FavoritesActivity.this.mGalleryView.setVisibility(View.VISIBLE);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                FavoritesActivity.this.mLoadingScreen.setVisibility(View.INVISIBLE);
                FavoritesActivity.this.mGalleryView.setVisibility(View.VISIBLE);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows the sync buttons only for a signed-in account and offers the tutorial then. If the
     * menu does not exist yet, it returns early and onCreateOptionsMenu applies the same state
     * itself through isSignedIn.
     */
    @Override
    protected void updateSignInState(GoogleSignInAccount signInAccount) {
        super.updateSignInState(signInAccount);
        if (mSyncUpButton == null || mSyncDownButton == null) return;
        if (signInAccount == null) {
            mSyncUpButton.setVisible(false);
            mSyncDownButton.setVisible(false);
        } else {
            mSyncUpButton.setVisible(true);
            mSyncDownButton.setVisible(true);
            // Show tutorial
            if (!wasSyncTutorialShown()) {
                showSyncTutorial();
            }
        }
    }

    /**
     * Has a side effect: the first call sets the flag and returns false, and every later call
     * returns true. Both callers show the tutorial only on false, so it appears once.
     * getPreferences(0) uses this activity's own preferences file, not the "Favorites" one.
     */
    private boolean wasSyncTutorialShown() {
        SharedPreferences sharedPreferences = getPreferences(0);
        boolean isShowed = sharedPreferences.getBoolean("info_showed", false);
        if (!isShowed) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("info_showed", true);
            // commit writes synchronously, so the flag is stored before the tutorial starts.
            editor.commit();
            return false;
        }
        return true;
    }

    /**
     * Requests the app folder and new empty contents in parallel, and whenAll waits for both
     * before the continuation reads their results. It writes the favorites JSON into the contents
     * and creates a plain-text file titled "favorites". It always creates a new file, so
     * replaceDriveFavorites deletes the earlier copy first.
     */
    private void uploadFavorites() {
        final Task folderTask = getDriveClient().getAppFolder();
        final Task contentsTask = getDriveClient().createContents();
        Task uploadTask = Tasks.whenAll(folderTask, contentsTask)
                .continueWithTask(new Continuation<Void, Task<DriveFile>>() {
                    @Override
                    public Task<DriveFile> then(Task<Void> task) throws IOException {
                        DriveFolder parents = (DriveFolder) folderTask.getResult();
                        DriveContents driveContents = (DriveContents) contentsTask.getResult();
                        // getBytes uses the platform default charset; importFavorites reads the
                        // file back with InputStreamReader, which also uses the default.
                        driveContents.getOutputStream().write(WallpaperUtils.getFavoritesJson(getApplicationContext()).getBytes());
                        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                .setTitle("favorites")
                                .setMimeType("text/plain")
                                .build();
                        return getDriveClient().createFile(parents, changeSet, driveContents);
                    }
                });
        // Passing the activity ties these listeners to its lifecycle, so they are removed when it
        // stops and no toast targets a stopped screen.
        uploadTask.addOnSuccessListener(this, new OnSuccessListener<DriveFile>() {
            @Override
            public void onSuccess(DriveFile driveFile) {
                Toast.makeText(FavoritesActivity.this, getText(R.string.favorites_saved), Toast.LENGTH_SHORT)
                        .show();
            }
        });
        uploadTask.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(FavoritesActivity.this, "Error, can't upload your favorites to your Drive account!", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * Gets the app folder, then looks for a child titled "favorites". With no match it shows a
     * toast; otherwise it opens the first match read-only, overwrites the local favorites JSON,
     * reloads the grid and discards the contents.
     */
    private void importFavorites() {
        final Task folderTask = getDriveClient().getAppFolder();
        folderTask.addOnSuccessListener(new OnSuccessListener<DriveFolder>() {
            @Override
            public void onSuccess(DriveFolder parents) {
                final DriveFolder folder = (DriveFolder) folderTask.getResult();
                Query query = new Query.Builder()
                        .addFilter(Filters.eq(SearchableField.TITLE, "favorites"))
                        .build();
                getDriveClient()
                        .queryChildren(folder, query)
                        .addOnSuccessListener(new OnSuccessListener<MetadataBuffer>() {
                            @Override
                            public void onSuccess(MetadataBuffer metadataBuffer) {
                                // A count of zero means nothing has been saved to Drive yet; only
                                // the else branch touches the local favorites.
                                if (metadataBuffer.getCount() == 0) {
                                    Toast.makeText(FavoritesActivity.this, "There are no favorites saved in your Drive account!", Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    // Only the first match is used. The DriveFile is taken out
                                    // here, before the buffer is released below.
                                    DriveFile file = metadataBuffer.get(0).getDriveId().asDriveFile();
                                    getDriveClient().openFile(file, DriveFile.MODE_READ_ONLY)
                                            .continueWithTask(new Continuation<DriveContents, Task<Void>>() {
                                                @Override
                                                public Task<Void> then(Task<DriveContents> contents) throws IOException {
                                                    DriveContents driveContents = contents.getResult();
                                                    BufferedReader reader = new BufferedReader(
                                                            new InputStreamReader(driveContents.getInputStream()));
                                                    String line = reader.readLine();
                                                    String favoritesJson = "";
                                                    // Lines are joined with no separator. This does not
                                                    // change the JSON, because a raw line break cannot
                                                    // appear inside a JSON string.
                                                    while (line != null) {
                                                        favoritesJson += line;
                                                        line = reader.readLine();
                                                    }
                                                    WallpaperUtils.saveFavoritesJson(getApplicationContext(), favoritesJson);
                                                    // Continuations without an executor run on the main
                                                    // thread, so reloading the adapter and showing the
                                                    // toast here happen on the UI thread.
                                                    mAdapter.reloadFavorites();
                                                    Toast.makeText(FavoritesActivity.this, getText(R.string.favorites_imported), Toast.LENGTH_SHORT)
                                                            .show();
                                                    // Closes the read-only contents without committing
                                                    // anything back to Drive.
                                                    return getDriveClient().discardContents(driveContents);
                                                }
                                            })
                                            .addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(Exception e) {

                                                }
                                            });
                                }
                                // The buffer is released on both branches, once the file reference
                                // has been taken from it.
                                metadataBuffer.release();
                            }
                        });
            }
        });
    }

    /**
     * Runs when the save button is tapped. It chains three steps: get the app folder, search it
     * for "favorites", then either upload straight away when nothing matches, or delete the first
     * match and upload only after the delete succeeds. If the delete fails, nothing is uploaded.
     */
    private void replaceDriveFavorites() {
        final Task folderTask = getDriveClient().getAppFolder();
        folderTask.continueWithTask(new Continuation<DriveFolder, Task<MetadataBuffer>>() {
            @Override
            public Task<MetadataBuffer> then(Task<DriveFolder> task) {
                DriveFolder folder = (DriveFolder) folderTask.getResult();
                Query query = new Query.Builder()
                        .addFilter(Filters.eq(SearchableField.TITLE, "favorites"))
                        .build();
                return getDriveClient().queryChildren(folder, query);
            }
        }).continueWithTask(new Continuation<MetadataBuffer, Task<Void>>() {
            @Override
            public Task<Void> then(Task<MetadataBuffer> task) {
                MetadataBuffer buffer = task.getResult();
                if (buffer.getCount() == 0) {
                    uploadFavorites();
                } else {
                    DriveFile file = buffer.get(0).getDriveId().asDriveFile();
                    Task<Void> deleteFileTask = getDriveClient().delete(file);
                    deleteFileTask.addOnSuccessListener(FavoritesActivity.this, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            uploadFavorites();
                        }
                    });
                    deleteFileTask.addOnFailureListener(FavoritesActivity.this, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                }
                // Released after get(0) was read, so the DriveFile passed to delete no longer
                // depends on the buffer.
                buffer.release();
                return null;
            }
        });
    }

    /**
     * Asks the system to open the live-wallpaper preview for LoopWallpaperService; the result
     * comes back to onActivityResult under LIVE_WALL_ID.
     */
    private void showLiveWallpaperPicker() {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(getApplicationContext(), LoopWallpaperService.class));
        startActivityForResult(intent, LIVE_WALL_ID);
    }

    /**
     * Prompts the user for input
     */
    private void showLoopDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by tapping outside it, so only OK or Cancel close it, and
        // both lead back to the gallery.
        dialog.setCancelable(false);
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_loop, null);
        dialog.setView(dialogView);
        dialog.setTitle(getString(R.string.loop_title));

        // The wallpaper-type radio group is shown only when the favorites mix types; the OK
        // handler then filters by the live radio button.
        final boolean isFilterByWallpaperTypeNeeded = WallpaperUtils.hasMixedFavorites(getSharedPreferences(
                        "Favorites", 0));
        if (isFilterByWallpaperTypeNeeded) {
            dialogView.findViewById(R.id.radio_wall_type).setVisibility(View.VISIBLE);
        }
        dialog.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // An empty or non-numeric field fails to parse and leaves its value at 0, and the
                // default below handles the case where both are 0.
                int minutes = 0;
                int hours = 0;
                try {
                    String minutesText = ((EditText) dialogView.findViewById(R.id.minutes))
                            .getText()
                            .toString();
                    minutes = Integer.parseInt(minutesText);
                } catch (NumberFormatException e) {
                }

                try {
                    String hoursText = ((EditText) dialogView.findViewById(R.id.hours))
                            .getText()
                            .toString();
                    hours = Integer.parseInt(hoursText);
                } catch (NumberFormatException e) {
                }

                // Default miliseconds to 1 hour if none was selected
                if (minutes == 0 && hours == 0) {
                    hours = 1;
                }

                // Computed in long. Example: 1 h 30 min gives 3,600,000 + 1,800,000 = 5,400,000 ms.
                long miliseconds = (hours * 60L * 60 * 1000) + (minutes * 60L * 1000);

                // Without mixed favorites the whole list is used; otherwise only entries matching
                // the chosen type are used, and an empty result ends in the no-walls error.
                List<Wallpaper> favorites = null;
                if (!isFilterByWallpaperTypeNeeded) {
                    favorites = WallpaperUtils.getFavoriteList(getSharedPreferences("Favorites", 0));
                } else {
                    boolean useLive = ((RadioButton) dialogView.findViewById(R.id.radio_live)).isChecked();
                    favorites = WallpaperUtils.getFavoritesByFlag(
                            getSharedPreferences("Favorites", 0), useLive);
                }
                // From here, downloadWallpapers owns hiding the loading screen, either through its
                // completion callback or through the error dialog.
                downloadWallpapers(miliseconds, favorites);
            }
        });

        // Cancel has to undo what the start button did, otherwise the loading screen would stay
        // over the gallery.
        dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                FavoritesActivity.this.mLoadingScreen.setVisibility(View.INVISIBLE);
                FavoritesActivity.this.mGalleryView.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the toast only when the picker opened by showLiveWallpaperPicker returns RESULT_OK;
     * every other result passes through to super alone.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LIVE_WALL_ID && resultCode == RESULT_OK) {
            Toast.makeText(getApplicationContext(), getString(R.string.live_wallpaper_has_been_set),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view the base class looks up in onCreate
        // already exists.
        setContentView(R.layout.activity_favorites);
        super.onCreate(savedInstanceState);


        // Setup action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupToolbarTitle(toolbar, getString(R.string.favorites_title));

        setupDrawer();

        // Setup recycler view
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Three columns, with every favorite taking one cell.
        mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new FavoritesAdapter(FavoritesActivity.this);
        mRecyclerView.setAdapter(mAdapter);
        mLoadingScreen = findViewById(R.id.loading_screen);
        mGalleryView = findViewById(R.id.gallery);

        // Drag items to reorder them; swiping is disabled
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();

                // The adapter reorders its own data, and returning true tells ItemTouchHelper that
                // the move took place so the drag can continue.
                mAdapter.moveItem(fromPosition, toPosition);

                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        };
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        findViewById(R.id.start_the_thing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading screen is shown before the dialog opens, and every outcome of the
                // dialog hides it again.
                mLoadingScreen.setVisibility(View.VISIBLE);
                mGalleryView.setVisibility(View.INVISIBLE);
                showLoopDialog();
            }
        });
        // Looked up here but used only after the start button, so it is always set by the time
        // downloadWallpapers writes to it.
        mLoadingText = (TextView) findViewById(R.id.loading_text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_favorites, menu);

        mSyncUpButton = menu.findItem(R.id.action_sync_up);
        mSyncDownButton = menu.findItem(R.id.action_sync_down);

        // Converts dp to pixels, rounding to the nearest whole pixel: at density 2.0 the button
        // size is 40 × 2 + 0.5 = 80.5, truncated to 80 px, and the padding is 8 × 2 + 0.5
        // truncated to 16 px.
        final float scale = getResources().getDisplayMetrics().density;
        int padding_8dp = (int) (8 * scale + 0.5f);
        int pixels = (int) (40 * scale + 0.5f);
        // One LayoutParams object is shared by both buttons. The action views are cast to
        // ImageView, so the menu resource must give each item an ImageView action view.
        LinearLayout.LayoutParams lLayout = new LinearLayout.LayoutParams(pixels, pixels);
        // Set sync up button
        ImageView buttonUp = (ImageView) (mSyncUpButton.getActionView());
        buttonUp.setLayoutParams(lLayout);
        buttonUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving replaces the Drive copy rather than adding a second "favorites" file.
                replaceDriveFavorites();
            }
        });
        buttonUp.setImageResource(R.drawable.save_icon);
        buttonUp.setPadding(padding_8dp, 0, padding_8dp, 0);
        // Set sync down button
        ImageView buttonDown = (ImageView) (mSyncDownButton.getActionView());
        buttonDown.setLayoutParams(lLayout);
        buttonDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importFavorites();
            }
        });
        buttonDown.setImageResource(R.drawable.import_favorites);
        buttonDown.setPadding(padding_8dp, 0, padding_8dp, 0);

        // The buttons are made visible only when signed in; otherwise they keep their state as
        // inflated, and updateSignInState changes them later.
        if (isSignedIn()) {
            mSyncUpButton.setVisible(true);
            mSyncDownButton.setVisible(true);
            // Show tutorial
            if (!wasSyncTutorialShown()) {
                showSyncTutorial();
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows favorites that were changed on other screens while this
        // one was in the background.
        mAdapter.reloadFavorites();
    }
}
