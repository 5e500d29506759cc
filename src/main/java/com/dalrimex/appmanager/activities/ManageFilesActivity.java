/*
 * Lets the user browse the app's external files directory one folder at a time, and delete or
 * share selected entries. onCreate checks storage, resolves the root directory and opens it. Each
 * directory click replaces the DirectoryFragment in primary_content, and every subfolder is pushed
 * onto the back stack. Selection runs through a support action mode whose callback shows the
 * bottom buttons and keeps one actionMode reference shared by this activity and the current
 * fragment. Reselecting a button is routed into onOptionsItemSelected, which acts on the fragment
 * adapter's selected files, and whether action mode was active survives recreation through the
 * saved state.
 */
package com.dalrimex.appmanager.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import androidx.core.app.ShareCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.activity.AuthenticatedActivity;
import lib.common.appmanager.files.DirectoryFragment;
import app.resources.LayoutIds;
import app.resources.R_Strings;
import app.resources.ViewIds;
import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Stack;

/**
 * Receives directory clicks from DirectoryFragment and reselect events from the bottom buttons
 * shown during action mode.
 */
public final class ManageFilesActivity
        extends AuthenticatedActivity
        implements BottomNavigationView.OnNavigationItemReselectedListener,
                   BottomNavigationView.OnNavigationItemSelectedListener,
                   DirectoryFragment.OnFileClickListener
{
    /**
     * Assigned by ManageFilesActivity_ViewBinding as a required view, so binding fails if the
     * layout lacks it.
     */
    @BindView(ViewIds.layout_root)
    public View _layoutRoot;

    /**
     * Hidden except while action mode is active, because the callback switches it between VISIBLE
     * and GONE.
     */
    @BindView(ViewIds.action_mode_buttons)
    public BottomNavigationView _actionModeButtons;

    /**
     * A single instance is reused, so restarting action mode in onRestoreInstanceState installs
     * the same callback that onCreateActionMode and onDestroyActionMode run through.
     */
    public final ActionModeCallback actionModeCallback = new ActionModeCallback();

    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode, and onSaveInstanceState
     * records exactly that state.
     */
    public ActionMode actionMode;

    /**
     * The app-specific external files directory, created in onCreate if it is missing; it stays
     * null when onCreate finishes early.
     */
    public File rootDirectory;


    @Override
    public String getLogTag()
    {
        return "ManageFilesActivity";
    }

    /**
     * Looks up whatever fragment currently occupies primary_content, which after openDirectory's
     * replace commits is the most recently opened folder; findFragmentById returns null when no
     * fragment is attached there.
     */
    public final DirectoryFragment getDirectoryFragment()
    {
        return (DirectoryFragment)this.getSupportFragmentManager()
                .findFragmentById(ViewIds.primary_content);
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_manage_files);

        setDisplayHomeAsUpEnabled(true);


        // Ellipsize the action mode subtitle at its start.
        {
            // START truncation drops the beginning of a long path subtitle, so the deepest folder
            // names stay readable.
            final TextUtils.TruncateAt truncateAt = TextUtils.TruncateAt.START;

            // getIdentifier returns 0 when the framework has no resource with that name, and the
            // check below relies on that.
            final int actionBarContextId = this.getResources()
                    .getIdentifier("action_context_bar",
                                   "id",
                                   "android");

            final int actionBarSubtitleId = this.getResources()
                    .getIdentifier("action_bar_subtitle",
                                   "id",
                                   "android");


            // Both ids must resolve; otherwise the lookup is skipped and the subtitle keeps its
            // default ellipsizing.
            if (actionBarContextId != 0 && actionBarSubtitleId != 0)
            {
                // Any exception from the view lookups is caught and ignored, so onCreate carries
                // on with default ellipsizing.
                try
                {
                    // Grab the action mode container.
                    final ViewGroup actionBarContainer = (ViewGroup)this.getWindow()
                            .getDecorView();

                    // findViewById returns null when the decor view holds no such view, so each
                    // lookup is null-checked before use.
                    final ActionBarContextView layoutContextBar = actionBarContainer.findViewById(actionBarContextId);

                    if (layoutContextBar != null)
                    {
                        final TextView actionBarSubtitle = layoutContextBar.findViewById(actionBarSubtitleId);

                        if (actionBarSubtitle != null)
                        {
                            actionBarSubtitle.setEllipsize(truncateAt);
                        }
                    }
                }
                catch (final Exception ignoreEx)
                {
                    // Ignored.
                }
            }
        }

        // Set the listener on the bottom navigation view for when the user reselects the same item.
        this._actionModeButtons.setOnNavigationItemReselectedListener(this);

        // Set the listener on the bottom navigation view for when an item is selected.
        this._actionModeButtons.setOnNavigationItemSelectedListener(this);


        // Check if external storage is available for write.
        if (!this.isExternalStorageWritable())
        {
            Toast.makeText(this,
                           R_Strings.error_external_storage_unavailable,
                           Toast.LENGTH_LONG)
                    .show();

            finish();
            // finish() does not stop onCreate, so this return is what skips the root setup below.
            return;
        }


        // getExternalFilesDir(null) returns null when shared storage is not available.
        this.rootDirectory = this.getExternalFilesDir(null);

        // Because of the short-circuit, mkdirs runs only when the path is not already a directory,
        // and the activity finishes if the directory still does not exist after that attempt.
        if (this.rootDirectory == null || !(this.rootDirectory.isDirectory() || this.rootDirectory.mkdirs()))
        {
            Toast.makeText(this,
                           R_Strings.error_external_storage_unavailable,
                           Toast.LENGTH_LONG)
                    .show();

            finish();
            return;
        }

        // On recreation the FragmentManager restores the fragment and its back stack itself, so
        // opening the root again would add a duplicate.
        if (savedInstanceState == null)
        {
            this.openDirectory(this.rootDirectory, true);
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem)
    {
        final int menuItemId = menuItem.getItemId();


        // Both actions read the selection from the fragment in primary_content, and an empty
        // selection still returns true, consuming the event.
        if (ViewIds.action_delete == menuItemId)
        {
            final ArrayList<File> files = this.getDirectoryFragment()
                    .adapter.getSelectedFiles();


            if (files.size() > 0)
            {
                for (final File file : files)
                {
                    if (file.isDirectory())
                    {
                        // Delete the entire directory: plain files first, then the directories, deepest first.
                        final Stack<File> directories = new Stack<>();
                        // pending is used as a stack through push and pop at its head, so the walk
                        // is depth first, and every directory it finds is also recorded on
                        // directories.
                        final LinkedList<File> pending = new LinkedList<>();

                        directories.push(file);
                        pending.push(file);

                        while (!pending.isEmpty())
                        {
                            final File directory = pending.pop();

                            if (directory == null)
                            {
                                continue;
                            }

                            // listFiles returns null on an I/O error or when the path is not a
                            // directory, and such an entry is simply not expanded.
                            final File[] children = directory.listFiles();

                            if (children != null && children.length > 0)
                            {
                                for (final File child : children)
                                {
                                    if (child.isDirectory())
                                    {
                                        directories.push(child);
                                        pending.push(child);
                                    }
                                    else
                                    {
                                        // The delete result is ignored, so a file that cannot be
                                        // removed stays, and its parent directory then fails to
                                        // delete later because it is not empty.
                                        child.delete();
                                    }
                                }
                            }
                        }

                        // A child is always pushed after its parent, so popping deletes children
                        // before parents: for a containing b containing c the stack holds a, b, c
                        // and removes c, then b, then a.
                        while (!directories.empty())
                        {
                            final File directory = directories.pop();

                            if (directory == null)
                            {
                                continue;
                            }

                            // File.delete removes only empty directories, which the order above
                            // ensures when every file delete succeeded.
                            directory.delete();
                        }
                    }
                    else
                    {
                        // Otherwise do normal delete.
                        file.delete();
                    }
                }
            }

            return true;
        }
        else if (ViewIds.action_share == menuItemId)
        {
            final ArrayList<File> files = this.getDirectoryFragment()
                    .adapter.getSelectedFiles();


            if (files.size() > 0)
            {
                // The authority must match the FileProvider declared in the manifest.
                final String authority = StringUtils.getString(this,
                                                                 R_Strings.file_provider_authority);

                // Get the ShareCompat builder.
                final ShareCompat.IntentBuilder intentBuilder = new ShareCompat.IntentBuilder(this);

                // Set the chooser title.
                intentBuilder.setChooserTitle(R_Strings.share);

                // Set the content type for the files we are sharing.
                intentBuilder.setType("application/octet-stream");


                // Each selected file gets a content URI from the FileProvider under that
                // authority; getUriForFile throws IllegalArgumentException for a file outside the
                // provider's configured paths.
                for (final File file : files)
                {
                    // Get a URI for the file.
                    final Uri uri = FileProvider.getUriForFile(this,
                                                  authority,
                            file);


                    // A single file goes out as ACTION_SEND with one EXTRA_STREAM. When a second
                    // file arrives, the single URI is taken out of the extra and both go into the
                    // stream list. That list then collects every further URI, so for three files it
                    // ends as first, second, third.
                    intentBuilder.addStream(uri);
                }


                // createChooserIntent wraps the built send intent in a chooser titled with the
                // share string.
                final Intent shareIntent = intentBuilder.createChooserIntent();

                // Grant permissions.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The read grant on the chooser intent lets the receiving app open the content
                // URIs without holding storage permission.
                this.startActivity(shareIntent);
            }

            return true;
        }


        // Other items, such as the home-as-up button, fall through to the superclass.
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // The key matches the one written in onSaveInstanceState, and the false default keeps a
        // bundle without it out of action mode. The fragment was already restored in onCreate, so
        // getDirectoryFragment finds it here.
        if (savedInstanceState.getBoolean(
                "com.dalrimex.appmanager.extra.ACTION_MODE_ENABLED",
                false))
        {
            // Let's re-enable action mode.
            this.startSupportActionMode(this.actionModeCallback);

            // Refresh the contextual actions view.
            this.getDirectoryFragment()
                    .updateActionMode();
        }
    }


    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        // Save action mode state.
        outState.putBoolean("com.dalrimex.appmanager.extra.ACTION_MODE_ENABLED",
                            this.actionMode != null);

        super.onSaveInstanceState(outState);
    }


    @Override
    public void onFileClick(final File file)
    {
        // Plain files are ignored here; only directories navigate.
        if (file.isDirectory())
        {
            this.openDirectory(file, false);
        }
    }


    @Override
    public void onNavigationItemReselected(final MenuItem item)
    {
        // Reselecting a button that is already selected runs its action again, so a second tap on
        // delete acts on whatever is selected at that moment.
        this.onOptionsItemSelected(item);
    }


    /**
     * Replaces the content fragment with a new DirectoryFragment for directory and passes its
     * absolute path as an argument. The root transaction stays off the back stack, so Back from
     * the root leaves the activity. Each subfolder adds one entry, so Back returns to the previous
     * folder.
     */
    public final void openDirectory(final File directory, final boolean isRootDirectory)
    {
        // Set the title.
        this.setToolbarTitle(directory.getAbsolutePath());

        // Make a fragment transaction.
        final FragmentManager fragmentManager = this.getSupportFragmentManager();

        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Create the directory fragment.
        final Fragment fragment = new DirectoryFragment();
        final Bundle args = new Bundle();
        args.putString("com.dalrimex.appmanager.extra.DIRECTORY", directory.getAbsolutePath());
        fragment.setArguments(args);

        // Add the directory fragment to the view.
        fragmentTransaction.replace(ViewIds.primary_content,
                              fragment);

        // Set back navigation on fragment.
        if (!isRootDirectory)
        {
            fragmentTransaction.addToBackStack(null);
        }

        // Commit the fragment to the transaction.
        fragmentTransaction.commit();
    }


    /**
     * Keeps the actionMode fields of the activity and of the directory fragment in step. They are
     * set together in onCreateActionMode and cleared together in onDestroyActionMode.
     */
    public class ActionModeCallback
            implements ActionMode.Callback
    {
        /**
         * Returning false tells the framework the menu was not changed.
         */
        @Override
        public boolean onPrepareActionMode(final ActionMode mode, final Menu menu)
        {
            return false;
        }

        /**
         * Runs when startSupportActionMode begins the mode, and returning true lets the mode
         * start; the fragment receives the same mode object.
         */
        @Override
        public boolean onCreateActionMode(final ActionMode mode, final Menu menu)
        {
            // Update the action mode reference.
            ManageFilesActivity.this.actionMode = mode;

            // Show the action mode buttons.
            ManageFilesActivity.this._actionModeButtons.setVisibility(View.VISIBLE);

            ManageFilesActivity.this.getDirectoryFragment().actionMode = mode;


            return true;
        }

        /**
         * Returns false, so the mode's own menu items are not handled here; the bottom buttons go
         * through the navigation listeners instead.
         */
        @Override
        public boolean onActionItemClicked(final ActionMode actionMode, final MenuItem menuItem)
        {
            return false;
        }

        /**
         * Clears both references and the adapter selection, so leaving action mode always drops
         * the selected files, and onSaveInstanceState then records the mode as off.
         */
        @Override
        public void onDestroyActionMode(final ActionMode mode)
        {
            ManageFilesActivity.this.actionMode = null;
            ManageFilesActivity.this._actionModeButtons.setVisibility(View.GONE);

            final DirectoryFragment directoryFragment = ManageFilesActivity.this.getDirectoryFragment();


            directoryFragment.actionMode = null;
            directoryFragment.adapter.clearSelection();
        }
    }
}
