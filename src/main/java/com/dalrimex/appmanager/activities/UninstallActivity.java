/*
 * Shows an uninstall dialog that cannot be cancelled over an otherwise empty screen, and finishes
 * as soon as the dialog reports a button.
 */
package com.dalrimex.appmanager.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.activity.AuthenticatedActivity;
import app.common.BaseDialogFragment;
import app.dialogs.UninstallDialogFragment;

/**
 * Asks whether to uninstall the application manager itself, then closes.
 */
public class UninstallActivity extends AuthenticatedActivity implements BaseDialogFragment.Listener {

	public static void start(final Context context) {
		context.startActivity(new Intent(context, UninstallActivity.class));
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// After recreation the fragment manager restores the dialog, so one is added only on first
		// creation and two never stack.
		if (savedInstanceState == null) {
			final UninstallDialogFragment dialog = new UninstallDialogFragment();
			// Back or an outside tap cannot close it without a result, which would leave this
			// blank screen open.
			dialog.setCancelable(false);
			showDialogFragment(dialog, false);
		}
	}

	@Override
	public void onDialogResult(final BaseDialogFragment dialog, final int which) {
		// Every button, whichever it is, closes the screen.
		finish();
	}
}
