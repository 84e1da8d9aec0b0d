/*
 * Hosts the main screen: a document list fragment in the content frame and a tag menu fragment in
 * a sliding menu, under a title bar and a command bar whose icons depend on the selected tag. The
 * current tag is the shared state: selectTag stores it, refreshes button visibility and title,
 * points the document list at it, and highlights it in the menu. Results from other screens either
 * switch the tag, refresh the list, or, for request code 32, check a picked file and start its
 * upload. onResume and onStop together decide whether a wipe check runs when the screen comes
 * back.
 */
package kotg.bralavo.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.config.AppSetting;

import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.AnalyticsTracker;
import kotg.bralavo.util.IntentExtras;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.UiUtils;
import kotg.bralavo.receiver.CloseActivityReceiver;
import kotg.bralavo.receiver.CmdCompleteReceiver;
import kotg.bralavo.receiver.DownloadReceiver;
import kotg.bralavo.receiver.NeedWipeReceiver;
import app.bralavo.service.CheckWipedService;
import app.bralavo.service.InitDataService;
import app.bralavo.service.UploadService;

import org.holoeverywhere.slidingmenu.SlidingMenu;

public class FragmentActivityMain extends FragmentActivity
{

	private TextView titleView;
	private Button showMenuButton;
	private Button searchButton;

	private ImageView captureUrlView;
	private ImageView newNoteView;
	private ImageView voiceNoteView;
	private ImageView uploadFileView;

	/**
	 * Handed to the command-complete and download receivers created in onCreate.
	 */
	private Handler mHandler = new MainActivityHandler(this);

	/**
	 * Tag currently shown; onCreate replaces this default with the launching intent's
	 * highLightTagId extra, and the title, command bar and menu highlight all read it.
	 */
	private String currentTag = "favorite";
	
	/**
	 * Gate for startInitDataIfNeeded: it starts true so the first call launches InitDataService,
	 * and resetInitFlagAndReload sets it back to true.
	 */
	boolean needInitData = true;
	
	private CloseActivityReceiver closeActivityReceiver;
	private CmdCompleteReceiver cmdCompleteReceiver;
	private DownloadReceiver downloadReceiver;
	private NeedWipeReceiver needWipeReceiver;
	
	// Hold the SlidingMenu instance
	private SlidingMenu slidingMenu;
	
	/**
	 * Set by onResume and onStop when they find the app outside the foreground; the next onResume
	 * then starts CheckWipedService.
	 */
	private boolean pendingWipeCheck = false;
	
	/**
	 * Re-arms the initial data load and re-applies the current tag, so the next
	 * startInitDataIfNeeded call runs InitDataService again.
	 */
	void resetInitFlagAndReload() {
		needInitData = true;
		reloadCurrentTag();
	}
	
	// Starts the initial data load only once until the flag is reset
	void startInitDataIfNeeded() {
		if (needInitData) {
			needInitData = false;
			InitDataService.start();
		}
	}
	
