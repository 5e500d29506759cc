/*
 * Tests the component operation service end to end. setUp installs three packages, prepares root
 * and registers a local receiver that logs each started and completed broadcast with the record's
 * label. A test queues operations with startOperations or startOperation. start() builds the
 * service from the intent the app started and runs its start command, and finish() waits for two
 * broadcasts per operation and for the running flag to clear. The tests then check the result
 * notification, the root command records and the history read through OperationRepository,
 * covering run order, a failing command and deleting or clearing history.
 */
package com.dalrimex.appmanager.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrimex.appmanager.models.ComponentType;
import com.dalrimex.appmanager.models.Operation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.entries.OperationRecord;
import app.repository.ApplicationRepository;
import app.repository2.OperationRepository;
import app.util.Shell;
import testing.AppState;
import testing.Device;
import testing.Packages;
import testing.Root;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComponentOperationServiceTest {

    private final Application app = (Application) Packages.context();
    private final Device device = new Device();
    /**
     * Filled by the receiver and cleared by start(), so only the broadcasts of the current run are
     * counted.
     */
    private final List<String> broadcasts = new ArrayList<>();
    private List<app.repository2.OperationRecord> history;
    private OperationRepository repository;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        Packages.install("com.example.alpha", "Alpha", false, false);
        Packages.install("com.example.beta", "Beta", false, false);
        Packages.install("com.example.gamma", "Gamma", false, false);
        Root.setUp(true);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                OperationRecord record = intent.getParcelableExtra("com.dalrimex.appmanager.extra.COMPONENT_OPERATION");
                // Actions ending in COMPLETED log "completed " and any other action logs "started
                // ", giving entries such as "started Alpha".
                broadcasts.add((intent.getAction().endsWith("COMPLETED") ? "completed " : "started ") + record.label);
            }
        };
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(app);
        broadcastManager.registerReceiver(receiver, new IntentFilter("com.dalrimex.appmanager.action.PROCESS_COMPONENT_OPERATION"));
        broadcastManager.registerReceiver(receiver, new IntentFilter("com.dalrimex.appmanager.action.COMPONENT_OPERATION_COMPLETED"));
    }

    private ArrayList<OperationRecord> records(Operation operation, String... labels) {
        ArrayList<OperationRecord> records = new ArrayList<>();
        for (String label : labels) {
            // Turns a label into its package name by lower-casing it, so "Beta" becomes
            // com.example.beta; each label loads its own package, so a repeated label yields two
            // records.
            records.add(new OperationRecord(ApplicationRepository.loadPackage(app, "com.example." + label.toLowerCase(), true), operation));
        }
        return records;
    }

    /** Runs the service with the intent the app started, as the system does. */
    private ComponentOperationService start() {
        broadcasts.clear();
        Intent intent = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) passes no flags and start id 1.
        return Robolectric.buildService(ComponentOperationService.class, intent).create().startCommand(0, 1).get();
    }

    private void finish(int operations) {
        // Each operation sends a started and a completed broadcast, so three operations mean six;
        // the running flag must also read false.
        assertTrue(device.waitFor(() -> broadcasts.size() == 2 * operations && !ComponentOperationService.isRunning.getValue()));
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private String resultText() {
        // Reads the text of the notification posted under this fixed id, which the tests use as
        // the result notification.
        return text(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2349023));
    }

    private void waitForHistory(int size) {
        // The repository and its forever observer are created once per test and then reused, so
        // history keeps following the stored records.
        if (repository == null) {
            repository = new OperationRepository(app);
            repository.history.observeForever(records -> history = records);
        }
        // Waits until the observed list has exactly the given size; a size of 0 works because the
        // check needs only a non-null list.
        assertTrue(device.waitFor(() -> history != null && history.size() == size));
    }

    @Test
    public void operationsRunOneAfterAnother() throws Exception {
        // Every pm command waits for the gate, so the running state can be seen.
        File gate = new File(Root.stateFile + ".gate");
        gate.deleteOnExit();
        // Prefixing every pm command with a wait loop makes each one block until the gate file
        // exists, so the first operation stays visibly in progress.
        Shell.PM_COMMAND = "while [ ! -e " + gate + " ]; do sleep 0.05; done; " + Shell.PM_COMMAND;
        ComponentOperationService.startOperations(app, records(Operation.Disable, "Alpha", "Beta", "Gamma"));
        ComponentOperationService service = start();

        assertTrue(device.waitFor(() -> "Disabling Alpha…".equals(ComponentOperationService.messages.getValue())));
        assertTrue(ComponentOperationService.isRunning.getValue());
        // The foreground notification shows the same progress text as the messages value.
        assertEquals("Disabling Alpha…", text(shadowOf(service).getLastForegroundNotification()));

        // Creating the gate lets the held command, and every later one, run through.
        assertTrue(gate.createNewFile());
        finish(3);
        assertEquals("Disabled: Alpha, Beta, Gamma", resultText());
        // Each operation starts only after the previous one has completed, so the broadcasts
        // alternate.
        assertEquals(List.of("started Alpha", "completed Alpha", "started Beta", "completed Beta",
                "started Gamma", "completed Gamma"), broadcasts);
        assertTrue(Root.records().containsAll(List.of("package com.example.alpha disabled",
                "package com.example.beta disabled", "package com.example.gamma disabled")));
    }

    @Test
    public void aFailingCommandEndsItsOperationAndTheServiceCarriesOn() throws Exception {
        // Alpha is queued twice; finish(3) still expects a started and a completed broadcast for
        // all three operations.
        ComponentOperationService.startOperations(app, records(Operation.Uninstall, "Alpha", "Alpha", "Beta"));
        start();
        finish(3);
        assertFalse(Root.records().stream().anyMatch(r -> r.startsWith("package com.example.beta ")));

        // Alpha was uninstalled above, so this disable fails and the result notification reports
        // it.
        ComponentOperationService.startOperation(app, records(Operation.Disable, "Alpha").get(0));
        start();
        finish(1);
        assertEquals("Could not disable Alpha", resultText());

        // Only the operations that were done are in the history.
        waitForHistory(2);
        // Two entries: Beta is newest and Alpha's first uninstall is older; the repeated uninstall
        // and the failed disable leave no entry.
        assertEquals("Beta", history.get(0).label);
        assertEquals("Alpha", history.get(1).label);
        assertEquals(Operation.Uninstall, history.get(1).operation);
    }

    @Test
    public void historyListsOperationsNewestFirst() throws Exception {
        ComponentOperationService.startOperations(app, records(Operation.Disable, "Alpha", "Beta"));
        start();
        finish(2);

        waitForHistory(2);
        app.repository2.OperationRecord newest = history.get(0);
        assertEquals("com.example.beta", newest.packageName);
        assertEquals(ComponentType.Application, newest.componentType);
        assertEquals(Operation.Disable, newest.operation);
        // Beta ran after Alpha; the dates may be equal, hence the >= comparison.
        assertTrue(newest.date.getTime() >= history.get(1).date.getTime());

        // Deleting by rowId removes Beta's entry and leaves Alpha's.
        new OperationRepository.DeleteOperationsTask(repository.dao).execute(newest.rowId);
        waitForHistory(1);
        assertEquals("Alpha", history.get(0).label);

        // Clearing empties the history, seen as a list of size 0.
        new OperationRepository.ClearOperationsTask(repository.dao).execute();
        waitForHistory(0);
    }
}
