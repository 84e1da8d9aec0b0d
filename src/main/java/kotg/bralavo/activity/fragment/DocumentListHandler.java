/*
 * Turns request results, loader lists and receiver notices into UI updates of a
 * FragmentDocumentList, running on the looper of the thread that built it. It reads and writes the
 * fragment's package-private views, adapters and flags directly, so it shares all that state with
 * the fragment. The loaders in FragmentDocumentList post their lists back here as message 2000
 * (documents) and 2001 (tags). Messages that change data call refreshContent to reload in the
 * background. Messages that only change row contents just redraw the adapter.
 */
package kotg.bralavo.activity.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bralavo.MyApp;
import com.bralavo.R;
import com.bralavo.util.Logger;

import java.util.List;

import bralavo.adapter.AssetListAdapter;
import bralavo.adapter.TagListAdapter;
import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.request.AccountProfileRequest;
import kotg.bralavo.request.AssetSyncRequest;
import kotg.bralavo.request.TagListRequest;
import app.bralavo.service.InitDataService;
import kotg.bralavo.util.IntentExtras;

final class DocumentListHandler extends Handler {
	final FragmentDocumentList fragment;

	DocumentListHandler(FragmentDocumentList fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Any exception in a case, including a wrong cast of msg.obj, is printed and that message
		// is dropped, so later messages are still handled.
		try {
			switch (msg.what) {
				// On a successful profile request only the existing rows are redrawn; a failed one
				// is ignored.
				case 1017: {
					AccountProfileRequest req = (AccountProfileRequest) msg.obj;
					if (!AccountProfileRequest.isOk(req)) {
						
					} else {
						if (fragment.documentAdapter != null) {
							fragment.documentAdapter.notifyDataSetChanged();
						}
					}
					break;
				}
				case 1000: {
					AssetSyncRequest req = (AssetSyncRequest) msg.obj;
					if (!AssetSyncRequest.isOk(req)) {
	
					} else {
						// The content is reloaded only when the sync brought at least one asset,
						// document or note asset; all three lists null or empty leaves the list as
						// it is.
						boolean nothingToRefresh = (req.assets == null || req.assets.size() <= 0);
						nothingToRefresh = nothingToRefresh&& (req.documents == null || req.documents.size() <= 0);
						nothingToRefresh = nothingToRefresh && (req.noteAssets == null || req.noteAssets.size() <= 0);
						if (nothingToRefresh) {
	
						} else {
							long time = System.currentTimeMillis();
							fragment.refreshContent();
							Logger.debug("update content list data time"
									+ " : "
									+ (System.currentTimeMillis() - time));
						}
					}
					break;
				}
				case 1006: {
					TagListRequest req = (TagListRequest) msg.obj;
					if (!TagListRequest.isOk(req)) {
						
					} else {
						boolean nothingToRefresh = req.tags == null || req.tags.size() == 0;
						if (nothingToRefresh) {
							
						} else {
							if (fragment.documentAdapter != null) {
								fragment.documentAdapter.notifyDataSetChanged();
							}
						}
					}
					// The completion broadcast goes out whether or not the request succeeded,
					// carrying this message's id 1006, but only while the fragment is attached to
					// an activity.
					if (fragment.getActivity() != null) {
						Intent intent = new Intent("broadcast_commend_complete");
						IntentExtras.putCmdId(intent, msg.what);
						fragment.getActivity().sendBroadcast(intent);
					}
					break;
				}
				case 3002: {
					if (fragment.documentAdapter != null) {
						fragment.documentAdapter.notifyDataSetChanged();
					}
					break;
				}
				// Document list from loadDocuments or sortDocuments; a sort may post several
				// partial lists in a row, and each one replaces the shown list.
				case 2000: {
					List docs = (List) msg.obj;
					FragmentDocumentList fdl = fragment;
					
					fdl.tagListView.setVisibility(View.GONE);
					FragmentActivity activity = fdl.getActivity();
					if (activity != null&&docs!=null) {
						// listReady is false while views and adapter are being swapped and is set
						// true only at the end; a null list or a detached fragment leaves it
						// untouched.
						fdl.listReady = false;
						if (docs.size() == 0) {
							fdl.listContainer.setVisibility(View.GONE);
							fdl.emptyContainer.setVisibility(View.VISIBLE);
							
							// An empty list while InitDataService reports type 1000 shows the
							// progress panel instead of the empty message.
							if (InitDataService.getCurrentType() == 1000) {
								fdl.progressContainer.setVisibility(View.VISIBLE);
								fdl.emptyText.setVisibility(View.GONE);
							} else {
								fdl.progressContainer.setVisibility(View.GONE);
								fdl.emptyText.setVisibility(View.VISIBLE);
							}
						} else {
							fdl.listContainer.setVisibility(View.VISIBLE);
							fdl.emptyText.setVisibility(View.GONE);		
							fdl.emptyContainer.setVisibility(View.GONE);
						}
						
						// The first list builds the header (item count and sort-by control) and
						// the adapter once; later lists are handed to the same adapter.
						if (fragment.documentAdapter == null) {
							View header = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.list_header_asset, null);
							fragment.itemCountText = (TextView) header.findViewById(R.id.textItemCount);
							
							View tv = header.findViewById(R.id.textSortedBy);
							tv.setOnClickListener(new SortOptionsClickListener(fragment));
							
							// The header is added before setAdapter, which older ListView versions
							// require.
							fragment.getListView().addHeaderView(header);
							fragment.documentAdapter = new AssetListAdapter(activity, fragment.sourceType, docs);
							fragment.documentAdapter.setListener(new SwipeDeleteHandler(fragment));
							
							fragment.getListView().setAdapter(fragment.documentAdapter);
						} else {
							fragment.documentAdapter.setDocumentAndAssets(fragment.sourceType, docs);
							fragment.documentAdapter.notifyDataSetChanged();
						}
						
						// The count is this list's size, not totalCount; a partial sort list holds
						// all items too, so it shows the same count as the final one.
						String itemCountStr = String.format(fragment
								.getString(R.string.text_view_item_count),
								docs.size());
						fragment.itemCountText.setText(itemCountStr);
						
						// While the listHelper panel is shown the list stays hidden; the tag list
						// is hidden in both branches.
						if (fragment.listHelper.isShown()) {
							fdl.listContainer.setVisibility(View.GONE);
							fdl.tagListView.setVisibility(View.GONE);
						} else {
							fdl.listContainer.setVisibility(View.VISIBLE);
							fdl.tagListView.setVisibility(View.GONE);
						}
	
						fdl.listReady = true;
					}
	
					break;
				}
	
				// Tag list from loadTags: the document list is hidden and the tag list takes its
				// place, or the empty panel when there are no tags.
				case 2001: {
					List tags = (List) msg.obj;
					FragmentDocumentList fdl = fragment;
	
					fdl.listContainer.setVisibility(View.GONE);
					if (tags.size() == 0) {
						fdl.tagListView.setVisibility(View.GONE);
						fdl.emptyText.setVisibility(View.VISIBLE);
						
						fdl.emptyContainer.setVisibility(View.VISIBLE);
					} else {
						fdl.tagListView.setVisibility(View.VISIBLE);
						fdl.emptyText.setVisibility(View.GONE);
	
						fdl.emptyContainer.setVisibility(View.GONE);
					}
	
					// The tag adapter is created on the first list and reused afterwards.
					if (fragment.tagAdapter == null) {
						FragmentActivity activity = fdl.getActivity();
						fragment.tagAdapter = new TagListAdapter(activity, tags);
						fragment.tagListView.setAdapter(fragment.tagAdapter);
					} else {
						fragment.tagAdapter.setItems(tags);
						fragment.tagAdapter.notifyDataSetChanged();
					}
					break;
				}
	
				case 2100: {
					
					// msg.obj holds the id of the removed asset; a neighbouring asset is picked
					// and sent to the app's worker handler as message 2100.
					if (fragment.getActivity() != null) {
						String assetId = (String) msg.obj;
						
						// The asset next to the removed one: the previous, or the second when the first is removed.
						List list = fragment.documentAdapter.getAssets();
						AssetDetail docAsset = null;
						// With one item, or when the id is not in the list, docAsset stays null
						// and null is still sent. The loop does not stop at a match, so with
						// duplicate ids the last one wins. E.g. ids A,B,C: removing A picks B,
						// removing C picks B.
						if (list.size() != 1) {
							for (int i = 0; i < list.size(); i++) {
								if (((AssetDetail) list.get(i)).assetDocId.equals(assetId)) {
									if (i == 0) {
										docAsset = (AssetDetail) list.get(1);
									} else {
										docAsset = (AssetDetail) list.get(i - 1);
									}
								}
							}
						}
						MyApp app = (MyApp) fragment.getActivity().getApplication();
	
						Handler worker = app.getWorkerHandler();
						if (worker != null) {
							Intent data = new Intent();
							IntentExtras.putSimpleAsset(data, docAsset);
							worker.obtainMessage(2100, data).sendToTarget();
						}
					}
					
					// The list is reloaded even when the fragment is detached or no worker handler
					// exists.
					fragment.refreshContent();
					break;
				}

				case 2101: {
					
					fragment.refreshContent();
					break;
				}
	
				case 3001: {
	
					// Only marks the list as stale; no reload is started here.
					fragment.needsReload = true;
					break;
				}

				// Command-complete notice with the command id in arg1: 1000 and 1031 reload the
				// list, 1036 only redraws the rows, and any other id is ignored.
				case 3003: {
					int cmdId = msg.arg1;
					if (cmdId != 1000 && cmdId != 1031) {
						if (cmdId == 1036 && fragment.documentAdapter != null) {
							fragment.documentAdapter.notifyDataSetChanged();
						}
						break;
					}
					fragment.refreshContent();
					break;
				}
				default: {
					
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