	/**
	 * Opens a chooser for any openable file type; the pick comes back to onActivityResult under
	 * request code 32, which checks and uploads it.
	 */
	void pickFileToUpload() {
		Intent intent = new Intent();
		intent.setType("*/*");
		intent.setAction("android.intent.action.GET_CONTENT");
		intent.addCategory("android.intent.category.OPENABLE");
		// Any exception from launching the chooser is dropped, so no result arrives.
		try {
			startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file_to_upload)), 32);
		} catch (Exception e) {
			// ignored
		}
	}
	
	/**
	 * Sets the command-bar icons for the current tag: favorite shows capture-URL and upload, note
	 * shows new-note and voice-note, and friend-share, starred and sharedTag hide all four. Any
	 * other tag, such as a custom tag id, leaves the visibilities as they were.
	 */
	void updateButtonVisibility() {
		if ("friend-share".equals(currentTag)) {
			// Viewing friend shares resets the friend-share push setting to 0.
			AppSetting.setPushFriendShare(0);
			captureUrlView.setVisibility(View.GONE);
			newNoteView.setVisibility(View.GONE);
			voiceNoteView.setVisibility(View.GONE);
			uploadFileView.setVisibility(View.GONE);
			// INVISIBLE keeps the search button's space in the title bar, while GONE in the
			// favorite and note branches lets the layout reclaim it.
			searchButton.setVisibility(View.INVISIBLE);
		} else if ("favorite".equals(currentTag)) {
			captureUrlView.setVisibility(View.VISIBLE);
			newNoteView.setVisibility(View.GONE);
			voiceNoteView.setVisibility(View.GONE);
			uploadFileView.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.GONE);
		} else if ("note".equals(currentTag)) {
			captureUrlView.setVisibility(View.GONE);
			newNoteView.setVisibility(View.VISIBLE);
			voiceNoteView.setVisibility(View.VISIBLE);
			uploadFileView.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
		} else if ("starred".equals(currentTag)) {
			captureUrlView.setVisibility(View.GONE);
			newNoteView.setVisibility(View.GONE);
			voiceNoteView.setVisibility(View.GONE);
			uploadFileView.setVisibility(View.GONE);
			searchButton.setVisibility(View.INVISIBLE);
		} else if ("sharedTag".equals(currentTag)) {
			captureUrlView.setVisibility(View.GONE);
			newNoteView.setVisibility(View.GONE);
			voiceNoteView.setVisibility(View.GONE);
			uploadFileView.setVisibility(View.GONE);
			searchButton.setVisibility(View.INVISIBLE);
		}
	}
	
	private void updateTitle() {
		// Ids with this prefix show the literal title Tag; only the five system tags go through a
		// string resource lookup below.
		if (currentTag.startsWith("Tag_C101058E7EA21BBBF2A5AC893088E90B_")) {
			titleView.setText("Tag");
		} else {
			int titleResId = 0;
			if ("favorite".equals(currentTag)) {
				titleResId = R.string.system_tag_my_favorite;
			} else if ("note".equals(currentTag)) {
				titleResId = R.string.system_tag_note;
			} else if ("friend-share".equals(currentTag)) {
				titleResId = R.string.system_tag_friend_shared;
			} else if ("starred".equals(currentTag)) {
				titleResId = R.string.system_tag_star;
			} else if ("sharedTag".equals(currentTag)) {
				titleResId = R.string.system_tag_shared_tag;
			}
			String title = getString(titleResId);
			titleView.setText(title);
		}
	}

	/**
	 * Uses the sliding menu's a() check to pick between b() and c(), the same a()/b() pair
	 * onBackPressed uses.
	 */
	public final void toggleMenu()
	{
		if (slidingMenu.a())
		{
			slidingMenu.b();
		}
		else
		{
			slidingMenu.c();
		}
	}
	
	/**
	 * Stores the tag first because updateButtonVisibility, updateTitle and the menu highlight all
	 * read currentTag; isFromDocCard passes through to the document list unchanged.
	 */
	public final void selectTag(String tagId, boolean isFromDocCard)
	{
		this.currentTag = tagId;
		updateButtonVisibility();
		updateTitle();

		((FragmentDocumentList)mDocumentList).setSource(currentTag, isFromDocCard);

		if (slidingMenu != null)
			slidingMenu.b();
		
		// mSlidingMenu stays null until onCreate creates the menu fragment.
		if (mSlidingMenu != null) {
			mSlidingMenu.highlightTag(currentTag);
		}
	}
	
	/**
	 * Re-runs selectTag with the same tag, which also re-points the document list at it.
	 */
	public final void reloadCurrentTag() {
		selectTag(currentTag, false);
	}

	public final String getCurrentTag()
	{
		return currentTag;
	}

	/**
	 * Hands the current tag back to the launching screen under the highlight-tag extra and closes;
	 * onBackPressed ends here when the menu check fails.
	 */
	public final void returnSelectedTag()
	{
		Intent intent = new Intent();
		IntentExtras.putHighLightTagId(intent, currentTag);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Document list fragment; taken from saved state when available, otherwise created for the
	 * starting tag.
	 */
	private Fragment mDocumentList;
	/**
	 * Menu fragment placed in menu_frame; onCreate creates a new one each time.
	 */
	private FragmentMenu mSlidingMenu;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		FragmentDocumentList.doNothing();
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != RESULT_OK) return;

		switch (requestCode)
		{
		// Codes 10 and 11 both return a tag choice: a non-empty systemTag wins over tagLabel, and
		// if both are empty the tag stays unchanged.
		case 11:
		case 10:
			String systemTag = data.getStringExtra("systemTag");
			String tagLabel = data.getStringExtra("tagLabel");

			if (StringUtils.isNotEmpty(systemTag))
			{
				selectTag(systemTag, false);
			}
			else if (StringUtils.isNotEmpty(tagLabel))
			{
				selectTag(tagLabel, false);
			}

			break;

		// Codes 27 and 39 only need the current list refreshed.
		case 27:
		case 39:
			((FragmentDocumentList) mDocumentList).refreshContent();
			break;

		// Result of pickFileToUpload: a missing intent, a missing URI, or a URI that FileUtils
		// cannot turn into a path all show the same can-not-get-resource toast.
		case 32:
			if (data == null) {
				// No result data
				UiUtils.showShortToast(getApplicationContext(), R.string.toast_upload_file_failed_cause_of_can_not_get_res);
			} else {
				Uri uri = data.getData();
				if (uri == null) {
					// No URI returned
					UiUtils.showShortToast(getApplicationContext(), R.string.toast_upload_file_failed_cause_of_can_not_get_res);
				} else {
					String filePath = FileUtils.getFilePath(this, uri);
					if (StringUtils.isEmpty(filePath)) {
						// Failed to resolve the URI into a path
						UiUtils.showShortToast(getApplicationContext(), R.string.toast_upload_file_failed_cause_of_can_not_get_res);
					} else {
						if (FileUtils.isOverSizeLimit(filePath)) {
							// Check the file size limit
							String limit = FileUtils.formatFileSize(AppSetting.getFileSizeLimit());
							// The template's format specifier is filled with the size limit from
							// AppSetting, formatted by FileUtils.
							String msgTemplate = getString(R.string.toast_upload_file_failed_cause_of_out_of_size_limit);
							String msg = String.format(msgTemplate, limit);
							UiUtils.showShortToastText(getApplicationContext(), msg);
						} else {
							// Upload the file
							UploadService.startTrackedUpload(filePath, true);
						}
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back first calls b() when the menu's a() check holds; only otherwise does it return the
		// tag and finish.
		if (slidingMenu.a()) {
			slidingMenu.b();
		}
		else
		{
			returnSelectedTag();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_main_container);

		// get view of title bar
		showMenuButton = (Button) findViewById(R.id.btnShowMenu);
		titleView = (TextView) findViewById(R.id.textTitle);
		searchButton = (Button) findViewById(R.id.btnSearch);

		// get view of command bar
		captureUrlView = (ImageView) this.findViewById(R.id.imageCaptureURL);
		newNoteView = (ImageView) this.findViewById(R.id.imageNewNote);
		voiceNoteView = (ImageView) this.findViewById(R.id.imageShowVoiceNote);
		uploadFileView = (ImageView) this.findViewById(R.id.imageUploadFile);

		// Prepare OnClickListener for all buttons
		MainClickListener onClickListener = new MainClickListener(this);
		showMenuButton.setOnClickListener(onClickListener);
		searchButton.setOnClickListener(onClickListener);

		// set OnClickListener to the icon in the command bar
		captureUrlView.setOnClickListener(onClickListener);
		newNoteView.setOnClickListener(onClickListener);
		uploadFileView.setOnClickListener(onClickListener);
		voiceNoteView.setOnClickListener(onClickListener);

		// Receiver for closing this activity
		closeActivityReceiver = new CloseActivityReceiver(this);
		// Receiver for completed commands
		cmdCompleteReceiver = new CmdCompleteReceiver(mHandler, this);
		// Receiver for download results
		downloadReceiver = new DownloadReceiver(mHandler, this);
		// Receiver for wipe requests
		needWipeReceiver = new NeedWipeReceiver(this);

		// Create the menu drawer first
		// Get the screen width in dp
		int width = (int) (this.getWindowManager().getDefaultDisplay().getWidth() / getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
		// width is the screen width in dp, rounded by the +0.5f, and the offset is that width
		// minus 59 dp. For example a 720 px screen at density 2.0 gives 360 dp, so 301 dp goes to
		// dpToPx.
		int behindOffset = UiUtils.dpToPx(this.getApplicationContext(), width - 59);
		slidingMenu = (SlidingMenu) findViewById(R.id.sliding_menu);
		slidingMenu.f(1);
		slidingMenu.e((int)this.slidingMenu.getResources().getDimension(R.dimen.sliding_menu_shadow_width));
		slidingMenu.d(R.drawable.sliding_menu_shadow);
		slidingMenu.a(behindOffset);
		slidingMenu.a(0.35f);
		slidingMenu.c(R.layout.fragment_sliding_menu_frame);
		slidingMenu.b(R.layout.fragment_activity_main);

		// get a fragement management instance
		FragmentManager fm = getSupportFragmentManager();
		// create or get main document list and menu
		// get selected tag to display
		currentTag = getIntent().getStringExtra("highLightTagId");
		updateButtonVisibility();
		updateTitle();
		// create document list
		if (savedInstanceState != null) mDocumentList = getSupportFragmentManager().getFragment(savedInstanceState, "mDocumentList");
		// A fragment saved under the key mDocumentList is reused; otherwise a new list starts on
		// currentTag.
		if (mDocumentList == null) mDocumentList = new FragmentDocumentList(currentTag);
		// use fragment replace to place main document list
		fm.beginTransaction().replace(R.id.content_frame, mDocumentList).commit();
		// Unlike the document list, the menu fragment is never taken from saved state.
		mSlidingMenu = new FragmentMenu();
		fm.beginTransaction().replace(R.id.menu_frame, mSlidingMenu).commit();
	}

	@Override
	protected void onDestroy()
	{
		// Each receiver is released and nulled so a second pass skips it; downloadReceiver and
		// needWipeReceiver use their own unregister methods, the other two go through
		// unregisterReceiver.
		if (closeActivityReceiver != null)
		{
			unregisterReceiver(closeActivityReceiver);
			closeActivityReceiver = null;
		}

		if (cmdCompleteReceiver != null)
		{
			unregisterReceiver(cmdCompleteReceiver);
			cmdCompleteReceiver = null;
		}

		if (downloadReceiver != null)
		{
			downloadReceiver.unregister(this);
			downloadReceiver = null;
		}
		
		if (needWipeReceiver != null) {
			needWipeReceiver.unregister();
			needWipeReceiver = null;
		}

		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// validate whether the app is wiped or not
		if (pendingWipeCheck) {
			// Runs only when the previous onResume or onStop found the app outside the foreground.
			CheckWipedService.start();
		}
		// Recomputed here and in onStop, so only the value left by the latest of the two decides
		// the next resume.
		pendingWipeCheck = !UiUtils.isAppInForeground(this);
		
		AnalyticsTracker.trackScreen("KOTG - Android - FragmentActivityMain");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		pendingWipeCheck = !UiUtils.isAppInForeground(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Re-applies the menu highlight on every focus change, whether focus is gained or lost.
		if (mSlidingMenu != null) {
			mSlidingMenu.highlightTag(currentTag);
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
