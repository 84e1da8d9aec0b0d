/*
 * Shows a titled web page. onCreate reads the "url" and "title" extras, enables JavaScript, and
 * turns on wide viewport, overview fit and zoom controls only for the license-agreement and
 * privacy-policy titles, then loads the URL.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.bralavo.R;

import kotg.bralavo.ui.activity.base.ActivityBase;

public class ActivityWeb extends ActivityBase {

    private Button backButton;
    private WebView webView;
    private String url;
    private String title;
    private TextView titleText;

    @Override
    protected final int getScreenId() {
        return 43;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        backButton = (Button) findViewById(R.id.btnBack);
        webView = (WebView) findViewById(R.id.webView);
        titleText = (TextView) findViewById(R.id.textTitle);
        backButton.setOnClickListener(new WebCloseClickListener(this));
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // The title is compared case-insensitively with the two localized title strings; every
            // other page keeps the default layout and zoom settings.
            if (title.equalsIgnoreCase(getString(R.string.title_text_end_user_license_agreement))
                    || title.equalsIgnoreCase(getString(R.string.title_text_privacy_policy))) {
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setBuiltInZoomControls(true);
            }
        }
        webView.loadUrl(url);
        titleText.setText(title);
    }
}
