/*
 * Shows the documents of one source tag (favorite, note, friend-share, starred, sharedTag) in a
 * list, with a tag list, an empty panel and a progress panel. refreshContent sets the empty text
 * and hands loading to a worker pool. loadDocuments reads the assets from the database and fills
 * details for the first ten, then posts them straight to DocumentListHandler as message 2000 or
 * hands sorting to another pool. sortDocuments posts partial and final sorted lists the same way.
 * View changes happen in the handler, while loading and sorting run off it and share documents,
 * loadMode and the volatile cancel fields.
 */
package kotg.bralavo.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavo.MyApp;
import com.bralavo.R;
import com.bralavo.config.AppSetting;
import com.bralavo.util.Logger;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import bralavo.adapter.AssetListAdapter;
import bralavo.adapter.TagListAdapter;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Account;
import kotg.bralavo.model.Attachment;
import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.model.Document;
import kotg.bralavo.model.ShareSource;
import kotg.bralavo.model.Tag;
import kotg.bralavo.model.TagSelection;
import kotg.bralavo.receiver.AvatarChangedReceiver;
import kotg.bralavo.receiver.CmdCompleteReceiver;
import kotg.bralavo.receiver.DownloadReceiver;
import app.bralavo.service.InitDataService;
import kotg.bralavo.util.AnalyticsTracker;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.ThreadPools;
import app.bralavo.widget.LoadingDialogHelper;

@SuppressLint("ValidFragment") public class FragmentDocumentList extends ListFragment {

	/**
	 * What codes the DocumentListHandler switch reads for the document list and the tag list.
	 */
	private final int MSG_DOCUMENT_LIST = 2000;
	private final int MSG_TAG_LIST = 2001;

	private final int REQUEST_CODE_ACTION = 21000;

	/**
	 * Values for loadMode; sortDocuments treats mode 0 as ascending by item text, 1 as descending
	 * by item text, 2 as by type and 3 as posting the list unsorted.
	 */
	private final int SORT_NONE = 0, SORT_ASC = 1, SORT_DESC = 2,
			SORT_BY_TYPE = 3;
	/**
	 * Set true by message 3001; an instance made with a source clears it at start when no sync is
	 * running.
	 */
	boolean needsReload = true;

	private DownloadReceiver downloadReceiver;
	private AvatarChangedReceiver avatarReceiver;
	private CmdCompleteReceiver cmdReceiver;

	AssetListAdapter documentAdapter;
	VideoRecordPanel listHelper;
	View listContainer, progressContainer, emptyContainer;
	TextView emptyText;

	TextView itemCountText;

	ListView tagListView;
	TagListAdapter tagAdapter;

	/**
	 * True only for the constructor that takes a source; such an instance registers its handler
	 * with InitDataService.
	 */
	private boolean fromExternal;

	/**
	 * The default mode makes loadDocuments post the list without sorting.
	 */
	int loadMode = SORT_BY_TYPE;
	/**
	 * Size of the loaded list after notes shared by other accounts are removed, set by
	 * loadDocuments.
	 */
	int totalCount = 0;

	/**
	 * Set by loadDocuments and cleared at the start of each sortDocuments run; volatile so a sort
	 * running on another thread sees the change.
	 */
	volatile boolean sortCancelled = false;

	/**
	 * Advanced with sortCancelled by loadDocuments and by a new sort mode; a sort started
	 * under an earlier value stops at its next inner comparison.
	 */
	volatile int sortGeneration = 0;

	boolean listReady = false;

	/**
	 * 新ドキュメントリスト
	 */
	List documents = null;

	/**
	 * Created with the fragment, so it runs on the thread that created it; every list and view
	 * update is posted through it.
	 */
	Handler handler = new DocumentListHandler(this);
	String sourceType = "favorite";

	public FragmentDocumentList(String source) {
		super();
		this.sourceType = source;
		this.fromExternal = true;
	}

