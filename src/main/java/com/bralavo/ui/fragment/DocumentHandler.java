/*
 * Applies results for the document list on the Looper of the thread that created it, since the
 * no-argument Handler constructor binds there. A loaded item list is shown. Successful sync,
 * delete, profile and tag results trigger a reload or a redraw. One case forwards a neighbouring
 * asset to the app's worker handler, and the tag case reports command completion. Each case casts
 * msg.obj to the type its code carries, so a sender must pair the code with that type.
 */
package com.bralavo.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bralavo.MyApp;
import com.bralavo.R;
import com.bralavo.model.DocumentAsset;
import com.bralavo.net.request.AssetSyncRequest;
import com.bralavo.net.request.DeleteAssetsBatch;
import com.bralavo.net.request.TagListRequest;
import com.bralavo.net.request.UserProfileRequest;
import com.bralavo.util.IntentUtils;
import com.bralavo.util.Logger;
import com.bralavo.util.UiUtils;

import java.util.List;

/**
 * Unchecked warnings are suppressed for the List cast of msg.obj under code 2000.
 */
@SuppressWarnings("unchecked")
final class DocumentHandler extends Handler {

    final DocumentListFragment fragment;

    DocumentHandler(DocumentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 2000:
            List<DocumentAsset> defaultList = (List<DocumentAsset>) msg.obj;
            DocumentListFragment.showItems(fragment, defaultList);
            break;
        // Code 2001 is accepted and nothing is done.
        case 2001:
            break;
        case 1000:
            AssetSyncRequest request = (AssetSyncRequest) msg.obj;
            // A sync that isOk rejects changes nothing on screen.
            if (AssetSyncRequest.isOk(request)) {
                // Reloads only if the sync brought at least one asset, document or note; a null
                // list counts as empty.
                boolean hasRefresh = (request.assets != null && request.assets.size() > 0) ||
                        (request.documents != null && request.documents.size() > 0) ||
                        (request.notes != null && request.notes.size() > 0);
                if (hasRefresh) {
                    // The time spent in refreshList is logged at debug level, in milliseconds.
                    long time = System.currentTimeMillis();
                    fragment.refreshList();
                    Logger.debug("update content list data time : " + (System.currentTimeMillis() - time));
                }
            }
            break;
        case 2100:
            if (fragment.getActivity() != null) {
                // Passes the list neighbour of the asset with the given id to the app's worker
                // handler under the same code 2100.
                DocumentAsset asset = DocumentListFragment.findNeighborItem(fragment, (String) msg.obj);
                // Without a worker handler the neighbour is still looked up but is not sent
                // anywhere.
                Handler handler = ((MyApp) fragment.getActivity().getApplication()).getWorkerHandler();
                if (handler != null) {
                    Intent intent = new Intent();
                    IntentUtils.putSimpleAsset(intent, asset);
                    handler.obtainMessage(2100, intent)
                        .sendToTarget();
                }
            }
            // The list is refreshed whether or not the activity is attached.
            fragment.refreshList();
            break;
        case 2101:
            fragment.refreshList();
            break;
        case 1013:
            DeleteAssetsBatch asyncReq = (DeleteAssetsBatch) msg.obj;
            // Only status 0 counts as success. On success a toast is shown, the data is set up
            // again and the items are reloaded, on top of the reload the action mode already
            // started.
            if (asyncReq.status == 0) {
                UiUtils.showShortToastRes(fragment.getActivity(), R.string.toast_del_doc_succeed);
                fragment.startDataInit();
                fragment.reloadItems();
            }
            break;
        case 1017:
            UserProfileRequest profileRequest = (UserProfileRequest) msg.obj;
            // Rows are redrawn only for a successful profile request and only when an adapter
            // exists.
            if (UserProfileRequest.isOk(profileRequest) && fragment.adapter != null)
                fragment.adapter.notifyDataSetChanged();
            break;
        case 1006:
            TagListRequest tagListRequest = (TagListRequest) msg.obj;
            if (TagListRequest.isOk(tagListRequest)) {
                // A successful but empty tag list skips the redraw.
                if (tagListRequest.tags != null && tagListRequest.tags.size() > 0) {
                    if (fragment.adapter != null) fragment.adapter.notifyDataSetChanged();
                }
            }
            // Runs whether or not the tag request succeeded.
            DocumentListFragment.sendCommandComplete(fragment, msg);
            break;
        case 3003:
            // arg1 holds the finished command's code: 1000 and 1031 reload the list, 1036 only
            // redraws the rows, and any other code does nothing.
            int what = (Integer) msg.arg1;
            if (what == 1000 || what == 1031) {
                fragment.refreshList();
            } else if (what == 1036) {
                if (fragment.adapter != null) fragment.adapter.notifyDataSetChanged();
            }
            break;
        case 3001:
            // Code 3001 only marks the fragment for initialisation, and no reload happens here.
            DocumentListFragment.markNeedsInit(fragment);
            break;
        case 3002:
            if (fragment.adapter != null) fragment.adapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }
}
