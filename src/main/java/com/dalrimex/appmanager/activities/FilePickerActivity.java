/*
 * Shows the regular files of the app's external files directory in a plain list, sorted by name
 * without regard to case, and returns the tapped file's absolute path with RESULT_OK before
 * closing. Callers start it through startForResult with a title and read EXTRA_FILE in
 * onActivityResult. The files field and the adapter's names are filled in the same order, so a
 * row's position picks the matching File.
 */
package com.dalrimex.appmanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalrimex.appmanager.R;

import app.activity.AuthenticatedActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the files of the app's external files folder, where exports are written; the tapped file's path is the
 * result, as {@link #EXTRA_FILE}.
 */
public class FilePickerActivity extends AuthenticatedActivity {

	public static final String EXTRA_FILE = "com.dalrimex.appmanager.extra.FILE";

	public static final String EXTRA_TITLE = "com.dalrimex.appmanager.extra.TITLE";

	public static void startForResult(final android.app.Activity activity, final int requestCode, final String title) {
		// The title travels as EXTRA_TITLE and becomes the screen title in onCreate.
		activity.startActivityForResult(new Intent(activity, FilePickerActivity.class).putExtra(EXTRA_TITLE, title), requestCode);
	}

	public final ArrayList<File> files = new ArrayList<>();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_picker);
		setDisplayHomeAsUpEnabled(true);
		setTitle(getIntent().getStringExtra(EXTRA_TITLE));

		final File directory = getExternalFilesDir(null);
		// getExternalFilesDir gives null when shared storage is unavailable, and listFiles gives
		// null on an I/O error; either way files stays empty and the empty view shows.
		final File[] found = (directory != null) ? directory.listFiles(File::isFile) : null;
		final ArrayList<String> names = new ArrayList<>();
		if (found != null) {
			files.addAll(Arrays.asList(found));
			// For example "b.txt", "A.log" and "c.csv" are shown as A.log, b.txt, c.csv.
			files.sort(Comparator.comparing(File::getName, String.CASE_INSENSITIVE_ORDER));
		}
		// Names are taken only after sorting, so names.get(i) always belongs to files.get(i).
		for (final File file : files) {
			names.add(file.getName());
		}

		final ListView listView = findViewById(R.id.listview);
		listView.setEmptyView(findViewById(R.id.textview_empty));
		listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener((parent, view, position, id) -> {
			// The position indexes files directly, which holds because both lists share one order.
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_FILE, files.get(position).getAbsolutePath()));
			finish();
		});
	}
}
