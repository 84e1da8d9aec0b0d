/*
 * Runs a drive sign-in page in a WebView: the page comes from the "url" extra, and a JavaScript
 * bridge and web clients are attached before it loads. returnLoginResult stores the returned data
 * as tokens and hands it back to the caller.
 */
package bralavo.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralavo.R;
import kotg.bralavo.drive.box.BoxStorage;

import kotg.bralavo.ui.activity.base.ActivityBase;
import app.bralavo.widget.JSInstance;

public class ActivityDriveLogin extends ActivityBase
{
	WebView webView;
	private String title;
	String loginUrl;
	private Button backButton;
	private TextView titleView;
	View noNetworkView;
	ProgressBar progressBar;

	JSInstance jsInstance;

	/**
	 * Stores the data through BoxStorage and also returns it as the "data" extra with RESULT_OK,
	 * which request 100 of ActivityDriveFolderList passes to setToken.
	 */
	void returnLoginResult(String data)
	{
		BoxStorage.storeTokens(data);
		Intent intent = new Intent();
		intent.putExtra("data", data);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected final int getScreenId()
	{
		return 17;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_drive_login);

		loginUrl = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		backButton = (Button) findViewById(R.id.btnBack);
		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		noNetworkView = findViewById(R.id.textViewNoNetwork);
		titleView = (TextView) findViewById(R.id.textTitle);
		
		DriveLoginClickListener listener = new DriveLoginClickListener(this);
		backButton.setOnClickListener(listener);
		noNetworkView.setOnClickListener(listener);

		if (webView != null)
		{
			// JavaScript must be enabled for the page's script to reach the bridge registered
			// under the name JavaScriptInstance.
			webView.getSettings().setJavaScriptEnabled(true);

			jsInstance = new JSInstance(new DriveLoginDialogListener(this));
			webView.addJavascriptInterface(jsInstance,
					"JavaScriptInstance");

			webView.setWebViewClient(new DriveLoginWebViewClient(this));
			webView.setWebChromeClient(new DriveLoginChromeClient(this));
		}

		webView.loadUrl(loginUrl);
		titleView.setText(title);
	}
}
