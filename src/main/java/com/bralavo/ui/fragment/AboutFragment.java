/*
 * Builds the about screen. It inflates a layout and fills a version line from the installed
 * package info. Taps on five text links go to one shared click listener, and a screen view is sent
 * to analytics each time the fragment resumes.
 */
package com.bralavo.ui.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralavo.AnalyticsTracker;
import com.bralavo.MyApp;
import com.bralavo.R;
import com.bralavo.ScreenNames;

/**
 * Fragment that shows app information.
 */
public class AboutFragment extends Fragment {

	// View for this fragment
	private View rootView;

	// Individual clickable TextView's
	private TextView helpTextView;
	private TextView termsTextView;
	private TextView privacyTextView;
	private TextView eulaTextView;
	private TextView sendLogTextView;

	public AboutFragment() {
	}

	// Get the text to use for Version.
	private static String getVersionText(Context context) {
		// Fallback used when the package lookup throws, so the label is still shown, followed by
		// 1.0.
		String versionText = "1.0";
		try {
			String packageName = context.getPackageName();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			String versionName = packageInfo.versionName;
			int versionCode = packageInfo.versionCode;
			// For example, versionName 2.3 with versionCode 17 gives 2.3 (17).
			versionText = versionName + " (" + versionCode + ")";
		} catch (Exception e) {
		}
		// The label is read from this static application context rather than the context
		// parameter, so MyApp.mainApplicationContext must be set before any view of this fragment
		// is created.
		Context mainApplicationContext = MyApp.mainApplicationContext;
		String label = mainApplicationContext.getString(R.string.text_view_version_name);
		return label + versionText;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after the fragment is attached, so getActivity is non-null here; the title is set
		// again whenever the fragment is recreated.
		getActivity().setTitle(R.string.title_text_about);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated without attaching; the container only supplies layout params, and the framework
		// adds the returned view itself.
		rootView = inflater.inflate(R.layout.cmk_fragment_about, container, false);

		// The clickable TextView's
		helpTextView = (TextView) rootView.findViewById(R.id.textViewHelp);
		termsTextView = (TextView) rootView.findViewById(R.id.textViewTermsConditions);
		privacyTextView = (TextView) rootView.findViewById(R.id.textViewPrivacyStatement);
		eulaTextView = (TextView) rootView.findViewById(R.id.textViewEULA);
		sendLogTextView = (TextView) rootView.findViewById(R.id.textViewSendLog);

		// Set version text.
		TextView versionTextView = (TextView) rootView.findViewById(R.id.textViewVersion);
		Context applicationContext = getActivity().getApplicationContext();
		String versionText = getVersionText(applicationContext);
		versionTextView.setText(versionText);

		// Set click handler on TextView's.
		AboutClickListener listener = new AboutClickListener(this);
		helpTextView.setOnClickListener(listener);
		termsTextView.setOnClickListener(listener);
		privacyTextView.setOnClickListener(listener);
		eulaTextView.setOnClickListener(listener);
		sendLogTextView.setOnClickListener(listener);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.getInstance();
		AnalyticsTracker.sendScreenView(ScreenNames.meAbout);

	}
}
