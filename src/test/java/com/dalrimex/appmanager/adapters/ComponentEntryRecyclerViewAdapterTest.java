package com.dalrimex.appmanager.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrimex.appmanager.R;
import com.dalrimex.appmanager.content.ApplicationWatcherTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.entries.ApplicationEntry;
import testing.AppState;
import testing.Packages;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComponentEntryRecyclerViewAdapterTest {

    private final List<String> events = new ArrayList<>();
    private List<ApplicationEntry> apps;
    private RecyclerView list;

    @Before
    public void setUp() {
        AppState.reset();
        Packages.install("com.example.mail", "Mail", false, false);
        Packages.install("com.example.maps", "Maps", false, false);
        Packages.context().getPackageManager().setApplicationEnabledSetting("com.example.maps",
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        apps = new ArrayList<>(ApplicationWatcherTest.loaded().getApplications());
    }

    /** Shows the apps as the list screen does; events records the clicks and selection changes. */
    private ComponentEntryRecyclerViewAdapter<ApplicationEntry> showList() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = new RecyclerView(activity);
        ComponentEntryRecyclerViewAdapter<ApplicationEntry> adapter = new ComponentEntryRecyclerViewAdapter<>();
        adapter.listener = (position, id) -> events.add("click " + position);
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        adapter.enableSelection("list", list);
        adapter.getSelectionTracker().addObserver(new SelectionTracker.SelectionObserver<Long>() {
            @Override
            public void onSelectionChanged() {
                events.add("selected " + adapter.getSelectedItems().size());
            }
        });
        adapter.setItems(apps);
        layout();
        return adapter;
    }

    private void layout() {
        int size = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 800, 800);
    }

    private void touch(int row, long holdMillis) {
        float y = list.getChildAt(row).getTop() + 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        layout();
    }

    @Test
    public void rowsShowTheAppsAndTheirSelection() {
        ComponentEntryRecyclerViewAdapter<ApplicationEntry> adapter = showList();
        View maps = list.getChildAt(1);
        assertEquals("Maps", ((TextView) maps.findViewById(R.id.textview_label)).getText().toString());
        assertTrue(maps.findViewById(R.id.textview_disabled).isShown());

        // A tap is a click while nothing is selected; a long press selects, then taps toggle.
        touch(0, 0);
        touch(1, 1000);
        assertTrue(list.getChildAt(1).isActivated());
        touch(0, 0);
        touch(1, 0);
        assertFalse(list.getChildAt(1).isActivated());
        assertEquals(List.of("click 0", "selected 1", "click 1", "selected 2", "selected 1"), events);
        assertEquals(List.of(apps.get(0)), adapter.getSelectedItems());
    }

    @Test
    public void selectionChangesAndIsRestoredFromASavedBundle() {
        ComponentEntryRecyclerViewAdapter<ApplicationEntry> adapter = showList();
        adapter.toggleItem(apps.get(1));
        for (ApplicationEntry app : adapter.items) {
            adapter.toggleItem(app);
        }
        assertEquals(List.of(apps.get(1), apps.get(0)), adapter.getSelectedItems());
        adapter.deselectItem(apps.get(1));
        assertEquals(List.of(apps.get(0)), adapter.getSelectedItems());

        Bundle state = new Bundle();
        adapter.saveSelectionState(state);
        adapter.clearSelection();
        assertFalse(adapter.hasSelection());
        assertEquals(List.of("selected 1", "selected 2", "selected 1", "selected 0"), events);

        ComponentEntryRecyclerViewAdapter<ApplicationEntry> restored = showList();
        restored.restoreSelectionState(state);
        layout();
        assertEquals(List.of(apps.get(0)), restored.getSelectedItems());
        assertTrue(list.getChildAt(0).isActivated());
    }
}
