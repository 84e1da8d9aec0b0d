/*
 * Runs a web sign-in. onCreate builds the login address from the intent's "url" and "inputString"
 * extras, stores its host, clears stored tokens and cookies, and loads the page in a
 * JavaScript-enabled WebView. The WebView client, the reply handler and the task started by
 * runLoginTask are each chosen by AppSetting.isCkServer(), so each branch uses its own set of
 * classes. requestAccount sends an AccountTokenRequest to that same handler.
 */
package bralavo.ui.activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.config.AppSetting;

import java.net.MalformedURLException;
import java.net.URL;

import kotg.bralavo.request.AccountTokenRequest;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.ThreadPools;

public class ActivityCCILogin extends ActivityBase {
    @Override
    protected final int getScreenId(){
        return 5;
    }

    private String url;
    /**
     * Set only by markLoggedIn; onCreate resets it to false.
     */
    public boolean loggedIn;

    private Button backButton;
    private TextView titleView;
    ProgressDialog progressDialog;
    public WebView webView;

    // On a company (CK) server the CK twins sign in and lead to the CK home.
    public Handler handler = AppSetting.isCkServer() ? new com.bralavo.ui.activity.LoginHandler(this) : new LoginHandler(this);

    /**
     * These fields are static, so their values outlive the activity and are shared by every
     * instance.
     */
    public static String savedInput = "";
	/** The tenant-token cookie that the company sign-in page set (read by CkLoginWebViewClient). */
	public static String tenantToken = "";
    public static String savedEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cci_login);

        String loadLoginUrl = getIntent().getStringExtra("url");
        // Adds the encoded email as the first query parameter by replacing the first "?", and
        // Uri.encode leaves "@" unescaped. For ".../login?x=1" the result is
        // ".../login?email=<encoded input>&x=1". A URL without "?" is left unchanged.
        this.url = loadLoginUrl.replaceFirst("[?]", "?email=" + Uri.encode(getIntent().getStringExtra("inputString"), "@") + "&");

        String hostName = "";
        try {
            URL tempUrl = new URL(this.url);
            hostName = tempUrl.getHost();
            // The host is stored only when the URL parses; on MalformedURLException the trace is
            // printed and the saved base URL keeps its earlier value.
            AppSetting.setCkCciRefreshBaseUrl(hostName);
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }

        this.loggedIn = false;
        this.progressDialog = new ProgressDialog(this);

        backButton = (Button) findViewById(R.id.btnBack);
        webView = (WebView) findViewById(R.id.webView);
        titleView = (TextView) findViewById(R.id.textTitle);

        backButton.setOnClickListener(new LoginCancelListener(this));

        WebView v = this.webView;
        // JavaScript is turned on for the sign-in page, and the client is chosen by server type.
        if(null != v){
            v.getSettings().setJavaScriptEnabled(true);

            LoginWebViewClient client = new LoginWebViewClient(this);
            v.setWebViewClient(AppSetting.isCkServer() ? new com.bralavo.ui.activity.CkLoginWebViewClient(this) : client);
        }

        // Clears the auth token, refresh token and expiry, so no earlier session's values carry
        // into this sign-in.
        AppSetting.setAuthToken("");
        AppSetting.setCkCciRefreshToken("");
        AppSetting.setCkCciExpires(0L);

        // Cookies are removed before loadUrl is called.
        CookieManager.getInstance().removeAllCookie();
        this.webView.loadUrl(this.url);
    }

    public void runLoginTask() {
        // The token task runs on the secondary pool, off the main thread.
        ThreadPools.executeSecondary(AppSetting.isCkServer() ? new com.bralavo.ui.activity.LoginTokenRunnable(this) : new TokenFetchTask(this));
    }

    void requestAccount() {
        new AccountTokenRequest(this.handler).execute();
    }

    public void dismissProgress() {
        // Both progress methods check whether the dialog is showing first, so repeated calls do
        // nothing.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public void showProgress() {
        if (this.progressDialog != null && !this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    public boolean markLoggedIn() {
        // Always returns true.
        this.loggedIn = true;
        return true;
    }
}
