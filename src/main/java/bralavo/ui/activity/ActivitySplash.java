/*
 * Runs the startup screen. Either it restores a database backup, or after two seconds it posts
 * message 0 or 1 to SplashHandler, depending on whether a token and an account id are stored. When
 * a server list arrives, selectServer applies its first entry: it sets the base URL and download
 * limit and re-enables the inputs. attemptLogin checks the typed email and password, sends a
 * RegisterDeviceRequest and disables the inputs until a server is applied again. onLoginFinished
 * opens KotgMainActivity and closes this screen.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.config.AppSetting;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.regex.Pattern;

import kotg.bralavo.request.PasswordLoginRequest;
import kotg.bralavo.request.RegisterDeviceRequest;
import kotg.bralavo.model.ServerEntry;
import app.bralavo.service.CheckWipeTimerService;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.DatabaseRestorer;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.ThreadPools;
import kotg.bralavo.util.UiUtils;
import app.bralavo.widget.LoadingDialogHelper;

/**
 * アプリ起動時のスプラッシュ画面の表示と初期化処理を行います。
 */
public class ActivitySplash extends ActivityBase {

	@Override
	protected final int getScreenId() {
		return 37;
	}

	/**
	 * While true, onKeyDown consumes the back key, so pressing it does nothing.
	 */
	boolean backKeyEnabled = true;

	/** サーバー選択ボタンのインスタンス */
	Button pickServerButton;

	List<ServerEntry> servers;

	private Button loginButton;

	EditText usernameField;

	EditText passwordField;

	private Button registerButton;

	private Button backButton;

	private View rootView;

	View containerView;

	TextView noticeText;

	/**
	 * Empty until selectServer applies an entry.
	 */
	private String serverHost = "";


	Handler handler = new SplashHandler(this);


	/**
	 * 現在選択されているサーバーに適用します。<br/>
	 * 該当するデータが無い場合は、サーバー設定を行いません。
	 */
	void selectServer(ServerEntry s) {
		if(s != null) {
			serverHost = s.path;

			AppSetting.setBaseUrl("https://" + serverHost);
			// maxSize is multiplied as a long, so large sizes do not overflow int; e.g. 2048 gives
			// 2097152.
			AppSetting.setWifiDownloadLimit(s.maxSize * 1024L);

			noticeText.setText(s.name);
			pickServerButton.setText(s.name);

			if(s.registerDisabled)
				registerButton.setVisibility(View.GONE);
			else
				registerButton.setVisibility(View.VISIBLE);

			// The buttons are enabled again only once a server has been applied. attemptLogin()
			// disables them.
			setInputEnabled(true);
		}
	}

	void showProgress(String message) {
		LoadingDialogHelper.show(this, message);
	}

	void login(String email, String password) {
		new PasswordLoginRequest(handler, email, password).execute();
	}

	/**
	 * サーバー一覧を保持し、先頭のサーバーを適用します。
	 */
	void onServerListLoaded(List servers) {
		this.servers = servers;

		// A null or empty list leaves the current server and the input state unchanged.
		if(servers != null && servers.size() > 0)
			selectServer((ServerEntry) servers.get(0));
	}

	void setInputEnabled(boolean enabled) {
		loginButton.setEnabled(enabled);
		registerButton.setEnabled(enabled);
		pickServerButton.setEnabled(enabled);
	}

	static void dismissProgress() {
		LoadingDialogHelper.dismiss();
	}

	void onLoginFinished() {
		try {
			LoadingDialogHelper.dismiss();
			// The result is set before finish() so the caller receives RESULT_OK. Any exception is
			// printed and leaves this screen open.
			setResult(RESULT_OK, new Intent(getApplicationContext(), ActivityPreLogin.class));
			startActivity(new Intent(this, KotgMainActivity.class));
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 入力されたメールアドレスとパスワードを検証し、ログインを要求します。
	 */
	void attemptLogin() {
		String email = usernameField.getText().toString();

		if(email.length() <= 0) {
			UiUtils.showShortToast(getApplicationContext(), R.string.toast_email_cannot_empty);
			usernameField.requestFocus();
		}
		else if(!Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")
				.matcher(email).matches()) {
			UiUtils.showShortToast(getApplicationContext(), R.string.toast_email_invalidate);
			usernameField.requestFocus();
		}
		else {
			String password = passwordField.getText().toString();

			if(password.length() <= 0) {
				UiUtils.showShortToast(getApplicationContext(), R.string.toast_password_cannot_empty);
				passwordField.requestFocus();
			}
			else if(password.length() < 6) {
				UiUtils.showShortToast(getApplicationContext(), R.string.toast_password_too_short);
				passwordField.requestFocus();
			}
			else {
				LoadingDialogHelper.show(this, getString(R.string.notice_login));

				// The request is sent only when both values were put into the JSON object.
				JSONObject params = new JSONObject();
				try {
					params.put("email", email);
					params.put("password", password);
					new RegisterDeviceRequest(handler, params).execute();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				setInputEnabled(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A successful result from request 15 or 16 also closes the splash screen.
		if(resultCode == RESULT_OK && (requestCode == 15 || requestCode == 16)) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// While a wipe is in progress, the screen finishes before any layout is set.
		if(AppSetting.isWiping()) {
			finish();
			return;
		}

		setContentView(R.layout.activity_splash);

		backButton = (Button) findViewById(R.id.btnBack);
		usernameField = (EditText) findViewById(R.id.editUsername);
		passwordField = (EditText) findViewById(R.id.editPassword);
		loginButton = (Button) findViewById(R.id.btnLogin);
		registerButton = (Button) findViewById(R.id.btnRegister);
		pickServerButton = (Button) findViewById(R.id.btnPickServer);
		containerView = findViewById(R.id.layoutContainer);
		rootView = findViewById(R.id.layoutRoot);
		noticeText = (TextView) findViewById(R.id.textViewNotice);
		// The username is prefilled from the "inputString" extra and cannot take focus.
		usernameField.setFocusable(false);
		usernameField.setText(getIntent().getStringExtra("inputString"));
		SplashClickListener clickListener=new SplashClickListener(this);

		backButton.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		registerButton.setOnClickListener(clickListener);
		pickServerButton.setOnClickListener(clickListener);

		//データベースの移行処理
		DatabaseRestorer restorer = new DatabaseRestorer();

		// With a backup present, the restore runs on the general pool while a loading dialog with
		// no text is shown. No delayed message is posted on this path.
		if(DatabaseRestorer.hasBackup(this)) {
			ThreadPools.executeGeneral(new SplashInitRunnable(this, restorer));

			LoadingDialogHelper.show(this, "");
		}
		else {
			// Message 1 is posted when the auth token or the account id is empty, and 0 when both
			// are present.
			if(!StringUtils.isNotEmpty(AppSetting.getAuthToken()) || !StringUtils.isNotEmpty(AppSetting.getAccountId())) {
				handler.sendEmptyMessageDelayed(1, 2000L);
			} else {
				handler.sendEmptyMessageDelayed(0, 2000L);
			}
		}

		// Started on every path that gets past the wipe check.
		CheckWipeTimerService.startTimer();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && backKeyEnabled)
			return true;

		return super.onKeyDown(keyCode, event);
	}
}
