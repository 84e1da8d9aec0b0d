/*
 * Shows a fixed support page in a WebView with JavaScript enabled. Page loading and chrome events
 * go to SupportWebViewClient and SupportWebChromeClient, which both receive this activity. The
 * back button is handled by SupportCloseListener.
 */
package bralavo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.bralavo.R;

import kotg.bralavo.ui.activity.base.ActivityBase;

/**
 * サポートページをWebViewで表示します。
 */
public class ActivitySupport extends ActivityBase {

	@Override
	protected final int getScreenId() {
		return 38;
	}

	private Button backButton;
	/**
	 * Public, so the client classes can reach the web view, the progress bar and the no-network
	 * view.
	 */
	public WebView webView;
	public ProgressBar progressBar;
	public View noNetworkView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_support);

		backButton = (Button) findViewById(R.id.btnBack);
		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		noNetworkView = findViewById(R.id.textViewNoNetwork);

		if(webView != null) {
			webView.getSettings().setJavaScriptEnabled(true);

			WebViewClient webViewClient = new SupportWebViewClient(this);
			webView.setWebViewClient(webViewClient);

			WebChromeClient webChromeClient = new SupportWebChromeClient(this);
			webView.setWebChromeClient(webChromeClient);
		}

		backButton.setOnClickListener(new SupportCloseListener(this));

		// Loaded once on each onCreate.
		webView.loadUrl("https://support.example/misc/support/1.0/");
	}
}
