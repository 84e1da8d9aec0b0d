/*
 * Base class for the document list screens. Subclasses supply the list type, the query in
 * loadItems, the empty text and the layout, and this class builds the list view, swipe refresh,
 * sort popup and receivers around them. Loading runs on the general thread pool through
 * DocumentLoadRunnable, queued on every resume and after syncs that brought changes. Sorting is a
 * selection sort over a copy of the adapter's list that posts partial and final results through
 * the handler, so the adapter is updated on the handler's thread. The same handler is given to the
 * receivers, InitDataService and the application object.
 */
package app.bralavo.ui.fragment.document;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavo.MyApp;
import com.bralavo.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import bralavo.adapter.AssetListAdapter;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.request.AssetSyncRequest;
import kotg.bralavo.request.TagListRequest;
import kotg.bralavo.receiver.AvatarChangedReceiver;
import kotg.bralavo.receiver.CmdCompleteReceiver;
import kotg.bralavo.receiver.DownloadReceiver;
import app.bralavo.service.InitDataService;
import kotg.bralavo.util.AnalyticsTracker;
import kotg.bralavo.util.ThreadPools;
import app.bralavo.widget.LoadingDialogHelper;
import app.bralavo.widget.MoreActionItem;
import app.bralavo.widget.MoreActionPopup;

public abstract class DocumentListFragment extends Fragment {
	/**
	 * Created with the fragment, so posted work runs on the thread that constructed it; receivers,
	 * InitDataService and the application post to this instance.
	 */
	protected Handler handler = new DocumentHandler(this);
	private TextView emptyTextView;
	private View emptyView;
	ListView listView;
	AssetListAdapter adapter;
	SwipeRefreshLayout swipeRefresh;

	/**
	 * Current sort order in the codes sortList takes: 0 name ascending, 1 name descending, 2
	 * document type, 3 last modified newest first; starts at 3.
	 */
	int sortType = 3;
	protected MoreActionPopup sortDialog;
	protected MoreActionPopup addDialog;

	private DownloadReceiver downloadReceiver;
	private AvatarChangedReceiver avatarReceiver;
	private CmdCompleteReceiver cmdCompleteReceiver;

	protected abstract int getListType();

	protected abstract List loadItems();

	protected abstract String getEmptyText();

	protected abstract int getLayoutId();

