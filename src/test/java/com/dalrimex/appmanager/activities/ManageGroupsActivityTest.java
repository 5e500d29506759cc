/*
 * Robolectric test of group management: adding groups through a name dialog, renaming on a row
 * click, and deleting by swiping either way with an undo snackbar. setUp starts the activity
 * through Device before each test, so the activity field is ready. shown() reads row texts only
 * while the recycler view is visible, and returns an empty list while the empty-state text is up.
 * row() and swipe() locate rows by their position in that list.
 */
package com.dalrimex.appmanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrimex.appmanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testing.AppState;
import testing.Device;
import testing.Packages;

@RunWith(RobolectricTestRunner.class)
public class ManageGroupsActivityTest {

    private final Device device = new Device();
    private ManageGroupsActivity activity;

    @Before
    public void setUp() {
        AppState.reset();
        activity = (ManageGroupsActivity) device.start(new Intent(Packages.context(), ManageGroupsActivity.class));
    }

    private List<String> shown() {
        List<String> names = new ArrayList<>();
        // The visibility check in the loop condition stops reading at once when the list is
        // hidden.
        for (int i = 0; activity._recyclerView.getVisibility() == View.VISIBLE && i < activity._recyclerView.getChildCount(); i++) {
            names.add(((TextView) activity._recyclerView.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private View row(String name) {
        return activity._recyclerView.getChildAt(shown().indexOf(name));
    }

    private void enter(String text) {
        ((EditText) Device.dialog().findViewById(R.id.edittext)).setText(text);
        device.press(DialogInterface.BUTTON_POSITIVE);
    }

    private void swipe(String name, int direction) {
        View row = row(name);
        // The gesture starts at the row's centre. Ten moves, 20 ms apart, each shift a tenth of
        // the row width in the given direction (-1 left, 1 right), and the touch lifts a full
        // width away at 220 ms.
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        activity._recyclerView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            activity._recyclerView.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, MotionEvent.ACTION_MOVE,
                    x + direction * i * row.getWidth() / 10f, y, 0));
        }
        activity._recyclerView.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP,
                x + direction * row.getWidth(), y, 0));
        // Advancing the main looper by one second lets the swipe animation finish before settling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        device.settle();
    }

    @Test
    public void addsRenamesAndDeletesGroups() {
        assertEquals(View.VISIBLE, activity._emptyTextView.getVisibility());
        assertEquals("No groups", activity._emptyTextView.getText().toString());

        // The empty name adds no group: only Apps and Work are expected, listed in name order.
        for (String name : new String[] {"Work", "Apps", ""}) {
            activity.findViewById(R.id.button_add_group).performClick();
            device.settle();
            enter(name);
        }
        assertTrue(device.waitFor(() -> shown().equals(List.of("Apps", "Work"))));

        // Clicking a row opens the name dialog prefilled with the group's current name. Entering a
        // new name renames the group.
        row("Work").performClick();
        device.settle();
        assertEquals("Work", ((EditText) Device.dialog().findViewById(R.id.edittext)).getText().toString());
        enter("Games");
        assertTrue(device.waitFor(() -> shown().equals(List.of("Apps", "Games"))));
        // The id of Apps is kept to check that undo restores the same row, not a new one.
        long apps = activity.adapter.getItem(0).id;

        swipe("Apps", -1);
        assertTrue(device.waitFor(() -> shown().equals(List.of("Games"))));
        // The snackbar action is searched from the window's root view.
        View undo = activity._rootLayout.getRootView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Undo", ((TextView) undo).getText().toString());
        undo.performClick();
        assertTrue(device.waitFor(() -> shown().equals(List.of("Apps", "Games"))));
        assertEquals(apps, activity.adapter.getItem(0).id);

        // A right swipe deletes too.
        swipe("Games", 1);
        assertTrue(device.waitFor(() -> shown().equals(List.of("Apps"))));
    }
}
