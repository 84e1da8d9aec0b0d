/*
 * Runs the splash screen's start-up and login flow as message codes on the handler's thread.
 * Start-up goes from 2, sent after the database restore, to 0 (open the main screen) or 1 (show
 * the login form), and 1 leads to 3, which fetches the server list. A password login result, 1015,
 * leads to a profile request, and the profile result, 1017, leads to a token login or to
 * onLoginFinished. A device registration result, 1044, logs in with the credentials stored on that
 * request. Each failure branch dismisses the progress dialog, re-enables input and shows a toast.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bralavo.R;
import com.bralavo.config.AppSetting;

import org.json.JSONException;
import org.json.JSONObject;

import kotg.bralavo.request.AccountProfileRequest;
import kotg.bralavo.request.PasswordLoginRequest;
import kotg.bralavo.request.RegisterDeviceRequest;
import kotg.bralavo.request.ServerListRequest;
import kotg.bralavo.request.TokenLoginRequest;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.UiUtils;

final class SplashHandler extends Handler
{
    final ActivitySplash activity ;


    SplashHandler(ActivitySplash activity)
    {
        this.activity = activity;
    }


    @Override
    public final void handleMessage(Message msg)
    {
        // An exception in any step, such as a failed cast of msg.obj or a JSONException from put,
        // is printed and the rest of that step is skipped.
        try
        {
            switch (msg.what)
            {
                case 1041:
                    ServerListRequest request1 = (ServerListRequest) msg.obj;
                    // The progress dialog is dismissed before the result is checked, so both
                    // branches start with it closed.
                    ActivitySplash.dismissProgress();
                    if (ServerListRequest.isSuccess(request1))
                    {
                        activity.onServerListLoaded(request1.servers);
                    }
                    else
                    {
                        // On failure the picker is enabled and the notice is set to the string
                        // SplashClickListener checks for, so tapping the picker starts the fetch
                        // again.
                        activity.pickServerButton.setEnabled(true);
                        activity.noticeText.setText(R.string.text_view_get_all_server_failed);
                    }
                    break;

                case 1044:
                    RegisterDeviceRequest request2 = (RegisterDeviceRequest) msg.obj;
                    if (RegisterDeviceRequest.isSuccess(request2))
                    {
                        // The request's tag carries a JSONObject whose email and password values
                        // are passed to login.
                        JSONObject jsonObject = (JSONObject) request2.tag;
                        try
                        {
                            activity.login(jsonObject.getString("email"), jsonObject.getString("password"));
                        }

                        catch (JSONException e1)
                        {
                            e1.printStackTrace();
                        }
                    }
                    else
                    {
                        ActivitySplash.dismissProgress();
                        activity.setInputEnabled(true);
                        UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_login_failed);
                    }
                    break;

                // 1109 ignores msg.obj and only calls onLoginFinished.
                case 1109:
                    activity.onLoginFinished();
                    break;

                case 3:
                    activity.showProgress(activity.getString(R.string.notice_get_all_server));
                    // With no saved auth token, the base URL is reset to empty before the server
                    // list is requested; with a token, it is kept.
                    if (StringUtils.isEmpty(AppSetting.getAuthToken()))
                    {
                        AppSetting.setBaseUrl("");
                    }
                    ServerListRequest request3 = new ServerListRequest(activity.handler);
                    request3.execute();
                    // Input is disabled and the notice is set to the in-progress string, which
                    // makes SplashClickListener ignore picker taps until a 1041 result replaces
                    // it.
                    activity.setInputEnabled(false);
                    activity.noticeText.setText(R.string.text_view_getting_all_server);
                    break;


                case 1015:
                {
                    PasswordLoginRequest request = (PasswordLoginRequest) msg.obj;
                    // Status 0 means success. Statuses 13 and 14 each get their own toast, and any
                    // other status gets the generic login-failed toast.
                    if (request.status == 0)
                    {
                        // Case 1017 reads these same keys, user_name and user_pwd, back from the
                        // profile request's tag, so the names in both places must match.
                        final JSONObject jsonObject = new JSONObject();
                        jsonObject.put("user_name", request.username);
                        jsonObject.put("user_pwd", request.password);
                        AccountProfileRequest profileRequest = new AccountProfileRequest(activity.handler, null, jsonObject);
                        profileRequest.execute();
                    }
                    else if (request.status == 13)
                    {
                        ActivitySplash.dismissProgress();
                        activity.setInputEnabled(true);
                        UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_username_password_error);
                    }

                    else if (request.status == 14)
                    {
                        ActivitySplash.dismissProgress();
                        activity.setInputEnabled(true);
                        UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_invalidate_appid);
                    }
                    else
                    {
                        ActivitySplash.dismissProgress();
                        activity.setInputEnabled(true);
                        UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_login_failed);
                    }
                } break ;

                case 1017:
                    AccountProfileRequest request5 = (AccountProfileRequest) msg.obj;

                    if (AccountProfileRequest.isSuccess(request5))
                    {
                        // The tenant is split at its first '?'. For example, a tenant of "abc?d"
                        // gives the base URL "abc". A tenant without '?' skips the token login and
                        // finishes login at once.
                        final String tenant = request5.tenant;
                        int pos = tenant.indexOf("?");

                        if (pos >= 0)
                        {
                            final String baseUrl = tenant.substring(0, pos);
                            // With no tag there are no credentials, so no token login is started
                            // and nothing more happens from this message.
                            if (request5.tag != null)
                            {
                                try {
                                    JSONObject jsn = (JSONObject) request5.tag;
                                    // optString falls back to an empty string, so a tag without
                                    // these keys still starts a token login, with empty
                                    // credentials.
                                    String username = jsn.optString("user_name", "");
                                    String password = jsn.optString("user_pwd", "");

                                    TokenLoginRequest request6 = new TokenLoginRequest(activity.handler, baseUrl, username, password);
                                    request6.execute();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                        else
                        {
                            activity.onLoginFinished();
                        }
                    }
                    else
                    {
                        ActivitySplash.dismissProgress();
                        activity.setInputEnabled(true);
                        UiUtils.showShortToast(activity.getApplicationContext(), R.string.toast_login_failed);
                    }
                    break;

                case 2:
                    // Message 2 is sent by SplashInitRunnable once the database restore returns.
                    ActivitySplash.dismissProgress();
                    // A saved token goes straight to the main screen, otherwise the login form is shown
                    if (StringUtils.isNotEmpty(AppSetting.getAuthToken()))
                    {
                        activity.handler.sendEmptyMessage(0);
                    }
                    else
                    {
                        activity.handler.sendEmptyMessage(1);
                    }
                    break;

                case 0:
                    // The splash activity finishes after starting the main screen, so pressing
                    // back from the main screen does not return here.
                    Intent intent = new Intent(activity, KotgMainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                    break;

                case 1:
                    // Clears the flag that SplashInitRunnable sets, shows the login form and fetches the server list.
                    activity.backKeyEnabled = false;
                    activity.containerView.setVisibility(View.VISIBLE);
                    activity.handler.sendEmptyMessage(3);
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
