/*
 * Lists the document assets of one tag, taken from the fragment arguments, and keeps the list view
 * in step with the database. refreshList hands reloadItems to a worker pool. reloadItems reads the
 * tag's assets and fills in details for the first ten. It then either posts the list straight to
 * the handler or has it re-sorted, and sortItems posts partial and final orders under listMsg. A
 * reload bumps sortGeneration and sets loaded, so a sort still running from an earlier reload
 * stops instead of posting an old order. Lifecycle callbacks register and release the receivers,
 * the app-wide handler and the init-service listener, and menu items open the capture, upload and
 * new-note screens.
 */
package com.bralavo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralavo.AnalyticsTracker;
import com.bralavo.EventActions;
import com.bralavo.MyApp;
import com.bralavo.R;
import com.bralavo.ScreenNames;
import com.bralavo.adapter.AssetListAdapter;
import com.bralavo.config.AppSetting;
import com.bralavo.database.AppDatabase;
import com.bralavo.model.Account;
import com.bralavo.model.Attachment;
import com.bralavo.model.Document;
import com.bralavo.model.DocumentAsset;
import com.bralavo.model.ShareSource;
import com.bralavo.model.Tag;
import com.bralavo.model.TagCount;
import com.bralavo.receiver.AvatarChangedReceiver;
import com.bralavo.receiver.CmdCompleteReceiver;
import com.bralavo.receiver.DownloadReceiver;
import com.bralavo.service.InitDataService;
import com.bralavo.service.UploadService;

