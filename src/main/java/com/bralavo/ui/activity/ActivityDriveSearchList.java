/*
 * Searches one cloud drive and lists the matches. search hands the trimmed keyword to the drive's
 * listChildren with a SearchListListener; results come back to showResults and failures to
 * handleSearchError or handleLinkError, which share handleError. The static helpers act on the
 * activity's views and adapter. The sign-in prompt and onActivityResult are tied by request code
 * 100, so a finished login leads straight into a repeated search.
 */
package com.bralavo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.drive.CloudDrive;
import com.bralavo.drive.errors.LoginRequiredException;
import com.bralavo.drive.listener.ShareCallback;
import com.bralavo.util.CommonUtils;
import com.bralavo.util.IntentUtils;
import com.bralavo.util.UiUtils;

import java.util.List;

import com.bralavo.adapter.DriveFileAdapter;

/**
 * Search screen for one drive (the "drive" extra). A folder found opens in ActivityDriveFolderList,
 * a file in ActivityDriveViewContent. A sign-in failure opens ActivityDriveLogin, and the search
 * runs again after it.
 */
public class ActivityDriveSearchList extends ActivityBase {
	private EditText searchEdit;
	ListView resultList;
	View progressView;
	TextView emptyView;

	CloudDrive driveService;
	DriveFileAdapter adapter;
	ShareCallback itemCallback;

	/** A sign-in failure opens the drive login; anything else is reported by onFailure. */
	static void handleError(ActivityDriveSearchList activity, Exception e, Runnable onFailure) {
		// The exception's title and URL become the extras of the sign-in screen.
		if (e instanceof LoginRequiredException) {
			LoginRequiredException loginException = (LoginRequiredException) e;
			Intent intent = new Intent(activity, ActivityDriveLogin.class);
			IntentUtils.putTitle(intent, loginException.getTitle());
			IntentUtils.putUrl(intent, loginException.getUrl());
			// Code 100 must match the check in onActivityResult, or the new token is never
			// applied.
			activity.startActivityForResult(intent, 100);
		} else {
			// Posted to the UI thread, so onFailure may touch views whichever thread reported the
			// error.
			activity.runOnUiThread(onFailure);
		}
	}

	static void handleSearchError(ActivityDriveSearchList activity, Exception e) {
		handleError(activity, e, new SearchFailedRunnable(activity));
	}

	static void handleLinkError(ActivityDriveSearchList activity, Exception e) {
		handleError(activity, e, new FetchContentFailedRunnable(activity));
	}

	/** A null or empty result shows the empty view and the search-failed toast. */
	static void showResults(ActivityDriveSearchList activity, List results) {
		activity.progressView.setVisibility(View.GONE);
		if (results != null && results.size() > 0) {
			activity.resultList.setVisibility(View.VISIBLE);
			activity.emptyView.setVisibility(View.GONE);
			// The adapter is built on the first non-empty result and reused after that, so later
			// searches only swap its items; an empty result leaves the old adapter in place with
			// the list hidden.
			if (activity.adapter == null) {
				activity.adapter = new DriveFileAdapter(activity, results);
				activity.resultList.setAdapter(activity.adapter);
			} else {
				activity.adapter.setItems(results);
				activity.adapter.notifyDataSetChanged();
			}
		} else {
			activity.resultList.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.VISIBLE);
			UiUtils.showShortToastRes(activity.getApplicationContext(), R.string.toast_drive_search_failed);
		}
	}

	/** Does nothing for a blank keyword or a missing drive. */
	final void search() {
		// Trimming makes a keyword of only spaces count as blank.
		String keyword = searchEdit.getText().toString().trim();
		if (CommonUtils.isNotEmpty(keyword) && driveService != null) {
			progressView.setVisibility(View.VISIBLE);
			driveService.listChildren(keyword, new SearchListListener(this));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful login the token is applied and the keyword still in the edit box is
		// searched again; a cancelled login or any other request code does nothing.
		if (resultCode == RESULT_OK && requestCode == 100 && driveService != null) {
			driveService.setTokenJson(data.getStringExtra("data"));
			search();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drive_search_list);

		// May be null when the extra is absent; search and onActivityResult then do nothing.
		driveService = (CloudDrive) getIntent().getSerializableExtra("drive");
		searchEdit = (EditText) findViewById(R.id.editSearch);
		resultList = (ListView) findViewById(R.id.list);
		progressView = findViewById(R.id.layoutProgressContainer);
		emptyView = (TextView) findViewById(R.id.textViewEmpty);

		SearchClickListener listener = new SearchClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(listener);
		findViewById(R.id.btnSearch).setOnClickListener(listener);
		itemCallback = new SearchResultListener(this);
		resultList.setOnItemClickListener(new SearchItemClickListener(this));
	}
}
