/*
 * Shows one stored document (a web page, note, web clip, file or image) picked by the asset in the
 * launching intent, and lets the user star, tag, comment on, share, edit or delete it. onCreate
 * loads the document from AppDatabase and queues a download when the body or cached HTML is not
 * yet on disk. initViews then inflates a layout for the document type and ends by calling
 * bindDocument, which fills the header and either loads the article.html template into the WebView
 * or shows image or file details. The activity's handler goes to the app as worker handler from
 * onCreate until onDestroy, and to the receivers and server requests, so their results arrive on
 * it. Tag changes from the tag selector are saved as queued requests and then started together.
 */
package com.bralavo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.AnalyticsTracker;
import com.bralavo.EventActions;
import com.bralavo.MyApp;
import com.bralavo.R;
import com.bralavo.ScreenNames;
import com.bralavo.config.AppSetting;
import com.bralavo.database.AppDatabase;
import com.bralavo.download.DownloadQueue;
import com.bralavo.download.DownloadRecord;
import com.bralavo.model.Account;
import com.bralavo.model.Attachment;
import com.bralavo.model.AssetTagRelation;
import com.bralavo.model.Document;
import com.bralavo.model.DocumentAsset;
import com.bralavo.net.request.AssetEventRequest;
import com.bralavo.net.request.CommentCountRequest;
import com.bralavo.net.request.DeleteAssetTagRequest;
import com.bralavo.net.request.PutAssetTag;
import com.bralavo.net.request.ShareDocumentRequest;
import com.bralavo.net.request.TagCreate;
import com.bralavo.receiver.CmdCompleteReceiver;
import com.bralavo.receiver.DownloadReceiver;
import com.bralavo.service.DownloadService;
import com.bralavo.util.CommonUtils;
import com.bralavo.util.DownloadStatus;
import com.bralavo.util.FileCipher;
import com.bralavo.util.FileUtils;
import com.bralavo.util.ImageLoader;
import com.bralavo.util.IntentUtils;
import com.bralavo.util.Logger;
import com.bralavo.util.NetworkHelper;
import com.bralavo.util.RequestHandler;
import com.bralavo.util.ThreadPools;
import com.bralavo.util.UiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bralavo.ui.activity.ActivityCreateNote;
import bralavo.ui.activity.ActivitySelectTag;

public class DocumentActivity extends ActionBaseActivity {
	/**
	 * The record loaded through loadDocument; onCreate sets up views only when it is not null.
	 */
	Document document;
	/**
	 * Asset reference read from the intent: assetDocId names the document, assetId is used in tag
	 * requests.
	 */
	DocumentAsset documentRef;
	/**
	 * Tag the screen was opened from, passed on to the comment list and the tag selector.
	 */
	String tagId;
	/**
	 * "note" for Note and NoteMessage documents, "collection" for every other type; set in
	 * onCreate and passed to the comment list.
	 */
	String documentType;
	private DownloadReceiver downloadReceiver;
	private CmdCompleteReceiver cmdCompleteReceiver;

    /** common view */
    private TextView toolbarTitleView;

    /**document view*/
	private ImageView shareButton;
	private ImageView addTagButton;
	private View commentButton;
	private ImageView deleteButton;
	CheckBox starCheckBox;
	TextView commentCountView;
	private TextView urlView, headerTimeView;
	private TextView sourceUrlView;
	private TextView timeView;
	private TextView titleView;
	private TextView tagsView;
	WebView webView;

	/** file document view */
	private ImageView fileIconView;
	private TextView fileSizeView, fileNameView;
	private Button downloadButton;


	private boolean inSharedTag = false;
	public final int requestCodeBase = 100;
	/**
	 * Last body decrypted from disk by loadBodyText; reset to null at the start of each call.
	 */
	private String bodyText;

	/**
	 * Receives the results of star (1010) and unstar (1011), share and comment count requests, and
	 * is handed to both receivers.
	 */
	Handler handler = new DocumentHandler(this);

	/**
	 * Ids starting with the fixed note prefix are looked up by local id, and all other ids by
	 * server id; the result is whatever the database returns, possibly null.
	 */
	private static Document loadDocument(String docId){
		Logger.debug("loadData docId : " + docId);
		Document doc = null;
		if(docId.startsWith("Note_3B0649C72650C313A357338DCDFB64EC_")){
			doc = AppDatabase.getInstance().getDocumentByLocalId(docId);
		}else{
			doc = AppDatabase.getInstance().getDocumentById(docId);
		}
		return doc;
	}

