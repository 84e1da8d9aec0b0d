/*
 * Displays one stored document according to its type: web pages, notes and web clips render in a
 * WebView through page scripts, images through an HTML template, files through a download item,
 * and voice notes through an audio player, with an optional comment page beside it in a ViewPager.
 * onCreate reads the asset from the intent, looks up the document, queues a download when the body
 * or content type is missing, and then calls initViews followed by loadContent. initViews must run
 * first because it creates the view holder and the header, toolbar and audio controllers that
 * loadContent uses. Highlights and annotations go to the page as javascript: URLs and are saved to
 * the local database and sent as requests. onActivityResult applies the results of the tag, note,
 * share, export and annotation screens.
 */
package bralavo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavo.MyApp;
import com.bralavo.R;
import com.bralavo.config.AppSetting;
import com.bralavo.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import bralavo.adapter.CommentAdapter;
import bralavo.adapter.DocumentViewPagerAdapter;
import bralavo.adapter.OnSessionSelectListener;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.download.DownloadQueue;
import kotg.bralavo.download.DownloadTask;
import kotg.bralavo.model.Account;
import kotg.bralavo.model.Asset;
import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.model.AssetTagsRelation;
import kotg.bralavo.model.Attachment;
import kotg.bralavo.model.SimpleCommentMessage;
import kotg.bralavo.model.Document;
import kotg.bralavo.model.Session;
import kotg.bralavo.model.StringPair;
import kotg.bralavo.model.Tag;
import kotg.bralavo.request.AssetAnnotationRequest;
import kotg.bralavo.request.AssetHighlightRequest;
import kotg.bralavo.request.AssetTrackRequest;
import kotg.bralavo.request.CreateTagRequest;
import kotg.bralavo.request.DocumentShareRequest;
import kotg.bralavo.request.RemoveTagFromAssetRequest;
import kotg.bralavo.request.TagAssetRequest;
import kotg.bralavo.receiver.CmdCompleteReceiver;
import kotg.bralavo.receiver.DownloadReceiver;
import app.bralavo.service.DownloadService;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.CollectionUtils;
import kotg.bralavo.util.DownloadScheduler;
import kotg.bralavo.util.FileCipher;
import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.ImageManager;
import kotg.bralavo.util.IntentExtras;
import kotg.bralavo.util.NetworkUtils;
import kotg.bralavo.util.RequestDispatcher;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.ThreadPools;
import kotg.bralavo.util.UiUtils;
import app.bralavo.widget.JSInstance;
import app.bralavo.widget.MoreActionItem;
import app.bralavo.widget.MoreActionPopup;

public class ActivityDocument extends ActivityBase implements OnSessionSelectListener {
	/**
	 * Current comment session. initViews defaults it to the first session, and loadComments
	 * replaces it. refreshComments and the export result both do nothing while it is empty.
	 */
	String sessionId; // 会话Id
	/**
	 * Found by findDocument and replaced by loadDocument and reloadFromIntent. Most methods read
	 * document.type and document.id without a null check, so they assume a document was found.
	 */
	Document document;
	/**
	 * Read from the intent. assetDocId is used for lookups, and assetId together with assetDocId
	 * is used in tag and track requests.
	 */
	AssetDetail assetDetail;
	private SimpleCommentMessage commentMessage;
	/**
	 * Created in initViews for every type except File and VoiceNote, so the script calls check it
	 * for null first.
	 */
	DocumentViewHolder viewHolder;
	/**
	 * Created lazily by the first loadComments call. initViews resets it to null so that a rebuilt
	 * list gets a new adapter.
	 */
	private CommentAdapter commentAdapter;
	private List<Session> sessions;
	/**
	 * Page 0 is the document view. Page 1 is the comment panel, which exists only when the
	 * document has sessions and is not opened from a shared tag, so views.size() > 1 gates all
	 * comment handling.
	 */
	private List<View> views;
	private DocumentViewPagerAdapter pagerAdapter;
	/**
	 * onActivityResult dispatches on these request codes, so their values must stay distinct.
	 */
	private static final int REQUEST_CODE_EXPORT = 29;
	private static final int REQUEST_CODE_EDIT_NOTE = 26;
	private final static int REQUEST_CODE_EDIT_TAGS = 14;
	private static final int REQUEST_CODE_RECOMMEND_FRIENDS = 23;
	private final static int REQUEST_CODE_HIGH_LIGHT = 37;
	private final static int REQUEST_CODE_ADD_ANNOTATION = 38;
	ViewPager viewPager;
	HeaderController headerController;
	ToolbarController toolbarController;
	private ImageView commentBackButton;
	private View inputCommentButton;
	private ListView commentList;
	private AudioPlayerController audioController;
	JSInstance jsInstance;
	MoreActionPopup moreActionPopup;
	private DownloadItemHolder downloadHolder;
	/**
	 * Holds the key and text from the annotation editor. It is set just before the serialized
	 * selection is requested with argument 1.
	 */
	StringPair annotationPair;
	public final int requestLimit = 100;
	/**
	 * Set from the "InSharedTag" extra. When true, loadContent hides the bottom bar and the more
	 * button, and initViews adds no comment page.
	 */
	private boolean inSharedTag = false;

