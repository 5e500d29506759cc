package com.dalrimex.appmanager.core.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.n;

import com.dalrimex.appmanager.common.logging.Logger;
import com.dalrimex.appmanager.core.AppResources;
import com.dalrimex.appmanager.core.AppRouter;
import com.dalrimex.appmanager.core.concurrent.ServiceLock;
import com.dalrimex.appmanager.core.models.AppDetails;
import com.dalrimex.appmanager.core.models.ComponentOperation;
import com.dalrimex.appmanager.core.tasks.ComponentOperationTask;
import com.dalrimex.appmanager.core.tasks.ComponentOperationTaskFactory;
import com.dalrimex.appmanager.core.utils.StringUtils;
import com.dalrimex.appmanager.core.utils.text.ComponentMessages;
import com.dalrimex.appmanager.core.utils.text.TextResolver;

import java.util.ArrayList;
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
    private n.b notificationBuilder;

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
                AppRouter.getInstance().getLaunchIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

        // The same builder object serves the progress notification too, so every value set there
        // is set again here. Otherwise progress settings would carry over into the result.
        return getNotificationBuilder()
                .c(true)
                .b(false)
                .a(appLaunchIntent)
                .a(TextResolver.getString(this, AppResources.StringResources.app_name_title))
                .b(text)
                .a(AppResources.DrawableResources.ic_done_white_24dp)
                .a(0, 0, false)
                .a(false)
                .a();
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
                AppRouter.getInstance().getLaunchIntent(), PendingIntent.FLAG_UPDATE_CURRENT);

        return getNotificationBuilder()
                .c(false)
                .b(true)
                .a(appLaunchIntent)
                .a(TextResolver.getString(this, AppResources.StringResources.app_name_title))
                .b(text)
                .a(AppResources.DrawableResources.ic_hourglass_full_white_24dp)
                .a(maxProgress, progress, indeterminate)
                .a(false)
                .a();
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
            final ComponentOperation componentOperation)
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
            final ArrayList<ComponentOperation> componentOperations)
    {
        Intent intent = new Intent(context, ComponentOperationService.class);
        intent.setAction("com.dalrimex.appmanager.action.PROCESS_COMPONENT_OPERATIONS");
        intent.putParcelableArrayListExtra("com.dalrimex.appmanager.extra.COMPONENT_OPERATIONS",
                componentOperations);
        context.startService(intent);
    }

    /**
     * Processes a {@link ComponentOperation} in the operation queue.
     *
     * @param componentOperation the componentOperation being processed
     */
    private void processOperation(
            final ComponentOperation componentOperation)
    {
        // runOperation blocks until its task finishes, so the result text read below is final.
        runOperation(componentOperation);

        // False keeps the foreground notification posted; the next line then replaces it under the
        // same ID.
        stopForeground(false);
        showNotification(buildResultNotification(operationTask.getResultText(this)));
    }

    /**
     * Processes a ArrayList of {@link ComponentOperation} in the operation queue.
     *
     * @param componentOperations this list of ComponentOperations that will be processed
     */
    private void processOperations(
            final ArrayList<ComponentOperation> componentOperations)
    {
        // An empty list runs nothing and posts no result notification.
        if (componentOperations.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            int numberOfPackages = componentOperations.size();
            // Only the first operation's app details go into the result message, whichever apps
            // the later operations target.
            AppDetails appDetails = componentOperations.get(0).getAppDetails();

            // Operations run strictly one after another. Their names are joined with ", ", so
            // operations on A, B and C give "A, B, C".
            for (int i = 0; i < numberOfPackages; i++) {
                ComponentOperation componentOperation = componentOperations.get(i);
                runOperation(componentOperation);

                if (i > 0) {
                    stringBuilder.append(", ");
                }

                stringBuilder.append(componentOperation.getComponentName());
            }

            stopForeground(false);
            showNotification(
                    buildResultNotification(ComponentMessages.getResultMessage(this, appDetails,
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

    private n.b getNotificationBuilder()
    {
        // Lazily creates one builder, shared by both notification kinds for the life of this
        // service.
        synchronized (this) {
            if (notificationBuilder == null) {
                notificationBuilder = new n.b(getApplicationContext());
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
            final ComponentOperation componentOperation)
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
            Logger.log(TAG, "Process componentOperation task was interrupted");
        }

        sendCompletedBroadcast(componentOperation);
    }

    /**
     * Broadcasts that a component operation has been completed within the service.
     */
    private void sendCompletedBroadcast(
            final ComponentOperation componentOperation)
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
            final ComponentOperation componentOperation)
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

            if (!StringUtils.isNullOrEmpty(action)) {
                switch (action) {
                    case "com.dalrimex.appmanager.action.PROCESS_COMPONENT_OPERATION":
                        processOperation(
                                (ComponentOperation) intent.getParcelableExtra(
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
