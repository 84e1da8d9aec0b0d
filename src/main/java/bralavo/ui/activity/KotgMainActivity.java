/*
 * Main tabbed screen. onCreate first prepares app-wide state: it sets the file size limit, then,
 * when an account id is stored, creates a file cipher and opens the database from a hash of that
 * id, then sets up several shared helpers. It then inflates the layout, binds the four tab
 * fragments and tab buttons to MainTabClickListener, and selects the favorites tab. Background
 * services and the update check start only when the launching intent has no action. onDestroy
 * unregisters the close receiver. Once exitApp has set servicesStarted, it also clears the
 * download temp directory and stops the services.
 */
package bralavo.ui.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.bralavo.R;
import com.bralavo.config.AppSetting;
import com.bralavo.util.Logger;

import kotg.bralavo.database.BralaVoDbUtil;
import bralavo.drive.box.cmd.BoxContentRefreshTokenService;
import kotg.bralavo.receiver.CloseActivityReceiver;
import app.bralavo.service.DownloadService;
import app.bralavo.service.InitDataService;
import app.bralavo.service.NetworkMonitorService;
import app.bralavo.service.PushService;
import kotg.bralavo.download.DownloadQueue;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.PinyinHelper;
import kotg.bralavo.util.FileCipher;
import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.FontLoader;
import kotg.bralavo.util.HashUtil;
import kotg.bralavo.util.ImageManager;
import kotg.bralavo.util.NotificationHelper;
import kotg.bralavo.util.RequestDispatcher;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.UiUtils;
import kotg.bralavo.util.UpdateManager;
import kotg.bralavo.util.UploadResultPrefs;

public class KotgMainActivity extends ActivityBase
{
	/**
	 * The four tab fragments come from the layout in onCreate; switchTab hides all four before
	 * showing one.
	 */
	Fragment			collectionFragment;
	Fragment			noteFragment;
	Fragment			contactFragment;
	Fragment			meFragment;
	/**
	 * Created only on the action-less launch path; onDestroy calls stopDownload on it only when it
	 * is non-null.
	 */
	private UpdateManager		syncHelper;
	private CloseActivityReceiver	closeReceiver;

	/**
	 * Stays false until exitApp sets it. onDestroy stops the services and deletes temp files only
	 * when it is true, so a destroy without exitApp skips that cleanup.
	 */
	boolean				servicesStarted	= false;

	// Hides all tab fragments and shows the given one
	static void switchTab(KotgMainActivity activity, Fragment fragment)
	{
		try
		{
			FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
			// If any hide throws, the hides after it are skipped, but the target fragment is still
			// shown and the transaction committed.
			try
			{
				transaction.hide(activity.collectionFragment);
				transaction.hide(activity.noteFragment);
				transaction.hide(activity.contactFragment);
				transaction.hide(activity.meFragment);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			transaction.show(fragment);
			transaction.commit();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// Makes onDestroy stop the background services
	static boolean exitApp(KotgMainActivity activity)
	{
		activity.servicesStarted = true;
		return true;
	}

	@Override
	protected final int getScreenId()
	{
		return 44;
	}

	@Override
	public void onBackPressed()
	{
		// Back never closes the screen directly; it opens a quit confirmation and hands the
		// decision to MainExitClickListener.
		UiUtils.showQuitConfirm(this, new MainExitClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			RequestDispatcher.resume();

			// A stored limit of zero counts as unset and is replaced with the default.
			if (AppSetting.getFileSizeLimit() == 0L)
			{
				AppSetting.setDefaultFileSizeLimit();
			}

			String accountId = AppSetting.getAccountId();
			Logger.debug("accountId : " + accountId);
			if (StringUtils.isNotEmpty(accountId))
			{
				// The account id hash is both the cipher key and, as hex, the value passed when
				// opening the database. With no account id, neither is created and
				// createDefaultGroup is skipped.
				byte[] key = HashUtil.digest(accountId);

				FileCipher.create(key);

				BralaVoDbUtil.getInstance(getApplicationContext(), HashUtil.toHex(key));
				BralaVoDbUtil.getInstance();
				BralaVoDbUtil.createDefaultGroup();
			}

			// These initializers share the try with the account block, so an exception there skips
			// all of them.
			DownloadQueue.getOrCreate(getApplicationContext());
			ImageManager.initialize(getApplicationContext());
			NotificationHelper.getInstance(getApplicationContext());
			PinyinHelper.initialize(getApplicationContext());
			UploadResultPrefs.getPrefs(getApplicationContext());

			FontLoader.applyCustomFonts(getApplicationContext());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		try
		{
			// Layout and view binding sit in a separate try, so they still run when the setup
			// above failed.
			setContentView(R.layout.kotg_activity_main);

			// init actions
			try
			{
				closeReceiver = new CloseActivityReceiver(KotgMainActivity.this);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				collectionFragment = getFragmentManager().findFragmentById(R.id.fragment_collection);
				noteFragment = getFragmentManager().findFragmentById(R.id.fragment_note);
				contactFragment = getFragmentManager().findFragmentById(R.id.fragment_contact);
				meFragment = getFragmentManager().findFragmentById(R.id.fragment_me);

				MainTabClickListener l = new MainTabClickListener(this);
				findViewById(R.id.rdo_favorite).setOnClickListener(l);
				findViewById(R.id.rdo_note).setOnClickListener(l);
				findViewById(R.id.rdo_contact).setOnClickListener(l);
				findViewById(R.id.rdo_me).setOnClickListener(l);
				findViewById(R.id.txt_moodle).setOnClickListener(l);
				// Fires the shared tab listener for the favorites button so a tab is selected at
				// startup.
				findViewById(R.id.rdo_favorite).performClick();

				// The moodle entry is enabled only when a token is stored.
				if (StringUtils.isEmpty(AppSetting.getMoodleToken()))
				{
					findViewById(R.id.txt_moodle).setEnabled(false);
				}
				else
				{
					findViewById(R.id.txt_moodle).setEnabled(true);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			// Only an intent with no action starts the services and the update check; intents that
			// carry an action skip both.
			if (getIntent().getAction() == null)
			{
				try
				{
					InitDataService.start();
					PushService.start();
					NetworkMonitorService.start();
					BoxContentRefreshTokenService.start();

					syncHelper = new UpdateManager(KotgMainActivity.this);
					syncHelper.checkUpdate();
				}
				catch (Exception e)
				{
					e.printStackTrace();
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
			// The receiver is unregistered at most once. If constructing it failed, the field is
			// null and this step is skipped.
			if (closeReceiver != null)
			{
				unregisterReceiver(closeReceiver);
				closeReceiver = null;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		try
		{
			if (servicesStarted)
			{
				// Temp directory deletion comes first. If it throws, none of the services are
				// stopped, because every step shares one try.
				FileUtils.deleteDir(DownloadQueue.getInstance().getTempDir());
				DownloadService.stop();
				NetworkMonitorService.stop();
				InitDataService.stop();
				BoxContentRefreshTokenService.stop();

				if (syncHelper != null)
				{
					syncHelper.stopDownload();
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
