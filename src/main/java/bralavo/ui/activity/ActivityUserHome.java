/*
 * Builds the signed-in user's home screen. onCreate sets up per-account storage, shared helpers
 * and the image loader, binds the header buttons and four three-row content sections, and creates
 * the broadcast receivers; on a plain launch it also starts the background services and a first
 * load. Helper classes (handler, load task, click listener, receivers) reach back into the
 * activity through the package-level static methods. They use these to switch the loading
 * indicator, show or hide sections, open a section in FragmentActivityMain, or ask for a reload.
 * onResume submits a reload task each time, and onDestroy only stops services and deletes temp
 * files if closeSession ran first.
 */
package bralavo.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.config.AppSetting;
import com.bralavo.util.Logger;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.activity.fragment.FragmentActivityMain;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.download.DownloadQueue;
import bralavo.drive.box.cmd.BoxContentRefreshTokenService;
import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.receiver.CloseActivityReceiver;
import kotg.bralavo.receiver.CmdCompleteReceiver;
import kotg.bralavo.receiver.DownloadReceiver;
import kotg.bralavo.receiver.UploadReceiver;
import app.bralavo.service.DownloadService;
import app.bralavo.service.InitDataService;
import app.bralavo.service.NetworkMonitorService;
import app.bralavo.service.PushService;
import app.bralavo.service.UploadService;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.PinyinHelper;
import kotg.bralavo.util.FileCipher;
import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.FontLoader;
import kotg.bralavo.util.HashUtil;
import kotg.bralavo.util.ImageManager;
import kotg.bralavo.util.IntentExtras;
import kotg.bralavo.util.NotificationHelper;
import kotg.bralavo.util.RequestDispatcher;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.ThreadPools;
import kotg.bralavo.util.UiUtils;
import kotg.bralavo.util.UpdateManager;
import kotg.bralavo.util.UploadResultPrefs;

/**
 * 个人主页。
 */
public class ActivityUserHome extends ActivityBase {

    /**
     * Receivers created in onCreate with the shared handler; onDestroy unregisters each one that
     * is still non-null and then clears the field.
     */
    private CloseActivityReceiver closeActivityReceiver;
    private CmdCompleteReceiver cmdCompleteReceiver;
    private UploadReceiver uploadReceiver;
    private DownloadReceiver downloadReceiver;
    /**
     * Created only on a plain launch with no intent action, so onDestroy must null-check it before
     * calling stopDownload.
     */
    private UpdateManager syncManager;
    private ScrollView scrollView;
    /**
     * Request code used by openSection; when the result comes back OK, onActivityResult copies its
     * "highLightTagId" extra into currentTag.
     */
    private static final int REQUEST_CODE_TAG_MANAGER = 28;
    /**
     * When a result with this code returns OK with a data Uri, onActivityResult resolves it to a
     * path and uploads it unless it exceeds the size limit.
     */
    private int requestCodeUpload = 1000;

    // 上部联系人，设置，标签管理，刷新按钮
    private ImageView contactButton;
    private ImageView settingsButton;
    private ImageView tagManagerButton;
    private ImageView refreshButton;
    // 搜索按钮
    private ImageView searchButton;
    // 评论消息列表
    private ImageView commentListButton;
    // 最近评论消息未读数
    TextView commentBadge;
    // 刷新等待
    private ProgressBar loadingProgressBar;
    // 刷新消息与进度提示信息
    TextView progressText;

    private TextView collectionButton;
    private TextView notesButton;
    private TextView sharedButton;
    private TextView favoritesButton;

    CheckBox collectionCheckBox;
    CheckBox notesCheckBox;
    CheckBox sharedCheckBox;
    CheckBox favoritesCheckBox;

    View collectionLayout;
    View notesLayout;
    View sharedLayout;
    View favoritesLayout;

    /**
     * Each list gets exactly three rows in onCreate, in on-screen order (item1, item2, item3).
     */
    List<TextView> collectionItems;
    List<TextView> noteItems;
    List<TextView> sharedItems;
    List<TextView> favoriteItems;

