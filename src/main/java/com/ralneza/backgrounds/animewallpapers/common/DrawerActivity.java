/*
 * Base activity for screens that have a navigation drawer and Google sign-in, built on the ad
 * banner activity. onCreate looks up the sign-in buttons, the drawer and its list, then starts a
 * silent sign-in whose result decides which of the two buttons is shown. Subclasses call
 * setupDrawer to fill the drawer with a single "Categories" group whose children come from
 * Category, and to wire the toggle, footer and buttons. A child click becomes a category index
 * that is checked in the list and opened in the gallery, or it starts the video picker or the
 * store page for special categories. Interactive sign-in returns through onActivityResult under
 * request code 355 and reaches the same handler as the silent path.
 */
package com.ralneza.backgrounds.animewallpapers.common;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralneza.backgrounds.animewallpapers.R;
import com.ralneza.backgrounds.animewallpapers.UnlockKeys;
import com.ralneza.backgrounds.animewallpapers.catalog.Category;

import java.util.ArrayList;
import java.util.List;

public abstract class DrawerActivity extends AdBannerActivity {

    protected UnlockKeys appHelper;
    private DrawerLayout drawerLayout;
    private DrawerAdapter drawerAdapter;
    private ExpandableListView drawerList;
    private ActionBarDrawerToggle drawerToggle;

    private View signOutButton;
    private View signInButton;

    private GoogleSignInClient signInClient;
    private DriveResourceClient driveClient;

    /**
     * Group titles for the drawer adapter; setupDrawer appends the single "Categories" entry, so
     * the list has one group per setupDrawer call.
     */
    ArrayList<String> categories = new ArrayList<>();
    

    /**
     * Opens a chooser over the external video store; request code 422 tells this result apart from
     * the 355 sign-in result in onActivityResult.
     */
    private void launchVideoPicker(final AppCompatActivity activity){
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Select Video"), 422);
    }

    /**
     * getResult throws ApiException when the sign-in task failed; that case is caught and leaves
     * the Drive client and button state as they were, while success builds a Drive client for the
     * account and switches to the signed-in button layout.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            driveClient = Drive.getDriveResourceClient(getApplicationContext(), account);
            updateSignInState(account);
        } catch (ApiException e) {
        }
    }

    /**
     * Asks for the Drive app-folder scope and tries a silent sign-in; it runs from both onCreate
     * and onResume, so each resume builds a new client and rechecks the account. A failed silent
     * attempt shows the sign-in button through updateSignInState(null).
     */
    private void initSignIn() {
        GoogleSignInOptions googleSignInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Drive.SCOPE_APPFOLDER)
                        .build();

        signInClient = GoogleSignIn.getClient(this, googleSignInOptions);

