package app.activity;

import androidx.lifecycle.Observer;

import com.dalrimex.appmanager.activities.ApplicationListActivity;
import com.dalrimex.appmanager.activities.LauncherActivity;

/**
 * Finishes the launcher activity and opens the application list when notified.
 */
public final class LauncherObserver implements Observer<Void>
{
	/**
	 * The launcher activity.
	 */
	public final LauncherActivity activity;

	/**
	 * Constructs a new observer using the given activity.
	 *
	 * @param activity the launcher activity
	 */
	public LauncherObserver(final LauncherActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * The value carried by the notification is ignored. The launcher is finished and its context
	 * then starts the application list.
	 */
	@Override
	public final void onChanged(final Void unused)
	{
		activity.finish();
		ApplicationListActivity.start(activity);
	}
}
