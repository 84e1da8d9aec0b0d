/*
 * Searches a cloud drive, passed in through the "drive" extra, for a keyword and lists the
 * matches. search() shows the progress view and asks the drive for matching children through a
 * DriveSearchListCallback. Results reach showResults and failures reach handleSearchError. When
 * the drive reports an auth failure, the drive login opens for request 100; on success
 * onActivityResult stores the returned token on the drive and runs the search again.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavo.R;

import java.util.List;

import bralavo.adapter.DriveFileAdapter;
import kotg.bralavo.drive.CloudStorage;
import kotg.bralavo.drive.auth.DriveAuthException;
import kotg.bralavo.drive.listener.LinkCallback;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.IntentExtras;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.UiUtils;

public class ActivityDriveSearchList extends ActivityBase {
	private Button backButton;
	private EditText searchEdit;
	private Button searchButton;
	ListView resultList;
	View progressContainer;
	TextView emptyView;
	
	/**
	 * May be null when no drive extra was sent, in which case search() and the token update both
	 * do nothing.
	 */
	CloudStorage driveItem;
	DriveFileAdapter adapter;
	LinkCallback driveListener;
	
	@Override
	protected final int getScreenId() {
		return 18;
	}

	// An auth failure sends the user to the drive login, anything else is reported on the UI thread
	static void handleSearchError(ActivityDriveSearchList activity, Exception e) {
		if(e instanceof DriveAuthException) {
			DriveAuthException authException = (DriveAuthException)e;
			Intent intent = new Intent(activity, ActivityDriveLogin.class);
			IntentExtras.putUrl(intent, authException.getAuthUrl());
			intent.putExtra("redirectUrl", authException.getRedirectUrl());
			activity.startActivityForResult(intent, 100);
		} else {
			activity.runOnUiThread(new SearchFailedRunnable(activity));
		}
	}

	/**
	 * Hides the progress view first, then either fills the list or shows the empty view. The
	 * adapter is created on the first non-empty result; later results swap its items and notify
	 * the list. A null or empty list is treated as a failed search: the list is hidden, the empty
	 * view is shown and a toast appears, while the adapter keeps its old items.
	 */
	static void showResults(ActivityDriveSearchList activity, List results) {
		activity.progressContainer.setVisibility(View.GONE);
		if(results != null && results.size() > 0) {
			activity.resultList.setVisibility(View.VISIBLE);
			activity.emptyView.setVisibility(View.GONE);
			if(activity.adapter == null) {
				activity.adapter = new DriveFileAdapter(activity, results);
				activity.resultList.setAdapter(activity.adapter);
			} else {
				activity.adapter.setItems(results);
				activity.adapter.notifyDataSetChanged();
			}
		} else {
			activity.resultList.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.VISIBLE);
			UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_drive_search_failed);
		}
	}

	/**
	 * "  ab " is trimmed to "ab" and searched, but "   " trims to empty and is ignored.
	 */
	final void search() {
		String keyword = searchEdit.getText().toString().trim();
		if (StringUtils.isNotEmpty(keyword) && driveItem != null) {
			progressContainer.setVisibility(View.VISIBLE);
			driveItem.listChildren(keyword, new DriveSearchListCallback(this));
		}
	}

	/**
	 * Mirrors handleSearchError but reports other errors with SearchContentFailedRunnable. It
	 * reuses request code 100, so a successful login after this error also ends in a token update
	 * and a fresh search().
	 */
	static void handleLinkError(ActivityDriveSearchList activity, Exception e) {
		if(e instanceof DriveAuthException) {
			DriveAuthException authException = (DriveAuthException)e;
			Intent intent = new Intent(activity, ActivityDriveLogin.class);
			IntentExtras.putUrl(intent, authException.getAuthUrl());
			intent.putExtra("redirectUrl", authException.getRedirectUrl());
			activity.startActivityForResult(intent, 100);
		} else {
			activity.runOnUiThread(new SearchContentFailedRunnable(activity));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The keyword still in the field is used for the repeated search, so a blank field makes
		// it do nothing.
		if(resultCode == RESULT_OK && requestCode == 100){
			if(driveItem != null) {
				driveItem.setToken(data.getStringExtra("data"));
				search();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drive_search_list);
		
		driveItem = (CloudStorage)this.getIntent().getSerializableExtra("drive");
		backButton = (Button)findViewById(R.id.btnBack);
		searchEdit = (EditText)findViewById(R.id.editSearch);
		searchButton = (Button)findViewById(R.id.btnSearch);
		resultList = (ListView)findViewById(R.id.list);
		progressContainer = findViewById(R.id.layoutProgressContainer);
		emptyView = (TextView)findViewById(R.id.textViewEmpty);
		
		DriveSearchClickListener listener = new DriveSearchClickListener(this);
		driveListener = new DriveSearchContentCallback(this);
		backButton.setOnClickListener(listener);
		searchButton.setOnClickListener(listener);
		resultList.setOnItemClickListener(new DriveSearchItemClickListener(this));
	}
}
