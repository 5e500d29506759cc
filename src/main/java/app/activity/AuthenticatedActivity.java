package app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalrimex.appmanager.activities.Activity;
import com.dalrimex.appmanager.activities.AuthenticationActivity;
import com.dalrimex.appmanager.activities.ClearTaskActivity;

import app.core.common.InteractionTracker;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An activity that requires the user to authenticate before it can be used.
 */
public abstract class AuthenticatedActivity extends Activity
{
	/**
	 * Indicates that the user has authenticated successfully and that no further
	 * authentication is required.
	 */
	public static AtomicBoolean authenticated = new AtomicBoolean();

	/**
	 * Returns if the user has authenticated successfully.
	 *
	 * @return true if the user has authenticated successfully, otherwise false
	 */
	public static boolean isAuthenticated()
	{
		return authenticated.get();
	}

	/**
	 * Returns whether the user's app authentication is expired.
	 *
	 * @return {@code true} if the authentication is expired, otherwise {@code false}
	 */
	public static boolean isAuthenticationExpired()
	{
		// Expiry applies only while authentication is enabled and the user has authenticated. In
		// every other case this returns false.
		if (AuthenticationActivity.isAuthenticationEnabled() && isAuthenticated())
		{
			// The value derived from the last interaction time is compared with 300,000 (5 × 60 ×
			// 1000 ms, five minutes).
			final long time = System.currentTimeMillis() - InteractionTracker.lastInteractionTime.get();
			final long AuthenticationExpire = 5L * 60L * 1_000L;

			return time > AuthenticationExpire;
		}

		return false;
	}

	/**
	 * Sets whether the user has authenticated successfully.
	 *
	 * @param value {@code true} if the user has authenticated successfully, otherwise {@code false}
	 */
	public static void setAuthenticated(final boolean value)
	{
		// A successful authentication resets the interaction time, so the five minutes count from
		// now.
		if (value)
		{
			InteractionTracker.updateInteractionTime();
		}
		authenticated.set(value);
	}

	/**
	 * Returns if the user needs to authenticate in this activity.
	 *
	 * @return {@code true} if the user needs to authenticate, otherwise {@code false}
	 */
	public static boolean needsAuthentication()
	{
		return isAuthenticationExpired() || !isAuthenticated();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// 53298 is the request code sent from onResume. Only RESULT_AUTHENTICATED counts as
		// success. Any other result, including a cancel, clears authentication and closes this
		// screen.
		if (53298 == requestCode)
		{
			if (AuthenticationActivity.RESULT_AUTHENTICATED == resultCode)
			{
				setAuthenticated(true);
			}
			else
			{
				setAuthenticated(false);

				if (!isTaskRoot())
				{
					ClearTaskActivity.start(this);
				}
				finish();
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Leaving from the task root drops authentication, so the next launch asks again.
		if (isTaskRoot())
		{
			setAuthenticated(false);
		}
		super.onBackPressed();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without authentication enabled, the user counts as authenticated.
		if (!isAuthenticated())
		{
			setAuthenticated(!AuthenticationActivity.isAuthenticationEnabled());
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The result arrives in onActivityResult. When no authentication is needed, resuming
		// counts as an interaction.
		if (needsAuthentication())
		{
			final Intent authenticate = new Intent(this, AuthenticationActivity.class).putExtra(
				"com.dalrimex.appmanager.extra.MODE",
				AuthenticationActivity.Mode.Authenticate);
			startActivityForResult(authenticate, 53298);
		}
		else
		{
			InteractionTracker.updateInteractionTime();
		}
	}
}
