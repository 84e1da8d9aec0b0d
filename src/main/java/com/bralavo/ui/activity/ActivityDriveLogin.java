/*
 * Shows a drive's sign-in page in a WebView and hands the outcome back to whoever started it.
 * onCreate wires the page to a JSInstance bridge built on LoginResultListener, plus web and chrome
 * clients, and only then loads the URL. handleGetOauthInfoResult is the exit path that ends the
 * activity with its result. ActivityDriveSearchList starts this screen with request code 100.
 */
package com.bralavo.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.drive.box.BoxDrive;
import com.bralavo.widget.JSInstance;

/**
 * Drive sign-in page: loads the "url" extra under the "title" extra. When the page ends on "#done"
 * or "#fail", its getOauthInfo() result is kept as the drive token and returned as "data".
 */
public class ActivityDriveLogin extends ActivityBase {
	WebView webView;
	String loginUrl;
	View noNetworkView;
	ProgressBar progressBar;
	JSInstance jsBridge;

	/**
	 * The token is stored before the result is set, so it is kept even if the caller ignores the
	 * result; ActivityDriveSearchList also copies "data" into its drive and searches again.
	 */
	final void handleGetOauthInfoResult(String result) {
		BoxDrive.storeTokenJson(result);
		Intent intent = new Intent();
		intent.putExtra("data", result);
		setResult(RESULT_OK, intent);
		finish();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drive_login);

		loginUrl = getIntent().getStringExtra("url");
		Button backButton = (Button) findViewById(R.id.btnBack);
		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		noNetworkView = findViewById(R.id.textViewNoNetwork);
		TextView titleView = (TextView) findViewById(R.id.textTitle);

		LoginClickListener listener = new LoginClickListener(this);
		backButton.setOnClickListener(listener);
		noNetworkView.setOnClickListener(listener);

		// Script and the bridge are set up before loadUrl, so the page can call the interface from
		// its first load.
		webView.getSettings().setJavaScriptEnabled(true);
		jsBridge = new JSInstance(new LoginResultListener(this));
		webView.addJavascriptInterface(jsBridge, JSInstance.INTERFACE_NAME);
		webView.setWebViewClient(new LoginWebViewClient(this));
		webView.setWebChromeClient(new LoginChromeClient(this));

		webView.loadUrl(loginUrl);
		titleView.setText(getIntent().getStringExtra("title"));
	}
}
