package com.dalrimex.appmanager.activities;

import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.dalrimex.appmanager.R;
import com.dalrimex.licensing.LicenseCheckerLifecycle;
import com.dalrimex.licensing.LicenseViewModel;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import app.core.common.InteractionTracker;
import app.core.manager.dialogs.ConfirmationDialogFragment;
import app.logging.LogTagProvider;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the application's screens: binds the views of the layout, sets up the toolbar, shows
 * dialogs and the progress of running work.
 */
public abstract class Activity extends AppCompatActivity implements LogTagProvider {

	/** Tag of the dialog fragment shown by {@link #showDialogFragment(DialogFragment, boolean)} */
	public static final String DIALOG_TAG = "dialog_fragment";

	public View _adLayout;

	public DrawerLayout _drawerLayout;

	public View _rootLayout;

	public Unbinder unbinder;

	@Override
	public void setContentView(final int layoutResID) {
		super.setContentView(layoutResID);

		unbinder = ButterKnife.bind(this);

		final Toolbar toolbar = findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
	}

	@Override
	protected void onDestroy() {
		if (unbinder != null) {
			unbinder.unbind();
			unbinder = null;
		}

		super.onDestroy();
	}

	@Override
	public String getLogTag() {
		return getClass().getSimpleName();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		InteractionTracker.updateInteractionTime();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Handles a tapped navigation item, from the drawer or the bottom buttons, like the menu item.
	 */
	public boolean onNavigationItemSelected(final MenuItem item) {
		return onOptionsItemSelected(item);
	}

	/**
	 * Shows the dialog. While another dialog is shown, it is replaced when {@code replace} is set,
	 * otherwise the new one is not shown.
	 */
	public void showDialogFragment(final DialogFragment dialog, final boolean replace) {
		final FragmentManager manager = getSupportFragmentManager();
		final Fragment shown = manager.findFragmentByTag(DIALOG_TAG);

		if (shown instanceof DialogFragment) {
			if (!replace) {
				return;
			}
			((DialogFragment) shown).dismissAllowingStateLoss();
		}

		manager.beginTransaction().add(dialog, DIALOG_TAG).commitAllowingStateLoss();
	}

	public void showDialog(final DialogFragment dialog, final boolean replace) {
		showDialogFragment(dialog, replace);
	}

	/**
	 * Sets up the layout's drawer: its items are handled like menu items. The toolbar's button
	 * opens it, unless the screen shows the Up button there.
	 */
	public void setupDrawer(final boolean displayHomeAsUp) {
		final NavigationView navigationView = findViewById(R.id.navigation_view);
		if (_drawerLayout == null || navigationView == null) {
			return;
		}

		navigationView.setNavigationItemSelectedListener(item -> {
			_drawerLayout.closeDrawers();
			return onNavigationItemSelected(item);
		});

		if (displayHomeAsUp) {
			setDisplayHomeAsUpEnabled(true);
		} else {
			final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, _drawerLayout, findViewById(R.id.toolbar),
					R.string.open_drawer, R.string.close_drawer);
			_drawerLayout.addDrawerListener(toggle);
			toggle.syncState();
		}
	}

	/**
	 * Shows the progress panel of the layout with the message.
	 */
	public void showProgress(final String message) {
		final View layout = findViewById(R.id.layout_progress);
		final TextView text = findViewById(R.id.textview_progress);

		if (text != null) {
			text.setText(message);
		}
		if (layout != null) {
			layout.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgress() {
		final View layout = findViewById(R.id.layout_progress);

		if (layout != null) {
			layout.setVisibility(View.GONE);
		}
	}

	public void setDisplayHomeAsUpEnabled(final boolean enabled) {
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(enabled);
		}
	}

	public void setToolbarTitle(final String title) {
		setTitle(title);
	}

	public void setSubtitle(final CharSequence subtitle) {
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setSubtitle(subtitle);
		}
	}

	/**
	 * Returns the root view of the layout, for example to anchor a snackbar.
	 */
	public View getRootView() {
		return (_rootLayout != null) ? _rootLayout : findViewById(android.R.id.content);
	}

	public void inflateMenu(final int menuRes, final Menu menu) {
		getMenuInflater().inflate(menuRes, menu);
	}

	public boolean isExternalStorageWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public AdView _adView;

	public LicenseCheckerLifecycle licenseCheckerLifecycle;

	/**
	 * Returns the screen's licence check, which checks once the screen is created.
	 */
	public LicenseCheckerLifecycle getLicenseCheckerLifecycle() {
		if (licenseCheckerLifecycle == null) {
			licenseCheckerLifecycle = new LicenseCheckerLifecycle(this, new ViewModelProvider(this).get(LicenseViewModel.class));
		}
		return licenseCheckerLifecycle;
	}

	/**
	 * Returns the view model holding the answer of the screen's licence check.
	 */
	public LicenseViewModel getLicenseViewModel() {
		return getLicenseCheckerLifecycle().viewModel;
	}

	/**
	 * Tells that the operation is locked to App Manager Pro and offers to buy it; a root operation
	 * may also be unlocked once by a video.
	 */
	public void showPurchaseDialog(final boolean root, final String operationName) {
		showDialogFragment(ConfirmationDialogFragment.newInstance(root, operationName), true);
	}
}