	/**
	 * Returns the text used to sort the asset by name.
	 */
	private static String getSortKey(final AssetDetail asset) {
		// Each type keys on a different field: web pages and notes on the web title, web clips on
		// the digest, and files, images and voice notes on the image name. An unknown type, a null
		// asset or a null docType (which throws and is caught) gives an empty string, while a
		// known type with a null field gives null, which sortList skips in comparisons.
		try {
			if (asset != null) {
				if (asset.docType.equalsIgnoreCase("Web")) {
					return asset.docWebTitle;
				}
				else if (asset.docType.equalsIgnoreCase("WebClip")) {
					return asset.docWebDigest;
				}
				else if (asset.docType.equalsIgnoreCase("File")) {
					return asset.docImageName;
				}
				else if (asset.docType.equalsIgnoreCase("Image")) {
					return asset.docImageName;
				}
				else if (asset.docType.equalsIgnoreCase("Note")) {
					return asset.docWebTitle;
				}
				else if (asset.docType.equalsIgnoreCase("VoiceNote")) {
					return asset.docImageName;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return "";
	}

	/**
	 * Returns the item just before the one with the matching document id, or the second item when
	 * the match is first: with ids [a, b, c], b gives a and a gives b. A one-item list, no match
	 * or a failure (caught) gives null.
	 */
	private AssetDetail findPreviousItem(String assetId) {
		try {
			List<AssetDetail> aads = adapter.getAssets();
			if (aads.size() == 1) {
				return null;
			}

			for (int i = 0; i < aads.size(); i++) {
				if (aads.get(i).assetDocId.equals(assetId)) {
					if (i == 0) {
						return aads.get(1);
					}
					else {
						return aads.get(i - 1);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	static AssetDetail getPreviousItem(final DocumentListFragment fragment, final String assetId) {
		return fragment.findPreviousItem(assetId);
	}

	/**
	 * Code 3 sorts by last modified with the newest first, the same code sortType starts with.
	 */
	static void sortByDate(final DocumentListFragment fragment, final List list) {
		fragment.sortList(list, 3);
	}

	// reloads the list when the sync brought any changes
	static void onAssetSyncFinished(final DocumentListFragment fragment, final AssetSyncRequest request) {
		try {
			if (AssetSyncRequest.isSuccessful(request)) {
				// Any one non-empty list among the three is enough to reload from the database; a
				// failed request or three empty lists change nothing.
				boolean hasAdded = request.assets != null && request.assets.size() > 0;
				boolean hasUpdated = request.documents != null && request.documents.size() > 0;
				boolean hasDeleted = request.noteAssets != null && request.noteAssets.size() > 0;
				if (hasAdded || hasUpdated || hasDeleted) {
					fragment.reloadData();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	static void onTagListFinished(final DocumentListFragment fragment, final TagListRequest request) {
		try {
			// Only the adapter is told to redraw; the items themselves are not reloaded.
			if (TagListRequest.isSuccessful(request) && request.tags != null && request.tags.size() > 0
					&& fragment.adapter != null) {
				fragment.adapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	static void runAssetTask(final DocumentListFragment fragment, final String assetId) {
		try {
			// The work for this asset runs on the general thread pool, off the caller's thread.
			ThreadPools.executeGeneral(new DocumentSendRunnable(fragment, assetId));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Re-sorts whatever the adapter currently holds; a null adapter throws, and the exception is
	 * caught and ignored.
	 */
	public final void sortBy(final int type) {
		try {
			sortList(adapter.getAssets(), type);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private int pendingLoads = 0;
	/**
	 * Checked on every inner step of sortList; when true, the sort stops, dismisses the loading
	 * dialog and posts nothing more. sortList resets it to false when it starts.
	 */
	private boolean sortCancelled = false;

	private void sortList(final List list, final int type) {
		try {
			// Empty or single-item lists are left as they are, and sortType is not changed.
			if (list == null || list.size() <= 1) {
				return;
			}

			sortType = type;
			sortCancelled = false;

			// The sort works on a copy, so the list passed in, which for sortBy is the adapter's
			// own list, is not reordered while it is shown.
			List sortedList = new ArrayList(list);
			int index;

			// prepare collator
			Collator collator = Collator.getInstance(Locale.CHINA);
			collator.setStrength(Collator.TERTIARY);

			int count = 0;
			// Selection sort: pass i finds the extreme item among position i and later and swaps
			// it into i. For type 3 with lastModified [10, 30, 20], pass 0 picks 30 giving [30,
			// 10, 20], and pass 1 picks 20 giving [30, 20, 10].
			for (int i = 0; i < sortedList.size() - 1; i++) {
				index = i;

				// fill in 1st doc if needed
				if (((AssetDetail)sortedList.get(i)).docCreateAt == 0) {
					AssetDetail.fillFromDocument(((AssetDetail)sortedList.get(i)), false);
				}

				String criteria = getSortKey(((AssetDetail)sortedList.get(i)));
				String docType = ((AssetDetail)sortedList.get(i)).docType;
				long lastModified = ((AssetDetail)sortedList.get(i)).assetLastModified;

				for (int j = i + 1; j < sortedList.size(); j++) {
					if (sortCancelled) {
						LoadingDialogHelper.dismiss();
						return;
					}

					// fill 2nd doc if needed
					if (((AssetDetail)sortedList.get(j)).docCreateAt == 0) {
						AssetDetail.fillFromDocument(((AssetDetail)sortedList.get(j)), false);
					}

					String tmp = getSortKey(((AssetDetail)sortedList.get(j)));

					if (type == 0) {
						// A null key on either side skips the comparison, so an item whose own key
						// is null stays at position i for that pass.
						if (tmp != null && criteria != null
								&& collator.compare(tmp, criteria) < 0) {
							index = j;
							criteria = tmp;
						}
					}
					else if (type == 1) {
						if (tmp != null && criteria != null
								&& collator.compare(tmp, criteria) > 0) {
							index = j;
							criteria = tmp;
						}
					}
					else if (type == 2) {
						// Type 2 compares document types instead of the name key and moves the
						// largest type first.
						tmp = ((AssetDetail)sortedList.get(j)).docType;

						if (tmp != null && docType != null
								&& collator.compare(tmp, docType) > 0) {
							index = j;
							docType = tmp;
						}
					}
					else if (type == 3) {
						long tmpLong = ((AssetDetail)sortedList.get(j)).assetLastModified;

						// Strictly greater, so among equal timestamps the item at the earliest
						// position wins.
						if (tmpLong > lastModified) {
							index = j;
							lastModified = tmpLong;
						}
					}
				}

				if (i != index) {
					Object tmpObj = sortedList.get(i);
					sortedList.set(i, sortedList.get(index));
					sortedList.set(index, tmpObj);
				}

				count++;
				// Every fifth pass a copy is posted so the list shows progress during a long sort;
				// a copy is needed because later passes keep changing sortedList.
				if (count % 5 == 0) {
					LoadingDialogHelper.dismiss();
					postSortedList(new ArrayList(sortedList));
				}
			}

			LoadingDialogHelper.dismiss();
			postSortedList(sortedList);
		} catch (Exception ex) {
			LoadingDialogHelper.dismiss();
			ex.printStackTrace();
		}
	}

	/**
	 * The list is not applied here but posted to the handler inside a DocumentAdapterRunnable; a
	 * null list is ignored.
	 */
	final synchronized void postSortedList(final List list) {
		try {
			if (list != null) {
				DocumentAdapterRunnable runnable = new DocumentAdapterRunnable(this, list);
				handler.post(runnable);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each entry becomes a MoreActionItem with the given string id, in menuList's order, so the
	 * listener's click positions follow that order.
	 */
	protected final void setupAddMenu(final List<Integer> menuList, final AdapterView.OnItemClickListener listener) {
		try {
			List<MoreActionItem> items = new ArrayList<MoreActionItem>();
			for (Integer integer : menuList) {
				items.add(MoreActionItem.create(0, integer));
			}

			addDialog = new MoreActionPopup(getActivity(), items);
			addDialog.setOnItemClickListener(listener);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	static List markFirstItems(final List list) {
		try {
			// At most the first 10 items are filled, with true as the flag; a null list throws,
			// and the exception is caught before the null is returned.
			int length = (list.size() < 10 ? list.size() : 10);
			for (int i = 0; i < length; i++) {
				AssetDetail.fillFromDocument((AssetDetail)list.get(i), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Runs an asset sync on the calling thread, starting from the latest stored sync key. Returns
	 * the request's status, or -1 if anything throws.
	 */
	protected static int fetchTotalCount() {
		try {
			BralaVoDbUtil.getInstance();
			String token = BralaVoDbUtil.getLatestAssetSyncKey();

			AssetSyncRequest request = new AssetSyncRequest(null, 1000, token);
			request.runSync();

			return request.status;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Maps the subclass list type to a tag: 0 favorite, 1 note, 2 starred, 3 friend-share, 4
	 * folder-share; any other value falls back to favorite.
	 */
	protected final String getFilterKey() {
		String key = "favorite";
		try {
			switch (getListType()) {
			case 0:
				key = "favorite";
				break;

			case 1:
				key = "note";
				break;

			case 2:
				key = "starred";
				break;

			case 3:
				key = "friend-share";
				break;

			case 4:
				key = "folder-share";
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return key;
	}

	protected final View createSearchHeader() {
		View view = null;

		try {
			// Returns null if inflating or wiring the search button fails, so callers must check
			// before adding it as a header.
			view = LayoutInflater.from(getActivity()).inflate(R.layout.kotg_layout_list_header_search, null);
			view.findViewById(R.id.btn_search).setOnClickListener(new DocumentSearchClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
			view = null;
		}

		return view;
	}

	public final void registerHandler() {
		try {
			// Makes this fragment's handler the application's main handler; with no activity
			// attached, nothing changes.
			if (getActivity() != null) {
				((MyApp)getActivity().getApplication()).setMainHandler(handler);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
    public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		try {
			// Each receiver gets the handler, which is how download, avatar and command-complete
			// events reach this fragment; onDestroyView unregisters them from the activity.
			downloadReceiver = new DownloadReceiver(handler, getActivity());
			avatarReceiver = new AvatarChangedReceiver(handler, getActivity());
			cmdCompleteReceiver = new CmdCompleteReceiver(handler, getActivity());
		} catch (Exception ex) {
			try {
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}

		try {
			InitDataService.addHandler(handler);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }

	@Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Request code 40 clears the application's main handler, undoing registerHandler.
		case 40:
			try {
				if (getActivity() != null) {
					((MyApp)getActivity().getApplication()).setMainHandler(null);
				}
			} catch (Exception ex) {
				try {
					ex.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;

		default:
			break;
		}
    }

	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the container's layout parameters are not
		// applied to its root.
		View view = inflater.inflate(getLayoutId(), null);

		try {
			// find views
			listView = (ListView) view.findViewById(R.id.list);
			emptyTextView = (TextView) view.findViewById(R.id.txt_empty);
			emptyView = view.findViewById(R.id.scroll_empty);
			emptyTextView.setText(getEmptyText());

			// swipe refresh layout
			View swipeLayout = view.findViewById(R.id.lay_swipe_refresh);
			// Only some layouts contain a swipe refresh layout; without one, swipeRefresh stays
			// null.
			if (swipeLayout != null) {
				try {
					swipeRefresh = (SwipeRefreshLayout) swipeLayout;
					swipeRefresh.setColorScheme(
							android.R.color.holo_blue_bright,
							android.R.color.holo_green_light,
							android.R.color.holo_orange_light,
							android.R.color.holo_red_light);
					swipeRefresh.setOnRefreshListener(new DocumentRefreshListener(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// add onclicklistener
			try {
				listView.setOnItemClickListener(new DocumentItemClickListener(this));
				if (emptyView != null) {
					listView.setEmptyView(emptyView);
				}
				listView.setOnScrollListener(new DocumentScrollListener(this));
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// setup sort menu
			try {
				// The order of these entries sets their positions in the sort popup whose clicks
				// go to DocumentSortListener.
				List<MoreActionItem> items = new ArrayList<MoreActionItem>();
				items.add(MoreActionItem.create(0, R.string.text_view_sort_by_name_aesc));
				items.add(MoreActionItem.create(0, R.string.text_view_sort_by_name_dsc));
				items.add(MoreActionItem.create(0, R.string.text_view_sort_by_type));
				items.add(MoreActionItem.create(0, R.string.text_view_sort_by_date));
				sortDialog = new MoreActionPopup(getActivity(), items);
				sortDialog.setOnItemClickListener(new DocumentSortListener(this));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			AnalyticsTracker.trackScreen("KOTG - Android - FragmentDocumentList");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
    }

	@Override
    public void onDestroyView() {
		super.onDestroyView();

		try {
			if (downloadReceiver != null) {
				// Each field is nulled after unregistering so a second call skips it; an exception
				// here stops the remaining unregisters.
				getActivity().unregisterReceiver(downloadReceiver);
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
		} catch (Exception ex) {
			try {
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }

	@Override
    public void onResume() {
		super.onResume();

		try {
			// Every resume queues a fresh load.
			reloadData();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }

	public final void reloadData() {
		try {
			// The load runs on the general thread pool, so this returns at once.
			ThreadPools.executeGeneral(new DocumentLoadRunnable(this));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