	public FragmentDocumentList() {
		super();
		this.fromExternal = false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The receivers get the handler so their events reach DocumentListHandler; onDestroyView
		// unregisters them.
		if (getActivity() != null) {
			this.downloadReceiver = new DownloadReceiver(handler, getActivity());
			this.avatarReceiver = new AvatarChangedReceiver(handler, getActivity());
			this.cmdReceiver = new CmdCompleteReceiver(handler, getActivity());
		}

		// MyApp's main handler points at this fragment's handler until onDestroyView sets it back
		// to null.
		if (getActivity() != null) {
			((MyApp) getActivity().getApplication()).setMainHandler(handler);
		}

		// An external instance listens to InitDataService; when no sync is running it clears
		// needsReload, while during a sync it stays true.
		if (fromExternal) {
			InitDataService.addHandler(handler);
			if (InitDataService.isSyncing()) {
				
			} else {
				needsReload = false;
			}
		}

		// The first load starts here, after onCreateView has built the views, since refreshContent
		// writes to emptyText.
		getListView().setOnItemClickListener(new DocumentItemClickListener(this));
		this.refreshContent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list, null);
		emptyText = (TextView) v.findViewById(R.id.textViewEmpty);
		listContainer = v.findViewById(R.id.layoutListContainer);
		progressContainer = v.findViewById(R.id.layoutProgressContainer);
		emptyContainer = v.findViewById(R.id.layoutEmptyContainer);

		tagListView = (ListView) v.findViewById(R.id.listTag);
		tagListView.setOnItemClickListener(new TagItemClickListener(this));

		// listHelper gets the same handler and root view; in message 2000 its visibility decides
		// whether the list is shown.
		listHelper = new VideoRecordPanel();
		listHelper.init(getActivity(), handler, v);

