package app.core.manager.tasks;

import android.os.AsyncTask;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import app.activity.OperationActivity;
import app.entries.ApplicationEntry;
import app.entries.PackageList;
import app.json.JsonUtils;
import app.logging.Logs;
import app.resources.R_Strings;
import app.util.StringUtils;

import okio.BufferedSink;
import okio.Okio;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Writes the package names of the given applications as a {@link PackageList} JSON file into the app's external
 * files folder, where the import's file picker finds it.
 */
public class ExportTask extends AsyncTask<ApplicationEntry, Void, Boolean> {

	public final WeakReference<OperationActivity> activityRef;

	/** The file written; null when the external files folder is unavailable */
	public final File file;

	public ExportTask(final OperationActivity activity, final String filename) {
		activityRef = new WeakReference<>(activity);
		final File directory = activity.getExternalFilesDir(null);
		file = (directory != null) ? new File(directory, filename) : null;
	}

	@Override
	public Boolean doInBackground(final ApplicationEntry... items) {
		if (file == null) {
			return false;
		}

		try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
			JsonUtils.getMoshi().adapter(PackageList.class).toJson(sink, new PackageList(items));
			return true;
		} catch (Exception e) {
			Logs.logWithThrowable(6, "ExportTask", "An error occurred during export", e);
			return false;
		}
	}

	@Override
	public void onPostExecute(final Boolean exported) {
		final OperationActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}

		final View rootView = activity.getRootView();
		final String message = exported
				? StringUtils.getString(activity, R_Strings.export_success, file.getName())
				: StringUtils.getString(activity, R_Strings.export_failure);
		Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).show();
	}
}
