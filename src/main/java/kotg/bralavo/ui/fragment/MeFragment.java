/*
 * Shows the Me screen: the signed-in account's avatar, name and email, a set of link rows and the
 * Wi-Fi-only download checkbox. onCreateView inflates the layout, keeps it in rootView and gives
 * every row the same MeClickListener. onResume fills the account fields from the database, so it
 * relies on onCreateView having run first. A language picked in the language screen comes back
 * through onActivityResult, which updates the resource locale and restarts the main activity.
 */
package kotg.bralavo.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.config.AppSetting;

import java.util.Locale;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Account;
import kotg.bralavo.util.AppUtils;
import kotg.bralavo.util.ImageManager;
import kotg.bralavo.util.AnalyticsTracker;
import kotg.bralavo.util.StringUtils;
import bralavo.ui.activity.KotgDocumentListFragmentActivity;
import bralavo.ui.activity.KotgMainActivity;

public class MeFragment extends Fragment {
	private View rootView;
	/**
	 * Package-private so the Wi-Fi dialog listeners can set it once the user answers.
	 */
	CheckBox wifiCheckBox;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			switch(requestCode) {
			case 10000:
				try {
					// A missing extra falls back to the Simplified Chinese radio id; an id
					// matching none of the four cases changes nothing.
					int lanId = data.getIntExtra("select_language", R.id.radioLanguageChCn);
					switch (lanId) {
					case R.id.radioLanguageChCn:
						changeLanguage(Locale.SIMPLIFIED_CHINESE);
						break;
					case R.id.radioLanguageChTw:
						changeLanguage(Locale.TRADITIONAL_CHINESE);
						break;
					case R.id.radioLanguageEnUs:
						changeLanguage(Locale.ENGLISH);
						break;
					case R.id.radioLanguageJp:
						changeLanguage(Locale.JAPAN);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	private void changeLanguage(Locale target) {
		try {
			Configuration config = getResources().getConfiguration();
			// Only the app's resources are updated in place; views already built keep their text,
			// hence the restart of the main activity below.
			config.locale = target;
			DisplayMetrics dm = getResources().getDisplayMetrics();
			getResources().updateConfiguration(config, dm);

			try {
				Intent intent = new Intent(getActivity(), KotgMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Clears the activities above the main activity
				intent.setAction("action_restart_user_home");
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Opens the document list screen showing the given list type.
	void openDocumentList(int type) {
		try {
			Intent intent = new Intent(getActivity(), KotgDocumentListFragmentActivity.class);
			// The type travels as the fragment extra; MeClickListener passes 0 for favorites and 1
			// for shared.
			intent.putExtra("fragment", type);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.kotg_fragment_me, null);
		try {
			rootView = v;
			wifiCheckBox = (CheckBox) v.findViewById(R.id.chk_download_on_wifi);
			// The box starts from the stored setting; later clicks keep the two in step through
			// MeClickListener and the dialog listeners.
			wifiCheckBox.setChecked(AppSetting.isDownloadUnderWifi());
			View.OnClickListener listener = new MeClickListener(this);
			v.findViewById(R.id.lay_me_header).setOnClickListener(listener);
			v.findViewById(R.id.txt_me_notification).setOnClickListener(listener);
			v.findViewById(R.id.txt_me_favorite).setOnClickListener(listener);
			v.findViewById(R.id.txt_me_shared).setOnClickListener(listener);
			v.findViewById(R.id.txt_me_tag_shared).setOnClickListener(listener);
			v.findViewById(R.id.txt_me_tags).setOnClickListener(listener);
			v.findViewById(R.id.txt_me_box_data).setOnClickListener(listener);
			v.findViewById(R.id.txt_me_moodle).setOnClickListener(listener);
			v.findViewById(R.id.chk_download_on_wifi).setOnClickListener(listener);
			v.findViewById(R.id.txt_me_language).setOnClickListener(listener);
			v.findViewById(R.id.txt_me_about).setOnClickListener(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			AnalyticsTracker.trackScreen("KOTG - Android - FragmentMe");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
			// Read on every resume, so edits made in the user info screen show when the user comes
			// back.
			String accountId = AppSetting.getAccountId();
			Account account = dbUtil.getAccount(accountId);

			// With no stored account the fields keep whatever the layout or an earlier resume left
			// in them.
			if (account != null) {
				ImageView imgMeAvatar = (ImageView) rootView.findViewById(R.id.img_contact_profile_avatar);

				TextView txtMyName = (TextView) rootView.findViewById(R.id.txt_my_name);
				TextView txtMyEmail = (TextView) rootView.findViewById(R.id.txt_my_email);

				ImageManager.getInstance().displayAvatar(account.avatar, imgMeAvatar);
				txtMyName.setText(stripAccountPrefix(account.name));
				// A blank email shows as empty text.
				txtMyEmail.setText(StringUtils.isBlank(account.email) ? "" : account.email);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the fixed account prefix from a stored name, so the prefix followed by abc becomes
	 * abc. Null and names without the prefix come back unchanged, and an error yields an empty
	 * string.
	 */
	private static String stripAccountPrefix(String name) {
		try {
			if (name != null && name.startsWith("Account_08BD40C7543007AD06E4FCE31618F6EC_")) {
				name = AppUtils.stripPrefix(name, "Account_08BD40C7543007AD06E4FCE31618F6EC_");
			}
		} catch (Exception e) {
			e.printStackTrace();
			name = "";
		}

		return name;
	}
}
