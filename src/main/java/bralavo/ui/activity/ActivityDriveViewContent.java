/*
 * Shows one web page, with its address and title taken from the "url" and "title" extras, in a
 * WebView with JavaScript enabled. Page events go to the WebView and Chrome client objects built
 * with this activity. One click listener serves both the back button and the no-network view.
 */
package bralavo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralavo.R;

import kotg.bralavo.ui.activity.base.ActivityBase;

public class ActivityDriveViewContent extends ActivityBase {
	private Button backButton;
	/**
	 * Package-private, like the progress bar, the no-network view and url, so the helper objects
	 * given this activity can reach them.
	 */
	WebView webView;
	ProgressBar progressBar;
	View noNetworkView;
	private TextView titleView;
	
	String url;
	private String title;
	
	@Override
	protected final int getScreenId() {
		return 19;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drive_view_content);

		url = this.getIntent().getStringExtra("url");
		title = this.getIntent().getStringExtra("title");
		backButton = (Button)findViewById(R.id.btnBack);
		webView = (WebView)findViewById(R.id.webView);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		noNetworkView = findViewById(R.id.textViewNoNetwork);
		titleView = (TextView)findViewById(R.id.textTitle);

		DriveViewClickListener listener = new DriveViewClickListener(this);
		backButton.setOnClickListener(listener);
		noNetworkView.setOnClickListener(listener);

		if(webView != null) {
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webView.setWebViewClient(new DriveViewWebViewClient(this));
			webView.setWebChromeClient(new DriveViewChromeClient(this));
		}

		webView.loadUrl(url);
		titleView.setText(title);
	}
}
