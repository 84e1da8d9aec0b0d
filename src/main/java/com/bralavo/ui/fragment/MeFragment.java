/*
 * Shows the signed-in account's avatar, name and email above a set of rows, all wired to one
 * MeClickListener, and handles results that come back to this fragment. onCreate loads the account
 * from AppDatabase by the stored account id, and onCreateView fills the views from it, leaving
 * them untouched when no account is found. onActivityResult acts on three request codes: 28 stores
 * a highlight tag id, 1000 uploads a picked file if it is within the size limit, and 10000 applies
 * the language chosen in LanguageFragment by rewriting the resource locale and restarting
 * HomeActivity.
 */
package com.bralavo.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralavo.AnalyticsTracker;
import com.bralavo.MyApp;
import com.bralavo.R;
import com.bralavo.ScreenNames;
import com.bralavo.config.AppSetting;
import com.bralavo.database.AppDatabase;
import com.bralavo.model.Account;
import com.bralavo.service.UploadService;
import com.bralavo.ui.activity.HomeActivity;
import com.bralavo.util.AppUtils;
import com.bralavo.util.FileUtils;
import com.bralavo.util.ImageLoader;
import com.bralavo.util.StringUtils;
import com.bralavo.util.UiUtils;

import java.util.Locale;

public class MeFragment extends Fragment {


	// Views
	private ImageView avatarImage;
	private TextView nameText;
	private TextView emailText;
	private RelativeLayout headerLayout;
	private TextView notificationText;
	private TextView starredText;
	private TextView sharedText;
	private TextView tagsText;
	private TextView boxDataText;
	CheckBox downloadOnWifiCheckBox;
	private TextView languageText;
	private TextView aboutText;
	private FragmentActivity activity;
	private Account user;
	/**
	 * This is replaced by the "highLightTagId" extra of a successful request-28 result.
	 */
	private String highlightTagId = "favorite";

	private void changeLocale(Locale locale) {
		// This mutates the shared Resources configuration, so later string lookups through these
		// resources use the new locale.
		Configuration config = getResources().getConfiguration();
		config.locale = locale;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		getResources().updateConfiguration(config, dm);

		Intent intent = new Intent(getActivity(), HomeActivity.class);
		// CLEAR_TOP finishes the activities above an existing HomeActivity so the screens are
		// rebuilt with strings in the new locale, and the custom action lets HomeActivity tell
		// this restart apart from a normal launch.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction("action_restart_user_home");
		startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TextView toolbarTitle = (TextView) getActivity().findViewById(
				R.id.toolbar_title);
		String title = getString(R.string.title_me_fragment);
		toolbarTitle.setText(title);
		// The field stays null until onActivityCreated runs.
		activity = getActivity();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 28) {
			highlightTagId = data.getStringExtra("highLightTagId");
		}

		if (resultCode == Activity.RESULT_OK
				&& requestCode == 1000) {
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					Context context = getActivity().getApplicationContext();
					String filePath = FileUtils.getRealPath(context, uri);
					// Oversized files are not uploaded. Instead, the toast fills its format string
					// with the configured limit as formatted by FileUtils.
					if (!FileUtils.isOverSizeLimit(filePath)) {
						UploadService.startUpload(filePath, true);
					} else {
						UiUtils.showShortToast(
								getActivity().getApplicationContext(),
								String.format(
										getString(R.string.toast_upload_file_failed_cause_of_out_of_size_limit),
										FileUtils
												.formatFileSize(AppSetting.getFileSizeLimit())));
					}
				}
			}
		}

		if (resultCode == Activity.RESULT_OK
				&& requestCode == 10000) {
			// A missing extra defaults to the Chinese button's id and so switches to Simplified
			// Chinese. An id matching neither button falls through the switch and leaves the
			// locale as it is.
			int languageRadioId = data.getIntExtra("select_language",
					R.id.radioLanguageChCn);
			switch (languageRadioId) {
			case R.id.radioLanguageChCn:
				changeLocale(Locale.SIMPLIFIED_CHINESE);
				break;
			case R.id.radioLanguageEnUs:
				changeLocale(Locale.ENGLISH);
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppDatabase db = AppDatabase.getInstance();
		// This is null when no stored account matches the id, and onCreateView checks for that
		// before touching the views.
		user = db.getAccount(AppSetting.getAccountId());
		((HomeActivity) getActivity()).setHomeMode(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.cmk_fragment_me, container, false);

		// Get views
		aboutText = (TextView) v.findViewById(R.id.me_about);
		languageText = (TextView) v.findViewById(R.id.me_language);
		downloadOnWifiCheckBox = (CheckBox) v.findViewById(R.id.checkDownloadOnWIFI);
		boxDataText = (TextView) v.findViewById(R.id.me_box_data);
		tagsText = (TextView) v.findViewById(R.id.me_tags);
		sharedText = (TextView) v.findViewById(R.id.me_shared);
		starredText = (TextView) v.findViewById(R.id.me_starred);
		notificationText = (TextView) v.findViewById(R.id.me_notification);
		headerLayout = (RelativeLayout) v.findViewById(R.id.me_header);
		emailText = (TextView) v.findViewById(R.id.me_email);
		nameText = (TextView) v.findViewById(R.id.me_name);
		avatarImage = (ImageView) v.findViewById(R.id.contact_profile_avatar);

		StringUtils.initialize(MyApp.appContext);
		if (user != null) {
			String avatarName = StringUtils.getPinyin(user.name);
			// The first letter of the name's pinyin, lowercased, picks a letter card drawable; for
			// example, pinyin "Li" gives "card_l_3x". getIdentifier returns 0 when no drawable has
			// that name.
			avatarName = avatarName.substring(0, 1).toLowerCase();
			Activity atc = getActivity();
			int resId = atc.getResources().getIdentifier("card_" + avatarName + "_3x", "drawable", "com.bralavo");
			avatarImage.setImageResource(resId);
			
			String baseUrl = AppSetting.getBaseUrl();
			String uri = baseUrl
					+ "/knowledgecenter/userpi/user/" + user.email
					+ "/profile/image/_profile";
			// The letter card set above is shown first, and then the server image at this URL,
			// built from the account email, is requested for the same view.
			ImageLoader.getInstance().displayImage(uri, avatarImage);
		}
		// The checkbox reflects the stored download-on-Wi-Fi setting each time the view is
		// created.
		downloadOnWifiCheckBox.setChecked(AppSetting.isDownloadUnderWifi());
		if (user != null) {
			// Removes the fixed literal prefix from the account name before display.
			nameText.setText(AppUtils.stripPrefix(user.name, "Account_08BD40C7543007AD06E4FCE31618F6EC_"));
			String email = user.email;
			if (email == null || email.isEmpty()) {
				email = "";
			}

			emailText.setText(email);
		}

		// One listener instance, holding this fragment, serves every row and the Wi-Fi checkbox.
		MeClickListener clickListener = new MeClickListener(this);
		aboutText.setOnClickListener(clickListener);
		boxDataText.setOnClickListener(clickListener);
		tagsText.setOnClickListener(clickListener);
		sharedText.setOnClickListener(clickListener);
		starredText.setOnClickListener(clickListener);
		headerLayout.setOnClickListener(clickListener);
		notificationText.setOnClickListener(clickListener);

		downloadOnWifiCheckBox.setOnClickListener(clickListener);
		languageText.setOnClickListener(clickListener);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen view is reported on every resume, not only the first display.
		AnalyticsTracker.getInstance().sendScreenView(ScreenNames.meHome);
	}

}
