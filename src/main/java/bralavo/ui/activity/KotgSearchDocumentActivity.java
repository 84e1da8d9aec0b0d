/*
 * Keyword search within one tag's documents. onCreate needs a "tag_id" extra and finishes at once
 * without it; otherwise it wires the search box, list and button listeners. startSearch splits the
 * trimmed text on spaces and adds the tag, plus "voicenote" for the "note" tag. It then runs an
 * AssetSearchRequest that is given uiHandler, and shows a loading dialog whose dismiss listener
 * holds the request. The static searchResults is set through setSearchResults and cleared in
 * onDestroy. showResults posts an adapter runnable so the list changes on the UI thread.
 */
package bralavo.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.bralavo.R;

import java.util.ArrayList;
import java.util.List;

import bralavo.adapter.AssetListAdapter;
import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.request.AssetSearchRequest;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.ThreadPools;
import app.bralavo.widget.LoadingDialogHelper;

public class KotgSearchDocumentActivity extends ActivityBase
{
	/**
	 * Static, so one result list is shared by every instance. onDestroy sets it to null, which
	 * also makes filterResults do nothing until new results are stored.
	 */
	static List				searchResults;

	ListView				resultList;
	AssetListAdapter		resultAdapter;
	EditText				searchInput;
	Button					clearButton;

	private View			emptyView;

	Handler					uiHandler	= new SearchDocumentHandler(this);

	/**
	 * Empty until onCreate reads the extra; the emptiness check there means any search runs with a
	 * non-empty tag.
	 */
	String					tagId		= "";

	public static void setSearchResults(List result)
	{
		searchResults = result;
	}

	// Searches the documents of the current tag for the space separated keywords
	static void startSearch(KotgSearchDocumentActivity activity)
	{
		try
		{
			String keyword = activity.searchInput.getText().toString().trim();
			// Blank or whitespace-only input starts no request.
			if (!StringUtils.isEmpty(keyword))
			{
				List keywords = new ArrayList();
				List tags = new ArrayList();
				// Consecutive spaces yield empty strings that are added as keywords too; for
				// example "a  b" gives "a", "" and "b".
				String[] words = keyword.split(" ");
				if (words == null)
				{
					keywords.add(keyword);
				}
				else
				{
					for (String word : words)
					{
						keywords.add(word);
					}
				}

				tags.add(activity.tagId);
				if ("note".equals(activity.tagId))
				{
					tags.add("voicenote");
				}

				AssetSearchRequest request = new AssetSearchRequest(activity.uiHandler, keywords, tags, "", 3000);
				request.execute();
				LoadingDialogHelper.show(activity, activity.getString(R.string.notice_searching), true,
								   new SearchDocumentDismissListener(activity, request));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Calls AssetDetail.fillFromDocument(doc, true) on the first assetType items, with the count
	 * capped at the list size: for assetType 5 and 3 results, items 0 to 2 are filled. The same
	 * list is returned. An exception stops the loop but the list is still returned.
	 */
	static List markFirstItems(int assetType, List results)
	{
		try
		{
			if (results.size() < assetType)
			{
				assetType = results.size();
			}

			for (int i = 0; i < assetType; i++)
			{
				AssetDetail doc = (AssetDetail) results.get(i);
				AssetDetail.fillFromDocument(doc, true);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return results;
	}

	/**
	 * Synchronized, so worker-thread callers post their adapter runnables one at a time; the list
	 * itself changes on the UI thread.
	 */
	final synchronized void showResults(List results)
	{
		SearchDocumentAdapterRunnable adapter = new SearchDocumentAdapterRunnable(this, results);
		runOnUiThread(adapter);
	}

	static void loadResults(KotgSearchDocumentActivity activity, List results)
	{
		// The given results are processed on the general pool, not on the calling thread.
		ThreadPools.executeGeneral(new SearchDocumentLoadRunnable(activity, results));
	}

	static void filterResults(KotgSearchDocumentActivity activity)
	{
		try
		{
			// Filtering is skipped until results are stored, and when it runs it uses the search
			// pool.
			if (searchResults != null)
			{
				ThreadPools.executeSearch(new SearchDocumentFilterRunnable(activity));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	protected final int getScreenId()
	{
		return 51;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			setContentView(R.layout.kotg_activity_search);

			tagId = getIntent().getStringExtra("tag_id");
			if (StringUtils.isEmpty(tagId))
			{
				this.finish();
			}
			else
			{

				try
				{
					resultList = (ListView) findViewById(R.id.list);
					emptyView = findViewById(R.id.scroll_empty);
					searchInput = (EditText) findViewById(R.id.edt_search);
					clearButton = (Button) findViewById(R.id.btn_clear);

					resultList.setEmptyView(emptyView);
					clearButton.setVisibility(View.GONE);

					searchInput.setOnEditorActionListener(new SearchDocumentEditorActionListener(this));
					searchInput.setOnKeyListener(new SearchDocumentKeyListener(this));
					searchInput.addTextChangedListener(new SearchDocumentTextWatcher(this));

					resultList.setOnItemClickListener(new SearchDocumentItemClickListener(this));

					View.OnClickListener l = new SearchDocumentClickListener(this);
					clearButton.setOnClickListener(l);
					findViewById(R.id.btn_cancel).setOnClickListener(l);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}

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
