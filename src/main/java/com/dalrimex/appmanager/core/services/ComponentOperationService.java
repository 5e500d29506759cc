package com.dalrimex.appmanager.core.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.entries.OperationRecord;
import app.logging.Logs;
import app.repository2.OperationRepository;
import app.util.StringUtils;

import com.dalrimex.appmanager.core.AppResources;
import com.dalrimex.appmanager.core.AppRouter;
import com.dalrimex.appmanager.core.concurrent.ServiceLock;
import com.dalrimex.appmanager.core.tasks.ComponentOperationTask;
import com.dalrimex.appmanager.core.tasks.ComponentOperationTaskFactory;
import com.dalrimex.appmanager.core.utils.text.ComponentMessages;
import com.dalrimex.appmanager.models.Operation;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * Service that processes component operations on a separate handler thread and reports
 * their progress and results through notifications and local broadcasts.
 */
public class ComponentOperationService extends IntentServiceBase
        implements ComponentOperationTask.ComponentOperationListener
{
    private static final String TAG = ComponentOperationService.class.getSimpleName();
    private final ServiceLock serviceLock = new ServiceLock(false);
    /**
     * Static so that getProgressText and isRunning can read the current task without a service
     * instance. Each runOperation overwrites it and nothing clears it, so after the work ends it
     * still holds the last task.
     */
    private static ComponentOperationTask operationTask;
    private NotificationCompat.Builder notificationBuilder;

    /** Whether the service is working through its operations; observed by the screens. */
    public static final MutableLiveData<Boolean> isRunning = new MutableLiveData<>(false);

    /** The progress text of the operation that runs. */
    public static final MutableLiveData<String> messages = new MutableLiveData<>();

    public ComponentOperationService()
    {
        super("ComponentOperationService");
    }

    /**
     * Buils the resultant notification for launching the app with the supplied text.
     */
    private Notification buildResultNotification(
            final String text)
    {
        // Request code 0 with FLAG_UPDATE_CURRENT gives both notification builders the same
        // PendingIntent; each call refreshes it with the current launch intent's extras.
        PendingIntent appLaunchIntent = PendingIntent.getActivity(this, 0,
                AppRouter.getInstance().getLaunchIntent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The same builder object serves the progress notification too, so every value set there
        // is set again here. Otherwise progress settings would carry over into the result.
        return getNotificationBuilder()
                .setAutoCancel(true)
                .setOngoing(false)
                .setContentIntent(appLaunchIntent)
                .setContentTitle(StringUtils.getString(this, AppResources.StringResources.app_name_title))
                .setContentText(text)
                .setSmallIcon(AppResources.DrawableResources.ic_done_white_24dp)
                .setProgress(0, 0, false)
                .setShowWhen(false)
                .build();
    }

    /**
     * Buils the progress notification for launching the app with the supplied text and progress.
     */
    private Notification buildProgressNotification(
            final String text,
            int maxProgress,
            int progress,
            boolean indeterminate)
    {
        PendingIntent appLaunchIntent = PendingIntent.getActivity(this, 0,
                AppRouter.getInstance().getLaunchIntent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return getNotificationBuilder()
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentIntent(appLaunchIntent)
                .setContentTitle(StringUtils.getString(this, AppResources.StringResources.app_name_title))
                .setContentText(text)
                .setSmallIcon(AppResources.DrawableResources.ic_hourglass_full_white_24dp)
                .setProgress(maxProgress, progress, indeterminate)
                .setShowWhen(false)
                .build();
    }

    /**
     * Gets the progress text to be appended within the ProgressDialog
     *
     * @return returns {@link String} of the progress text; empty string if null
     */
    public static String getProgressText(final Context context)
    {
        // Empty until the first operation has created a task.
        String result = "";
        if (operationTask != null) {
            result = operationTask.getProgressText(context);
        }

        return result;
    }

    /**
     * Shows the notification for this service
     */
    private void showNotification(final Notification notification)
    {
        final NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // This is the same ID passed to startForeground in runOperation, so the result replaces
        // the progress notification instead of adding a second one.
        notificationManager.notify(2349023, notification);
    }

    /**
     * Starts this service to perform a component operation on a specified component.
     */
    public static void startOperation(
            final Context context,
            final OperationRecord componentOperation)
    {
        Intent intent = new Intent(context, ComponentOperationService.class);
        intent.setAction("com.dalrimex.appmanager.action.PROCESS_COMPONENT_OPERATION");
        intent.putExtra("com.dalrimex.appmanager.extra.COMPONENT_OPERATION", componentOperation);
        context.startService(intent);
    }

    /**
     * Starts this service to perform a list of component operations.
     */
    public static void startOperations(
            final Context context,
            final ArrayList<OperationRecord> componentOperations)
    {
        Intent intent = new Intent(context, ComponentOperationService.class);
        intent.setAction("com.dalrimex.appmanager.action.PROCESS_COMPONENT_OPERATIONS");
        intent.putParcelableArrayListExtra("com.dalrimex.appmanager.extra.COMPONENT_OPERATIONS",
                componentOperations);
        context.startService(intent);
    }

    /**
     * Processes a {@link OperationRecord} in the operation queue.
     *
     * @param componentOperation the componentOperation being processed
     */
    private void processOperation(
            final OperationRecord componentOperation)
    {
        // runOperation blocks until its task finishes, so the result text read below is final.
        runOperation(componentOperation);

        // False keeps the foreground notification posted; the next line then replaces it under the
        // same ID.
        stopForeground(false);
        showNotification(buildResultNotification(operationTask.getResultText(this)));
    }

    /**
     * Processes a ArrayList of {@link OperationRecord} in the operation queue.
     *
     * @param componentOperations this list of ComponentOperations that will be processed
     */
    private void processOperations(
            final ArrayList<OperationRecord> componentOperations)
    {
        // An empty list runs nothing and posts no result notification.
        if (componentOperations.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            int numberOfPackages = componentOperations.size();
            // Only the first operation's kind goes into the result message, whichever apps
            // the later operations target.
            Operation operation = componentOperations.get(0).operation;

            // Operations run strictly one after another. Their names are joined with ", ", so
            // operations on A, B and C give "A, B, C".
            for (int i = 0; i < numberOfPackages; i++) {
                OperationRecord componentOperation = componentOperations.get(i);
                runOperation(componentOperation);

                if (i > 0) {
                    stringBuilder.append(", ");
                }

                stringBuilder.append(componentOperation.label);
            }

            stopForeground(false);
            showNotification(
                    buildResultNotification(ComponentMessages.getResultMessage(this, operation,
                            stringBuilder.toString())));
        }
    }

    /**
     * Determines if the service is currently running.
     *
     * @return returns if the service is currently running
     */
    public static boolean isRunning()
    {
        // False before any operation has run and once the last task has left RUNNING.
        return operationTask != null &&
               operationTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    private NotificationCompat.Builder getNotificationBuilder()
    {
        // Lazily creates one builder, shared by both notification kinds for the life of this
        // service.
        synchronized (this) {
            if (notificationBuilder == null) {
                notificationBuilder = new NotificationCompat.Builder(getApplicationContext(),
                        "appmanager_notification_channel_general_v2");
            }

            return notificationBuilder;
        }
    }

    /**
     * Performs a specified component operation on a specified component.
     *
     * @param componentOperation the componentOperation being processed
     */
    private void runOperation(
            final OperationRecord componentOperation)
    {
        // A fresh task per operation; replacing the static field makes getProgressText report this
        // operation.
        operationTask = ComponentOperationTaskFactory.create(componentOperation);
        // Closed here and opened again in onTaskFinished.
        serviceLock.close();

        // Values 1, 1 and indeterminate true show an open-ended progress bar, since no step count
        // is known.
        startForeground(2349023,
                buildProgressNotification(operationTask.getProgressText(this), 1, 1, true));
        messages.postValue(operationTask.getProgressText(this));
        sendStartedBroadcast(componentOperation);

        operationTask.setListener(this);
        // execute() followed by get() blocks this worker thread until the task completes, so only
        // one operation runs at a time.
        operationTask.execute();

        try {
            operationTask.get();
        } catch (CancellationException | ExecutionException | InterruptedException e) {
            // A failed or interrupted task is only logged; the completed broadcast below is still
            // sent.
            Logs.logWithThrowable(Log.WARN, TAG, "Process componentOperation task was interrupted", e);
        }

        if (Boolean.TRUE.equals(operationTask.succeeded)) {
            recordOperation(componentOperation);
        }

        sendCompletedBroadcast(componentOperation);
    }

    /**
     * Stores the operation, done now, in the operation history.
     */
    private void recordOperation(
            final OperationRecord operation)
    {
        new OperationRepository.InsertOperationTask(new OperationRepository(getApplication()).dao).execute(
                new app.repository2.OperationRecord(0, operation.applicationName, operation.componentType,
                        new Date(), operation.label, operation.name, operation.operation, operation.packageName));
    }

    /**
     * Broadcasts that a component operation has been completed within the service.
     */
    private void sendCompletedBroadcast(
            final OperationRecord componentOperation)
    {
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("com.dalrimex.appmanager.action.COMPONENT_OPERATION_COMPLETED").
                        putExtra("com.dalrimex.appmanager.extra.COMPONENT_OPERATION",
                                componentOperation));
    }

    /**
     * Broadcasts that a component operation has started within the service.
     */
    private void sendStartedBroadcast(
            final OperationRecord componentOperation)
    {
        // Reuses the action string of the single-operation service intent. It goes out only
        // through LocalBroadcastManager, so it does not start the service again.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("com.dalrimex.appmanager.action.PROCESS_COMPONENT_OPERATION")
                        .putExtra("com.dalrimex.appmanager.extra.COMPONENT_OPERATION",
                                componentOperation));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void handleIntent(
            final Intent intent)
    {
        // A null intent, a missing or empty action, and unknown actions are all ignored.
        if (intent != null) {
            String action = intent.getAction();

            if (!StringUtils.isEmpty(action)) {
                isRunning.postValue(true);
                switch (action) {
                    case "com.dalrimex.appmanager.action.PROCESS_COMPONENT_OPERATION":
                        processOperation(
                                intent.getParcelableExtra(
                                        "com.dalrimex.appmanager.extra.COMPONENT_OPERATION"));
                        break;
                    case "com.dalrimex.appmanager.action.PROCESS_COMPONENT_OPERATIONS":
                        processOperations(
                                intent.getParcelableArrayListExtra(
                                        "com.dalrimex.appmanager.extra.COMPONENT_OPERATIONS"));
                        break;
                    default:
                        break;
                }
                isRunning.postValue(false);
            }
        }
    }

    @Override
    public void onTaskFinished(
            boolean success)
    {
        // Runs when the task finishes, whether or not it succeeded.
        serviceLock.open();
    }
}