		AnalyticsTracker.trackScreen("KOTG - Android - FragmentDocumentList");
		return v;
	}

	@Override
	public void onDestroyView() {

		if (getActivity() != null) {
			if (downloadReceiver != null) {
				downloadReceiver.unregister(getActivity());
				downloadReceiver = null;
			}
			if (avatarReceiver != null) {
				getActivity().unregisterReceiver(avatarReceiver);
				avatarReceiver = null;
			}
			if (cmdReceiver != null) {
				getActivity().unregisterReceiver(cmdReceiver);
				cmdReceiver = null;
			}
		}

		if (getActivity() != null) {
			((MyApp) getActivity().getApplication()).setMainHandler(null);
		}
		
		// Runs for every instance, including ones made without a source that never registered.
		InitDataService.removeHandler(handler);
		super.onDestroyView();
	}

	public final void setSource(String source, boolean disableSort) {
		sourceType = source;
		// disableSort resets loadMode to SORT_BY_TYPE so the next load posts the list unsorted;
		// the reload follows in both cases.
		if (disableSort) {
			loadMode = SORT_BY_TYPE;
		}
		refreshContent();
	}

	public final void refreshContent() {

		String text = "";

		// An unknown source leaves the empty text as an empty string.
		if ("favorite".equals(sourceType)) {
			text = this.getString(R.string.text_view_content_empty_my_collections);
		} else if ("note".equals(sourceType)) {
			text = this.getString(R.string.text_view_content_empty_my_notes);
		} else if ("friend-share".equals(sourceType)) {
			text = this.getString(R.string.text_view_content_empty_friend_share);
		} else if ("starred".equals(sourceType)) {
			text = this.getString(R.string.text_view_content_empty_starred);
		} else if ("sharedTag".equals(sourceType)) {
			text = this.getString(R.string.text_view_content_empty_shared_tag);
		}
		emptyText.setText(text);

		// Loading runs on the general pool; its results come back through handler.
		ThreadPools.executeGeneral(new ReloadDocumentsRunnable(this));
	}

	/**
	 * Picks the text used for sorting by docType, ignoring case: Web and Note use the web title,
	 * WebClip the digest, File and Image the image name; any other type gives an empty string.
	 */
	private static String getItemText(AssetDetail item) {
		String itemText = "";
		if (item != null) {
			if (item.docType.equalsIgnoreCase("Web")) {
				itemText = item.docWebTitle;
			} else if (item.docType.equalsIgnoreCase("WebClip")) {
				itemText = item.docWebDigest;
			} else if (item.docType.equalsIgnoreCase("File")) {
				itemText = item.docImageName;
			} else if (item.docType.equalsIgnoreCase("Image")) {
				itemText = item.docImageName;
			} else if (item.docType.equalsIgnoreCase("Note")) {
				itemText = item.docWebTitle;
			}
		}
		return itemText;
	}

	/**
	 * Fills details, with account names, only for the first ten items, e.g. 25 items fill 0-9;
	 * sortDocuments fills the rest, without names, when it reaches them. Returns the same list,
	 * changed in place.
	 */
	private static List loadItemDetails(List items) {
		int count = items.size() < 10 ? items.size() : 10;
		for (int i = 0; i < count; i++) {
			fillItemDetails((AssetDetail) items.get(i), true);
		}

		return items;
	}

	public static void doNothing() {
	}

	final void showLoading(String message) {
		LoadingDialogHelper.show(getActivity(), message);
	}

	/**
	 * Selection sort on a copy of the list; posts partial results every five steps
	 * and stops early when sorting is cancelled.
	 */
	final void sortDocuments(List items, int mode) {
		// A null or single-item list posts nothing.
		if (items != null && items.size() > 1) {
			sortCancelled = false;
			// Taken once; a later change of sortGeneration ends this run and dismisses the loading
			// dialog without posting.
			final int generation = sortGeneration;
			// Sorting a copy keeps the caller's list unchanged, and mode 3 posts that original
			// list.
			List sorted = new ArrayList(items);
			// TERTIARY strength makes case and accent differences count when ordering by the
			// Chinese locale's rules.
			Collator collator = Collator.getInstance(Locale.CHINA);
			collator.setStrength(Collator.TERTIARY);
			int steps = 0;
			for (int i = 0; i < sorted.size() - 1; i++) {
				// Items still without details (docCreateAt 0) are filled from the database just
				// before they are compared.
				if (((AssetDetail) sorted.get(i)).docCreateAt == 0L) {
					fillItemDetails((AssetDetail) sorted.get(i), false);
				}
				String selectedText = getItemText((AssetDetail) sorted.get(i));
				String selectedType = ((AssetDetail) sorted.get(i)).docType;
				int selectedIndex = i;
				for (int j = i + 1; j < sorted.size(); j++) {
					if (sortCancelled || generation != sortGeneration) {
						LoadingDialogHelper.dismiss();
						return;
					}
					if (((AssetDetail) sorted.get(j)).docCreateAt == 0L) {
						fillItemDetails((AssetDetail) sorted.get(j), false);
					}
					String text = getItemText((AssetDetail) sorted.get(j));
					// Each outer step selects the smallest text (mode 0), largest text (mode 1) or
					// largest type (mode 2) from i onward; a null on either side is never chosen.
					// E.g. mode 0 on b,a,c: i=0 selects a at 1, and the swap gives a,b,c.
					if (mode == 0) {
						if (text != null && selectedText != null
								&& collator.compare(text, selectedText) < 0) {
							selectedText = text;
							selectedIndex = j;
						}
					} else if (mode == 1) {
						if (text != null && selectedText != null
								&& collator.compare(text, selectedText) > 0) {
							selectedText = text;
							selectedIndex = j;
						}
					} else if (mode == 2) {
						String type = ((AssetDetail) sorted.get(j)).docType;
						if (type != null && selectedType != null
								&& collator.compare(type, selectedType) > 0) {
							selectedType = type;
							selectedIndex = j;
						}
					} else if (mode == 3) {
						// Mode 3 posts the unsorted input at the first comparison and ends the
						// run.
						handler.obtainMessage(2000, items).sendToTarget();
						return;
					}
				}
				if (i != selectedIndex) {
					AssetDetail swap = (AssetDetail) sorted.get(i);
					sorted.set(i, sorted.get(selectedIndex));
					sorted.set(selectedIndex, swap);
				}
				steps++;
				// Every five outer steps a copy is posted, so the list shows sorted from the top
				// while the rest is still unsorted; the copy keeps later swaps from changing a
				// list already sent.
				if (steps % 5 == 0) {
					LoadingDialogHelper.dismiss();
					handler.obtainMessage(2000, new ArrayList(sorted)).sendToTarget();
				}
			}
			LoadingDialogHelper.dismiss();
			// The final list is posted even after the last partial post, so it always ends the
			// run.
			handler.obtainMessage(2000, sorted).sendToTarget();
		}
	}

	private static void fillItemDetails(AssetDetail detail,
			boolean loadSourceAccountname) {
		Document doc = null;
		// Items whose id starts with the fixed prefix are looked up by local id, the rest by
		// getDocument; an item with no stored document is left unchanged.
		if (detail.assetDocId
				.startsWith("Note_3B0649C72650C313A357338DCDFB64EC_")) {
			doc = BralaVoDbUtil.getInstance().getDocumentByLocalId(
					detail.assetDocId);
		} else {
			doc = BralaVoDbUtil.getInstance().getDocument(detail.assetDocId);
		}

		if (doc != null) {
			detail.docCreateAt = doc.createdAt;
			detail.docImageFileName = doc.imageFileName;
			detail.docImageName = doc.imageName;
			detail.docWebDigest = doc.digest;
			detail.docWebTitle = doc.title;
			detail.docType = doc.type;
			detail.docHref = doc.href;

			// Only the first attachment's href is kept.
			if (doc.attachments != null && doc.attachments.size() > 0) {
				detail.attHref = ((Attachment) doc.attachments.get(0)).href;
			}

			ShareSource shareSource = BralaVoDbUtil.getInstance()
					.getShareSource(detail.assetId);
			if (shareSource != null) {
				detail.sourceAccountId = shareSource.accountId;
				detail.sourceComment = shareSource.comment;
				detail.sourceDate = shareSource.date;

				if (loadSourceAccountname) {
					// An empty source account stands for the current account from AppSetting; a
					// missing account record gives an empty name.
					if (StringUtils.isEmpty(detail.sourceAccountId)) {
						Account account = BralaVoDbUtil.getInstance()
								.getAccount(AppSetting.getAccountId());
						if (account != null) {
							detail.accountName = account.name;
						} else {
							detail.accountName = "";
						}
					} else {
						Account account = BralaVoDbUtil.getInstance()
								.getAccount(detail.sourceAccountId);
						if (account != null) {
							detail.accountName = account.name;
						} else {
							detail.accountName = "";
						}
					}
				}
			}
		}
	}

	/**
	 * Synchronized on the fragment, so two loads, or a load and loadTags, never run at once and
	 * documents is replaced by one load at a time.
	 */
	final synchronized void loadDocuments() {
		try {
			long t0 = System.currentTimeMillis();

			// The note source reads assets of both the note and voicenote tags.
			if ("note".equalsIgnoreCase(sourceType)) {
				List tags = new ArrayList();
				tags.add(sourceType);
				tags.add("voicenote");
				documents = BralaVoDbUtil.getInstance().getAssetsByTags(tags);
			} else {
				documents = BralaVoDbUtil.getInstance().getAssetsByTag(
						sourceType);
			}

			// Notes whose share source has a non-empty account id are dropped; walking from the
			// end keeps the indexes still to be visited valid after each removal.
			if ("note".equals(sourceType) && documents.size() > 0) {
				int maxIndex = documents.size() - 1;
				for (int i = maxIndex; i >= 0; i--) {
					if (i <= maxIndex) {
						AssetDetail a = (AssetDetail) documents.get(i);
						ShareSource shareSource = BralaVoDbUtil.getInstance()
								.getShareSource(a.assetId);
						if (shareSource != null
								&& StringUtils.isNotEmpty(shareSource.accountId)) {
							documents.remove(a);
							maxIndex = documents.size() - 1;
						}
					}
				}
			}

			totalCount = documents.size();

			documents = loadItemDetails(documents);

			Logger.debug("time1 : "+(System.currentTimeMillis() - t0));

			// Bumping the generation and setting the flag stops any sort still running on an older
			// list before the new one is posted or sorted.
			sortGeneration++;
			sortCancelled = true;
			// SORT_BY_TYPE needs no sort, so the list goes straight to message 2000; other modes
			// are handed to the parallel pool.
			if (loadMode == SORT_BY_TYPE) {
				handler.obtainMessage(MSG_DOCUMENT_LIST, documents).sendToTarget();
			} else {
				ThreadPools.executeParallel(new RefreshDocumentsRunnable(this));
			}

			Logger.debug("time2 : "+(System.currentTimeMillis() - t0));

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	final synchronized void loadTags() {
		// Each non-system tag is paired with its count of asset relations, stored in
		// TagSelection.position, and the list is posted as message 2001.
		List tags = BralaVoDbUtil.getInstance().getNonSystemTags();
		Logger.debug("tag : " + tags.size());
		List tagSelections = new ArrayList();
		for (Tag tag : (List<Tag>) tags) {
			int c = BralaVoDbUtil.getInstance().countAssetTagRelations(tag.id);
			TagSelection ts = new TagSelection();
			ts.tag = tag;
			ts.position = c;
			tagSelections.add(ts);
		}

		handler.obtainMessage(MSG_TAG_LIST, tagSelections).sendToTarget();
	}
}
