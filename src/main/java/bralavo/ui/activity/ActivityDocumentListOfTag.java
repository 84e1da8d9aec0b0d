/*
 * Shows the items for one tag that the launching intent names. onCreate reads the tag id from the
 * "highLightTagId" extra and wires the views and listeners, and each onResume starts a
 * LoadItemsTask that is handed this activity. refreshTitle and showEmptyText fill in the header
 * and the empty-list text; both only print exceptions, so a failure leaves the screen as it was.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavo.R;

import bralavo.adapter.AssetListAdapter;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Tag;
import kotg.bralavo.receiver.CloseActivityReceiver;
import kotg.bralavo.ui.activity.base.ActivityBase;

public class ActivityDocumentListOfTag extends ActivityBase
{

	ListView listView;
	TextView emptyView;
	/**
	 * Overwritten in onCreate by the intent extra, which is null when the extra is absent.
	 */
	String highlightTagId = "";
	private TextView titleView;
	TextView itemCountView;
	View listContainer;
	private CloseActivityReceiver closeReceiver;
	AssetListAdapter adapter;

	void showEmptyText()
	{
		try
		{
			String text = getString(R.string.text_view_content_empty_my_collections);
			emptyView.setText(text);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Falls back to "Tag" both for ids with the prefix below and for ids that have no matching row
	 * in the database.
	 */
	public final void refreshTitle()
	{
		try
		{
			// Ids with this prefix are not looked up in the database
			if (highlightTagId
					.startsWith("Tag_C101058E7EA21BBBF2A5AC893088E90B_"))
			{
				titleView.setText("Tag");
				return;
			}

			BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
			Tag tag = dbUtil.getTagById(highlightTagId);
			if (tag != null)
			{
				titleView.setText(tag.label);
			}
			else
			{
				titleView.setText("Tag");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected final int getScreenId()
	{
		return 14;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_document_list_of_tag);
		try
		{
			Intent intent = getIntent();

			highlightTagId = intent.getStringExtra("highLightTagId");
			closeReceiver = new CloseActivityReceiver(this);

			try
			{
				listView = (ListView) findViewById(R.id.listView);
				emptyView = (TextView) findViewById(R.id.textViewEmpty);
				titleView = (TextView) findViewById(R.id.textTitle);
				itemCountView = (TextView) findViewById(R.id.textItemCount);
				listContainer = findViewById(R.id.listContainer);

				Button btnBack = (Button) findViewById(R.id.btnBack);
				btnBack.setOnClickListener(new TagListCloseListener(this));

				listView.setOnItemClickListener(new TagListItemClickListener(
						this));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy()
	{
		if (closeReceiver != null)
		{
			this.unregisterReceiver(closeReceiver);
			closeReceiver = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Runs on every resume, not only after onCreate, so the list is reloaded whenever the user
		// comes back from another screen.
		new LoadItemsTask(this).execute();
	}
}
