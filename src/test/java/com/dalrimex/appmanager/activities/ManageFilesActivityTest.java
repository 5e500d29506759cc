/*
 * Robolectric tests for the file-manager screen over the app's external files directory. They
 * cover folder browsing and back navigation, multi-select action mode with delete and share, and
 * keeping that mode across recreation. setUp marks storage as mounted and writes four files whose
 * content is their own relative path, so each file's size equals its name's length: "a.json" is 6
 * bytes. The helpers read the listed names from the RecyclerViews under primary_content, find a
 * row by its text in the current directory fragment, and tap or long-press it. After each tap they
 * settle the device so the screen updates before the next assertion.
 */
package com.dalrimex.appmanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrimex.appmanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testing.AppState;
import testing.Device;
import testing.Packages;

@RunWith(RobolectricTestRunner.class)
public class ManageFilesActivityTest {

    private final Device device = new Device();
    /**
     * The external files directory for this test run. Every expected title, subtitle and path is
     * built from it.
     */
    private File root;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // This runs before getExternalFilesDir and start().
        // unavailableStorageShowsTheErrorAndCloses overrides it afterwards with MEDIA_REMOVED.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Packages.context().getExternalFilesDir(null);
        for (String name : new String[] {"b.json", "a.json", "exports/2.json", "exports/old/1.json"}) {
            File file = new File(root, name);
            // For nested names this creates exports and exports/old. For top-level names the
            // parent is root itself.
            file.getParentFile().mkdirs();
            // Writing the name as the content makes sizes predictable, which served() relies on:
            // "a.json" yields "a.json 6".
            Files.write(file.toPath(), name.getBytes());
        }
    }

    private ManageFilesActivity start() {
        return (ManageFilesActivity) device.start(new Intent(Packages.context(), ManageFilesActivity.class));
    }

    /** The names the screen lists, in order */
    private static List<String> shown(ManageFilesActivity activity) {
        List<String> names = new ArrayList<>();
        ViewGroup content = activity.findViewById(R.id.primary_content);
        // Rows of every RecyclerView child are appended in order, so an exact-list assertion also
        // fails if a list from another folder stays attached. A child that is not a RecyclerView
        // would throw ClassCastException.
        for (int i = 0; i < content.getChildCount(); i++) {
            RecyclerView list = (RecyclerView) content.getChildAt(i);
            for (int j = 0; j < list.getChildCount(); j++) {
                names.add(((TextView) list.getChildAt(j)).getText().toString());
            }
        }
        return names;
    }

    private static View item(ManageFilesActivity activity, String name) {
        // Only the current directory fragment's list is searched. When no row matches, the
        // AssertionError names the rows shown, to help diagnose the failure.
        RecyclerView list = (RecyclerView) activity.getDirectoryFragment().getView();
        for (int j = 0; j < list.getChildCount(); j++) {
            if (((TextView) list.getChildAt(j)).getText().toString().equals(name)) {
                return list.getChildAt(j);
            }
        }
        throw new AssertionError(name + " not in " + shown(activity));
    }

    private void tap(ManageFilesActivity activity, String name, boolean longPress) {
        // A long press starts selection. A short press opens a folder, or, once action mode is on,
        // adds the row to the selection, as the tests below rely on.
        if (longPress) {
            item(activity, name).performLongClick();
        } else {
            item(activity, name).performClick();
        }
        device.settle();
    }

    @Test
    public void browsesFoldersAndBackReturnsToTheParent() {
        ManageFilesActivity activity = start();
        assertEquals(root.getAbsolutePath(), activity.getTitle().toString());
        // Folders come first with a trailing slash, then files by name: b.json was written before
        // a.json but is listed after it.
        assertEquals(Arrays.asList("exports/", "a.json", "b.json"), shown(activity));

        tap(activity, "exports/", false);
        assertEquals(new File(root, "exports").getAbsolutePath(), activity.getTitle().toString());
        assertEquals(Arrays.asList("old/", "2.json"), shown(activity));

        // Tapping a file outside action mode leaves the listing unchanged.
        tap(activity, "2.json", false);
        assertEquals(Arrays.asList("old/", "2.json"), shown(activity));

        device.back();
        assertEquals(root.getAbsolutePath(), activity.getTitle().toString());
        assertEquals(Arrays.asList("exports/", "a.json", "b.json"), shown(activity));

        // At the root, back finishes the activity, so no activity is left on top.
        device.back();
        assertNull(device.top());
    }

    @Test
    public void unavailableStorageShowsTheErrorAndCloses() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        start();
        assertEquals("External storage is not available.", ShadowToast.getTextOfLatestToast());
        // With storage removed, the activity shows the toast and finishes at once.
        assertNull(device.top());
    }

    @Test
    public void deletesTheSelectedFilesAndFoldersWithTheirContents() {
        ManageFilesActivity activity = start();
        tap(activity, "exports/", true);
        tap(activity, "a.json", false);
        // The title counts the selected items, and the subtitle is the folder they were selected
        // in.
        assertEquals("2", activity.actionMode.getTitle().toString());
        assertEquals(root.getAbsolutePath(), activity.actionMode.getSubtitle().toString());
        assertEquals(View.VISIBLE, activity._actionModeButtons.getVisibility());

        // Deleting exports must also remove exports/2.json and exports/old/1.json, since the
        // folder is asserted gone afterwards. Action mode stays open with a count of 0.
        activity._actionModeButtons.findViewById(R.id.action_delete).performClick();
        assertTrue(device.waitFor(() -> shown(activity).equals(Collections.singletonList("b.json"))));
        assertFalse(new File(root, "exports").exists());
        assertFalse(new File(root, "a.json").exists());
        assertTrue(new File(root, "b.json").exists());
        assertEquals("0", activity.actionMode.getTitle().toString());

        // The back key is sent as a down event and then an up event, as a key press arrives.
        // Together they end action mode, clear actionMode and hide the buttons.
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(activity.actionMode);
        assertEquals(View.GONE, activity._actionModeButtons.getVisibility());
    }

    private static Intent share(ManageFilesActivity activity) {
        // Share opens a chooser titled "Share" with read-uri permission granted. The wrapped send
        // intent is returned for the caller to inspect.
        activity._actionModeButtons.findViewById(R.id.action_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        assertTrue((chooser.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The name and size the file provider serves for the uri */
    private static String served(ManageFilesActivity activity, Uri uri) {
        // A null projection asks for the default columns. Only the first row's DISPLAY_NAME and
        // SIZE are read and joined by a space.
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)) + " "
                    + cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
        }
    }

    @Test
    public void sharesTheSelectedFilesAsContentUris() {
        ManageFilesActivity activity = start();
        tap(activity, "a.json", true);
        Intent send = share(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The root directory is served under the "files" path of the fileprovider authority.
        assertEquals("content://com.dalrimex.appmanager.fileprovider/files/a.json", uri.toString());
        assertEquals("a.json 6", served(activity, uri));

        // In action mode this tap selects the folder rather than opening it. With two items,
        // SEND_MULTIPLE is used, and the folder's uri is second, after a.json.
        tap(activity, "exports/", false);
        send = share(activity);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("content://com.dalrimex.appmanager.fileprovider/files/exports", uris.get(1).toString());
    }

    @Test
    public void theActionModeSurvivesRecreation() {
        // An ActivityController is built instead of using device.start so that recreate() can be
        // called. Idling the main looper lets the first listing load.
        ActivityController<ManageFilesActivity> controller = Robolectric.buildActivity(ManageFilesActivity.class,
                new Intent(Packages.context(), ManageFilesActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        tap(controller.get(), "exports/", false);
        tap(controller.get(), "2.json", true);

        // After recreation, the count, the subtitle folder, the selected file and the folder being
        // shown must all come back.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ManageFilesActivity activity = controller.get();
        assertEquals("1", activity.actionMode.getTitle().toString());
        assertEquals(new File(root, "exports").getAbsolutePath(), activity.actionMode.getSubtitle().toString());
        assertEquals(View.VISIBLE, activity._actionModeButtons.getVisibility());
        assertEquals(Collections.singletonList(new File(root, "exports/2.json")),
                activity.getDirectoryFragment().adapter.getSelectedFiles());
        assertEquals(Arrays.asList("old/", "2.json"), shown(activity));
    }
}
