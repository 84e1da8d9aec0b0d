/*
 * Shows the documents tied to one tag, whose id arrives as the "highLightTagId" extra. onCreate
 * binds views and listeners and creates a CloseActivityReceiver. Each onResume starts a fresh
 * ListOfTagLoadTask to fill the list and reports a screen view, so the list reloads whenever the
 * screen comes back. The receiver is unregistered in onDestroy.
 */
package com.bralavo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavo.AnalyticsTracker;
import com.bralavo.R;
import com.bralavo.ScreenNames;
import com.bralavo.adapter.AssetListAdapter;
import com.bralavo.database.AppDatabase;
import com.bralavo.model.Tag;
import com.bralavo.receiver.CloseActivityReceiver;

public class ActivityDocumentListOfTag extends ActivityBase {
	AssetListAdapter adapter;
	ListView listView;
	TextView emptyView;
	private TextView titleView;
	TextView itemCountView;
	View listContainer;
	private CloseActivityReceiver closeReceiver;
	/**
	 * Replaced in onCreate by the "highLightTagId" intent extra.
	 */
	String highlightTagId = "";

	static void showEmptyCollectionsText(ActivityDocumentListOfTag activity) {
		String text = activity.getString(R.string.text_view_content_empty_my_collections);
		activity.emptyView.setText(text);
	}

	/**
	 * Ids with the fixed prefix get the generic "Tag" title without a database lookup. Any other
	 * id is looked up in AppDatabase and shows the tag's label, falling back to "Tag" when no tag
	 * matches.
	 */
	public final void updateTitle() {
		if (this.highlightTagId.startsWith("Tag_C101058E7EA21BBBF2A5AC893088E90B_")) {
			titleView.setText("Tag");
		} else {
			AppDatabase db = AppDatabase.getInstance();
			Tag tag = db.getTagById(highlightTagId);
			if (tag != null) {
				titleView.setText(tag.tagLabel);
			}else{
				titleView.setText("Tag");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmk_activity_document_list_of_tag);

		highlightTagId = this.getIntent().getStringExtra("highLightTagId");

		closeReceiver = new CloseActivityReceiver(this);

		listView = (ListView) findViewById(R.id.listView);
		emptyView = (TextView) findViewById(R.id.textViewEmpty);
		titleView = (TextView) findViewById(R.id.textTitle);
		itemCountView = (TextView) findViewById(R.id.textItemCount);
		listContainer = findViewById(R.id.listContainer);

		Button back = (Button) findViewById(R.id.btnBack);

		back.setOnClickListener(new DocumentListBackClickListener(this));
		listView.setOnItemClickListener(new TagDocumentItemClickListener(this));
	}

	@Override
	protected void onDestroy() {
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
			closeReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new task is built on every resume, because an AsyncTask instance can be executed only
		// once.
		new ListOfTagLoadTask(this).execute();
		AnalyticsTracker.getInstance().sendScreenView(ScreenNames.meTagsContentList);
	}
}
