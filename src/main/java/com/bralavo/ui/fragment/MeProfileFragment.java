/*
 * Shows the current account's profile: avatar, name, email, phone and profession, plus the cache
 * size, a cache-clear action and logout. loadProfile fills the views from AppDatabase on view
 * creation and on every resume, while a UserProfileRequest and the avatar and upload receivers all
 * report to the one MeProfileHandler. The static helpers take the fragment as an argument so the
 * handler, click listener, background tasks and logout receiver can act on its views and dialog.
 * Logout starts ClearService and shows a loading dialog, and the completion broadcast registered
 * in onCreate goes to LogoutReceiver.
 */
package com.bralavo.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.AnalyticsTracker;
import com.bralavo.MyApp;
import com.bralavo.R;
import com.bralavo.ScreenNames;
import com.bralavo.model.Account;
import com.bralavo.database.AppDatabase;
import com.bralavo.config.AppSetting;
import com.bralavo.net.request.UserProfileRequest;
import com.bralavo.receiver.AvatarChangedReceiver;
import com.bralavo.receiver.CloseActivityReceiver;
import com.bralavo.receiver.UploadReceiver;
import com.bralavo.service.ClearService;
import com.bralavo.util.AppUtils;
import com.bralavo.util.CommonUtils;
import com.bralavo.util.FileUtils;
import com.bralavo.util.ImageLoader;
import com.bralavo.util.IntentUtils;
import com.bralavo.util.StringUtils;
import com.bralavo.util.UiUtils;
import com.bralavo.widget.LoadingDialog;

import java.io.File;

public class MeProfileFragment extends Fragment {

	/**
	 * Null and names without the prefix come back unchanged; the prefix followed by "Amy" becomes
	 * "Amy".
	 */
	static String stripAccountPrefix(String name) {
		if (name != null && name.startsWith("Account_08BD40C7543007AD06E4FCE31618F6EC_")) {
			return AppUtils.stripPrefix(name, "Account_08BD40C7543007AD06E4FCE31618F6EC_");
		}
		return name;
	}

	// Views
	private View rootView;
	private View headerView;
	private TextView phoneText;
	private TextView professionText;
	private ImageView avatarImage;
	private View emailView;
	private TextView emailText;
	private TextView nameText;
	private TextView logOutText;
	TextView clearCacheView;
	TextView cacheSizeText;
	LoadingDialog loadingDialog;
	Account user;
	private AvatarChangedReceiver avatarReceiver;
	private UploadReceiver uploadReceiver;
	/**
	 * This is the file a camera capture is written to. It is set in onCreateView and stays empty
	 * until then.
	 */
	String avatarPath = "";
	/**
	 * The handler is created with the fragment, so it already exists when onCreateView passes it
	 * to the receivers and the profile request.
	 */
	Handler handler = new MeProfileHandler( this);
	private CloseActivityReceiver closeActivityReceiver;
	private BroadcastReceiver clearServiceReceiver;

	static void onCacheCleared() {
	}

	static void showCacheSize(MeProfileFragment fragment, long size) {
		// Wraps the formatted size in parentheses, shown next to the clear-cache row.
		fragment.cacheSizeText.setText("(" + FileUtils.formatFileSize(size) + ")");
	}

	static void dismissLoadingDialog(MeProfileFragment fragment) {
		if (fragment.loadingDialog != null) {
			fragment.loadingDialog.dismiss();
			// Setting the field back to null lets logout build and show a new dialog next time,
			// since logout only creates one when the field is null.
			fragment.loadingDialog = null;
		}
	}

