package com.bralavo.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.adapter.SortByAdapter;
import com.bralavo.config.AppSetting;
import com.bralavo.database.AppDatabase;
import com.bralavo.download.DownloadQueue;
import com.bralavo.drive.box.cmd.BoxContentRefreshTokenService;
import com.bralavo.receiver.CloseActivityReceiver;
import com.bralavo.receiver.CmdCompleteReceiver;
import com.bralavo.receiver.DownloadReceiver;
import com.bralavo.service.InitDataService;
import com.bralavo.service.NetworkMonitorService;
import com.bralavo.service.PushService;
import com.bralavo.ui.fragment.TabContainerFragment;
import com.bralavo.util.AppUpdater;
import com.bralavo.util.CommonUtils;
import com.bralavo.util.CookieImageDownloader;
import com.bralavo.util.CryptoUtils;
import com.bralavo.util.FileCipher;
import com.bralavo.util.ImageLoader;
import com.bralavo.util.Logger;
import com.bralavo.util.RequestHandler;
import com.bralavo.util.TaskManager;
import com.bralavo.util.ThreadPools;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Arrays;

/**
 * Home screen of a company-server (CK) account, the AppCompat twin of KotgMainActivity: a toolbar
 * over TabContainerFragment, whose tabs put the collections, notes, people and me fragments into
 * tabbar_content. No layout names this screen, so its views are built here with the ids the tab
 * fragments look up in their host: toolbar_actionbar, toolbar_title and toolbar_spinner.
 */
public class HomeActivity extends ActionBaseActivity {
	/**
	 * Gets the sync results of InitDataService (1000, 1036) and the download (3001) and command
	 * (3003) broadcasts.
	 */
	Handler handler = new HomeActivityHandler(this);

	private TextView titleView;
	private Spinner sortSpinner;
	private CloseActivityReceiver closeReceiver;
	private CmdCompleteReceiver cmdCompleteReceiver;
	private DownloadReceiver downloadReceiver;
	private AppUpdater updater;

	/**
	 * Called after a sync, a download or a command. The tabs reload themselves from their own
	 * listeners (the document lists listen to InitDataService, downloads and commands); the home
	 * only hands a runnable to its handler, as HomeRefreshRunnable does.
	 */
	static void refreshData(HomeActivity activity) {
		ThreadPools.executeParallel(new HomeRefreshRunnable(activity));
	}

	/**
	 * Called by the document list tabs: their toolbar carries the sort list.
	 */
	public final void setDrawerEnabled(boolean enabled) {
		showSortList(enabled);
	}

	/**
	 * Called by the people tab. A tab that sets the up arrow is no document list, so the toolbar
	 * shows its title only.
	 */
	public final void setHomeAsUpEnabled(boolean enabled) {
		getSupportActionBar().a(enabled);
		showSortList(false);
	}

	/**
	 * Called by the me tab with false: the toolbar then shows its title only.
	 */
	public final void setHomeMode(boolean homeMode) {
		showSortList(homeMode);
	}

	private void showSortList(boolean shown) {
		sortSpinner.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The same set-up as KotgMainActivity, on the CK classes: the file cipher and the database
		// are keyed from the stored account id.
		try {
			RequestHandler.resume();

			if (AppSetting.getFileSizeLimit() == 0L) {
				AppSetting.setDefaultFileSizeLimit();
			}

			String accountId = AppSetting.getAccountId();
			Logger.debug("accountId : " + accountId);
			if (CommonUtils.isNotEmpty(accountId)) {
				byte[] key = CryptoUtils.deriveAccountKey(accountId);
				FileCipher.initInstance(key);
				AppDatabase.getInstance(getApplicationContext(), CryptoUtils.toHex(key));
			}

			DownloadQueue.getOrCreate(getApplicationContext());
			ImageLoader.getInstance(getApplicationContext());
			// The image loader set-up, as the stack-B home does it, on this stack's downloader
			// (session cookie, encrypted copy) and decoder.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(3).denyCacheImageMultipleSizesInMemory().imageDownloader(new CookieImageDownloader(this))
					.imageDecoder(new ThumbnailBitmapDecoder()).diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
					.memoryCache(new WeakMemoryCache()).diskCache(new UnlimitedDiskCache(getExternalFilesDir("kotg/content/pictures")))
					.build();
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
			TaskManager.getOrCreate(getApplicationContext());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		LinearLayout rootView = new LinearLayout(this);
		rootView.setOrientation(LinearLayout.VERTICAL);

		Toolbar toolbar = new Toolbar(this, null);
		toolbar.setId(R.id.toolbar_actionbar);
		titleView = new TextView(this);
		titleView.setId(R.id.toolbar_title);
		toolbar.addView(titleView);
		// Positions follow the sort modes of DocumentListFragment: 0 name ascending, 1 name
		// descending, 2 type, 3 date. Date is the lists' own order, so it is selected first.
		sortSpinner = new Spinner(this);
		sortSpinner.setId(R.id.toolbar_spinner);
		SortByAdapter sortAdapter = new SortByAdapter();
		sortAdapter.addItems(Arrays.asList(getString(R.string.text_view_sort_by_name_aesc),
				getString(R.string.text_view_sort_by_name_dsc), getString(R.string.text_view_sort_by_type),
				getString(R.string.text_view_sort_by_date)));
		sortSpinner.setAdapter(sortAdapter);
		sortSpinner.setSelection(3);
		sortSpinner.setVisibility(View.GONE);
		toolbar.addView(sortSpinner);
		rootView.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout content = new FrameLayout(this);
		content.setId(R.id.fragmentContainer);
		rootView.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(rootView);

		setSupportActionBar(toolbar);
		// The title is shown by toolbar_title (see onTitleChanged).
		getSupportActionBar().c();
		titleView.setText(getTitle());

		// After a re-creation the fragment manager brings the tab container back by itself.
		if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragmentContainer, new TabContainerFragment()).commit();
		}

		closeReceiver = new CloseActivityReceiver(this);
		cmdCompleteReceiver = new CmdCompleteReceiver(handler, this);
		downloadReceiver = new DownloadReceiver(handler, this);
		InitDataService.addListener(handler);

		// As in KotgMainActivity, services and the update check start only for a launch whose
		// intent has no action; the language restart ("action_restart_user_home") skips them.
		if (getIntent().getAction() == null) {
			try {
				InitDataService.start();
				PushService.start();
				NetworkMonitorService.start();
				BoxContentRefreshTokenService.start();

				updater = new AppUpdater(this);
				updater.checkForUpdate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		InitDataService.removeListener(handler);
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
			closeReceiver = null;
		}
		if (cmdCompleteReceiver != null) {
			unregisterReceiver(cmdCompleteReceiver);
			cmdCompleteReceiver = null;
		}
		if (downloadReceiver != null) {
			downloadReceiver.unregister(this);
			downloadReceiver = null;
		}
		if (updater != null) {
			updater.stopDownload();
		}
		super.onDestroy();
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// The tab fragments set the screen title with setTitle; it shows in toolbar_title.
		if (titleView != null) {
			titleView.setText(title);
		}
	}
}