	/**
	 * 构造方法。
	 */
	public ActivityDocument() {
		// The handler is created here so that it exists before onCreate gives it to the
		// application and to the receivers, and before initViews gives it to the controllers.
		handler = new DocumentHandler(this);
	}
	
	/**
	 * 构造渲染脚本。
	 * 
	 * @param bodyText 正文
	 * @param attachments 附件列表
	 */
	String buildRenderScript(String jsName, String bodyText, List<?> attachments) {
		// Returns a URL of the form "javascript:" + jsName + "(" + body + "," + contentType + ","
		// + attachments + ")". For jsName "render" the result starts "javascript:render(". The
		// body and content type are each passed through org.b.d.m before they are spliced in. The
		// method returns the empty string if anything throws.
		String buffer = "";
		try {
			if (bodyText == null) {
				bodyText = "";
			}
			bodyText = org.b.d.m(bodyText);
			String contentType = readContentType();
			// A document with no stored content-type file is rendered as text/html.
			if (contentType == null) {
				contentType = "text/html";
			}
			contentType = org.b.d.m(contentType);
			org.b.b_2 array = new org.b.b_2();
			if (attachments != null) {
				try {
					for (final Object object : attachments) {
						Attachment attachment = (Attachment) object;
						// Attachments with an empty href are left out of the array, so the array
						// can be shorter than the attachment list.
						if (!StringUtils.isEmpty(attachment.href)) {
							org.b.d json = new org.b.d();
							json.b("order", attachment.order);

							// The page always receives the decrypted temp path. If that file is
							// not there yet, the status field carries the download state instead.
							String dstFile = DownloadQueue.getInstance().getTempDir() + ImageManager.getInstance().getCachedFile(attachment.href);
							String srcFile = DownloadQueue.getInstance().getPicturePath(attachment.href);
							boolean decrypted = false;
							if (FileUtils.isExistingFile(srcFile)) {
								decrypted = FileCipher.getInstance().decryptFile(srcFile, dstFile);
							}
							// A download task is queued when the encrypted picture is missing and
							// also when its decryption reports failure.
							if (!decrypted) {
								DownloadTask task = new DownloadTask();
								task.docId = document.id;
								task.url = attachment.href;
								task.requestType = "reqAttachment";
								task.filePath = srcFile;
								task.contentLength = attachment.contentLength;
								DownloadQueue.getInstance().enqueueAtPosition(task);
							}

							json.a("href", (Object) dstFile);
							json.a("status", (Object) DownloadScheduler.downloadStatus(attachment));
							array.a(json);
						}
					}
					// The service is started once, after the loop, and only when the network is
					// available and at least one task is queued, so a single start covers every
					// attachment queued above.
					if (NetworkUtils.isNetworkAvailable(getApplicationContext()) && DownloadQueue.getInstance().size() > 0) {
						DownloadService.start();
					}
				} catch (org.b.c_2 e) {
					e.printStackTrace();
				}
			}
			buffer = "javascript:" + jsName + "(" + bodyText + "," + contentType + "," + array.toString() + ")";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	 * 取得正文。
	 * 
	 * @param document 文档实例
	 */
	String loadBodyText(Document document) {
		// Returns null when there is no document, when the content file is missing (a download is
		// queued in that case), or when decryption yields no bytes. Callers treat null as the
		// signal to download.
		if (document == null) { return null; }
		String text = null;

		try {
			// 本地自建笔记
			if (document.type.equalsIgnoreCase("Note") && document.localEdit) {
				text = document.body;
				Logger.info("loadBodyText body : " + (document.body == null ? "null" : "succeed"));
				return text;
			}

			String srcFile = DownloadQueue.getInstance().getContentPath(document.href);
			if (FileUtils.isExistingFile(srcFile)) {
				byte[] bytes = FileCipher.getInstance().decryptFileToBytes(srcFile);
				if (bytes != null) {
					// The bytes are decoded with the platform default charset.
					text = new String(bytes);
					Logger.info("loadBodyText text : succeed");
				}
			} else {
				downloadDocument();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return text;
	}

	/**
	 * 执行选取事件。
	 * 
	 * @param hasigh 传给脚本的参数
	 */
	private void evaluateSelection(int hasigh) {
		// Asks the page script serializedSelect() with the given argument. The highlight paths
		// pass 0 and the annotation-result path passes 1.
		try {
			if (viewHolder == null) { return; }
			String url = jsInstance.getJSString("serializedSelect()", hasigh);
			viewHolder.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 以带颜色的后缀设置文本。
	 * 
	 * @param view 文本视图
	 * @param text 前缀文本
	 * @param coloredText 着色文本
	 */
	static void setColoredText(TextView view, String text, String coloredText) {
		try {
			// The text is parsed as HTML, so any markup in either part is rendered rather than
			// shown literally. The coloured part is always wrapped in the fixed blue font tag.
			view.setText(Html.fromHtml(text + "<font color='#2970A9'>" + coloredText + "</font>"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新注解。
	 * 
	 * @param key 注解 Key
	 * @param value 注解 Value
	 * @param actionType 0 添加 1 删除
	 */
	private void updateAnnotation(String key, String value, int actionType) {
		// Loads the local asset and returns without saving anything if it is missing. Any
		// actionType other than 0 or 1 changes no annotation, but the asset is still saved and
		// sent.
		try {
			Asset asset = BralaVoDbUtil.getInstance().getAssetByDocId(document.id);
			if (asset == null) { return; }
			// A remove request for a key that is not present returns early, so nothing is saved
			// and no request is sent.
			if (actionType == 1) {
				StringPair oldStr = asset.findAnnotation(key);
				if (oldStr == null) {
					return;
				}
				asset.annotations.remove(oldStr);
			} else if (actionType == 0) {
				// Adding an existing key overwrites its value instead of adding a duplicate. For
				// example, key "a1" holding "x" becomes "y" after adding ("a1", "y").
				if (asset.findAnnotation(key) != null) {
					asset.findAnnotation(key).value = value;
				} else {
					StringPair newPair = new StringPair();
					newPair.key = key;
					newPair.value = value;
					asset.annotations.add(newPair);
				}
			}

			List<String> tagIds = BralaVoDbUtil.getInstance().getTagIdsForDocument(document.id);
			// When the document has no tag ids, the asset keeps whatever tags it already carried.
			if (tagIds.size() > 0) {
				List<Tag> tags = new ArrayList<Tag>();
				for (String tagId : tagIds) {
					Tag tag = new Tag();
					tag.id = tagId;
					tags.add(tag);
				}
				asset.tags = tags;
			}
			List<Asset> assets = new ArrayList<Asset>();
			assets.add(asset);
			BralaVoDbUtil.getInstance().saveAssetsWithTags(assets);
			// The whole asset is sent as JSON, so the request carries every annotation, not only
			// the changed one.
			new AssetAnnotationRequest(document.id, Asset.toJson(asset)).execute();
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	/**
	 * 异步渲染文档。
	 * 
	 * @param bodyText 正文
	 * @param attachments 附件列表
	 */
	void renderDocument(String bodyText, List<?> attachments) {
		// Rendering runs on the general thread pool rather than on the calling thread.
		ThreadPools.executeGeneral(new RenderTask(this, bodyText, attachments));
	}

	/**
	 * 根据 Intent 重新加载文档。
	 * 
	 * @param intent 新的 Intent
	 */
	void reloadFromIntent(Intent intent) {
		// Replaces the current asset. If the intent carries none, the activity finishes.
		assetDetail = IntentExtras.getSimpleAsset(intent);
		if (assetDetail == null) {
			finish();
		} else {
			document = findDocument(assetDetail.assetDocId);
			initViews();
			// As in onCreate, only the web, note and web-clip types need a body and content type,
			// so only they trigger a download here.
			if ((document.type.equalsIgnoreCase("Web") || document.type.equalsIgnoreCase("Note")
					|| document.type.equalsIgnoreCase("WebClip"))
					&& (loadBodyText(document) == null || readContentType() == null)) {
				downloadDocument();
			}
			loadContent(true);
		}
	}

	/**
	 * 显示更多操作菜单。
	 * 
	 * @param view 锚点视图
	 */
	void showMoreActions(View view) {
		moreActionPopup.show(view);
	}

	/**
	 * 初始化网页视图的脚本接口。
	 * 
	 * @param view 网页视图
	 */
	void setupWebView(WebView view) {
		// Script access is enabled. jsInstance is replaced on every call, and evaluateSelection
		// always uses the most recent one.
		if (view != null) {
			try {
				view.getSettings().setJavaScriptEnabled(true);
				jsInstance = new JSInstance(new AnnotationActionListener(this));
				// Page scripts reach these objects by the names "JavaScriptInstance" and
				// "annotation", so renaming either breaks the calls from the page.
				view.addJavascriptInterface(jsInstance, "JavaScriptInstance");
				view.addJavascriptInterface(new AnnotationBridge(this), "annotation");
				view.setWebViewClient(new DocumentWebViewClient(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存序列化的选取内容。
	 * 
	 * @param selection 序列化选取
	 */
	void saveSelection(String selection) {
		// The highlight is stored locally only when an asset row exists, but the highlight request
		// is sent in either case.
		try {
			Asset asset = BralaVoDbUtil.getInstance().getAssetByDocId(document.id);
			if (asset != null) {
				asset.highlight = selection;
				List<String> tagIds = BralaVoDbUtil.getInstance().getTagIdsForDocument(document.id);
				if (CollectionUtils.isNotEmpty(tagIds)) {
					List<Tag> tags = new ArrayList<Tag>();
					for (String tagId : tagIds) {
						Tag tag = new Tag();
						tag.id = tagId;
						tags.add(tag);
					}
					asset.tags = tags;
				}
				List<Asset> assets = new ArrayList<Asset>();
				assets.add(asset);
				BralaVoDbUtil.getInstance().saveAssetsWithTags(assets);
			}
			new AssetHighlightRequest(document.id, selection).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加注解。
	 */
	void addAnnotation(String key, String value) {
		try {
			// Adds an annotation, or overwrites the value when the key already exists.
			updateAnnotation(key, value, 0);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	/**
	 * 加载内容。
	 * 
	 * @param synchronous 同步评论
	 */
	private void loadContent(boolean synchronous) {
		// Sets titles and button visibility by type and then loads the page. A web clip keeps an
		// empty title and hides the view's title line. Unknown types hide the more button.
		try {
			String title = "";
			boolean showMoreButton = true;
			if (document.type.equalsIgnoreCase("Web")) {
				title = document.title;
			} else if (document.type.equalsIgnoreCase("File")) {
				title = document.imageName;
				showMoreButton = false;
			} else if (document.type.equalsIgnoreCase("Image")) {
				title = document.imageName;
				showMoreButton = false;
			} else if (document.type.equalsIgnoreCase("VoiceNote")) {
				title = document.imageName;
				showMoreButton = false;
			} else if (document.type.equalsIgnoreCase("WebClip")) {
				if (viewHolder != null) {
					viewHolder.hideTitle();
				}
			} else if (document.type.equalsIgnoreCase("Note")) {
				title = document.title;
			} else {
				showMoreButton = false;
			}

			String tagId = getIntent().getStringExtra("tagId");
			// A system tag id in the intent replaces the document title in the header. The audio
			// player and the document view still receive the document title.
			if (StringUtils.isNotEmpty(tagId)) {
				headerController.setTitle(getSystemTagName(tagId));
			} else {
				headerController.setTitle(title);
			}
			if (audioController != null) {
				audioController.setTitle(title);
			}
			if (viewHolder != null) {
				viewHolder.setTitle(title);
			}

			// The contact is the signed-in account when the asset has no source account. When the
			// source account is not stored, the contact is the unknown-user text.
			String sharedContact = "";
			String avatar = "";
			try {
				if (StringUtils.isEmpty(assetDetail.sourceAccountId)) {
					Account account = BralaVoDbUtil.getInstance().getAccount(AppSetting.getAccountId());
					if (account != null) {
						sharedContact = account.name;
						avatar = account.avatar;
					}
				} else {
					Account account = BralaVoDbUtil.getInstance().getAccount(assetDetail.sourceAccountId);
					if (account != null) {
						sharedContact = account.name;
						avatar = account.avatar;
					} else {
						sharedContact = getString(R.string.text_view_unknow_user);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (document.type.equalsIgnoreCase("Web") || document.type.equalsIgnoreCase("WebClip") || document.type.equalsIgnoreCase("Note")) {
				try {
					String article = readAssetText("article.html");
					// The view tag marks whether the article.html template has been loaded. The
					// first call only loads the template and sets the tag, and the body is
					// rendered only on calls made after the tag is set.
					if (viewHolder.getTag() == null) {
						viewHolder.loadHtml(article);
						viewHolder.setTag(true);
					} else {
						renderDocument(loadBodyText(document), document.attachments);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (document.type.equalsIgnoreCase("Image")) {
				// Image documents are prepared on the general thread pool by DocumentInitRunnable.
				ThreadPools.executeGeneral(new DocumentInitRunnable(this));
			} else if (document.type.equalsIgnoreCase("File")) {
			}

			// A shared-tag view hides the more button even for types that would otherwise show it.
			if (inSharedTag) {
				toolbarController.hideBottomBar();
				showMoreButton = false;
			} else {
				toolbarController.showBottomBar();
			}

			if (showMoreButton) {
				try {
					headerController.setMoreVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					headerController.setMoreVisibility(View.INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Comments are refreshed only when the caller passes true.
			if (synchronous) {
				refreshComments();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取内容类型。
	 */
	final String readContentType() {
		// Returns the decrypted content type stored next to the body. It returns null when there
		// is no document, no file, or no decrypted bytes.
		if (document == null) { return null; }
		String flnm = null;
		String path = DownloadQueue.getInstance().getContentTypePath(document.href);
		if (FileUtils.isExistingFile(path)) {
			byte[] bytes = FileCipher.getInstance().decryptFileToBytes(path);
			if (bytes != null) {
				flnm = new String(bytes);
			}
		}
		return flnm;
	}
	
	/**
	 * 取得系统标签文本。
	 * 
	 * @param tagId 系统标签 ID
	 */
	private String getSystemTagName(String tagId) {
		// Maps the four known system tag ids to string resources. Any other id leaves the resource
		// id at 0, the lookup throws, and the catch returns the empty string.
		String tagName = "";
		try {
			int resid = 0;
			if ("favorite".equals(tagId)) {
				resid = R.string.system_tag_my_favorite;
			} else if ("note".equals(tagId)) {
				resid = R.string.system_tag_note;
			} else if ("friend-share".equals(tagId)) {
				resid = R.string.system_tag_friend_shared;
			} else if ("starred".equals(tagId)) {
				resid = R.string.system_tag_star;
			}
			tagName = getString(resid);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return tagName;
	}

	/**
	 * 加载文档。
	 * 
	 * @param docId 文档 ID
	 */
	final void loadDocument(String docId, boolean synchronous) {
		// Re-reads the document and refreshes the content without rebuilding the pages, so the
		// document type must still match the views built earlier.
		document = findDocument(docId);
		loadContent(synchronous);
	}

	/**
	 * 删除注解。
	 */
	void removeAnnotation(String key, String value) {
		try {
			updateAnnotation(key, value, 1);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
	
	/**
	 * 查找文档实例。
	 * 
	 * @param docId 文档 ID
	 */
	private static Document findDocument(String docId) {
		Logger.debug("loadData docId : " + docId);
		Document document;
		// Documents whose id starts with this fixed prefix are looked up by their local id rather
		// than by their server id.
		if (docId.startsWith("Note_3B0649C72650C313A357338DCDFB64EC_")) {
			document = BralaVoDbUtil.getInstance().getDocumentByLocalId(docId);
		} else {
			document = BralaVoDbUtil.getInstance().getDocument(docId);
		}
		return document;
	}

	/**
	 * 初始化视图。
	 */
	final void initViews() {
		// Replaces the whole content view and rebuilds the pages, the controllers and the action
		// menu. If no page is inflated for the type, views.get(0) throws and the controller block
		// is skipped by its catch.
		try {
			setContentView(R.layout.activity_document);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = null;
			if (document.type.equalsIgnoreCase("Web") || document.type.equalsIgnoreCase("Note")) {
				view = inflater.inflate(R.layout.activity_view_document_web, null);
			} else if (document.type.equalsIgnoreCase("WebClip")) {
				view = inflater.inflate(R.layout.activity_view_document_webclip, null);
			} else if (document.type.equalsIgnoreCase("File")) {
				view = inflater.inflate(R.layout.activity_view_document_file, null);
			} else if (document.type.equalsIgnoreCase("Image")) {
				view = inflater.inflate(R.layout.activity_view_document_image, null);
			} else if (document.type.equalsIgnoreCase("VoiceNote")) {
				view = inflater.inflate(R.layout.activity_view_document_voice_note, null);
			}
			views = new ArrayList<View>();
			if (view != null) {
				views.add(view);
			}

			// Sessions are re-read here, so the comment page reflects the sessions stored at the
			// time of the call.
			sessions = BralaVoDbUtil.getInstance().getSessionsByDocument(assetDetail.assetDocId);
			if (sessions.size() > 0 && !inSharedTag) {
				View commentPanel = inflater.inflate(R.layout.activity_view_document_comment_list, null);
				views.add(commentPanel);
			}

			pagerAdapter = new DocumentViewPagerAdapter(this, views);
		} catch (Exception e) {
			Logger.error(e.toString());
		}

		try {
			viewPager = (ViewPager) findViewById(R.id.viewpager);
			viewPager.setAdapter(pagerAdapter);

			try {
				View documentView = views.get(0);
				headerController = new HeaderController(this, handler, documentView);
				toolbarController = new ToolbarController(this, handler, documentView);
				// The type selects the controller: File gets the download holder, VoiceNote the
				// audio player, and all other types the WebView holder.
				if (document.type.equalsIgnoreCase("File")) {
					downloadHolder = new DownloadItemHolder(this, handler, documentView);
				} else if (document.type.equalsIgnoreCase("VoiceNote")) {
					// The recorded file path is preferred. The downloaded voice-note path is used
					// only when that file does not exist.
					File trimmedFile = new File(document.imageFileName);
					if (!trimmedFile.exists()) {
						trimmedFile = new File(DownloadQueue.getInstance().getVoiceNotePath(document.href));
					}
					headerController.setMoreVisibility(View.INVISIBLE);
					audioController = new AudioPlayerController(this, handler, documentView, trimmedFile.getAbsolutePath());
				} else {
					viewHolder = new DocumentViewHolder(this, handler, documentView);
				}
				
				List<MoreActionItem> actions = new ArrayList<MoreActionItem>();
				// Documents the user does not own and has not edited locally get four actions. All
				// other documents enable editing and get the same four actions preceded by an edit
				// item.
				if (!document.noteAuthor.equals(AppSetting.getAccountId()) && !document.localEdit) {
					actions.add(MoreActionItem.create(R.drawable.icon_high_light, R.string.text_view_doc_action_high_light));
					actions.add(MoreActionItem.create(R.drawable.icon_remove_high_light, R.string.text_view_doc_action_remove_high_light));
					actions.add(MoreActionItem.create(R.drawable.icon_remove_high_light, R.string.text_view_doc_action_add_annotation));
					actions.add(MoreActionItem.create(R.drawable.icon_remove_high_light, R.string.text_view_doc_action_remove_annotation));
				} else {
					toolbarController.enableEdit();
					actions.add(MoreActionItem.create(R.drawable.icon_high_light, R.string.text_view_doc_action_edit));
					actions.add(MoreActionItem.create(R.drawable.icon_high_light, R.string.text_view_doc_action_high_light));
					actions.add(MoreActionItem.create(R.drawable.icon_remove_high_light, R.string.text_view_doc_action_remove_high_light));
					actions.add(MoreActionItem.create(R.drawable.icon_remove_high_light, R.string.text_view_doc_action_add_annotation));
					actions.add(MoreActionItem.create(R.drawable.icon_remove_high_light, R.string.text_view_doc_action_remove_annotation));
				}
				moreActionPopup = new MoreActionPopup(this, actions);
				moreActionPopup.setOnItemClickListener(new ActionMenuItemListener(this));
			} catch (Exception e) {
				Logger.error(e.toString());
			}

			try {
				if (views.size() > 1) {
					View commentPanel = views.get(1);
					commentList = (ListView) commentPanel.findViewById(R.id.listViewComment);
					commentBackButton = (ImageView) commentPanel.findViewById(R.id.btnCommentBack);
					inputCommentButton = commentPanel.findViewById(R.id.btnInputComment);
					// The adapter is cleared so that the next loadComments call binds a new
					// adapter to the newly inflated list.
					commentAdapter = null;
					if (sessions != null && sessions.size() > 0) {
						this.sessionId = sessions.get(0).sessionId;
					}

					ToolbarClickListener listener = new ToolbarClickListener(this);
					commentBackButton.setOnClickListener(listener);
					inputCommentButton.setOnClickListener(listener);
				}
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取Asset文本文件。
	 * 
	 * @param flnm 文件名称
	 */
	private String readAssetText(String flnm) {
		// Returns the empty string when the asset cannot be read.
		String text = "";
		try {
			text = UiUtils.readAssetText(this, flnm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * 刷新评论。
	 */
	final void refreshComments() {
		// Reloads the current session without moving the scroll position.
		try {
			if (StringUtils.isNotEmpty(sessionId)) {
				loadComments(sessionId, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 构造图像的HTML。
	 */
	final String buildImageHtml() {
		// Replaces every {img0Url} placeholder in image_type.html. The braces are escaped because
		// replaceAll takes a regular expression.
		String html = "";
		try {
			String savePath = DownloadQueue.getInstance().getTempPath(document.href);
			String srcPath = DownloadQueue.getInstance().getPicturePath(document.href);
			String template = readAssetText("image_type.html");

			Attachment attachment = new Attachment();
			attachment.href = document.href;
			attachment.contentLength = document.contentLength;
			String status = DownloadScheduler.downloadStatus(attachment);
			// A downloaded image is decrypted to the temp path and shown from there. In any other
			// case the placeholder becomes the status name plus ".png", so a status S becomes
			// "S.png".
			if ("downloaded".equals(status)) {
				FileCipher.getInstance().decryptFile(srcPath, savePath);
				html = template.replaceAll("\\{img0Url\\}", savePath);
			} else {
				html = template.replaceAll("\\{img0Url\\}", status + ".png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return html;
	}

	/**
	 * 下载文档。
	 */
	final void downloadDocument() {
		try {
			// Reuses the stored download request for this document, points its file at the content
			// path of its URL, queues it, and starts the download service.
			DownloadTask task = BralaVoDbUtil.getInstance().getWebRequest(assetDetail.assetDocId);
			task.filePath = DownloadQueue.getInstance().getContentPath(task.url);
			DownloadQueue.getInstance().enqueueAtPosition(task);
			DownloadService.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取得资产标签Id。
	 */
	final ArrayList<String> getTagIds() {
		// Returns an empty list when the asset has no tag relations, and null when the lookup
		// throws.
		ArrayList<String> ids = null;
		try {
			ids = new ArrayList<String>();
			for (AssetTagsRelation relation : (List<AssetTagsRelation>) BralaVoDbUtil.getInstance().getAssetTagRelations(assetDetail.assetId, null)) {
				ids.add(relation.tagId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ids = null;
		}
		return ids;
	}

	/**
	 * 打开笔记编辑界面。
	 */
	void editNote() {
		// The result comes back under REQUEST_CODE_EDIT_NOTE, which reloads the document.
		Intent intent = new Intent(this, ActivityCreateNote.class);
		intent.putExtra("noteId", document.id);
		startActivityForResult(intent, REQUEST_CODE_EDIT_NOTE);
	}

	/**
	 * 高亮选中的文本。
	 */
	void highlightSelection() {
		try {
			if (viewHolder != null) {
				// Applies the highlight in the page first and then serializes the selection, so
				// the saved selection includes the change.
				viewHolder.loadUrl("javascript:highlightSelectedText()");
				evaluateSelection(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移除选中文本的高亮。
	 */
	void removeHighlight() {
		try {
			if (viewHolder != null) {
				viewHolder.loadUrl("javascript:removeHighlightFromSelectedText()");
				evaluateSelection(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 为选中的文本添加注解。
	 */
	void noteSelectedText() {
		try {
			if (viewHolder != null) {
				viewHolder.loadUrl("javascript:noteSelectedText()");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消已选的注解。
	 */
	void cancelNoteChoice() {
		try {
			if (viewHolder != null) {
				viewHolder.loadUrl("javascript:cancelNoteWasChoose()");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理返回：来自列表等界面时直接关闭，否则通知应用处理。
	 */
	void handleBack() {
		// For the four listed sources the activity simply finishes. For any other source, message
		// 2100 is sent with the document id to the application's main handler, and the activity
		// does not finish here.
		try {
			String comeFrom = getIntent().getStringExtra("come_from");
			if (!"from_comment_list".equals(comeFrom) && !"from_notification".equals(comeFrom)
					&& !"from_user_home".equals(comeFrom) && !"from_search_list".equals(comeFrom)) {
				Handler appHandler = ((MyApp) getApplication()).getMainHandler();
				if (appHandler != null) {
					appHandler.obtainMessage(2100, assetDetail.assetDocId).sendToTarget();
				}
			} else {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 恢复已保存的选取内容。
	 */
	void restoreSelection() {
		try {
			Asset asset = BralaVoDbUtil.getInstance().getAssetByDocId(document.id);
			if (asset != null) {
				// The stored highlight is passed through org.b.d.m before it is spliced into the
				// deserializedSelect call.
				String url = "javascript:deserializedSelect(" + org.b.d.m(asset.highlight) + ")";
				if (viewHolder != null) {
					viewHolder.loadUrl(url);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求网页状态。
	 */
	void requestStatus() {
		try {
			if (viewHolder != null) {
				viewHolder.loadUrl("javascript:getStatus()");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消星标。
	 */
	void unstarDocument() {
		try {
			// The toolbar state and the toast are updated right after the request is submitted,
			// not after it completes.
			RemoveTagFromAssetRequest request = new RemoveTagFromAssetRequest(handler, 1011, assetDetail.assetId, assetDetail.assetDocId, "starred");
			request.onBegin();
			RequestDispatcher.submit(request);
			toolbarController.setUnfavorited();
			UiUtils.showShortToast(getApplicationContext(), R.string.toast_cancel_star_succeed);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 标记星标。
	 */
	void starDocument() {
		try {
			// As with unstarring, the star state is shown as soon as the request is submitted.
			TagAssetRequest request = new TagAssetRequest(handler, 1010, assetDetail.assetId, assetDetail.assetDocId, "starred");
			request.onBegin();
			RequestDispatcher.submit(request);
			toolbarController.setFavorited();
			UiUtils.showShortToast(getApplicationContext(), R.string.toast_mark_star_succeed);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向应用的处理器发送消息。
	 */
	void notifyWorkerHandler() {
		// Sends message 2101 to the application's worker handler, which is this activity's own
		// handler between onCreate and onDestroy.
		try {
			Handler appHandler = ((MyApp) getApplication()).getWorkerHandler();
			if (appHandler != null) {
				appHandler.obtainMessage(2101).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开标签选择界面。
	 */
	void selectTags() {
		// Passes the current tag ids so that the selector starts from them. The result is handled
		// under REQUEST_CODE_EDIT_TAGS.
		Intent intent = new Intent(this, ActivitySelectTag.class);
		intent.putStringArrayListExtra("selectTags", getTagIds());
		startActivityForResult(intent, REQUEST_CODE_EDIT_TAGS);
	}

	/**
	 * 显示删除确认对话框。
	 */
	void confirmDelete() {
		String message = getString(R.string.notice_delete_document);
		String ok = getString(R.string.notice_quit_confirm_ok);
		String cancel = getString(R.string.notice_quit_confirm_cancel);
		UiUtils.showConfirmDialog(this, message, ok, new DeleteAnnotationDialogListener(this), cancel, new CancelDialogListener(this));
	}

	@Override
	protected final int getScreenId() {
		return 13;
	}

	@Override
	public final void onSelected(String sessionId) {
		try {
			loadComments(sessionId, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载评论。
	 * 
	 * @param sessionId 会话 ID
	 */
	public final void loadComments(String sessionId, boolean overrideFlag) {
		// Does nothing when there is no comment page. Otherwise it switches the current session
		// and shows its posts, scrolling to the top only when overrideFlag is true.
		try {
			if (views.size() <= 1) { return; }
			this.sessionId = sessionId;
			List posts = BralaVoDbUtil.getInstance().getPostsBySession(sessionId);

			if (commentAdapter == null) {
				commentAdapter = new CommentAdapter(this, posts);
				commentList.setAdapter(commentAdapter);
			} else {
				commentAdapter.setComments(posts);
				commentAdapter.notifyDataSetChanged();
			}
			if (overrideFlag) {
				commentList.setSelection(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result is ignored except for the highlight request, which clears
		// the pending selection in the page.
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK) {
			try {
				if (requestCode == REQUEST_CODE_HIGH_LIGHT && viewHolder != null) {
					viewHolder.loadUrl("javascript:cancelNoteSelectedText()");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}

		try {
			// Compares the previous and selected tags. For example, previous {A, B} and a result
			// with ids {B, C} plus the name "N" remove A, create N, and tag C and N, while B is
			// left unchanged. Entries with neither an id nor a name are ignored.
			if (requestCode == REQUEST_CODE_EDIT_TAGS) {
				String json = data.getStringExtra("data");
				try {
					org.b.b_2 array = new org.b.b_2(json);
					ArrayList<String> prevTagIds = getTagIds();
					ArrayList<String> currTagIds = new ArrayList<String>();
					ArrayList<String> currCreateTagIds = new ArrayList<String>();
					ArrayList<String> newTagIds = new ArrayList<String>();
					for (int i = 0; i < array.a(); i++) {
						org.b.d object = array.e(i);
						if (object.h("id")) {
							String tagId = object.g("id");
							currTagIds.add(tagId);
							currCreateTagIds.add(tagId);
						} else if (object.h("name")) {
							newTagIds.add(object.g("name"));
						}
					}

					// After these two removals, currTagIds holds only the added ids and prevTagIds
					// holds only the removed ids.
					currTagIds.removeAll(prevTagIds);
					prevTagIds.removeAll(currCreateTagIds);

					// 删除资产标签关系
					for (String tagId : prevTagIds) {
						RemoveTagFromAssetRequest request = new RemoveTagFromAssetRequest(null, 0, assetDetail.assetId, assetDetail.assetDocId, tagId);
						request.onBegin();
						RequestDispatcher.persistRequest(request);
					}

					// 创建新标签
					for (String newTagId : newTagIds) {
						CreateTagRequest request = new CreateTagRequest(newTagId);
						request.onBegin();
						RequestDispatcher.persistRequest(request);
						// The new tag's local id is added so that the relation request below can
						// refer to it.
						currTagIds.add(request.localTagId);
					}

					// 创建资产标签关系
					for (String tagId : currTagIds) {
						TagAssetRequest request = new TagAssetRequest(null, 0, assetDetail.assetId, assetDetail.assetDocId, tagId);
						request.onBegin();
						RequestDispatcher.persistRequest(request);
					}

					// Every request is persisted first and the dispatcher is started once
					// afterwards.
					RequestDispatcher.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == REQUEST_CODE_EDIT_NOTE) {
				Logger.error("loadData REQUEST_CODE_EDIT_NOTE : " + document.id);
				loadDocument(document.id, true);
			} else if (requestCode == REQUEST_CODE_RECOMMEND_FRIENDS) {
				ArrayList<String> contacts = data.getStringArrayListExtra("contactIds");
				String comment = data.getStringExtra("shareComment");
				// Shares the document with the selected contacts, together with the optional
				// comment.
				RequestDispatcher.submit(new DocumentShareRequest(handler, 1029, comment, document.id, contacts));
			} else if (requestCode == REQUEST_CODE_EXPORT) {
				final String webviewText = data.getStringExtra("inputString");
				// Export runs only when there is text and a current session.
				if (StringUtils.isNotEmpty(webviewText) && StringUtils.isNotEmpty(sessionId)) {
					ThreadPools.executeGeneral(new ExportTask(this, webviewText));
				}
			} else if (requestCode == REQUEST_CODE_HIGH_LIGHT || requestCode == REQUEST_CODE_ADD_ANNOTATION) {
				String key = data.getStringExtra("annotationId");
				String val = data.getStringExtra("annotationText");

				// 添加注解
				if (StringUtils.isNotEmpty(val)) {
					annotationPair = new StringPair(key, val);
					evaluateSelection(1);
				}
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers this activity's handler as the application's worker handler. onDestroy clears
		// it again.
		super.onCreate(savedInstanceState);

		try {
			MyApp application = (MyApp) getApplication();
			if (application != null) {
				application.setWorkerHandler(handler);
			}
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e2) {
				Logger.error(e2.toString());
				return;
			}
		}

		try {
			try {
				downloadReceiver = new DownloadReceiver(handler, this);
				cmdCompleteReceiver = new CmdCompleteReceiver(handler, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (getIntent().getBooleanExtra("intent_from_notification", false)) {
				// 通知.
				AppSetting.setPushFriendShare(0);
			}
			// The shared-tag flag must be read before initViews and loadContent, because both
			// consult it.
			inSharedTag = getIntent().getBooleanExtra("InSharedTag", false);
			assetDetail = IntentExtras.getSimpleAsset(getIntent());
			commentMessage = IntentExtras.getSimpleCommentMessage(getIntent());
			document = findDocument(assetDetail.assetDocId);
			sessions = BralaVoDbUtil.getInstance().getSessionsByDocument(assetDetail.assetDocId);
			// When no document is found, no views are built and the screen stays empty.
			if (document != null) {
				if (document.type.equalsIgnoreCase("Web") || document.type.equalsIgnoreCase("Note") || document.type.equalsIgnoreCase("WebClip")) {
					if (loadBodyText(document) == null || readContentType() == null) {
						downloadDocument();
					}
				}
				initViews();
				loadContent(true);
			}

			// 追踪日志.
			if (assetDetail != null) {
				try {
					// Records a read of this document with the tracking request.
					RequestDispatcher.submit(new AssetTrackRequest(1042, assetDetail.assetDocId, "Read", 1));
				} catch (Exception e) {
					Logger.error(e.toString());
				}
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the audio player, unregisters both receivers and clears the application's
		// worker handler before the base class is torn down.
		if (audioController != null) {
			AudioPlayerController.releasePlayer(audioController);
		}

		try {
			if (downloadReceiver != null) {
				unregisterReceiver(downloadReceiver);
				downloadReceiver = null;
			}
			if (cmdCompleteReceiver != null) {
				unregisterReceiver(cmdCompleteReceiver);
				cmdCompleteReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			MyApp application = (MyApp) getApplication();
			if (application != null) {
				application.setWorkerHandler(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}
	
	private CmdCompleteReceiver cmdCompleteReceiver;
	private DownloadReceiver downloadReceiver;
	/**
	 * Created in the constructor and shared by the controllers, the receivers, the requests and
	 * the application.
	 */
	Handler handler;
}
