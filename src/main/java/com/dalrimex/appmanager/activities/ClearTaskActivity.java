package com.dalrimex.appmanager.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Clears the application's task: it starts as the only activity of a cleared task and finishes at once.
 */
public class ClearTaskActivity extends AppCompatActivity {

	public static void start(final android.app.Activity activity) {
		activity.startActivity(new Intent(activity, ClearTaskActivity.class)
			.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