        signInClient.silentSignIn().addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    handleSignInResult(task);

                } else {
                    updateSignInState(null);
                }
            }
        });
    }

    /**
     * Needs the support action bar to be set already, because the default title is hidden and the
     * toolbar's own title view shows the text instead.
     */
    protected void setupToolbarTitle(Toolbar toolbar, String headerTitle) {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        tv.setText(headerTitle);
        tv.setOnClickListener(new View.OnClickListener() {
            // Hidden access to the device id after repeated clicks
            int clicks = 0;

            @Override
            public void onClick(View view) {
                // The counter goes 0 to 1 to 2 on the first two clicks, the third click shows the
                // dialog and resets it to 0, so every third click opens it.
                if(clicks < 2){
                    clicks++;
                } else {
                    AlertDialog.Builder b = new AlertDialog.Builder(DrawerActivity.this);
                    b.setTitle("Device Id");
                    b.setMessage(FirebaseInstanceId.getInstance().getToken());
                    b.setPositiveButton("Copy", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            // The token is read again when Copy is pressed rather than reusing the
                            // one shown in the dialog.
                            ClipData clip = ClipData.newPlainText("Device id", FirebaseInstanceId.getInstance().getToken());
                            clipboard.setPrimaryClip(clip);
                        }
                    });
                    b.show();
                    clicks = 0;
                }
            }
        });
    }

    /**
     * Mirrors the last value passed to updateSignInState; read through isSignedIn().
     */
    private boolean isSignedIn;

    /**
     * Adapter for one group with a flat list of Category children; the same child list is returned
     * for any group position, and getChild, getGroup and the id methods return null or 0, so the
     * list works only by positions.
     */
    public class DrawerAdapter extends BaseExpandableListAdapter {
        public ArrayList<String> groups;
        public List<Category> items;


        public DrawerAdapter(ArrayList<String> grList, List<Category> children) {
            groups = grList;
            // Copies the given list so that clearItems and addItems change only the adapter's
            // copy, not the list passed in.
            items = new ArrayList<Category>(children);
        }
        
        public void clearItems() {
        	items.clear();
        }
        
        public void addItems(List<Category> items) {
        	this.items.addAll(items);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // The child position indexes straight into items; groupPosition is ignored.
            Category child = items.get(childPosition);

            TextView tv = null, s = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.drawer_list_item, parent, false);
            }

            tv = (TextView) convertView.findViewById(R.id.textName);
            s = (TextView) convertView.findViewById(R.id.textSize);

            // Both typefaces are loaded from assets on every bind, including when a recycled view
            // is reused.
            Typeface myfont =
                    Typeface.createFromAsset(getAssets(), "fonts/coolvetica-rg.ttf");
            tv.setTypeface(myfont);

            Typeface kfont =
                    Typeface.createFromAsset(getAssets(), "fonts/LemonMilkbold.otf");
            s.setTypeface(kfont);

            tv.setText(child.getTitle());

            // The count label is blank unless the category reports at least one item.
            if(child.getItemCount() > 0) {
                s.setText(child.getItemCount() + "");
            } else {
                s.setText("");
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return items.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inf = LayoutInflater.from(getApplicationContext());
                convertView = inf.inflate(R.layout.grouprow, null);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
        }
    }

    /**
     * Uses the button views found in onCreate, so it must not run before onCreate has looked them
     * up.
     */
    protected void updateSignInState(GoogleSignInAccount account){
        if (account == null) {
            isSignedIn = false;
            signInButton.setVisibility(View.VISIBLE);
            signOutButton.setVisibility(View.GONE);
        } else {
            isSignedIn = true;
            signInButton.setVisibility(View.GONE);
            signOutButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the adapter's whole child list; notifyDataSetChanged is what makes the drawer
     * redraw with the new entries.
     */
    protected void updateCategoryList(List<Category> catList){
        drawerAdapter.clearItems();
        drawerAdapter.addItems(catList);
        drawerAdapter.notifyDataSetChanged();
    }

    protected void openCategory(int index){
        selectCategory(index);
        WallpaperUtils.openGallery(this, index);
    }

    /**
     * Expands group 0 so its children have flat positions, then converts the child index to a flat
     * list position; with the group header at flat position 0, child 3 maps to flat position 4 and
     * that row is checked before the drawer closes.
     */
    protected void selectCategory(int index){
        drawerList.expandGroup(0);
        int dataId = drawerList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, index));
        drawerList.setItemChecked(dataId, true);
        closeDrawer();
    }

    /**
     * Only code 355 (the sign-in intent from signIn) is handled here; every other code, including
     * the video picker's 422, goes only to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == 355){
            handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(intent));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Relies on setupDrawer having created drawerToggle.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signInButton = findViewById(R.id.sign_in_button);
        signOutButton = findViewById(R.id.sign_out_button);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ExpandableListView) findViewById(R.id.left_drawer);

        // initSignIn comes after the view lookups because its completion callback calls
        // updateSignInState, which changes the buttons' visibility.
        initSignIn();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if(drawerToggle != null){
            drawerToggle.syncState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the silent sign-in on each resume, so the buttons follow account changes made
        // while the activity was in the background.
        initSignIn();
    }

    protected void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    protected DriveResourceClient getDriveClient() {
        return driveClient;
    }

    /**
     * Must run after onCreate, since it uses the drawer, list and buttons found there, and it must
     * run once, since each call adds another footer and another group title.
     */
    protected void setupDrawer() {

        View footerView = getLayoutInflater().inflate(R.layout.footer, null, true);

        footerView.findViewById(R.id.rate_us_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WallpaperUtils.openPlayStore(getApplicationContext());
            }
        });

        // The footer is added before setAdapter, the order ListView has long needed for header and
        // footer views.
        drawerList.addFooterView(footerView);

        categories.add("Categories");

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        drawerAdapter = new DrawerAdapter(categories, Category.getCategories());
        drawerList.setDividerHeight(2);
        drawerList.setGroupIndicator(null);
        drawerList.setAdapter(drawerAdapter);

        final DrawerActivity activity = this;
        drawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView l, View v, int g, int c, long id) {

                // The child position c is used as the category index; openCategory passes the same
                // index to selectCategory and to the gallery.
                Category cat = Category.getCategory(c);

                if(cat == null){
                    // The category no longer exists
                    return true;
                }

                if(cat.isUserVideos()){
                    launchVideoPicker(activity);
                } else if(cat.isRate()){
                    // The Rate entry only opens the store, so its row is unchecked to keep it from
                    // staying highlighted.
                    drawerList.setItemChecked(drawerList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), false);
                    WallpaperUtils.openPlayStore(getApplicationContext());
                }
                else {
                    openCategory(c);
                }

                return true;
            }
        });

        drawerToggle = new ActionBarDrawerToggle(
                this,  /* host Activity */
                drawerLayout,         /* DrawerLayout object */
                R.string.drawer_open,  /* "open drawer" description */
                R.string.drawer_close  /* "close drawer" description */
        ) {

            /** Called when the drawer has settled in a completely open or closed state. */
            @Override
            public void onDrawerClosed(View view) {
                // Rebuilds the options menu whenever the drawer settles open or closed.
                invalidateOptionsMenu();
            }

            /** Called when the drawer has settled in a completely open or closed state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };

        // Set the drawer toggle as the DrawerListener
        drawerLayout.addDrawerListener(drawerToggle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        signOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button state resets once sign-out completes, without checking whether the
                // task succeeded.
                signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        updateSignInState(null);
                    }
                });
            }
        });

        findViewById(R.id.privacy_policy_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://policy.example/privacy"));
                startActivity(i);
            }
        });
    }

    protected boolean isSignedIn(){
        return isSignedIn;
    }

    /**
     * Code 355 must match the value onActivityResult checks, or the result never reaches
     * handleSignInResult.
     */
    protected void signIn(){
        startActivityForResult(signInClient.getSignInIntent(), 355);
    }
}
