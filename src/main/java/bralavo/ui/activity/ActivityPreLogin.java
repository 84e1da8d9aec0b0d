/*
 * Handles the first sign-in step: submitEmail checks the entered address and starts a
 * TenantMappingRequest that is given this activity's PreLoginHandler. loginWithCkTenant and
 * loginWithTenant point AppSetting at the tenant's server and open a login screen for result 201
 * or 202. On creation, a stored database backup is handed to PreLoginAccountRunnable on a pooled
 * thread. Without a backup, the handler gets message 100 or 102 after two seconds, depending on
 * whether an auth token is stored. The wipe timer starts on every creation.
 */
package bralavo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralavo.R;
import com.bralavo.config.AppSetting;
import com.bralavo.net.request.Tenant;

import java.util.regex.Pattern;

import kotg.bralavo.request.TenantMappingRequest;
import app.bralavo.service.CheckWipeTimerService;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.DatabaseRestorer;
import kotg.bralavo.util.IntentExtras;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.ThreadPools;
import kotg.bralavo.util.UiUtils;

public class ActivityPreLogin extends ActivityBase {
	public View containerView;
	private View rootView;
	public EditText usernameEdit;
	public Button continueButton;
	public Button clearButton;
	ProgressDialog progressDialog;

	/**
	 * While true the back key is swallowed.
	 */
	public boolean backAllowed = true;
	public Handler handler = new PreLoginHandler(this);

	/**
	 * Does nothing when the dialog is missing or already hidden.
	 */
	public static void dismissProgressDialog(ActivityPreLogin activity) {
		if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

	// Validates the entered e-mail address before sending it to the server
	public static void submitEmail(ActivityPreLogin activity) {
		String email = activity.usernameEdit.getText().toString();
		if(email.length() <= 0) {
			UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_email_cannot_empty);
			activity.usernameEdit.requestFocus();
		} else if(!Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")
				.matcher(email).matches()) {
			UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_email_invalidate);
			activity.usernameEdit.requestFocus();
		} else {
			// The dialog is shown only if it is not already up, and this method never hides it.
			if(activity.progressDialog != null && !activity.progressDialog.isShowing()) {
				activity.progressDialog.show();
			}
			new TenantMappingRequest(activity.handler, email).execute();
		}
	}

	/** A company (CK) tenant from the directory lookup: its web sign-in page, on its server. */
	public void loginWithCkTenant(String username, Tenant tenant) {
		AppSetting.setBaseUrl(tenant.url);
		AppSetting.setCkServer(true);
		Intent intent = new Intent(getApplicationContext(), ActivityCCILogin.class);
		IntentExtras.putUrl(intent, tenant.redirect);
		IntentExtras.putInputString(intent, username);
		// Both login screens start for a result; onActivityResult ignores the request code, so 201
		// and 202 are handled the same way.
		startActivityForResult(intent, 201);
	}

	/** Any other tenant from the directory lookup: password sign-in on its server. */
	public void loginWithTenant(String username, Tenant tenant) {
		AppSetting.setBaseUrl(tenant.url);
		AppSetting.setCkServer(false);
		startActivityForResult(new Intent(getApplicationContext(), ActivitySplash.class), 202);
	}

	@Override
	protected final int getScreenId() {
		return 27;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_OK from either login screen closes this one. RESULT_CANCELED keeps it open and
		// clears backAllowed, so back then works normally.
		if (resultCode == RESULT_OK) {
			finish();
		} else if (resultCode == RESULT_CANCELED) {
			backAllowed = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prelogin);

		progressDialog = new ProgressDialog(this);

		containerView = findViewById(R.id.layoutContainer);
		rootView = findViewById(R.id.layoutRoot);
		usernameEdit = (EditText)findViewById(R.id.editUsername);
		continueButton = (Button)findViewById(R.id.btnContinue);
		clearButton = (Button)findViewById(R.id.btnClear);

		PreLoginClickListener listener = new PreLoginClickListener(this);
		continueButton.setOnClickListener(listener);
		continueButton.setEnabled(false);
		clearButton.setOnClickListener(listener);
		clearButton.setVisibility(View.GONE);
		usernameEdit.addTextChangedListener(new PreLoginTextWatcher(this));

		final DatabaseRestorer dr = new DatabaseRestorer();
		if(DatabaseRestorer.hasBackup(this)) {
			ThreadPools.executeGeneral(new PreLoginAccountRunnable(this, dr));
		} else {
			if(StringUtils.isNotEmpty(AppSetting.getAuthToken())) {
				handler.sendEmptyMessageDelayed(100, 2000L);
			} else {
				handler.sendEmptyMessageDelayed(102, 2000L);
			}
		}

		CheckWipeTimerService.startTimer();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && backAllowed) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
