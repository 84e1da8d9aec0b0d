/*
 * Runs the settings menu. It shows the account name and avatar on each resume, sends menu taps to
 * SettingsClickListener, and applies a language chosen on the screen that returns request code
 * 10000. A language change updates the resource configuration, broadcasts broadcast_close_activity
 * and restarts KotgMainActivity. SettingsCloseReceiver listens for the clear-complete action, and
 * both receivers are unregistered in onDestroy. startClearing starts ClearService and shows a
 * loading dialog, which the static hideLoadingDialog dismisses.
 */
package bralavo.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.config.AppSetting;

import java.util.Locale;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Account;
import kotg.bralavo.receiver.CloseActivityReceiver;
import app.bralavo.service.ClearService;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.AppUtils;
import kotg.bralavo.util.ImageManager;
import app.bralavo.widget.LoadingDialogHelper;

public class ActivitySettings extends ActivityBase {
	private TextView usernameText;
	private ImageView avatarImage;
	private CloseActivityReceiver closeBroadcastReceiver;
	private BroadcastReceiver clearReceiver = null;
	private Handler handler;
	
	public ActivitySettings() {
		this.handler = new SettingsHandler(this);		
	}
	
	private void changeLanguage(Locale locale) {
		// 选择新的语言
		Configuration config = getResources().getConfiguration();
		// Changes the Configuration object returned by getConfiguration; updateConfiguration then
		// applies it to these resources.
		config.locale = locale;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		getResources().updateConfiguration(config, dm);
		
		// 发广播让其他Activity都关闭
		Intent intent = new Intent("broadcast_close_activity");
		// Sent before the restart; screens listening for this action can close themselves.
		sendBroadcast(intent);
		
		// 重新启动主界面
		Intent launcherIntent = new Intent(this, KotgMainActivity.class);
		// CLEAR_TOP brings an existing KotgMainActivity to the top and finishes the activities
		// above it in the task.
		launcherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launcherIntent.setAction("action_restart_user_home");
		this.startActivity(launcherIntent);
	}
	
	void startClearing() {
		ClearService.start();
		// The dialog is static in LoadingDialogHelper, so the static hideLoadingDialog can dismiss it
		// without an instance.
		LoadingDialogHelper.show(this, getString(R.string.notice_login));
	}
	
	static void hideLoadingDialog() {
		LoadingDialogHelper.dismiss();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK && requestCode == 10000) {	
			// The extra carries a radio button id from the language screen, and simplified Chinese
			// is used when it is absent; data is read only when the result is RESULT_OK.
			int id = data.getIntExtra("select_language", R.id.radioLanguageChCn);
			
			switch (id) {
				case R.id.radioLanguageChCn:
					changeLanguage(Locale.SIMPLIFIED_CHINESE);
					break;
					
				case R.id.radioLanguageChTw:
					changeLanguage(Locale.TRADITIONAL_CHINESE);
					break;
	
				case R.id.radioLanguageEnUs:
					changeLanguage(Locale.ENGLISH);
					break;
	
				case R.id.radioLanguageJp:
					changeLanguage(Locale.JAPAN);
					break;
					
				// An unknown id leaves the language unchanged.
				default:
					break;
			}
		}
	}
	
	@Override
	protected final int getScreenId() {
		return 33;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_settings);
		
		// 注册关闭广播
		closeBroadcastReceiver = new CloseActivityReceiver(this);
		clearReceiver = new SettingsCloseReceiver(this);
		
		IntentFilter receiverFliter = new IntentFilter();
		// Only this action is delivered to clearReceiver.
		receiverFliter.addAction("kotg.bralavo.clear_service_clear_complete");
		registerReceiver(clearReceiver, receiverFliter);
		
		avatarImage = (ImageView)findViewById(R.id.imageAvatar);
		usernameText = (TextView)findViewById(R.id.textUsername);
		
		SettingsClickListener clickListener = new SettingsClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(clickListener);
		findViewById(R.id.textProfile).setOnClickListener(clickListener);
		findViewById(R.id.textLanguage).setOnClickListener(clickListener);
		findViewById(R.id.textContact).setOnClickListener(clickListener);
		findViewById(R.id.textHelp).setOnClickListener(clickListener);
		findViewById(R.id.textAbout).setOnClickListener(clickListener);
		findViewById(R.id.textLogout).setOnClickListener(clickListener);		
		
		// 判断是哪个服务器
		if (AppSetting.isCkServer()) {
			// On a CK server, the contact entry shows a different label.
			String value = ActivitySettings.this.getResources().getString(R.string.text_view_settings_contact_CLKS);
			((TextView)findViewById(R.id.textContact)).setText(value);
		}
	}
	
	@Override
	protected void onDestroy() {
		if (closeBroadcastReceiver != null) {
			ActivitySettings.this.unregisterReceiver(closeBroadcastReceiver);
		}
		
		if (clearReceiver != null) {
			ActivitySettings.this.unregisterReceiver(clearReceiver);
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Account account = BralaVoDbUtil.getInstance().getAccount(AppSetting.getAccountId());
		if (account != null) {
			String userName = account.name;
			// Only names that start with the account prefix are stripped; other names, and null,
			// are shown as stored.
			if (userName != null && userName.startsWith("Account_08BD40C7543007AD06E4FCE31618F6EC_")) {
				// 去掉前缀，显示真正的账户名称
				userName = AppUtils.stripPrefix(userName, "Account_08BD40C7543007AD06E4FCE31618F6EC_");
			}
			usernameText.setText(userName);
			ImageManager.getInstance().displayAvatar(account.avatar, avatarImage);
		}
		else {
			// With no account row, the avatar is drawn from an empty path and the name keeps its
			// previous text.
			ImageManager.getInstance().displayAvatar("", avatarImage);
		}
	}
}
