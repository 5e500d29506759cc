package com.dalrimex.appmanager.activities;

import android.os.Bundle;
import android.view.View;

import com.dalrimex.appmanager.R;
import com.google.android.material.tabs.TabLayout;

import app.activity.AuthenticatedActivity;
import app.core.manager.settings.AppSettings;
import app.privacy.PrivacyPolicyFragment;

/**
 * Shows what is new in this version and the privacy policy, one page each; the extra
 * {@code SELECTED_ID} picks the page (0 the change log, 1 the privacy policy).
 */
public class AboutActivity extends AuthenticatedActivity implements TabLayout.OnTabSelectedListener {

	public static final String EXTRA_SELECTED_ID = "com.dalrimex.appmanager.extra.SELECTED_ID";

	/** Version code of this build, whose change log this screen shows */
	public static final int VERSION_CODE = 181;

	/**
	 * Returns whether the change log is due: it is switched on ({@code show_change_log}) and this
	 * version's log was not shown yet.
	 */
	public static boolean shouldShow() {
		final AppSettings settings = AppSettings.getInstance();
		return settings.getBoolean("show_change_log", true) && (settings.getInt("change_log_version", 0) < VERSION_CODE);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setDisplayHomeAsUpEnabled(true);

		final AppSettings settings = AppSettings.getInstance();
		settings.save(settings.preferences.edit().putInt("change_log_version", VERSION_CODE), false);

		final TabLayout tabs = findViewById(R.id.tabs_about);
		tabs.addTab(tabs.newTab().setText(R.string.change_log));
		tabs.addTab(tabs.newTab().setText(R.string.privacy_policy));
		tabs.addOnTabSelectedListener(this);

		final int page = (savedInstanceState != null) ? savedInstanceState.getInt(EXTRA_SELECTED_ID)
				: getIntent().getIntExtra(EXTRA_SELECTED_ID, 0);
		tabs.selectTab(tabs.getTabAt(page));
		showPage(page);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(EXTRA_SELECTED_ID, ((TabLayout) findViewById(R.id.tabs_about)).getSelectedTabPosition());
	}

	public void showPage(final int page) {
		findViewById(R.id.layout_change_log).setVisibility((page == 0) ? View.VISIBLE : View.GONE);
		findViewById(R.id.layout_fragment).setVisibility((page == 1) ? View.VISIBLE : View.GONE);

		if ((page == 1) && (getSupportFragmentManager().findFragmentById(R.id.layout_fragment) == null)) {
			getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment, new PrivacyPolicyFragment()).commit();
		}
	}

	@Override
	public void onTabSelected(final TabLayout.Tab tab) {
		showPage(tab.getPosition());
	}

	@Override
	public void onTabUnselected(final TabLayout.Tab tab) {
	}

	@Override
	public void onTabReselected(final TabLayout.Tab tab) {
	}
}
