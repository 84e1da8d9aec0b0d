/*
 * Handles registration replies for ActivityRegister. Message 1044 carries a RegisterDeviceRequest,
 * and on success the values from its tag are passed to handleAccountRegistration. Message 1014
 * carries a RegisterAccountRequest, and status 0 starts an AccountProfileRequest on the activity's
 * handler. Message 1017 carries an AccountProfileRequest, and status 0 opens KotgMainActivity and
 * closes the screen. Each else branch enables the sign-up button again and shows a toast.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bralavo.R;

import kotg.bralavo.request.AccountProfileRequest;
import kotg.bralavo.request.RegisterAccountRequest;
import kotg.bralavo.request.RegisterDeviceRequest;
import kotg.bralavo.util.UiUtils;

final class RegisterHandler extends Handler {
  final ActivityRegister activity;

  RegisterHandler(final ActivityRegister activity) {
    this.activity = activity;
  }

  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1044:
        RegisterDeviceRequest resp = (RegisterDeviceRequest) msg.obj;
        if (RegisterDeviceRequest.isOk(resp)) {
          org.b.d obj = (org.b.d) resp.tag;
          // If this throws, only the stack trace is printed; no toast follows and the button is
          // not enabled again.
          try {
            activity.handleAccountRegistration(obj.g("email"),
                                               obj.g("nickname"),
                                               obj.g("password"));
          } catch (org.b.c_2 e) {
            e.printStackTrace();
          }
        } else {
          activity.enableSignUpButton(true);
          UiUtils.showShortToast(activity.getApplicationContext(),
                                 R.string.toast_register_failed);
        }
        break;
      case 1014:
        RegisterAccountRequest registerUser = (RegisterAccountRequest) msg.obj;
        if (registerUser.status == 0) {
          AccountProfileRequest request = new AccountProfileRequest(activity.handler, null, null);
          request.execute();
        } else if (registerUser.status == 15) {
          activity.enableSignUpButton(true);
          UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_email_exist);
        } else {
          activity.enableSignUpButton(true);
          UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_register_failed);
        }
        break;
      case 1017:
        AccountProfileRequest accountRequest = (AccountProfileRequest) msg.obj;
        if (accountRequest.status == 0) {
          Intent intent = new Intent(activity, KotgMainActivity.class);
          activity.startActivity(intent);
          activity.closeScreen();
        } else {
          activity.enableSignUpButton(true);
          UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_register_failed);
        }
        break;
    }
  }
}
