/*
 * Base for screens that show a rewarded video ad, carry one pending component operation across
 * state saves, and react to the component operation service. onCreate subscribes to the service's
 * running flag and messages to drive a progress display, and to version changes to offer update or
 * notice dialogs. onResume shows one of those dialogs, or otherwise a rate dialog when one is due.
 * componentOperation is saved as JSON in onSaveInstanceState, parsed back in
 * onRestoreInstanceState, and handed to the service by dispatchComponentOperation. The ad
 * controller is built lazily and used when the neutral button of dialog 17 is pressed.
 */
package app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.json.JsonUtils;

import com.dalrimex.ads.RewardedVideoAdController;
import com.dalrimex.appmanager.activities.AboutActivity;
import com.dalrimex.appmanager.core.services.ComponentOperationService;
import com.dalrimex.licensing.LicenseCheckerLifecycle;
import com.google.android.gms.ads.AdView;
import com.squareup.moshi.JsonDataException;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import app.common.BaseDialogFragment;
import app.core.dialogs.MessageDialogFragment;
import app.logging.Logs;
import app.core.manager.dialogs.ConfirmationDialogFragment;
import app.core.manager.dialogs.NoticeDialogFragment;
import app.dialogs.RateApplicationDialogFragment;
import app.dialogs.UpdateApplicationDialogFragment;
import app.entries.OperationRecord;
import app.resources.R_Strings;
import app.settings.VersionInfo;
import app.util.StringUtils;

import java.io.IOException;

/**
 * An activity that can show a rewarded video ad.
 */
public abstract class AdActivity extends AuthenticatedActivity implements BaseDialogFragment.OnButtonClickListener, RewardedVideoAdController.Callback
{
	/**
	 * The component operation record.
	 */
	public OperationRecord componentOperation;

	/**
	 * The rewarded video ad controller.
	 */
	public RewardedVideoAdController adController;

	/**
	 * An object for synchronizing the creation of the ad controller.
	 */
	public final Object adLock = new Object();

	/**
	 * Returns the ad controller, constructing it once the ad views are available.
	 *
	 * @return the ad controller
	 */
	@Override
	public RewardedVideoAdController getAdController()
	{
		// The null check and the assignment both sit inside the lock, so two threads can never
		// each build a controller.
		synchronized (adLock)
		{
			// Until both ad views exist, no controller is built and null is returned, so callers
			// must handle null. Once built, the same instance is returned on every later call.
			if (adController == null && _adLayout != null && _adView != null)
			{
				final View adLayout = _adLayout;
				final AdView adView = _adView;
				final LicenseCheckerLifecycle lifecycle = getLicenseCheckerLifecycle();

				adController = new RewardedVideoAdController(this, adLayout, adView,
					"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", this, lifecycle);
			}
		}

		return adController;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		ComponentOperationService.isRunning.observe(this, (result) ->
		{
			// A null value, before the service has reported anything, counts as not running.
			if (result == null || !result)
			{
				hideProgress();
			}
		});

		// Messages reach the progress display only while isRunning is true; see
		// onComponentOperationResult.
		ComponentOperationService.messages.observe(this, this::onComponentOperationResult);
		VersionInfo.changes.observe(this, (version) -> showPendingDialogIfNeeded());
	}

