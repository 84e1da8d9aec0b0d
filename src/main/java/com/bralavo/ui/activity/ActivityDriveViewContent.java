/*
 * Displays one drive page in a WebView. onCreate sends back-button and no-network clicks to one
 * ViewContentClickListener and attaches web and chrome clients. The views and URL sit in
 * package-visible fields, so those helpers, which are given this activity, can reach them.
 */
package com.bralavo.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralavo.R;

/**
 * Shows the page given by the "url" extra under the "title" extra.
 */
public class ActivityDriveViewContent extends ActivityBase {
	WebView webView;
	ProgressBar progressBar;
	View noNetworkView;
	String url;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drive_view_content);

		url = getIntent().getStringExtra("url");
		Button backButton = (Button) findViewById(R.id.btnBack);
		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		noNetworkView = findViewById(R.id.textViewNoNetwork);
		TextView titleView = (TextView) findViewById(R.id.textTitle);

		ViewContentClickListener listener = new ViewContentClickListener(this);
		backButton.setOnClickListener(listener);
		noNetworkView.setOnClickListener(listener);

		// JavaScript and both clients are set before loadUrl, so the first load already runs
		// through them.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new ViewContentWebViewClient(this));
		webView.setWebChromeClient(new ViewContentChromeClient(this));

		webView.loadUrl(url);
		titleView.setText(getIntent().getStringExtra("title"));
	}
}
