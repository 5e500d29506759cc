/*
 * Robolectric test of selection in ComponentEntryRecyclerViewAdapter: toggling, deselecting,
 * clearing, the observer events, and saving then restoring the selection through a Bundle. setUp
 * installs two packages and copies the applications loaded by ApplicationWatcherTest. showList
 * builds a fresh activity, RecyclerView and adapter on each call and replaces the list field. This
 * lets the test restore into a second adapter after saving from the first.
 */
package com.dalrimex.appmanager.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrimex.appmanager.content.ApplicationWatcherTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.entries.ApplicationEntry;
import testing.AppState;
import testing.Packages;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComponentEntryRecyclerViewAdapterTest {

    /**
     * Shared by both showList calls, so it collects the selection changes of every adapter created
     * in a test.
     */
    private final List<String> events = new ArrayList<>();
    private List<ApplicationEntry> apps;
    private RecyclerView list;

    @Before
    public void setUp() {
        AppState.reset();
        Packages.install("com.example.mail", "Mail", false, false);
        Packages.install("com.example.maps", "Maps", false, false);
        apps = new ArrayList<>(ApplicationWatcherTest.loaded().getApplications());
    }

    /** Shows the apps as the list screen does; events records the selection changes. */
    private ComponentEntryRecyclerViewAdapter<ApplicationEntry> showList() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = new RecyclerView(activity);
        ComponentEntryRecyclerViewAdapter<ApplicationEntry> adapter = new ComponentEntryRecyclerViewAdapter<>();
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        // Selection is enabled after the adapter and layout manager are attached and before items
        // are set.
        adapter.enableSelection("list", list);
        adapter.getSelectionTracker().addObserver(new SelectionTracker.SelectionObserver<Long>() {
            @Override
            public void onSelectionChanged() {
                events.add("selected " + adapter.getSelectedItems().size());
            }
        });
        adapter.setItems(apps);
        // Measuring and laying out at 800 by 800 makes the RecyclerView bind rows as children,
        // which getChildAt(0) needs later.
        layout();
        return adapter;
    }

    private void layout() {
        int size = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 800, 800);
    }

    @Test
    public void selectionChangesAndIsRestoredFromASavedBundle() {
        ComponentEntryRecyclerViewAdapter<ApplicationEntry> adapter = showList();
        adapter.toggleItem(apps.get(1));
        for (ApplicationEntry app : adapter.items) {
            adapter.toggleItem(app);
        }
        // Selected items come back in the order they were selected: apps[1] before apps[0].
        assertEquals(List.of(apps.get(1), apps.get(0)), adapter.getSelectedItems());
        adapter.deselectItem(apps.get(1));
        assertEquals(List.of(apps.get(0)), adapter.getSelectedItems());

        Bundle state = new Bundle();
        adapter.saveSelectionState(state);
        // Clearing after the save leaves the bundle holding the one-item selection.
        adapter.clearSelection();
        assertFalse(adapter.hasSelection());
        // Each reported change appends the current count, so the list records the selection sizes
        // in order: 1, 2, 1 and finally 0.
        assertEquals(List.of("selected 1", "selected 2", "selected 1", "selected 0"), events);

        ComponentEntryRecyclerViewAdapter<ApplicationEntry> restored = showList();
        // The selection is restored before layout, so the layout that follows binds the first row
        // in its activated state.
        restored.restoreSelectionState(state);
        layout();
        assertEquals(List.of(apps.get(0)), restored.getSelectedItems());
        assertTrue(list.getChildAt(0).isActivated());
    }
}
