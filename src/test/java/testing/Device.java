package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Plays the system's part for the activities under test: it starts each activity that one starts
 * (pausing the one below), hands results back when one finishes and resumes the one below, and
 * runs the main looper while background work completes.
 */
public final class Device {

    static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry parent;
        final Intent request;
        final int requestCode;
        boolean resumed = true;

        Entry(ActivityController<? extends Activity> controller, Entry parent, Intent request, int requestCode) {
            this.controller = controller;
            this.parent = parent;
            this.request = request;
            this.requestCode = requestCode;
        }
    }

    /** Running activities, the top one last */
    public final List<Entry> stack = new ArrayList<>();

    /** Every activity started so far, in order */
    public final List<Activity> history = new ArrayList<>();

    /** Every intent the activities started, in order, including those no activity of the app handles */
    public final List<Intent> intents = new ArrayList<>();

    /** Told of each activity that comes to the front */
    public Consumer<Activity> onScreen = activity -> { };

    /** Starts the activity the way the launcher or another app does, and returns it. */
    public Activity start(Intent intent) {
        launch(intent, null, -1);
        Activity started = history.get(history.size() - 1);
        settle();
        return started;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, Entry parent, int requestCode) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.remove(stack.size() - 1).controller.pause().stop().destroy();
            }
        } else if (!stack.isEmpty() && stack.get(stack.size() - 1).resumed) {
            stack.get(stack.size() - 1).controller.pause().stop();
            stack.get(stack.size() - 1).resumed = false;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            shadowOf(controller.get()).setIsTaskRoot(stack.isEmpty());
            Entry entry = new Entry(controller, parent, intent, requestCode);
            stack.add(entry);
            history.add(controller.get());
            // An activity that finishes while it is created is never shown, as on a device.
            if (controller.create().get().isFinishing()) {
                entry.resumed = false;
            } else {
                controller.start().postCreate(null).resume().visible();
            }
            onScreen.accept(controller.get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs until the condition holds; false when it did not within ten seconds. */
    public boolean waitFor(BooleanSupplier condition) {
        return settle(condition, 10_000);
    }

    /** Runs until nothing has moved for a while. */
    public void settle() {
        settle(() -> false, 300);
    }

    private boolean settle(BooleanSupplier condition, long limitMillis) {
        long quietSince = System.currentTimeMillis();
        long start = quietSince;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (step()) {
                quietSince = System.currentTimeMillis();
                continue;
            }
            long now = System.currentTimeMillis();
            if (now - start > 10_000 || (limitMillis <= 300 && now - quietSince > limitMillis)) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Follows one started or finished activity; false when there was none. */
    private boolean step() {
        if (!stack.isEmpty()) {
            // Activities are started by the one in front.
            Entry entry = stack.get(stack.size() - 1);
            ShadowActivity.IntentForResult next = shadowOf(entry.controller.get()).getNextStartedActivityForResult();
            if (next != null) {
                shadowOf(entry.controller.get()).getNextStartedActivity();
                intents.add(next.intent);
                if (next.intent.getComponent() != null) {
                    launch(next.intent, entry, next.requestCode);
                }
                return true;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            Activity activity = entry.controller.get();
            if (activity.isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                if (entry.resumed) {
                    entry.controller.pause().stop();
                }
                entry.controller.destroy();
                if (wasTop && !stack.isEmpty()) {
                    Entry below = stack.get(stack.size() - 1);
                    boolean resume = !below.controller.get().isFinishing();
                    if (resume) {
                        below.controller.restart();
                    }
                    if (entry.parent == below && entry.requestCode >= 0) {
                        ShadowActivity shadow = shadowOf(activity);
                        shadowOf(below.controller.get()).receiveResult(entry.request, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    if (resume) {
                        below.controller.resume();
                        below.resumed = true;
                        onScreen.accept(below.controller.get());
                    }
                }
                return true;
            }
        }
        return false;
    }

    /** Recreates the top activity, as a configuration change does, and returns the new one. */
    public Activity recreate() {
        ActivityController<? extends Activity> controller = stack.get(stack.size() - 1).controller;
        controller.recreate();
        history.add(controller.get());
        settle();
        return controller.get();
    }

    /** Presses Back on the top activity. */
    public void back() {
        top().onBackPressed();
        settle();
    }

    /** The visible dialog, if any. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Presses a button of the visible dialog, {@code DialogInterface.BUTTON_POSITIVE} for example. */
    public void press(int which) {
        ((AlertDialog) dialog()).getButton(which).performClick();
        settle();
    }

    /** What the screen shows: its title, its visible texts and the dialog over it. */
    public static String describe(Activity activity) {
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName()).append(" \"").append(activity.getTitle()).append('"');
        texts(activity.getWindow().getDecorView(), text);
        Dialog dialog = dialog();
        if (dialog != null) {
            text.append("\n  dialog:");
            texts(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void texts(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), text);
            }
        }
    }

    /** Saves a picture of the screen, with its dialog, under target/screens. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Dialog dialog = dialog();
        if (dialog != null) {
            View dialogView = dialog.getWindow().getDecorView();
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(96, 0, 0, 0);
            canvas.translate(Math.max(0, (width - dialogView.getWidth()) / 2f), Math.max(0, (height - dialogView.getHeight()) / 2f));
            dialogView.draw(canvas);
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