import bralavo.ui.activity.ActivityCaptureUrl;
import bralavo.ui.activity.ActivityCreateNote;
import com.bralavo.ui.activity.HomeActivity;
import com.bralavo.util.CommonUtils;
import com.bralavo.util.FileUtils;
import com.bralavo.util.IntentUtils;
import com.bralavo.util.Logger;
import com.bralavo.util.ThreadPools;
import com.bralavo.util.UiUtils;
import com.bralavo.widget.LoadingDialog;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DocumentListFragment extends ListFragment {
    /**
     * What-codes posted to the handler: listMsg carries a list of assets, tagMsg a list of
     * TagCount entries built by loadTagList.
     */
    private final int listMsg = 2000;
    private final int tagMsg = 2001;
    View emptyView;
    View progressContainer;
    SwipeRefreshLayout swipeRefresh;
    AssetListAdapter adapter;
    /**
     * True until startDataInit has started the init service once. markNeedsInit sets it again, and
     * onActivityCreated clears it on a first-time start when the service is not running.
     */
    boolean needsInit = true;
    String tagId;
    int emptyIconRes;
    FrameLayout searchBarHeader;
    EditText searchBar;

    // 0: title ascending, 1: title descending, 2: by type, 3: unsorted
    int loadMode = 3;
    /**
     * Read from the arguments in onCreate, defaulting to true; when set, the handler is registered
     * as an init-service listener.
     */
    private boolean firstTime;
    private LoadingDialog loadingDialog;
    /**
     * Number of assets left after the "note" filtering in reloadItems, counted before any sort.
     */
    int totalCount = 0;
    View rootView;
    // set when a reload starts; a running sort stops when it sees it
    volatile boolean loaded = false;
    // advanced by reloadItems with loaded; a sort started under an earlier value stops
    volatile int sortGeneration = 0;
    /**
     * False while showItems is swapping data into the adapter, and true once it is done.
     */
    boolean listReady = false;
    /**
     * The list last built by reloadItems; this same object is posted to the handler when loadMode
     * is 3.
     */
    List items = null;

    private ImageView emptyIcon;
    private TextView emptyText;
    private Activity activity;
    private DownloadReceiver downloadReceiver;
    private AvatarChangedReceiver avatarReceiver;
    private CmdCompleteReceiver cmdCompleteReceiver;

    /**
     * Receives the listMsg and tagMsg posts from worker code. It is also handed to the receivers,
     * the app object and InitDataService, so those post to this fragment through it.
     */
    Handler handler = new DocumentHandler(this);

    /**
     * Callers should create the fragment here, because onCreate reads both argument keys.
     * onCreateOptionsMenu and onResume then switch on the tag id, which throws if the id is null.
     */
    public static Fragment newInstance(String tagId, boolean firstTime) {
        Fragment result = new DocumentListFragment();
        Bundle args = new Bundle();
        args.putBoolean("com.bralavo.isfirsttime", firstTime);
        args.putString("com.bralavo.tagid", tagId);
        result.setArguments(args);
        return result;
    }

    // Returns the item before the one with the given document id, or the second item if it is the first.
    static DocumentAsset findNeighborItem(DocumentListFragment fragment, String docId) {
        // A list of one item yields null, as does a list without the id, and a match at index 0
        // returns the item at index 1. The loop runs to the end, so with duplicate ids the last
        // match decides. Example: for ids [a, b, c], "c" gives b and "a" gives b.
        DocumentAsset result = null;
        List list = fragment.adapter.getItems();
        if (list.size() != 1) {
            for (int i = 0; i < list.size(); i++) {
                result = ((DocumentAsset) list.get(i)).assetDocId.equals(docId)
                        ? i == 0 ? (DocumentAsset) list.get(1) : (DocumentAsset) list.get(i - 1) : result;
            }
        }
        return result;
    }

    /**
     * Each type reads a different field, compared without case: Web and Note use the title,
     * WebClip the digest, and File and Image the image name. A null asset or an unknown type gives
     * the empty string, but a known type can still give null when its field is unset. docType must
     * be non-null here.
     */
    static String getItemTitle(DocumentAsset documentAsset) {
        String result = "";
        if (documentAsset != null) {
            if (documentAsset.docType.equalsIgnoreCase("Web")) {
                result = documentAsset.docWebTitle;
            } else if (documentAsset.docType.equalsIgnoreCase("WebClip")) {
                result = documentAsset.docWebDigest;
            } else if (documentAsset.docType.equalsIgnoreCase("File")) {
                result = documentAsset.docImageName;
            } else if (documentAsset.docType.equalsIgnoreCase("Image")) {
                result = documentAsset.docImageName;
            } else if (documentAsset.docType.equalsIgnoreCase("Note")) {
                result = documentAsset.docWebTitle;
            }
        }
        return result;

    }

    /**
     * Copies the stored document's fields onto the asset. If no document is found the asset is
     * left as it is, so its docCreateAt stays 0 and sortItems will look it up again. With
     * loadSharedObject set, the thumbnail field receives an account name, falling back to the
     * empty string.
     */
    private static void loadItemDetails(DocumentAsset documentAsset, boolean loadSharedObject) {
        Document document;
        // Ids with this fixed prefix are looked up by local id; all other ids are looked up by
        // server id.
        if (documentAsset.assetDocId.startsWith("Note_3B0649C72650C313A357338DCDFB64EC_")) {
            document = AppDatabase.getInstance().getDocumentByLocalId(documentAsset.assetDocId);
        } else {
            document = AppDatabase.getInstance().getDocumentById(documentAsset.assetDocId);
        }
        if (document != null) {
            documentAsset.docCreateAt = document.createdAt;

            documentAsset.docImageFileName = document.imageFileName;
            documentAsset.docImageName = document.imageName;
            documentAsset.docWebDigest = document.digest;
            documentAsset.docWebTitle = document.title;

            documentAsset.docType = document.type;
            documentAsset.docHref = document.href;
            // Only the first attachment's link is kept.
            if (document.attachments != null && document.attachments.size() > 0) {
                Attachment attachment = (Attachment) document.attachments.get(0);
                documentAsset.attHref = attachment.href;
            }

            ShareSource shareSource = AppDatabase.getInstance().getLatestShareSource(
                    documentAsset.assetId);
            if (shareSource != null) {
                documentAsset.sourceAccountId = shareSource.sourceAccountId;
                documentAsset.sourceComment = shareSource.sourceComment;
                documentAsset.sourceDate = shareSource.sourceDate;
                if (loadSharedObject) {
                    // An empty source account stands for the signed-in account, so that account's
                    // name is used.
                    if (CommonUtils.isEmpty(documentAsset.sourceAccountId)) {
                        Account account = AppDatabase.getInstance().getAccount(
                                AppSetting.getAccountId());
                        if (account != null) {
                            documentAsset.docThumbnail = account.name;
                        } else {
                            documentAsset.docThumbnail = "";
                        }
                    } else {
                        Account account = AppDatabase.getInstance().getAccount(
                                documentAsset.sourceAccountId);
                        if (account != null) {
                            documentAsset.docThumbnail = account.name;
                        } else {
                            documentAsset.docThumbnail = "";
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing once the fragment is detached; otherwise it broadcasts the command id taken
     * from message.what.
     */
    static void sendCommandComplete(DocumentListFragment fragment, Message message) {
        if (fragment.getActivity() != null) {
            Intent intent = new Intent("broadcast_commend_complete");
            IntentUtils.putCmdId(intent, message.what);
            fragment.getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Does nothing while detached or for a null list. listReady stays false for the whole update,
     * so other code can tell the adapter is mid-change.
     */
    static void showItems(DocumentListFragment fragment, List list) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null && list != null) {
            fragment.listReady = false;
            if (list.size() == 0) {
                // An empty list while the init service reports type 1000 shows the progress view
                // instead of the empty view. Otherwise the empty view gets the icon chosen in
                // onResume.
                if (InitDataService.getCurrentType() == 1000) {
                    fragment.progressContainer.setVisibility(View.VISIBLE);
                    fragment.emptyView.setVisibility(View.GONE);
                } else {
                    fragment.progressContainer.setVisibility(View.GONE);
                    ((ImageView) fragment.rootView.findViewById(R.id.empty_ico))
                            .setImageResource(fragment.emptyIconRes);
                    fragment.emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                fragment.progressContainer.setVisibility(View.GONE);
                fragment.emptyView.setVisibility(View.GONE);
            }
            // The first call builds the adapter and the search header; later calls only swap the
            // data, so the header is added once.
            if (fragment.adapter == null) {
                fragment.adapter = new AssetListAdapter(activity, fragment.tagId, list);
                fragment.adapter.setSelectionListener(new SwipeDeleteListener(fragment));
                fragment.searchBarHeader = (FrameLayout) LayoutInflater.from(fragment.getActivity())
                        .inflate(R.layout.cmk_header_search_bar, fragment.getListView(), false);
                // The header is added before setAdapter, because older platform versions reject
                // headers added after an adapter is set.
                fragment.getListView().addHeaderView(fragment.searchBarHeader);
                fragment.searchBar = (EditText) fragment.searchBarHeader.findViewById(R.id.document_search_bar);
                fragment.searchBar.addTextChangedListener(new DocumentSearchWatcher(fragment));
                // Takes focus away from the new search field so it does not grab focus when the
                // list first appears.
                fragment.searchBar.getParent().clearChildFocus(fragment.searchBar);
                fragment.getListView().setAdapter(fragment.adapter);
            } else {
                fragment.adapter.setData(fragment.tagId, list);
                fragment.adapter.notifyDataSetChanged();
            }
            String.format(fragment.getString(R.string.text_view_item_count), Integer.valueOf(list.size()));
            fragment.listReady = true;
        }
    }

    // Selection sort by the given mode; posts the partial result every five passes
    // and stops as soon as a reload starts.
    static void sortItems(DocumentListFragment fragment, List list, int sortMode) {
        // A null list, or one with fewer than two items, is never posted from here. Clearing
        // loaded lets the loop notice a later reload. The captured generation also catches a
        // reload that has already set loaded again.
        if (list != null && list.size() > 1) {
            fragment.loaded = false;
            final int generation = fragment.sortGeneration;
            // Sorts a copy, so the list handed in keeps its original order.
            List sorted = new ArrayList<>(list);
            // Titles are compared with a Chinese-locale collator at tertiary strength, so case and
            // accent differences still affect the order.
            Collator collator = Collator.getInstance(Locale.CHINA);
            collator.setStrength(Collator.TERTIARY);
            int passCount = 0;
            // Each pass i picks the best remaining item among j > i and swaps it into place.
            // Details are loaded on demand for items whose docCreateAt is still 0, which covers
            // assets past the first ten from reloadItems.
            for (int i = 0; i < sorted.size() - 1; i++) {
                if (((DocumentAsset) sorted.get(i)).docCreateAt == 0L) {
                    loadItemDetails((DocumentAsset) sorted.get(i), false);
                }
                String selectedTitle = getItemTitle((DocumentAsset) sorted.get(i));
                String selectedType = ((DocumentAsset) sorted.get(i)).docType;
                int selected = i;
                for (int j = i + 1; j < sorted.size(); j++) {
                    // Checked before every comparison, so a reload stops the sort within one step
                    // and nothing more is posted by this run.
                    if (fragment.loaded || generation != fragment.sortGeneration) {
                        fragment.dismissProgress();
                        return;
                    }
                    if (((DocumentAsset) sorted.get(j)).docCreateAt == 0L) {
                        loadItemDetails((DocumentAsset) sorted.get(j), false);
                    }
                    String title = getItemTitle((DocumentAsset) sorted.get(j));
                    if (sortMode == 0) {
                        // Items with a null title are skipped. When the pass's own title is null,
                        // no other item is picked, so that item stays in place.
                        if (title != null && selectedTitle != null && collator.compare(title, selectedTitle) < 0) {
                            selectedTitle = title;
                            selected = j;
                        }
                    } else if (sortMode == 1) {
                        if (title != null && selectedTitle != null && collator.compare(title, selectedTitle) > 0) {
                            selectedTitle = title;
                            selected = j;
                        }
                    } else if (sortMode == 2) {
                        // Picks the greatest type, so mode 2 orders types in descending collation
                        // order.
                        String type = ((DocumentAsset) sorted.get(j)).docType;
                        if (type != null && selectedType != null && collator.compare(type, selectedType) > 0) {
                            selectedType = type;
                            selected = j;
                        }
                    } else if (sortMode == 3) {
                        // Mode 3 posts the original list at the first comparison and returns
                        // without sorting.
                        fragment.handler.obtainMessage(fragment.listMsg, list).sendToTarget();
                        return;
                    }
                }
                if (i != selected) {
                    DocumentAsset documentAsset = (DocumentAsset) sorted.get(i);
                    sorted.set(i, sorted.get(selected));
                    sorted.set(selected, documentAsset);
                }
                passCount++;
                // Every fifth pass posts a copy of the partial order, so the screen fills in while
                // sorting goes on. Example: 12 items give 11 passes, with posts after passes 5 and
                // 10 and a final post after the loop.
                if (passCount % 5 == 0) {
                    fragment.dismissProgress();
                    fragment.handler.obtainMessage(fragment.listMsg, new ArrayList<>(sorted)).sendToTarget();
                }
            }
            fragment.dismissProgress();
            // The final post hands over the sorted list itself rather than a copy.
            fragment.handler.obtainMessage(fragment.listMsg, sorted).sendToTarget();
        }
    }

    /**
     * Synchronized together with loadTagList, so reloads from repeated refreshList calls run one
     * after another.
     */
    final synchronized void reloadItems() {
        long startTime = System.currentTimeMillis();

        items = AppDatabase.getInstance().listAssetsByTag(tagId);
        // notes shared by other accounts are not listed under "note"
        if ("note".equals(tagId) && items.size() > 0) {
            // Walking from the end keeps the indices still to be visited valid after a removal.
            for (int i = items.size() - 1; i >= 0 && i <= items.size() - 1; i--) {
                DocumentAsset documentAsset = (DocumentAsset) items.get(i);
                ShareSource shareSource = AppDatabase.getInstance().getLatestShareSource(documentAsset.assetId);
                if (shareSource != null && CommonUtils.isNotEmpty(shareSource.sourceAccountId)) {
                    items.remove(documentAsset);
                }
            }
        }

        totalCount = items.size();
        List documentAssets = items;
        // Only the first ten assets get full details here, including the shared-account name;
        // sortItems fills in the rest on demand. Example: with 25 assets, 10 are loaded now.
        int loadCount = documentAssets.size() < 10 ? documentAssets.size() : 10;
        for (int i = 0; i < loadCount; i++) {
            DocumentAsset documentAsset = (DocumentAsset) documentAssets.get(i);
            loadItemDetails(documentAsset, true);
        }
        items = documentAssets;

        Logger.log("time1 : " + (System.currentTimeMillis() - startTime));
        // Bumped before the new list is posted or sorted, so a sort started by an earlier reload
        // stops at its next check.
        sortGeneration++;
        loaded = true;

        // The unsorted mode posts the list as it is; every other mode hands the work to
        // DocumentResorter.
        if (loadMode == 3) {
            handler.obtainMessage(listMsg, items).sendToTarget();
        } else {
            ThreadPools.executeSync(new DocumentResorter(this));
        }
        Logger.log("time2 : " + (System.currentTimeMillis() - startTime));
    }

    static void markNeedsInit(DocumentListFragment fragment) {
        fragment.needsInit = true;
    }

    /**
     * Counts the relations of each shared tag and posts the TagCount list under tagMsg.
     */
    final synchronized void loadTagList() {
        final List tags = AppDatabase.getInstance().listSharedTags();
        Logger.log("tag : " + tags.size());
        List tagCounts = new ArrayList();
        for (int i = 0; i < tags.size(); i++) {
            Tag tag = (Tag) tags.get(i);
            int count = AppDatabase.getInstance().countAssetTagRelations(tag.tagId);
            TagCount tagCount = new TagCount();
            tagCount.tag = tag;
            tagCount.count = count;
            tagCounts.add(tagCount);
        }
        handler.obtainMessage(tagMsg, tagCounts).sendToTarget();
    }

    /**
     * Clearing the field makes repeat calls do nothing, such as the ones sortItems makes after
     * each fifth pass.
     */
    final void dismissProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Starts the init service at most once, until markNeedsInit sets needsInit again.
     */
    public final void startDataInit() {
        if (needsInit) {
            needsInit = false;
            InitDataService.start();
        }
    }

    /**
     * Tags not named here keep whatever empty text they had. The reload runs on the parallel pool,
     * so the list appears later through the handler.
     */
    public final void refreshList() {
        if ("favorite".equals(tagId)) {
            emptyText.setText(getString(R.string.text_view_content_empty_my_collections));
        } else if ("note".equals(tagId)) {
            emptyText.setText(getString(R.string.text_view_content_empty_my_notes));
        } else if ("friend-share".equals(tagId)) {
            emptyText.setText(getString(R.string.text_view_content_empty_friend_share));
        } else if ("starred".equals(tagId)) {
            emptyText.setText(getString(R.string.text_view_content_empty_starred));
        } else if ("sharedTag".equals(tagId)) {
            emptyText.setText(getString(R.string.text_view_content_empty_shared_tag));
        }

        // Type 1000 from the init service shows the progress view and hides the empty view.
        if (InitDataService.getCurrentType() == 1000) {
            emptyView.setVisibility(View.GONE);
            progressContainer.setVisibility(View.VISIBLE);

        } else {
            progressContainer.setVisibility(View.GONE);
        }
        ThreadPools.executeParallel(new DocumentReloader(this));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the activity stored in onAttach. The sort spinner lives in that activity's toolbar
        // and may be absent.
        Spinner spinner = (Spinner) activity.findViewById(R.id.toolbar_spinner);
        if (spinner != null) {
            spinner.setOnItemSelectedListener(new SortSpinnerListener(this));
        }
        if (getActivity() != null) {
            // The receivers get this fragment's handler, and onDestroyView unregisters them.
            downloadReceiver = new DownloadReceiver(handler, getActivity());
            avatarReceiver = new AvatarChangedReceiver(handler, getActivity());
            cmdCompleteReceiver = new CmdCompleteReceiver(handler, getActivity());
        }
        if (getActivity() != null) {
            ((MyApp) getActivity().getApplication()).setMainHandler(handler);
        }
        // On a first-time start the handler listens to the init service. If the service is already
        // idle, needsInit is cleared so startDataInit will not start it.
        if (firstTime) {
            InitDataService.addListener(handler);
            if (!InitDataService.isRunning()) {
                needsInit = false;
            }
        }
        getListView().setOnItemClickListener(new DocumentItemClickListener(this));
        // Modal multiple choice lets a long press start an action mode, handled by
        // DocumentActionModeCallback.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        getListView().setMultiChoiceModeListener(new DocumentActionModeCallback(this));
        refreshList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, and of the request codes only 32, the file chooser
        // opened from the options menu.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 32:
                if (data == null) {
                    UiUtils.showShortToastRes(getActivity().getApplicationContext(),
                            R.string.toast_upload_file_failed_cause_of_can_not_get_res);
                    return;
                }

                Uri uri = data.getData();
                if (uri == null) {
                    UiUtils.showShortToastRes(getActivity().getApplicationContext(),
                            R.string.toast_upload_file_failed_cause_of_can_not_get_res);
                    return;
                }

                // Each failure along the way shows a toast and returns without uploading: no data,
                // no uri, no resolvable path, or a file over the size limit.
                String filePath = FileUtils.getPathFromUri(getActivity(), uri);
                if (CommonUtils.isEmpty(filePath)) {
                    UiUtils.showShortToastRes(getActivity().getApplicationContext(),
                            R.string.toast_upload_file_failed_cause_of_can_not_get_res);
                    return;
                }

                boolean isOverSizeLimit = FileUtils.isOverSizeLimit(filePath);
                if (isOverSizeLimit) {
                    Long fileSizeLimit = AppSetting.getFileSizeLimit();
                    String text = String
                            .format(getString(R.string.toast_upload_file_failed_cause_of_out_of_size_limit),
                                    FileUtils.formatSize(fileSizeLimit));
                    UiUtils.showShortToast(getActivity().getApplicationContext(), text);
                    return;
                }
                UploadService.startUpload(filePath, true);
                Long.valueOf(new File(filePath).length());
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments must be non-null, which holds when the fragment came from newInstance.
        tagId = args.getString("com.bralavo.tagid");
        firstTime = args.getBoolean("com.bralavo.isfirsttime", true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Switching on tagId needs it to be non-null. Only favorite and note get a menu,
        // friend-share and my-shared get none, and other tags fall through to the superclass.
        switch (tagId) {
            case "favorite" :
                inflater.inflate(R.menu.menu_my_collection, menu);
                break;
            case "note" :
                inflater.inflate(R.menu.menu_my_notes, menu);
                break;
            case "friend-share" :
                break;
            case "my-shared" :
                break;
            default :
                super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root parameters are not resolved against a
        // container.
        rootView = inflater.inflate(R.layout.cmk_fragment_list, null);

        progressContainer = rootView.findViewById(R.id.layoutProgressContainer);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new DocumentRefreshListener(this));
        emptyView = rootView.findViewById(R.id.empty);

        emptyIcon = (ImageView) rootView.findViewById(R.id.empty_ico);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);

        // Re-enables the drawer when the host is HomeActivity.
        if (getActivity() instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity) getActivity();
            activity.setDrawerEnabled(true);
        }

        // Starts a reload as soon as the views exist; onActivityCreated and onResume start further
        // reloads.
        refreshList();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Receivers are released here, matching their creation in onActivityCreated. The download
        // receiver unregisters itself, while the others go through the activity.
        if (getActivity() != null) {
            if (downloadReceiver != null) {
                downloadReceiver.unregister(getActivity());
                downloadReceiver = null;
            }
            if (avatarReceiver != null) {
                getActivity().unregisterReceiver(avatarReceiver);
                avatarReceiver = null;
            }
            if (cmdCompleteReceiver != null) {
                getActivity().unregisterReceiver(cmdCompleteReceiver);
                cmdCompleteReceiver = null;
            }
        }
        // Clears the app-wide handler and the init listener, so nothing posts to this fragment
        // after its views are gone.
        if (getActivity() != null) {
            ((MyApp) getActivity().getApplication()).setMainHandler(null);
        }
        InitDataService.removeListener(handler);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true; other items go to the superclass.
        Intent intent = null;
        switch (item.getItemId()) {
        case R.id.imageCaptureURL:
             intent = new Intent(getActivity(), ActivityCaptureUrl.class);
            AnalyticsTracker.getInstance().sendEvent(EventActions.collectionsCaptureUrl, ScreenNames.collectionsHome);
            startActivity(intent);
            break;
        case R.id.imageUploadFile:
            AnalyticsTracker.getInstance().sendEvent(EventActions.collectionsUploadFile, ScreenNames.collectionsHome);
            intent = new Intent();
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                // Request code 32 matches the branch in onActivityResult that uploads the picked
                // file.
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file_to_upload)), 32);

            } catch (Exception e) {
                // no app can pick a file; nothing to do
            }
            break;
        case R.id.imageNewNote:
            intent = new Intent(getActivity(), ActivityCreateNote.class);
            AnalyticsTracker.getInstance().sendEvent(EventActions.notesCreate, ScreenNames.notesHome);
            // onActivityResult has no branch for request code 27, so the note screen's result is
            // not acted on here.
            startActivityForResult(intent, 27);
            break;
        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tags without their own case keep these defaults. my-shared keeps the shared title and an
        // empty screen name, while unknown tags switch to the app name.
        String screenName = "";
        int title = R.string.title_shared;
        // Set before refreshList, because showItems reads it when the list is empty.
        emptyIconRes = R.drawable.no_collection;
        switch (tagId) {
            case "favorite" :
                title = R.string.title_collections;
                screenName = ScreenNames.collectionsHome;
                emptyIconRes = R.drawable.no_collection;
                break;
            case "note" :
                title = R.string.title_notes;
                screenName = ScreenNames.notesHome;
                emptyIconRes = R.drawable.no_note;
                break;
            case "friend-share" :

                title = R.string.title_shared;
                emptyIconRes = R.drawable.no_sharedtome;
                break;
            case "starred" :
                title = R.string.title_starred;
                screenName = ScreenNames.meMyFavorites;
                emptyIconRes = R.drawable.no_fav;
                break;
            case "my-shared" :
                emptyIconRes = R.drawable.no_myshared;
                break;
            default :
                title = R.string.app_name;
                screenName = "";
        }

        getActivity().setTitle(title);
        AnalyticsTracker.getInstance().sendScreenView(screenName);
        // Each resume reloads the list, and the search field's focus is cleared afterwards so it
        // does not take focus.
        refreshList();
        if (searchBar != null) {
            searchBar.clearFocus();
        }
    }
}
