/*
 * Fetches and activates Firebase Remote Config, stores the config as the shared VersionInfo, and
 * finishes with RESULT_OK.
 */
package com.dalrimex.appmanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalrimex.appmanager.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.base.BaseApplication;
import app.entries.ActionSource;
import app.settings.VersionInfo;

/**
 * Asks the update server for the newest version, then closes.
 */
public class CheckForUpdatesActivity extends Activity {

	/**
	 * Creates the {@link ActionSource} that opens this screen until a check has completed.
	 */
	public static ActionSource createActionSource() {
		return new ActionSource() {
			@Override
			public Intent getIntent() {
				return new Intent(BaseApplication.instance, CheckForUpdatesActivity.class);
			}

			@Override
			public String getSummary() {
				return BaseApplication.instance.getString(R.string.checking_for_updates);
			}

			@Override
			public Boolean getFlag() {
				// True until a check stores a VersionInfo, so the step is offered only before the
				// first completed check.
				return VersionInfo.getInstance() == null;
			}
		};
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		((TextView) findViewById(R.id.textview_summary)).setText(R.string.checking_for_updates);

		final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
		// The completion listener runs on success and failure alike, so a failed fetch still
		// stores a VersionInfo holding the previously active or default values and closes the
		// screen. It runs on the main thread, which the LiveData setValue inside setInstance
		// needs.
		config.fetchAndActivate().addOnCompleteListener(task -> {
			VersionInfo.setInstance(new VersionInfo(config));
			setResult(RESULT_OK);
			finish();
		});
	}
}
