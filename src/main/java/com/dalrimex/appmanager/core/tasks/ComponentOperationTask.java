/*
 * Runs one operation's shell command in the background and reports its outcome. doInBackground
 * starts the shared shell, queues the command with a handler on a shared reply thread, and blocks
 * until the command listener signals completion. The result is kept in succeeded and passed to the
 * listener on the main thread. The text methods build messages from the operation and its label.
 */
package com.dalrimex.appmanager.core.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.HandlerThread;
import android.os.Looper;

import com.dalrimex.appmanager.core.utils.text.ComponentMessages;

import app.entries.OperationRecord;
import app.root.ShellCommandListener;
import app.util.Shell;
import app.util.ShellHandler;

/**
 * Runs one operation's command in the root shell and reports whether it succeeded.
 */
public class ComponentOperationTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Told when the task has finished.
     */
    public interface ComponentOperationListener {
        void onTaskFinished(boolean success);
    }

    /** Thread on which the shell's replies arrive */
    private static HandlerThread replyThread;

    public final OperationRecord operation;

    /** The shell command, for example {@code /system/bin/pm disable com.example} */
    public final String command;

    /** Outcome of the command; {@code null} until it has run */
    public volatile Boolean succeeded;

    public ComponentOperationListener listener;

    public ComponentOperationTask(final OperationRecord operation, final String command) {
        this.operation = operation;
        this.command = command;
    }

    /**
     * Synchronized so that tasks running at once create the reply thread just once. All tasks
     * share it, and nothing here quits it.
     */
    private static synchronized Looper getReplyLooper() {
        if (replyThread == null) {
            replyThread = new HandlerThread("ShellReplies");
            replyThread.start();
        }
        return replyThread.getLooper();
    }

    public void setListener(final ComponentOperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(final Void... params) {
        boolean result = false;
        final Shell shell = Shell.instance;

        // If the shell does not start, the command is never queued and the task reports false.
        if (shell.start()) {
            final ShellCommandListener commandListener = new ShellCommandListener();
            // This worker thread blocks in the await below, so the shell's replies are handled on
            // the separate reply looper.
            shell.commandQueue.add(shell.new Command(command, new ShellHandler(getReplyLooper(), commandListener)));
            commandListener.completion.await();
            result = commandListener.succeeded;
        }

        // Kept as well as returned, so getResultText can read it from another thread; volatile
        // makes the write visible there.
        succeeded = result;
        return result;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        if (listener != null) {
            listener.onTaskFinished(success);
        }
    }

    public String getProgressText(final Context context) {
        return ComponentMessages.getProgressMessage(context, operation.operation, operation.label);
    }

    public String getResultText(final Context context) {
        // Both null, when the command has not run yet, and false give the failure text.
        if (Boolean.TRUE.equals(succeeded)) {
            return ComponentMessages.getResultMessage(context, operation.operation, operation.label);
        }
        return ComponentMessages.getFailureMessage(context, operation.operation, operation.label);
    }
}
