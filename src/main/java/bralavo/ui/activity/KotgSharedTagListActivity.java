/*
 * Lists shared tags with pull-to-refresh. onCreate binds the list, the optional swipe layout and
 * the back button, then calls loadTags. loadTags runs a SharedTagListQueryRunnable on the general
 * pool. Results come back through showTags, which posts a SharedTagListUpdater to the UI thread.
 */
package bralavo.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.bralavo.R;

import java.util.List;

import bralavo.adapter.TagListAdapter;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.ThreadPools;

public class KotgSharedTagListActivity extends ActivityBase
{
	ListView			tagList;
	TagListAdapter		tagAdapter;
	private View		emptyView;

	SwipeRefreshLayout	refreshLayout;
	/**
	 * Created when the activity object is constructed, so it is bound to the thread that creates
	 * activities.
	 */
	Handler				handler	= new Handler();

	final synchronized void showTags(List tags)
	{
		try
		{
			SharedTagListUpdater updater = new SharedTagListUpdater(this, tags);
			runOnUiThread(updater);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	final void loadTags()
	{
		try
		{
			ThreadPools.executeGeneral(new SharedTagListQueryRunnable(this));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			setContentView(R.layout.kotg_activity_shared_tag_list);

			try
			{
				tagList = (ListView) findViewById(R.id.list);

				emptyView = findViewById(R.id.scroll_empty);

				View rootView = findViewById(R.id.lay_swipe_refresh);
				// The swipe layout is optional; without it the list still works but cannot be
				// refreshed by pulling.
				if (rootView != null)
				{
					try
					{
						refreshLayout = (SwipeRefreshLayout) rootView;

						refreshLayout.setColorScheme(android.R.color.holo_blue_bright,
													 android.R.color.holo_green_light,
													 android.R.color.holo_orange_light,
													 android.R.color.holo_red_light);

						refreshLayout.setOnRefreshListener(new SharedTagListRefreshListener(this));
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}

				tagList.setEmptyView(emptyView);

				tagList.setOnItemClickListener(new SharedTagListItemClickListener(this));

				findViewById(R.id.btn_back).setOnClickListener(new SharedTagListClickListener(this));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			// Loading starts even if the view binding above failed, because this call sits outside
			// that inner try.
			loadTags();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