    /**
     * Data behind the sections, read by showSection: favoriteEntries drives collectionLayout,
     * noteEntries drives notesLayout, friendShareItems drives sharedLayout, and starredItems
     * drives favoritesLayout. A null or empty list keeps its section hidden.
     */
    List<AssetDetail> favoriteEntries;
    List<AssetDetail> friendShareItems;
    List<AssetDetail> noteEntries;
    List<AssetDetail> starredItems;

    /**
     * Equals the number of rows each section list receives in onCreate.
     */
    int itemCount = 3;
    /**
     * True means no load is running. startLoading sets it false and finishLoading sets it back to
     * true, and requestRefresh only starts a new load while it is true.
     */
    boolean initialLoad = true;

    /**
     * Starts as "favorite"; replaced by openSection and by the tag returned from the tag-manager
     * result.
     */
    String currentTag = "favorite";

    /**
     * This is set only through closeSession. It decides whether onDestroy deletes the temp files
     * and stops the background services.
     */
    boolean dataLoaded = false;

    private BroadcastReceiver broadcastReceiver;

    // 按内容类型取出要显示的文字
    static String getDisplayText(AssetDetail item) {
        String text = "";
        if (item.docType.equalsIgnoreCase("Web")) {
            text = item.docWebTitle;
        } else if (item.docType.equalsIgnoreCase("WebClip")) {
            text = item.docWebDigest;
        } else if (item.docType.equalsIgnoreCase("File")) {
            text = item.docImageName;
        } else if (item.docType.equalsIgnoreCase("Image")) {
            text = item.docImageName;
        } else if (item.docType.equalsIgnoreCase("Note")) {
            text = item.docWebTitle;
        } else if (item.docType.equalsIgnoreCase("VoiceNote")) {
            text = item.docImageName;
        }
        return text;
    }

