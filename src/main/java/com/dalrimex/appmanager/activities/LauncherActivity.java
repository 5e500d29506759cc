package com.dalrimex.appmanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.dalrimex.appmanager.R;

import app.activity.AuthenticatedActivity;
import app.activity.LauncherObserver;
import app.entries.ActionSource;
import app.viewmodel.UpdateQueueViewModel;

/**
 * Works through the start queue: each item's screen is opened while the item asks for it, and
 * when the queue is done the application list opens.
 */
public class LauncherActivity extends AuthenticatedActivity {

	public static final int REQUEST_ITEM = 4711;

	public UpdateQueueViewModel viewModel;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);

		viewModel = new ViewModelProvider(this).get(UpdateQueueViewModel.class);
		viewModel.currentItem.observe(this, this::onItem);
		viewModel.doneEvent.observe(this, new LauncherObserver(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		viewModel.advance();
	}

	/**
	 * Opens the item's screen when the item asks for it, otherwise moves on.
	 */
	public void onItem(final ActionSource item) {
		((TextView) findViewById(R.id.textview_summary)).setText(item.getSummary());

		if (item.getFlag()) {
			startActivityForResult(item.getIntent(), REQUEST_ITEM);
		}
		else {
			viewModel.advance();
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// A step that was refused, such as a failed root check, ends the start.
		if ((requestCode == REQUEST_ITEM) && (resultCode == RESULT_CANCELED)) {
			finish();
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