	@Override
	public void onRestoreInstanceState(final Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		final String componentOperationJson =
			savedInstanceState.getString("com.dalrimex.appmanager.extra.COMPONENT_OPERATION");

		// A missing or empty key leaves componentOperation unchanged.
		if (!StringUtils.isEmpty(componentOperationJson))
		{
			try
			{
				componentOperation = JsonUtils
					.getMoshi()
					.adapter(OperationRecord.class)
					.fromJson(componentOperationJson);
			}
			catch (IOException | JsonDataException e)
			{
				// On a parse failure the error is only logged, and componentOperation keeps its
				// previous value because fromJson threw before the assignment.
				final String message =
					"Error parsing component operation json: " + componentOperationJson;
				Logs.logWithThrowable(5, getLogTag(), message, null);
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// A pending update or notice dialog takes precedence over the rate dialog.
		if (!showPendingDialogIfNeeded() && RateApplicationDialogFragment.shouldShowRateDialog())
		{
			final RateApplicationDialogFragment f = new RateApplicationDialogFragment();
			final Bundle args = new Bundle(1);
			args.putInt("com.dalrimex.dialogs.extra.DIALOG_ID", 12);
			f.setArguments(args);
			showDialogFragment(f, false);
		}
		else if (AboutActivity.shouldShow())
		{
			// Checked whenever no rate dialog was shown, which includes the case where a pending
			// update or notice dialog was just shown.
			final Intent intent = new Intent(this, AboutActivity.class)
				.putExtra(
					AboutActivity.EXTRA_SELECTED_ID,
					0);

			startActivity(intent);
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState)
	{
		// With no record, no key is written, and a later restore leaves the field as it was.
		if (componentOperation != null)
		{
			final String json = JsonUtils
				.getMoshi()
				.adapter(OperationRecord.class)
				.toJson(componentOperation);

			outState.putString("com.dalrimex.appmanager.extra.COMPONENT_OPERATION", json);
		}

		super.onSaveInstanceState(outState);
	}

	/**
	 * The update dialog is checked before the notice dialog, so each call shows at most one. The
	 * return value tells onResume whether one was shown, which suppresses the rate dialog.
	 */
	public final boolean showPendingDialogIfNeeded()
	{
		final BaseDialogFragment f;
		if (UpdateApplicationDialogFragment.shouldShowUpdateDialog())
		{
			f = UpdateApplicationDialogFragment.newInstance();
		}
		else if (NoticeDialogFragment.shouldShowNotice())
		{
			f = NoticeDialogFragment.newInstance();
		}
		else
		{
			return false;
		}

		showDialogFragment(f, false);
		return true;
	}

	/**
	 * Shows the message from the component operation service while the service is running.
	 *
	 * @param message the message from the component operation service
	 */
	public void onComponentOperationResult(final String message)
	{
		final Boolean running = ComponentOperationService.isRunning.getValue();
		if (running != null && running)
		{
			showProgress(message);
		}
	}

	/**
	 * Dispatches a component operation to the component service, and resets the reference.
	 */
	public void dispatchComponentOperation()
	{
		if (componentOperation == null)
		{
			return;
		}

		ComponentOperationService.startOperation(this, componentOperation);
		// Clearing the field after starting makes a second call do nothing until a new record is
		// set, so the same record is not dispatched twice.
		componentOperation = null;
	}

	public void showOperationDialog(final boolean root, final String operationName)
	{
		showDialogFragment(ConfirmationDialogFragment.newInstance(root, operationName), true);
	}

	@Override
	public void onButtonClick(final BaseDialogFragment dialog, final int which)
	{
		// Only the neutral button of dialog 17 is handled here; every other dialog and button is
		// ignored.
		if (17 == dialog.dialogId && android.app.AlertDialog.BUTTON_NEUTRAL == which)
		{
			boolean shown = false;
			final RewardedVideoAdController adController = getAdController();

			if (adController == null)
			{
				// A click that arrives before the ad views exist throws instead of falling back to
				// the message dialog.
				throw new IllegalStateException("AdController is null");
			}

			final RewardedVideoAd rewardedVideoAd = adController.rewardedVideoAd;
			if (rewardedVideoAd != null)
			{
				// Determine if the ad is loaded.
				boolean loaded = rewardedVideoAd.isLoaded();

				if (loaded)
				{
					rewardedVideoAd.show();
					shown = true;
				}
			}

			// Covers both a missing ad object and an ad that has not finished loading. In either
			// case the user gets dialog 6 with the not-available text and an OK button.
			if (!shown)
			{
				showDialogFragment(MessageDialogFragment.newInstance(
					6,
					StringUtils.getString(this, R_Strings.video_not_available),
					null,
					StringUtils.getString(this, R_Strings.ok),
					null,
					null,
					false), true);
			}
		}
	}
}