    // 控制loadingProgressBar，progressText，refreshButton
    private void updateLoadingState(int stateIndex) {
        // After state 0, 1 or 2, exactly one of spinner, progress text and refresh button is
        // visible; any other index leaves all three unchanged.
        switch (stateIndex) {
            case 0: // 加载中
                loadingProgressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);
                break;
            case 1: // 显示进度信息
                loadingProgressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.GONE);
                break;
            case 2: // 加载完成
                loadingProgressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
                refreshButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Uses the same tag-to-layout mapping as showSection; an unrecognised tag hides nothing.
     */
    private void hideSection(String sectionTag) {
        if ("favorite".equals(sectionTag)) {
            collectionLayout.setVisibility(View.GONE);
        } else if ("note".equals(sectionTag)) {
            notesLayout.setVisibility(View.GONE);
        } else if ("friend-share".equals(sectionTag)) {
            sharedLayout.setVisibility(View.GONE);
        } else if ("starred".equals(sectionTag)) {
            favoritesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Static bridge so helper classes holding only an ActivityUserHome reference can drive the
     * private loading-state switch.
     */
    static void setLoadingState(ActivityUserHome home, int stateIndex) {
        home.updateLoadingState(stateIndex);
    }

    /**
     * Stores the tag before starting so currentTag matches what FragmentActivityMain highlights;
     * the reply arrives in onActivityResult under REQUEST_CODE_TAG_MANAGER.
     */
    static void openSection(ActivityUserHome home, String tag) {
        home.currentTag = tag;
        Intent intent = new Intent(home, FragmentActivityMain.class);
        IntentExtras.putHighLightTagId(intent, home.currentTag);
        home.startActivityForResult(intent, REQUEST_CODE_TAG_MANAGER);
    }

    /**
     * Shared with the receivers created in onCreate and registered with InitDataService at the end
     * of onCreate; onDestroy removes it first.
     */
    final Handler handler = new UserHomeHandler(this);

    /**
     * Runs UserHomeLoadTask on the general thread pool rather than the UI thread; called from
     * every onResume.
     */
    final void refreshData() {
        ThreadPools.executeGeneral(new UserHomeLoadTask(this));
    }

    /**
     * State 2 shows the refresh button again, and resetting initialLoad to true lets
     * requestRefresh start the next load.
     */
    static void finishLoading(ActivityUserHome home) {
        home.updateLoadingState(2);
        home.initialLoad = true;
    }

    static void hideSection(ActivityUserHome home, String sectionTag) {
        home.hideSection(sectionTag);
    }

    @Override
    protected final int getScreenId() {
        return 41;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK is handled, so a cancelled tag manager or file picker leaves currentTag
        // and uploads untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_TAG_MANAGER) {
                // 显示指定标签的最新笔记
                currentTag = intent.getStringExtra("highLightTagId");
            } else if (requestCode == requestCodeUpload) {
                // 返回选择的文件路径
                if (intent != null) {
                    Uri uri = intent.getData();
                    if (null != uri) {
                        String path = FileUtils.getPathFromUri(this, uri);
                        // 是否超出了文件大小限制
                        if (!FileUtils.isOverSizeLimit(path)) {
                            UploadService.startTrackedUpload(path, true);
                        } else {
                            // The toast text embeds the configured limit formatted by
                            // FileUtils.formatSize, so the user sees the exact cap the file
                            // exceeded.
                            String text = String.format(getString(R.string.toast_upload_file_failed_cause_of_out_of_size_limit), FileUtils.formatSize(AppSetting.getFileSizeLimit()));
                            UiUtils.showShortToastText(getApplicationContext(), text);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity directly; the confirm dialog's ExitDialogListener
        // decides what happens on confirm.
        UiUtils.showQuitConfirm(this, new ExitDialogListener(
                this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequestDispatcher.resume();
        // A limit of 0 counts as unset and is replaced by the default, so the later size check and
        // toast message work with a nonzero cap.
        if (0 == AppSetting.getFileSizeLimit()) {
            AppSetting.setDefaultFileSizeLimit();
        }
        String accountId = AppSetting.getAccountId();
        Logger.debug("accountId : " + accountId);
        // 创建数据库
        if (StringUtils.isNotEmpty(accountId)) {
            // The account id is digested once; the raw digest keys FileCipher and its hex form
            // selects the database instance. With an empty account id neither is created here.
            byte[] hashKey = HashUtil.digest(accountId);
            FileCipher.create(hashKey);
            BralaVoDbUtil.getInstance(this, HashUtil.toHex(hashKey));
        }
        // Singleton helpers are created with this context before the layout is inflated or any
        // receiver is built.
        ImageManager.initialize(this);
        NotificationHelper.getInstance(this);
        DownloadQueue.getOrCreate(this);
        PinyinHelper.initialize(this);
        UploadResultPrefs.getPrefs(this);
        FontLoader.applyCustomFonts(this);
        //-----------UIL初始化start-----------------
        File cacheDir = this.getExternalFilesDir("kotg/content/pictures");
        CachedFileImageDownloader downloader = new CachedFileImageDownloader(this);
        LocalFileBitmapDecoder decoder = new LocalFileBitmapDecoder();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .imageDownloader(downloader)
                .imageDecoder(decoder)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .memoryCache(new WeakMemoryCache())
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .build();
        ImageLoader.getInstance().init(config);
        //-----------UIL初始化end-----------------
        setContentView(R.layout.activity_user_home);
        // Runs after the layout is set and after the database instance was created above for a
        // non-empty account.
        BralaVoDbUtil.getInstance().createDefaultGroup();
        uploadReceiver = new UploadReceiver(handler, this);
        downloadReceiver = new DownloadReceiver(handler, this);
        closeActivityReceiver = new CloseActivityReceiver(this, new UserHomeDataChangeListener(this));
        cmdCompleteReceiver = new CmdCompleteReceiver(handler, this);
        // Only this receiver is registered here, for the
        // "android_download_service_download_progress" action; onDestroy unregisters it like the
        // others.
        broadcastReceiver = new DownloadProgressReceiver(this);
        IntentFilter inf = new IntentFilter("android_download_service_download_progress");
        registerReceiver(broadcastReceiver, inf);
        // 上部联系人，设置，标签管理，刷新按钮
        contactButton = (ImageView) findViewById(R.id.btnContact);
        settingsButton = (ImageView) findViewById(R.id.btnSettings);
        tagManagerButton = (ImageView) findViewById(R.id.btnTagManager);
        refreshButton = (ImageView) findViewById(R.id.btnRefresh);
        searchButton = (ImageView) findViewById(R.id.btnSearch);
        // 评论消息列表
        commentListButton = (ImageView) findViewById(R.id.btnShowCommentMsgList);
        commentBadge = (TextView) findViewById(R.id.textViewCommentBadge);
        // 刷新等待，
        loadingProgressBar = (ProgressBar) findViewById(R.id.progressBarLoading);
        // 刷新消息与进度提示信息
        progressText = (TextView) findViewById(R.id.textProgress);
        // ------------------
        collectionButton = (TextView) findViewById(R.id.btnCollection);
        notesButton = (TextView) findViewById(R.id.btnNotes);
        sharedButton = (TextView) findViewById(R.id.btnShared);
        favoritesButton = (TextView) findViewById(R.id.btnFavorites);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        collectionCheckBox = (CheckBox) findViewById(R.id.textCollection);
        notesCheckBox = (CheckBox) findViewById(R.id.textNotes);
        sharedCheckBox = (CheckBox) findViewById(R.id.textShared);
        favoritesCheckBox = (CheckBox) findViewById(R.id.textFavorites);
        // ----

        collectionLayout = findViewById(R.id.layoutCollectionItems);
        collectionItems = new ArrayList();
        TextView collectionItem1 = (TextView) findViewById(R.id.textCollectionItem1);
        collectionItems.add(collectionItem1);
        TextView collectionItem2 = (TextView) findViewById(R.id.textCollectionItem2);
        collectionItems.add(collectionItem2);
        TextView collectionItem3 = (TextView) findViewById(R.id.textCollectionItem3);
        collectionItems.add(collectionItem3);

        notesLayout = findViewById(R.id.layoutNoteItems);
        noteItems = new ArrayList();
        TextView noteItem1 = (TextView) findViewById(R.id.textNoteItem1);
        noteItems.add(noteItem1);
        TextView noteItem2 = (TextView) findViewById(R.id.textNoteItem2);
        noteItems.add(noteItem2);
        TextView noteItem3 = (TextView) findViewById(R.id.textNoteItem3);
        noteItems.add(noteItem3);

        sharedLayout = findViewById(R.id.layoutSharedItems);
        sharedItems = new ArrayList();
        TextView sharedItem1 = (TextView) findViewById(R.id.textSharedItem1);
        sharedItems.add(sharedItem1);
        TextView sharedItem2 = (TextView) findViewById(R.id.textSharedItem2);
        sharedItems.add(sharedItem2);
        TextView sharedItem3 = (TextView) findViewById(R.id.textSharedItem3);
        sharedItems.add(sharedItem3);

        favoritesLayout = findViewById(R.id.layoutFavoriteItems);
        favoriteItems = new ArrayList();
        TextView favoriteItem1 = (TextView) findViewById(R.id.textFavoriteItem1);
        favoriteItems.add(favoriteItem1);
        TextView favoriteItem2 = (TextView) findViewById(R.id.textFavoriteItem2);
        favoriteItems.add(favoriteItem2);
        TextView favoriteItem3 = (TextView) findViewById(R.id.textFavoriteItem3);
        favoriteItems.add(favoriteItem3);

        //----------OnClickListener start------------------
        UserHomeClickListener clickListener = new UserHomeClickListener(this);
        contactButton.setOnClickListener(clickListener);
        settingsButton.setOnClickListener(clickListener);
        tagManagerButton.setOnClickListener(clickListener);
        refreshButton.setOnClickListener(clickListener);
        commentListButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);

        collectionButton.setOnClickListener(clickListener);
        notesButton.setOnClickListener(clickListener);
        sharedButton.setOnClickListener(clickListener);
        favoritesButton.setOnClickListener(clickListener);

        collectionCheckBox.setOnClickListener(clickListener);
        notesCheckBox.setOnClickListener(clickListener);
        sharedCheckBox.setOnClickListener(clickListener);
        favoritesCheckBox.setOnClickListener(clickListener);

        this.findViewById(R.id.textMylearing).setOnClickListener(clickListener);

        this.findViewById(R.id.btnViewAllCollections).setOnClickListener(clickListener);
        this.findViewById(R.id.btnViewAllNotes).setOnClickListener(clickListener);
        this.findViewById(R.id.btnViewAllShared).setOnClickListener(clickListener);
        this.findViewById(R.id.btnViewAllFavorites).setOnClickListener(clickListener);
        //----------OnClickListener end------------------

        hideSection("favorite");
        hideSection("note");
        hideSection("friend-share");
        hideSection("starred");
        commentBadge.setVisibility(View.GONE);
        // No action means a fresh launch: start all services, check for updates and show the
        // spinner. For "action_restart_user_home", the spinner only shows if InitDataService is
        // not already syncing. Any other action starts nothing.
        String action = getIntent().getAction();
        if (action == null) {
            InitDataService.start();
            // 推送服务
            PushService.start();
            // 网络监听
            NetworkMonitorService.start();
            // 启动BOX轮询token服务
            BoxContentRefreshTokenService.start();
            syncManager = new UpdateManager(this);
            syncManager.checkUpdate();
            startLoading();
        } else {
            if (action != null
                    && "action_restart_user_home".equals(action)) {
                if (!InitDataService.isSyncing()) {
                    startLoading();
                }
            }
        }
        // Registered whatever the launch action, so service messages reach this screen in every
        // case.
        InitDataService.addHandler(handler);
    }

    @Override
    protected void onDestroy() {
        // Detached from InitDataService before any teardown, so the service no longer holds this
        // activity's handler.
        InitDataService.removeHandler(handler);
        if (uploadReceiver != null) {
            unregisterReceiver(uploadReceiver);
            uploadReceiver = null;
        }
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        if (closeActivityReceiver != null) {
            unregisterReceiver(closeActivityReceiver);
            closeActivityReceiver = null;
        }
        if (cmdCompleteReceiver != null) {
            unregisterReceiver(cmdCompleteReceiver);
            cmdCompleteReceiver = null;
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        // True only after closeSession; otherwise the services started in onCreate keep running
        // after the screen is destroyed.
        if (dataLoaded) {
            // 删除临时文件
            FileUtils.deleteFile(DownloadQueue.getInstance().getTempDir());
            DownloadService.stop();
            NetworkMonitorService.stop();
            // 缓存同步服务
            InitDataService.stop();
            // 停止BOX轮询token服务
            BoxContentRefreshTokenService.stop();
            if (syncManager != null) {
                syncManager.stopDownload();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, including the first one right after onCreate, before handing
        // off to the base class.
        this.refreshData();
        super.onResume();
    }

    /**
     * Clearing initialLoad makes requestRefresh a no-op until finishLoading runs; state 0 shows
     * the spinner.
     */
    final void startLoading() {
        this.initialLoad = false;
        updateLoadingState(0);
    }

    // 有内容时显示对应的分区
    static void showSection(ActivityUserHome home, String sectionTag) {
        if ("favorite".equals(sectionTag)) {
            if (home.favoriteEntries != null && home.favoriteEntries.size() > 0) {
                home.collectionLayout.setVisibility(View.VISIBLE);
            }
        } else if ("note".equals(sectionTag)) {
            if (home.noteEntries != null && home.noteEntries.size() > 0) {
                home.notesLayout.setVisibility(View.VISIBLE);
            }
        } else if ("friend-share".equals(sectionTag)) {
            if (home.friendShareItems != null && home.friendShareItems.size() > 0) {
                home.sharedLayout.setVisibility(View.VISIBLE);
            }
        } else if ("starred".equals(sectionTag) && home.starredItems != null && home.starredItems.size() > 0) {
            home.favoritesLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always returns true; the flag it sets makes onDestroy delete the download temp dir and stop
     * the services.
     */
    static boolean closeSession(ActivityUserHome home) {
        home.dataLoaded = true;
        return true;
    }

    // 未在加载时重新开始加载并启动同步服务
    static void requestRefresh(ActivityUserHome home) {
        if (home.initialLoad) {
            home.startLoading();
            InitDataService.start();
        }
    }
}