	static void openCamera(MeProfileFragment fragment) {
		// When no app handles the action nothing happens, not even a toast. The toast only covers
		// a failure while launching.
		if (IntentUtils.hasActivityFor(fragment.getActivity().getApplicationContext(),
				"android.media.action.IMAGE_CAPTURE")) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// "output" is the capture extra naming where the camera app writes the full-size
			// photo, here the temp avatar file. The result returns with request code 30.
			intent.putExtra("output", Uri.fromFile(new File(fragment.avatarPath)));
			try {
				fragment.startActivityForResult(intent, 30);
			} catch (Exception ex) {
				UiUtils.showShortToastRes(fragment.getActivity().getApplicationContext(),
						R.string.toast_no_camera);
			}
		}
	}

	static void pickFromAlbum(MeProfileFragment fragment) {
		if (IntentUtils.hasActivityFor(fragment.getActivity().getApplicationContext(),
				"android.intent.action.PICK")) {
			Intent intent = new Intent("android.intent.action.PICK", null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			try {
				// Album picks return with request code 31.
				fragment.startActivityForResult(intent, 31);
			} catch (Exception ex) {
				UiUtils.showShortToastRes(fragment.getActivity().getApplicationContext(),
						R.string.toast_no_album);
			}
		}
	}

	static void clearCache(MeProfileFragment fragment) {
		// The row is disabled before the worker thread starts, so repeated taps cannot start a
		// second clear from it.
		fragment.clearCacheView.setEnabled(false);
		Runnable r = new CacheClearTask(fragment);
		new Thread(r).start();
	}

	static void logout(MeProfileFragment fragment) {
		// The clearing runs in ClearService, and the loading dialog stays up until something
		// dismisses it, such as dismissLoadingDialog.
		ClearService.start();
		String message = fragment.getString(R.string.notice_login);
		// If a dialog already exists it is left as is, so repeated taps do not stack dialogs.
		if (fragment.loadingDialog == null) {
			fragment.loadingDialog = LoadingDialog.createDialog(fragment.getActivity());
			LoadingDialog.setMessages(message, "");
			fragment.loadingDialog.show();
		}
	}

	final void loadProfile() {
		AppDatabase db = AppDatabase.getInstance();
		user = db.getAccount(AppSetting.getAccountId());
		if (user != null) {
			// The avatar view is set three times in order: the stored avatar drawn rounded, then a
			// letter card drawable, then the server image from the profile URL.
			ImageLoader.getInstance().displayRounded(user.avatar, avatarImage);
			nameText.setText(stripAccountPrefix(user.name));
			String email = user.email;
			// An empty field is shown as an empty string, so the text reloaded on resume replaces
			// what the view held before.
			if (CommonUtils.isEmpty(email)) {
				email = "";
			}
			emailText.setText(email);
			String phone = user.phoneNumber;
			if (CommonUtils.isEmpty(phone)) {
				phone = "";
			}
			phoneText.setText(phone);
			String profession = user.profession;
			if (CommonUtils.isEmpty(profession)) {
				profession = "";
			}
			professionText.setText(profession);

			StringUtils.initialize(MyApp.appContext);
			String avatarName = StringUtils.getPinyin(user.name);
			// The first pinyin letter, lowercased, picks the card; for example, "wang" gives
			// "card_w_3x". getIdentifier yields 0 when no such drawable exists.
			avatarName = avatarName.substring(0, 1).toLowerCase();
			Context ctx = MyApp.appContext;
			int resId = ctx.getResources().getIdentifier("card_" + avatarName 
					+ "_3x", "drawable", "com.bralavo");
			avatarImage.setImageResource(resId);
			String baseUrl = AppSetting.getBaseUrl();
			String uri = baseUrl + "/knowledgecenter/userpi/user/"
					+ user.email + "/profile/image/_profile";
			ImageLoader.getInstance().displayImage(uri, avatarImage);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle(R.string.title_text_personal_data);

		closeActivityReceiver = new CloseActivityReceiver(getActivity());

		clearServiceReceiver = new LogoutReceiver(this);
		// The receiver is registered here and unregistered in onDestroy, so it stays active for
		// the fragment's whole lifetime, not only while it is visible.
		IntentFilter intentFilter = new IntentFilter("com.bralavo.clear_service_clear_complete");
		getActivity().registerReceiver(clearServiceReceiver, intentFilter);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_user_info, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.cmk_fragment_user_info, container,
				false);
		headerView = rootView.findViewById(R.id.me_header);
		emailView = rootView.findViewById(R.id.contact_email);
		clearCacheView = (TextView) rootView.findViewById(R.id.clear_cache);
		cacheSizeText = (TextView) rootView
				.findViewById(R.id.textViewCacheSize);
		logOutText = (TextView) rootView.findViewById(R.id.log_out);
		phoneText = (TextView) rootView.findViewById(R.id.contact_phone_number);
		professionText = (TextView) rootView
				.findViewById(R.id.contact_profession);
		avatarImage = (ImageView) rootView
				.findViewById(R.id.contact_profile_avatar);
		nameText = (TextView) rootView.findViewById(R.id.contact_name);
		emailText = (TextView) rootView.findViewById(R.id.contact_email);

		ProfileClickListener clickListener = new ProfileClickListener(this);
		nameText.setOnClickListener(clickListener);
		emailView.setOnClickListener(clickListener);
		clearCacheView.setOnClickListener(clickListener);
		logOutText.setOnClickListener(clickListener);
		StringBuilder str = new StringBuilder();
		File path = null;
		if (FileUtils.isExternalStorageAvailable()) {
			path = Environment.getExternalStorageDirectory();
		}
		// The path is the external storage root plus "/temp_avatar". With no external storage it
		// is just "/temp_avatar".
		avatarPath = str.append(path == null ? "" : path.getPath())
				.append("/temp_avatar").toString();
		avatarReceiver = new AvatarChangedReceiver(handler,getActivity().getApplicationContext());
		uploadReceiver = new UploadReceiver(handler,getActivity().getApplicationContext());
		// The network fetch, the cache-size thread and the local load start on every view
		// creation, and the local load shows stored data straight away.
		new UserProfileRequest(handler).execute();
		runInBackground();
		loadProfile();
		return rootView;
	}

	@Override
	public void onDestroy() {
		
		if (closeActivityReceiver != null) {
			getActivity().unregisterReceiver(closeActivityReceiver);
		}

		if (clearServiceReceiver != null) {
			// Pairs with the registerReceiver call in onCreate.
			getActivity().unregisterReceiver(clearServiceReceiver);
		}
		super.onDestroy();
	}
	
	final void runInBackground() {
		// CacheSizeTask measures the cache on a separate thread so the main thread is not blocked.
		Runnable r = new CacheSizeTask( this);
		new Thread(r).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from the database on each resume so edits made on other screens appear on
		// return.
		loadProfile();
		AnalyticsTracker.getInstance().sendScreenView(ScreenNames.meMyProfile);
	}
}
