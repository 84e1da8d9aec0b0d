/*
 * Message-driven routing for ActivityPreLogin. Message 101 checks for a stored auth token and
 * sends itself either 100, which opens a home screen and finishes, or 102, which reveals the login
 * form and blocks Back. Message 1099 carries a finished TenantMappingRequest, sets the CK flag
 * from its status and starts the next login screen for a result.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bralavo.config.AppSetting;
import com.bralavo.ui.activity.HomeActivity;
import com.bralavo.util.Logger;

import kotg.bralavo.request.TenantMappingRequest;
import kotg.bralavo.util.IntentExtras;
import kotg.bralavo.util.StringUtils;

final class PreLoginHandler extends Handler {
  final ActivityPreLogin activity;

  PreLoginHandler(final ActivityPreLogin activity) {
    this.activity = activity;
  }

  public void handleMessage(Message msg) {
    Intent intent;
    switch (msg.what) {
      case 100:
        // A company (CK) session reopens the CK home.
        intent = new Intent(activity.getApplicationContext(), AppSetting.isCkServer() ? HomeActivity.class : KotgMainActivity.class);
        activity.startActivity(intent);
        activity.finish();
        break;
      case 101:
        // Any non-empty stored token skips the form, and a missing or empty token shows it.
        if (StringUtils.isNotEmpty(AppSetting.getAuthToken())) {
          activity.handler.sendEmptyMessage(100);
        } else {
          activity.handler.sendEmptyMessage(102);
        }
        break;
      case 102:
        // This turns off the backAllowed that PreLoginAccountRunnable set to true before the
        // restore.
        activity.backAllowed = false;
        activity.containerView.setVisibility(View.VISIBLE);
        break;
      case 1099:
        ActivityPreLogin.dismissProgressDialog(activity);
        // The typed text is read before the branch so that either screen receives it.
        String input = activity.usernameEdit.getText().toString();
        TenantMappingRequest request = (TenantMappingRequest) msg.obj;
        // Status 0 sends the direct URL and the input to ActivityCCILogin under request code 201.
        // Any other status clears the CK flag and opens ActivitySplash under 202.
        if (request.status == 0) {
          AppSetting.setCkServer(true);
          Logger.log("Login Url", request.directUrl);
          intent = new Intent(activity.getApplicationContext(), ActivityCCILogin.class);
          IntentExtras.putUrl(intent, request.directUrl);
          IntentExtras.putInputString(intent, input);
          activity.startActivityForResult(intent, 201);
        } else {
          AppSetting.setCkServer(false);
          intent = new Intent(activity.getApplicationContext(), ActivitySplash.class);
          IntentExtras.putInputString(intent, input);
          activity.startActivityForResult(intent, 202);
        }
        break;
    }
  }
}
