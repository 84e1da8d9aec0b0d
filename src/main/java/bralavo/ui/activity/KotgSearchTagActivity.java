/*
 * Search screen for tags that reuses the document search layout. onCreate binds the search box,
 * list and buttons to their SearchTag listeners. filterResults works from the static
 * searchResults, which is set through setSearchResults and cleared in onDestroy. showResults posts
 * a SearchTagAdapterRunnable so the list changes on the UI thread.
 */
package bralavo.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.bralavo.R;

import java.util.List;

import bralavo.adapter.TagListAdapter;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.ThreadPools;

public class KotgSearchTagActivity extends ActivityBase
{
	/**
	 * Static and shared by every instance of this screen. It is null until setSearchResults is
	 * called, and null again after any instance is destroyed.
	 */
	static List				searchResults;

	ListView				tagList;
	TagListAdapter			tagAdapter;
	EditText				searchInput;
	Button					clearButton;

	private View			emptyView;

	private Handler			uiHandler	= new SearchTagHandler(this);

	public static void setSearchResults(List result)
	{
		searchResults = result;
	}

	static void filterResults(KotgSearchTagActivity activity)
	{
		try
		{
			// Filtering is queued on the serial pool only once results exist; before that this
			// does nothing.
			if (searchResults != null)
			{
				ThreadPools.executeSerial(new SearchTagFilterRunnable(activity));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Synchronized on the activity, so worker-thread callers post their updates one at a time.
	 */
	final synchronized void showResults(List tags)
	{
		SearchTagAdapterRunnable adapter = new SearchTagAdapterRunnable(this, tags);
		runOnUiThread(adapter);
	}

	@Override
	protected final int getScreenId()
	{
		return 52;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			// Same layout resource as the document search screen, so the view ids below match that
			// screen's.
			setContentView(R.layout.kotg_activity_search);

			try
			{
				tagList = (ListView) findViewById(R.id.list);
				emptyView = findViewById(R.id.scroll_empty);
				searchInput = (EditText) findViewById(R.id.edt_search);
				clearButton = (Button) findViewById(R.id.btn_clear);

				tagList.setEmptyView(emptyView);
				clearButton.setVisibility(View.GONE);

				searchInput.setOnEditorActionListener(new SearchTagEditorActionListener(this));
				searchInput.setOnKeyListener(new SearchTagKeyListener(this));
				searchInput.addTextChangedListener(new SearchTagTextWatcher(this));

				tagList.setOnItemClickListener(new SearchTagItemClickListener(this));

				View.OnClickListener l = new SearchTagButtonListener(this);
				clearButton.setOnClickListener(l);
				findViewById(R.id.btn_cancel).setOnClickListener(l);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		try
		{
			searchResults = null;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
