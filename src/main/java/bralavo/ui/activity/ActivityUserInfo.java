/*
 * Shows and edits the account profile. onCreate binds the avatar, nickname, cache-clearing and
 * logout views to one click listener, requests the profile from the server, creates the receivers
 * and fills the views from the local database. An avatar change runs camera or gallery, then
 * system crop, then a saved JPEG, then an avatar upload behind a loading dialog. A nickname edit
 * returns under request 17, gets a fixed prefix and is submitted as a profile update; the prefix
 * is stripped again for display. Static methods let the listener, handler and receivers trigger
 * camera, gallery, cache clearing and logout.
 */
package bralavo.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.config.AppSetting;
import com.bralavo.util.IntentUtils;
import com.bralavo.util.Logger;

import java.io.File;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Account;
import kotg.bralavo.receiver.AvatarChangedReceiver;
import kotg.bralavo.receiver.UploadReceiver;
import kotg.bralavo.request.AccountProfileRequest;
import kotg.bralavo.request.AccountProfileUpdateRequest;
import app.bralavo.service.ClearService;
import app.bralavo.service.UploadService;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.ui.activity.moodle.Moodle2CordovaActivity;
import kotg.bralavo.util.AppUtils;
import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.ImageManager;
import kotg.bralavo.util.RequestDispatcher;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.UiUtils;
import app.bralavo.widget.LoadingDialogHelper;

/**
 * 个人资料设置。
 */
public class ActivityUserInfo extends ActivityBase {

    /**
     * 头像、昵称、邮箱更改修改监听器
     */
    private AvatarChangedReceiver avatarReceiver;
    /**
     * Created in onCreate with the shared handler; onDestroy unregisters each non-null receiver
     * and clears it.
     */
    private UploadReceiver uploadReceiver;
    /**
     * Built in onCreate; the camera writes its photo here, the crop step reads it back, and
     * extractCroppedAvatar deletes it once the cropped copy is saved.
     */
    String tempAvatarPath = "";
    /**
     * Local copy of the account, reloaded by refreshUserInfo and compared against a newly entered
     * nickname.
     */
    Account userAccount;
    /**
     * Listens for the clear-service completion broadcast registered in onCreate.
     */
    private BroadcastReceiver clearReceiver = null;

    private Button backButton;
    private View avatarLayout;
    View clearCacheView;
    private ImageView avatarImage;
    private TextView nicknameText;
    private TextView emailText;

    /**
     * Handler 更新用户个人资料
     */
    final Handler handler = new UserInfoHandler(this);

