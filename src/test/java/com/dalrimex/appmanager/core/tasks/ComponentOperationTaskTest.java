/*
 * Runs component operation tasks through the app's root shell against the pm command that Root
 * sets up, then checks what each task reports and what it left in Root's state file. setUp
 * installs the sample package, sets up root and loads the package's entry, in that order. The run
 * helper executes a task and blocks until it finishes, so the state file is final before any
 * assertion reads it.
 */
package com.dalrimex.appmanager.core.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dalrimex.appmanager.models.Operation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.entries.ApplicationEntry;
import app.entries.OperationRecord;
import app.repository.ApplicationRepository;
import app.util.Shell;
import testing.Packages;
import testing.Root;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComponentOperationTaskTest {

    private ApplicationEntry mail;

    @Before
    public void setUp() throws Exception {
        Packages.install("com.example.mail", "Mail", false, false);
        // Must follow the install, because the state file is filled from the packages installed at
        // this moment, here only com.example.mail.
        Root.setUp(true);
        mail = ApplicationRepository.loadPackage(Packages.context(), "com.example.mail", true);
    }

    private ComponentOperationTask run(OperationRecord record) throws Exception {
        ComponentOperationTask task = ComponentOperationTaskFactory.create(record);
        task.execute();
        // get blocks until the task has finished, so succeeded, command and the state file are
        // settled when the test reads them.
        task.get();
        return task;
    }

    @Test
    public void operationsReachThePackageManager() throws Exception {
        // An app with its own Application class is still disabled by its package name.
        mail.info.name = "com.example.mail.MailApplication";
        ComponentOperationTask disable = run(new OperationRecord(mail, Operation.Disable));
        assertTrue(disable.succeeded);
        assertTrue(disable.command.endsWith("pm disable com.example.mail"));
        assertEquals("Disabled: Mail", disable.getResultText(Packages.context()));
        assertEquals("Disabling Mail…", disable.getProgressText(Packages.context()));

        // The component record checked below names MainActivity, so the first activity of the
        // entry is MainActivity.
        run(new OperationRecord(mail.activities.get(0), Operation.Disable));
        run(new OperationRecord(mail, Operation.ClearData));
        List<String> records = Root.records();
        assertTrue(records.contains("package com.example.mail disabled"));
        assertTrue(records.contains("component com.example.mail/com.example.mail.MainActivity disabled"));
        assertTrue(records.contains("cleared com.example.mail"));

        assertTrue(run(new OperationRecord(mail, Operation.Enable)).succeeded);
        assertTrue(Root.records().contains("package com.example.mail enabled"));
        assertTrue(run(new OperationRecord(mail, Operation.Uninstall)).succeeded);
        // The trailing space keeps the check to this package's record, so a record for a package
        // such as com.example.mailer would not match.
        assertFalse(Root.records().stream().anyMatch(r -> r.startsWith("package com.example.mail ")));
    }

    @Test
    public void withoutRootNothingRuns() throws Exception {
        // Rebuilds the state file and a new Shell whose pm commands carry PM_FAIL=1, so every pm
        // call fails.
        Root.setUp(false);

        assertFalse(run(new OperationRecord(mail, Operation.Disable)).succeeded);
        // Opening a root shell directly is refused with an IOException, and its message carries
        // pm's error output.
        IOException refused = assertThrows(IOException.class, () -> Shell.instance.new ShellThread());
        assertEquals("Error obtaining root shell [1] : Error: pm refused", refused.getMessage());
    }
}
