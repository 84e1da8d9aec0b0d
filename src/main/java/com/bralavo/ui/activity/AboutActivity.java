/*
 * Builds the About screen: onCreate inflates the layout, sends the back button to a
 * BackClickListener and the four link texts to one shared AboutClickListener, and fills the
 * version label from buildVersionText.
 */
package com.bralavo.ui.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.bralavo.MyApp;
import com.bralavo.R;

public class AboutActivity extends ActivityBase {
	private Button btnBack;
	private TextView privacyStatementView;
	private TextView termsView;
	private TextView eulaView;
	private TextView sendLogView;

	/**
	 * Looks up versionName for this app's own package in the package manager. If the lookup
	 * throws, the "1.0" default stays. The result is the localized version label from the
	 * application context followed by the version name.
	 */
	private static String buildVersionText(Context context) {
		String versionName = "1.0";
		try {
			String pkName = context.getPackageName();

			PackageInfo pi = context.getPackageManager().getPackageInfo(pkName, 0);
			versionName = pi.versionName;

			versionName = pi.versionName;
		} catch (Exception e) {
		}
		return MyApp.appContext.getString(R.string.text_view_version_name) + versionName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmk_fragment_about);

		btnBack = (Button) findViewById(R.id.btnBack);
		privacyStatementView = (TextView) findViewById(R.id.textViewPrivacyStatement);
		termsView = (TextView) findViewById(R.id.textViewTermsConditions);
		eulaView = (TextView) findViewById(R.id.textViewEULA);
		sendLogView = (TextView) findViewById(R.id.textViewSendLog);

		btnBack.setOnClickListener(new BackClickListener(this));

		// SHOW VERSION
		TextView versionText = (TextView) findViewById(R.id.textViewVersion);
		versionText.setText(buildVersionText(getApplicationContext()));

		// A single listener instance is shared by the privacy, terms, EULA and send-log views.
		AboutClickListener clickListener = new AboutClickListener(this);
		privacyStatementView.setOnClickListener(clickListener);
		termsView.setOnClickListener(clickListener);
		eulaView.setOnClickListener(clickListener);
		sendLogView.setOnClickListener(clickListener);
	}
}