	/**
	 * Locally edited notes return the body held in the record and never touch disk, which leaves
	 * the bodyText field null. Every other document is decrypted from the contents path of its
	 * href into a String with the platform charset. When that file is absent a download is
	 * requested and null is returned; a null document also gives null.
	 */
	String loadBodyText(Document document) {
		bodyText = null;
		if (document != null) {
			if(document.type.equalsIgnoreCase("Note") && document.localEdit){
				Logger.info("loadBodyText body : " + (document.body == null ? "null" : "succeed"));
				return document.body;
			}else{
				String bodyPath = DownloadQueue.getInstance().getContentsPath(document.href);
				if(FileUtils.fileExists(bodyPath)){
					byte[] bytes = FileCipher.getInstance().decryptFileToBytes(bodyPath);
					if(bytes != null){
						bodyText = new String(bytes);
					}
				}else{
					requestDownload();		// TODO: 这里会有重复请求吗？
				}
			}
		}
		return bodyText;
	}

	/**
	 * Builds a javascript: URL that calls methodname with the title, the cached content and a JSON
	 * array of attachments. Both strings are JSON-quoted, so a null title becomes "" and missing
	 * cached content becomes "text/html". With no cache and no attachments, for a method m:
	 * javascript:m("","text/html",[]).
	 */
	final String buildCallbackScript(String methodname, String title, List<Attachment> attachments) {
		title = JSONObject.quote(title == null ? "" : title);
		String content = loadCachedHtml();
		content = JSONObject.quote(content == null ? "text/html" : content);
		JSONArray attachArray = new JSONArray();
		if (attachments != null) {
			try {
				for (Attachment item : attachments) {
					// Attachments with an empty href are left out of the array entirely.
					if(!CommonUtils.isEmpty(item.href)){
						JSONObject attach = new JSONObject();
						attach.put("order", item.order);

						String cachePath = DownloadQueue.getInstance().getTempDirectory() + ImageLoader.getInstance().getCachePath(item.href);
						String filePath = DownloadQueue.getInstance().getPicturePath(item.href);
						boolean fromFile = false;
						if(FileUtils.fileExists(filePath)) {
							// The downloaded picture is decrypted into the temp cache path; a
							// false result leaves fromFile false, so the attachment is queued for
							// download below.
							fromFile = FileCipher.getInstance().decryptFile(filePath, cachePath);
						}
						if(!fromFile){
							DownloadRecord record = new DownloadRecord();
							record.documentId = this.document.id;
							record.url = item.href;
							record.type = "reqAttachment";
							record.filePath = filePath;
							record.contentLength = item.contentLength;
							DownloadQueue.getInstance().insertAtPosition(record);
						}
						// href is always the cache path, whether or not decryption happened;
						// status comes from DownloadStatus for this attachment.
						attach.put("href", (Object) cachePath);
						attach.put("status", (Object) DownloadStatus.getStatus(item));
						attachArray.put(attach);
					}
				}

				// The download service is started only with a network connection and a non-empty
				// queue, which can include records queued in the loop above.
				if(NetworkHelper.isNetworkAvailable(getApplicationContext()) && DownloadQueue.getInstance().size()>0){
					DownloadService.start();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return "javascript:" + methodname + "(" + title + "," + content + "," + attachArray.toString() + ")";
	}

	/**
	 * Like onCreate, this goes through loadDocument so that local note ids resolve. It finishes
	 * when the intent carries no asset.
	 */
	void reloadFromIntent(Intent intent) {
		documentRef = IntentUtils.getSimpleAsset(intent);
		if (documentRef == null) {
			finish();
		} else {
			document = loadDocument(documentRef.assetDocId);
			// initViews ends with bindDocument, so after the download check the document is bound
			// a second time.
			initViews();
			// Text types need both the decrypted body and the cached HTML; loadBodyText may itself
			// already have queued a download when the body file is missing.
			if((document.type.equalsIgnoreCase("Web")
					|| document.type.equalsIgnoreCase("Note")
					|| document.type.equalsIgnoreCase("WebClip"))
					&& (loadBodyText(document) == null || loadCachedHtml() == null)){
				requestDownload();
			}
			bindDocument();
		}
	}

	final void loadAttachments(String body, List<Attachment> attachments) {
		// The render work runs on the parallel pool, off the UI thread; nothing is returned to the
		// caller.
		ThreadPools.executeParallel(new DocumentRenderRunnable(this, body, attachments));
	}

	/**
	 * Picks the title by type: Web and Note use title, File and Image use imageName, and WebClip
	 * and unknown types keep "". The header part runs only when the intent carries a tagId. For
	 * text types, the first call only loads the article.html template and marks the WebView
	 * through its tag. Body and attachments are rendered on a later call, once that tag is set.
	 */
	final void bindDocument() {
        String title = "";
        if(document.type.equalsIgnoreCase("Web")){
            title = document.title;
        }else if(document.type.equalsIgnoreCase("File") || document.type.equalsIgnoreCase("Image")){
            title = document.imageName;
        }else if(document.type.equalsIgnoreCase("WebClip")){
        }else if(document.type.equalsIgnoreCase("Note")){
			title = document.title;
		}

		String tagid = getIntent().getStringExtra("tagId");
		if (CommonUtils.isNotEmpty(tagid)) {
			// toolbar
			int stringId = R.string.app_name;
			String screenName = "";
			// Unknown tag ids keep the app name as the toolbar title and send an empty screen name
			// to analytics.
			if ("favorite".equals(tagid)) {
				stringId = R.string.system_tag_my_favorite;
				screenName = ScreenNames.collectionsDetail;
			} else if ("note".equals(tagid)) {
				stringId = R.string.system_tag_note;
				screenName = ScreenNames.notesDetail;
			} else if ("friend-share".equals(tagid)) {
				stringId = R.string.system_tag_friend_shared;
			} else if ("starred".equals(tagid)) {
				stringId = R.string.system_tag_star;
				screenName = ScreenNames.meMyFavorites;
			}
			AnalyticsTracker.getInstance().sendScreenView(screenName);
			toolbarTitleView.setText(getString(stringId));

			// title
			titleView = (TextView) findViewById(R.id.document_title);
			urlView = (TextView) findViewById(R.id.document_url);
			headerTimeView = (TextView) findViewById(R.id.document_time);
			titleView.setText(title);
			String url = document.url;
			String host = "";
			if (url != null) {
				if (url.startsWith("http")) {
					// keep the last host-like match of the url
					Matcher matcher = Pattern.compile("((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,6}", Pattern.CASE_INSENSITIVE).matcher(url);
					while (matcher.find()) {
						host = matcher.group();
					}
				} else {
					host = AppSetting.getBaseUrl().substring(8);
				}
			}
			urlView.setText(host);
			headerTimeView.setText(CommonUtils.formatDateTimeAmPm(document.createdAt));
		}

		String name = "";
		String avatar = "";
		// With no source account the current user's account is read; otherwise the sender's
		// account, or the unknown-user string when it is not stored.
		if (CommonUtils.isEmpty(documentRef.sourceAccountId)) {
			Account account = AppDatabase.getInstance().getAccount(AppSetting.getAccountId());
			if (account != null) {
				name = account.name;
				avatar = account.avatar;
			}
		} else {
			Account account = AppDatabase.getInstance().getAccount(documentRef.sourceAccountId);
			if (account != null) {
                name = account.name;
                avatar = account.avatar;
			} else {
                name = getString(R.string.text_view_unknow_user);
			}
		}

	    
	    if(document.type.equalsIgnoreCase("Web") || document.type.equalsIgnoreCase("WebClip") || document.type.equalsIgnoreCase("Note")){
			String body = UiUtils.readAssetText(this, "article.html");
	    	// The WebView tag starts null, so this branch runs once per WebView; initViews creates
	    	// a fresh WebView with a new layout.
	    	if(webView.getTag() == null){
				webView.loadDataWithBaseURL("file:///android_asset/", body, "text/html", "utf-8", null);
				webView.setTag(Boolean.valueOf(true));
	    	}else{
				String bodyText = loadBodyText(document);
	    		loadAttachments(bodyText, document.attachments);
	    	}

	    } else if(document.type.equalsIgnoreCase("Image")){
			// Image documents build their HTML on the parallel pool through DocumentLoadHtmlTask.
			ThreadPools.executeParallel(new DocumentLoadHtmlTask(this));
	    } else if(document.type.equalsIgnoreCase("File")){
	    	fileIconView = (ImageView)findViewById(R.id.imageViewIcon);
	    	fileNameView = (TextView)findViewById(R.id.textViewFileName);
	    	// The icon is loaded from the local file path derived from the file name in href;
	    	// fileSizeView was found in initViews.
	    	ImageLoader.getInstance().displayImage(FileUtils.getFilePath(FileUtils.getFileName(document.href)),  fileIconView);
	    	fileNameView.setText(document.imageFileName);
	    	fileSizeView.setText(Html.fromHtml("Size:<font color='#2970A9'>"+FileUtils.formatSize(document.contentLength)+"</font>"));
	    }
	}

	/**
	 * Opens the comments with the asset, tag, document type and the given content as extras.
	 */
	void openCommentList(String content) {
		Intent intent = new Intent(this, CommentListActivity.class);
		IntentUtils.putSimpleAsset(intent, documentRef);
		intent.putExtra("tagId", tagId);
		intent.putExtra("com.bralavo.documentType", documentType);
		intent.putExtra("com.bralavo.document", content);
		startActivity(intent);
	}

	/**
	 * Rereads the record from the database and rebinds it into the existing views without
	 * inflating a new layout.
	 */
	final void reloadDocument(String docId) {
		this.document = loadDocument(docId);
		bindDocument();
    }

	/**
	 * Decrypts the file at the content-type path of the document's href; gives null for a null
	 * document, a missing file or failed decryption.
	 */
	final String loadCachedHtml() {
		String content = null;
		if (document != null) {
			String contentPath = DownloadQueue.getInstance().getContentTypePath(document.href);
			if(FileUtils.fileExists(contentPath)){
				byte[] bytes = FileCipher.getInstance().decryptFileToBytes(contentPath);
				if(bytes != null){
					content = new String(bytes);
				}
			}
		}
		return content;
	}


	final void openEditNote() {
		Intent intent = new Intent(this, ActivityCreateNote.class);
		intent.putExtra("noteId", document.id);
		// Request code 26 makes onActivityResult reload the document once the editor returns
		// RESULT_OK.
		startActivityForResult(intent, 26);
	}

	void unstarDocument() {
		// The result arrives on handler as 1011. The checkbox and toast change right away, without
		// waiting for the server.
		DeleteAssetTagRequest request = new DeleteAssetTagRequest(handler, 1011, documentRef.assetId, documentRef.assetDocId, "starred");
		request.onBegin();
		RequestHandler.submit(request);
		starCheckBox.setChecked(false);
		UiUtils.showShortToastRes(getApplicationContext(), R.string.toast_cancel_star_succeed);
	}

	final void initViews() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = null;
		// Web and Note share one layout; WebClip, File and Image each have their own, and any
		// other type sets a null content view.
		if(document.type.equalsIgnoreCase("Web") || document.type.equalsIgnoreCase("Note")){
			contentView = inflater.inflate(R.layout.cmk_activity_view_document_web, null);
		}else if(document.type.equalsIgnoreCase("WebClip")){
			contentView = inflater.inflate(R.layout.cmk_activity_view_document_webclip, null);
		}else if(document.type.equalsIgnoreCase("File")) {
			contentView = inflater.inflate(R.layout.cmk_activity_view_document_file, null);
		}else if(document.type.equalsIgnoreCase("Image")) {
			contentView = inflater.inflate(R.layout.cmk_activity_view_document_image, null);
		}else{
			contentView = null;
		}
		this.setContentView(contentView);

		sourceUrlView = (TextView) findViewById(R.id.document_url);
		sourceUrlView = (TextView) findViewById(R.id.document_url);
		timeView = (TextView) findViewById(R.id.document_time);
		tagsView = (TextView) findViewById(R.id.document_tags);
		downloadButton = (Button) findViewById(R.id.btnDownload);

		webView = (WebView) findViewById(R.id.webViewData);
		shareButton = (ImageView) findViewById(R.id.viewShare);
		addTagButton = (ImageView) findViewById(R.id.viewAddTag);
		commentButton = findViewById(R.id.btnComment);
		commentCountView = (TextView) findViewById(R.id.comment_count);

		deleteButton = (ImageView) findViewById(R.id.viewDelete);
		starCheckBox = (CheckBox) findViewById(R.id.viewStar);
		timeView.setText(CommonUtils.formatDateTimeAmPm(document.createdAt));

		boolean isNoteOwn = document.noteAuthor.equals(AppSetting.getAccountId());

		// init click listener
		DocumentClickListener clickListener = new DocumentClickListener(this);
		shareButton.setOnClickListener(clickListener);
		addTagButton.setOnClickListener(clickListener);
		commentButton.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
		starCheckBox.setOnClickListener(clickListener);

		// File documents only get the download listener; every other type sets up the WebView when
		// the layout has one.
		if(document.type.equalsIgnoreCase("File")) {
			DocumentDownloadClickListener downloadListener = new DocumentDownloadClickListener(this);
			downloadButton.setOnClickListener(downloadListener);
		} else {
			if(webView != null){
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(true);

				// JavaScript must be enabled for the javascript: URLs built by buildCallbackScript
				// to run in the page.
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setLoadWithOverviewMode(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.setWebChromeClient(new WebChromeClient());
				webView.getSettings().setSupportMultipleWindows(true);
				webView.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
				// Page events go to DocumentWebViewClient, which holds this activity.
				webView.setWebViewClient(new DocumentWebViewClient(this));
			}
		}

		// The star checkbox mirrors the starred state stored in the database for the asset doc id.
		if(AppDatabase.getInstance().isStarred(documentRef.assetDocId)){
			starCheckBox.setChecked(true);
		}else{
			starCheckBox.setChecked(false);
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().a(true);
		getSupportActionBar().c();
		// This must be found before the bindDocument call below, because bindDocument writes the
		// toolbar title whenever the intent has a tagId.
		toolbarTitleView = (TextView) toolbar.findViewById(R.id.toolbar_title);

		// file document view
		fileSizeView = (TextView)findViewById(R.id.textViewFileSize);
		fileIconView = (ImageView)findViewById(R.id.imageViewIcon);
		fileNameView = (TextView)findViewById(R.id.textViewFileName);

		// bind data
		bindDocument();
	}

	void starDocument() {
		// Same flow as unstarDocument, reported to handler as 1010 and checking the box right
		// away.
		PutAssetTag request = new PutAssetTag(handler, 1010, documentRef.assetId, documentRef.assetDocId, "starred");
		request.onBegin();
		RequestHandler.submit(request);
		starCheckBox.setChecked(true);
		UiUtils.showShortToastRes(getApplicationContext(), R.string.toast_mark_star_succeed);
	}

	final void requestDownload() {
		// Reuses the stored download record for this asset, points its file at the contents path
		// of its url, queues it and starts the download service.
		DownloadRecord record = AppDatabase.getInstance().getDocumentRequest(documentRef.assetDocId);
		record.filePath = DownloadQueue.getInstance().getContentsPath(record.url);
		DownloadQueue.getInstance().insertAtPosition(record);
		DownloadService.start();
	}

	/**
	 * Posts 2101 to the app main handler (the document list, which reloads). Nothing is sent once
	 * the list has cleared that handler.
	 */
	void sendRefreshMessage() {
		Handler workerHandler = ((MyApp) getApplication()).getMainHandler();
		if (workerHandler != null) {
			workerHandler.obtainMessage(2101).sendToTarget();
		}
	}

	/**
	 * Despite its name, returns the tag ids of the asset's stored tag relations; the second filter
	 * argument is null.
	 */
	final ArrayList<String> getSelectedTagNames(){
		ArrayList<String> tags = new ArrayList<>();
		List<AssetTagRelation> relations = AppDatabase.getInstance().listAssetTagRelations(documentRef.assetId, (String) null);
		for(AssetTagRelation r : relations){
			tags.add(r.tagId);
		}
		return tags;
	}

	void openTagSelector() {
		Intent intent = new Intent(this, ActivitySelectTag.class);
		// The current tag ids are passed as the preselection; the result comes back under request
		// code 14.
		intent.putStringArrayListExtra("selectTags", getSelectedTagNames());
		intent.putExtra("tagId", tagId);
		startActivityForResult(intent, 14);
	}

	void confirmDelete() {
		String message = getString(R.string.notice_delete_document);
		String okText = getString(R.string.notice_quit_confirm_ok);
		String cancelText = getString(R.string.notice_quit_confirm_cancel);
		// OK is handled by DocumentDeleteDialogListener, cancel by DocumentEmptyDialogListener.
		UiUtils.showDialog(this, message, okText, new DocumentDeleteDialogListener(this), cancelText, new DocumentEmptyDialogListener(this));
	}

	/**
	 * When opened from the comment list, a notification or a user home page, the activity just
	 * finishes. Otherwise 2100 is sent with the asset doc id to the app main handler (the document
	 * list), which answers with the neighbouring item, and this method does not finish.
	 */
	void closeDocument() {
		String comeFrom = getIntent().getStringExtra("come_from");
		if (!"from_comment_list".equals(comeFrom) && !"from_notification".equals(comeFrom)
				&& !"from_user_home".equals(comeFrom)) {
			Handler workerHandler = ((MyApp) getApplication()).getMainHandler();
			if (workerHandler != null) {
				workerHandler.obtainMessage(2100, documentRef.assetDocId).sendToTarget();
			}
		} else {
			finish();
		}
	}

	/**
	 * Fills the {img0Url} placeholder of the image_type.html template. The status is read from an
	 * Attachment built from the document's href and length. Only a "downloaded" status decrypts
	 * the picture to the temp path and uses that path.
	 */
	String buildImageHtml() {
		String imagePath = DownloadQueue.getInstance().getTempPath(document.href);
		String picturePath = DownloadQueue.getInstance().getPicturePath(document.href);
		String template = UiUtils.readAssetText(this, "image_type.html");
		Attachment attachment = new Attachment();
		attachment.href = document.href;
		attachment.contentLength = document.contentLength;
		String status = DownloadStatus.getStatus(attachment);
		String html;
		if ("downloaded".equals(status)) {
			FileCipher.getInstance().decryptFile(picturePath, imagePath);
			html = template.replaceAll("\\{img0Url\\}", imagePath);
		} else {
			// show the status image while the picture is not downloaded
			html = template.replaceAll("\\{img0Url\\}", status + ".png");
		}
		return html;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for all request codes.
		if(resultCode == RESULT_OK){
			// Turns the selector result into tag changes. Example: current ids [a,b], selection
			// [{id:b},{id:c},{name:n}]. The ids to add become [b,c] minus current, so [c]. The ids
			// to remove become current minus selected, so [a]. Then n is created and its local id
			// is added, giving [c, local id of n]. Parsing finishes before any request is saved,
			// so malformed data saves nothing.
			if(requestCode == 14){
				String jsonData = data.getStringExtra("data");
				try {
					JSONArray tagArray = new JSONArray(jsonData);
					List<String> selectedTagNames = getSelectedTagNames();
					List<String> selectedTagIdToAdd = new ArrayList<>();
					List<String> selectedSystemTagIdToRemove = new ArrayList<>();
					List<String> customTagNames = new ArrayList<>();
					for(int i = 0; i < tagArray.length(); i++){
						JSONObject element = tagArray.getJSONObject(i);
						if(element.has("id")){
							String tagId = element.getString("id");
							// The contains checks drop duplicate ids and names that appear more
							// than once in the selection.
							if(!selectedTagIdToAdd.contains(tagId)){
								selectedTagIdToAdd.add(tagId);
							}
							if(!selectedSystemTagIdToRemove.contains(tagId)){
								selectedSystemTagIdToRemove.add(tagId);
							}
						}else if(element.has("name")){
							String tagName = element.getString("name");
							if(!customTagNames.contains(tagName)){
								customTagNames.add(tagName);
							}
						}
					}

					selectedTagIdToAdd.removeAll(selectedTagNames);
					selectedTagNames.removeAll(selectedSystemTagIdToRemove);

					for(String removeId : selectedTagNames){
						DeleteAssetTagRequest request = new DeleteAssetTagRequest(null, 0, documentRef.assetId, documentRef.assetDocId, removeId);
						request.onBegin();
						// Requests are only saved here; the single startWorker call after all
						// loops runs them.
						RequestHandler.saveRequest(request);
					}

					for(String tagName : customTagNames){
						// Each tag creation is saved before the PutAssetTag requests that use its
						// localTagId.
						TagCreate tagRequest = new TagCreate(tagName);
						tagRequest.onBegin();
						RequestHandler.saveRequest(tagRequest);
						selectedTagIdToAdd.add(tagRequest.localTagId);
					}
					for(String addId : selectedTagIdToAdd){
						PutAssetTag request = new PutAssetTag(null, 0, documentRef.assetId, documentRef.assetDocId, addId);
						request.onBegin();
						RequestHandler.saveRequest(request);
					}
					RequestHandler.startWorker();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}else if(requestCode == 23){
				ArrayList<String> contactIds = data.getStringArrayListExtra("contactIds");
				String shareComment = data.getStringExtra("shareComment");
				// Shares the document with the chosen contacts and comment; the result comes back
				// on handler.
				new ShareDocumentRequest(handler, shareComment, document.id, contactIds).execute();
			}else if(requestCode == 26){
				Logger.warn("loadData REQUEST_CODE_EDIT_NOTE : " + document.id);
				reloadDocument(document.id);
			}
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and before any content view is
		// set.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);
		inSharedTag = getIntent().getBooleanExtra("InSharedTag",false);
        documentRef = IntentUtils.getSimpleAsset(getIntent());
		document = loadDocument(documentRef.assetDocId);
		tagId = getIntent().getStringExtra("tagId");

		MyApp app = (MyApp) getApplication();
		if(app!=null){
			// The app keeps this handler until onDestroy sets it back to null.
			app.setWorkerHandler(handler);
		}

		// Both receivers report to handler; onDestroy unregisters them.
		downloadReceiver = new DownloadReceiver(handler, this);
		cmdCompleteReceiver = new CmdCompleteReceiver(handler, this);

		if(getIntent().getBooleanExtra("intent_from_notification",false)){
			// Opening from a notification resets the friend-share push setting to 0.
			AppSetting.setPushFriendShare(0);
		}

        if(document != null)
        {
			if(document.type.equalsIgnoreCase("Web")
					|| document.type.equalsIgnoreCase("Note")
					|| document.type.equalsIgnoreCase("WebClip")){

				String bodyText = loadBodyText(document);
				if(bodyText == null || loadCachedHtml() == null){
					requestDownload();
				}
			}

			if(document.type.equalsIgnoreCase("Note") || document.type.equalsIgnoreCase("NoteMessage"))
        	{
        		documentType = "note";
        	} else {
        		documentType = "collection";
        	}

			// Views are set up only for a document found in the database.
			initViews();

		}
        
        if (documentRef != null) {
            final String id = documentRef.assetDocId;

            int assetMode = 1;
            // A Read event (1042, mode 1) is sent whenever the intent holds an asset, even when
            // the document was not found locally.
            AssetEventRequest assetRequest = new AssetEventRequest(1042, id, "Read", assetMode);
            RequestHandler.submit(assetRequest);
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The edit menu is shown only for assets whose docType is Note.
		if (documentRef.docType.equalsIgnoreCase("Note")) {
			MenuInflater mi = getMenuInflater();
			mi.inflate(R.menu.document_detail, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

    @Override
	protected void onDestroy() {
		// Each receiver is unregistered and nulled, and the worker handler is cleared so the app
		// stops posting to this activity.
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}

		if (cmdCompleteReceiver != null) {
			unregisterReceiver(cmdCompleteReceiver);
			cmdCompleteReceiver = null;
		}

		MyApp application = (MyApp) getApplication();
		if (application != null){
			application.setWorkerHandler(null);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home acts as back; edit logs an analytics event and opens the note editor. Both cases
		// still fall through to super.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.edit_document:
				AnalyticsTracker.getInstance().sendEvent(EventActions.notesEdit, ScreenNames.notesDetail);
				openEditNote();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume while a document is loaded, so the count updates after returning from the comment list.
        if (document != null) {
            // Asks the server for the comment count; the reply is delivered to handler.
            new CommentCountRequest(handler, document.id).execute();
        }
    }

}