    /**
     * 保存裁剪后的头像，返回其路径
     */
    private String extractCroppedAvatar(Intent picdata) {
        // Reads the bitmap returned inline under "data" (the crop intent asks for return-data) and
        // writes it as JPEG. A missing extras bundle, missing bitmap or any exception yields "",
        // which the caller treats as nothing to upload.
        File file;
        String path = "";
        try {
            Bundle extras = picdata.getExtras();
            if (extras != null) {
                Bitmap photo = (Bitmap) extras.getParcelable("data");
                if (photo != null) {
                    // 创建目录
                    String rootDir = FileUtils.getDirPath(this.getApplicationContext(), "kotg/content/temp");
                    // Fixed file name, so each new crop overwrites the previous one.
                    path = rootDir + "/crop_avatar.jpg";
                    //以JPEG格式保存到指定路径
                    file = FileUtils.saveBitmap(photo, Bitmap.CompressFormat.JPEG, path);
                    FileUtils.deleteFile(tempAvatarPath);
                    return file.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 剪切图片 使用系统抽取进行剪切图片 Intent action="com.android.camera.action.CROP"
     */
    private void startCropImage(Uri uri) {
        // Requests a square 1:1 crop scaled to 180x180, upscaling small images, with the result
        // returned as a bitmap under request code 25. If no app handles the crop action, a toast
        // is shown instead.
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 180);
            intent.putExtra("outputY", 180);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("return-data", true);
            try {
                startActivityForResult(intent, 25);
            } catch (Exception e) {
                UiUtils.showShortToast(getApplicationContext(), R.string.toast_no_album);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the loading dialog shown when an avatar upload starts.
     */
    static void resetAvatarState() {
        LoadingDialogHelper.dismiss();
    }

    /**
     * 拍照作为头像
     */
    static void takePhoto(ActivityUserInfo info) {
        try {
            if (IntentUtils.hasActivityFor(info, "android.media.action.IMAGE_CAPTURE")) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra("output", Uri.fromFile(new File(info.tempAvatarPath)));
                try {
                    info.startActivityForResult(intent, 30);
                } catch (Exception e) {
                    UiUtils.showShortToast(info.getApplicationContext(), R.string.toast_no_camera);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从相册选择头像
     */
    static void pickPhoto(ActivityUserInfo info) {
        try {
            if (IntentUtils.hasActivityFor(info, "android.intent.action.PICK")) {
                Intent intent = new Intent("android.intent.action.PICK", null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                try {
                    info.startActivityForResult(intent, 31);
                } catch (Exception e) {
                    UiUtils.showShortToast(info.getApplicationContext(), R.string.toast_no_album);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在后台线程清除缓存
     */
    static void clearCache(ActivityUserInfo info) {
        // The view is disabled before the thread starts, so repeated taps cannot launch a second
        // clearing thread.
        try {
            info.clearCacheView.setEnabled(false);
            ClearCacheRunnable task = new ClearCacheRunnable(info);
            new Thread(task).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result returns under request code 1, and onActivityResult then starts ClearService and
     * shows the login notice.
     */
    static void logOut(ActivityUserInfo info) {
        Intent intent = new Intent(info, Moodle2CordovaActivity.class);
        intent.putExtra("action", "log_out");
        info.startActivityForResult(intent, 1);
    }

    @Override
    protected final int getScreenId() {
        return 42;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch runs inside one try block, so a failure in any result path is printed
        // instead of crashing the screen.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == Activity.RESULT_OK) {
                // A nickname is applied only if it has at least two characters and differs from
                // the stored name; for example "Al" passes and "A" is ignored.
                if (requestCode == 17) {
                    String nickname = data.getStringExtra("inputString");
                    // 昵称输入值长度大于1，且同原始值不同时才更新
                    if (nickname.length() > 1 && !userAccount.name.equals(nickname)) {
                        if ("updateNickname".equals((String) data.getSerializableExtra("inputStringTag"))) {
                            // A fresh account is read from the database and its name prefixed
                            // before the update request is built. refreshUserInfo runs before
                            // submit, so the views show the database state while the request is
                            // pending.
                            Account account = BralaVoDbUtil.getInstance().getAccount(AppSetting.getAccountId());
                            account.name = "Account_08BD40C7543007AD06E4FCE31618F6EC_" + nickname;
                            AccountProfileUpdateRequest request = new AccountProfileUpdateRequest(handler,
                                    1018, account);
                            request.onBegin();
                            refreshUserInfo();
                            RequestDispatcher.submit(request);
                        }
                    }
                } else if (requestCode == 25) {
                    if (data != null) {
                        String path = extractCroppedAvatar(data);
                        if (StringUtils.isNotEmpty(path)) {
                            UploadService.startAvatarUpload(path);
                            LoadingDialogHelper.show(this,
                                    getString(R.string.notification_upload_avatar_text));
                        }
                    }
                } else if (requestCode == 31) {
                    if (data != null) {
                        Uri uri = data.getData();
                        startCropImage(uri);
                    }
                } else if (requestCode == 30) {
                    File file = new File(tempAvatarPath);
                    Uri uri = Uri.fromFile(file);
                    startCropImage(uri);
                } else if (requestCode == 1) {
                    ClearService.start();
                    LoadingDialogHelper.show(this, getString(R.string.notice_login));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_info);
        try {
            backButton = (Button) findViewById(R.id.btnBack);
            avatarLayout = findViewById(R.id.layoutAvatar);
            clearCacheView = findViewById(R.id.txt_clear_cache);
            // 用户个人资料
            avatarImage = (ImageView) findViewById(R.id.imageViewUserAvatar);
            nicknameText = (TextView) findViewById(R.id.textViewNickname);
            emailText = (TextView) findViewById(R.id.textViewEmail);
            // -----------onClickListener Start-------
            UserInfoClickListener clickListener = new UserInfoClickListener(this);
            // 头像
            if (AppSetting.isCkServer()) {
                findViewById(R.id.editAvartar).setVisibility(View.INVISIBLE);
            } else {
                avatarLayout.setOnClickListener(clickListener);
            }
            backButton.setOnClickListener(clickListener);
            nicknameText.setOnClickListener(clickListener);
            clearCacheView.setOnClickListener(clickListener);
            findViewById(R.id.txt_logout).setOnClickListener(clickListener);
            // -----------onClickListener End-------
            tempAvatarPath = new StringBuilder()
                    .append(FileUtils.hasExternalStorage() && Environment.getExternalStorageDirectory() != null
                            ? Environment.getExternalStorageDirectory().getPath()
                            : "")
                    .append("/temp_avatar")
                    .toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 获取帐户信息
            new AccountProfileRequest(handler, null, null).execute();
            try {
                //注册【头像+标题+内容 更新】监听
                avatarReceiver = new AvatarChangedReceiver(handler, this);
                uploadReceiver = new UploadReceiver(handler, this);
                try {
                    // Registered for "kotg.bralavo.clear_service_clear_complete", the broadcast
                    // sent when cache clearing completes.
                    clearReceiver = new UserInfoReceiver(this);
                    IntentFilter intentFilter = new IntentFilter("kotg.bralavo.clear_service_clear_complete");
                    registerReceiver(clearReceiver, intentFilter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            refreshUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Each receiver is unregistered only if non-null and then cleared; any failure is only
        // printed.
        super.onDestroy();
        try {
            if (avatarReceiver != null) {
                unregisterReceiver(avatarReceiver);
                avatarReceiver = null;
            }
            if (uploadReceiver != null) {
                unregisterReceiver(uploadReceiver);
                uploadReceiver = null;
            }
            if (clearReceiver != null) {
                unregisterReceiver(clearReceiver);
                clearReceiver = null;
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * 去掉帐户前缀
     */
    static String stripAccountPrefix(String text) {
        String accountPrefix = "Account_08BD40C7543007AD06E4FCE31618F6EC_";
        if (text != null && text.startsWith(accountPrefix)) {
            return AppUtils.stripPrefix(text, accountPrefix);
        }
        return text;
    }

    /**
     * 刷新用户信息
     */
    final void refreshUserInfo() {
        try {
            userAccount = BralaVoDbUtil.getInstance().getAccount(AppSetting.getAccountId());
            if (userAccount != null) {
                Logger.debug("avatar : " + userAccount.avatar);
                ImageManager.getInstance().displayAvatar(userAccount.avatar, avatarImage);
                nicknameText.setText(stripAccountPrefix(userAccount.name));
                emailText.setText(StringUtils.isEmpty(userAccount.email) ? "" : userAccount.email);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
