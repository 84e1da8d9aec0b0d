/*
 * Confirm-button handler that deletes one asset from the list. It cancels the notification whose
 * id is the hash of assetDocId, then loads the Asset for that doc id. It wraps the asset in a
 * single-element list and submits a DeleteAssetsRequest.
 */
package bralavo.adapter;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.activity.fragment.FragmentActivityMain;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Asset;
import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.request.DeleteAssetsRequest;
import kotg.bralavo.util.NotificationHelper;
import kotg.bralavo.util.RequestDispatcher;

final class DeleteDocumentListener implements DialogInterface.OnClickListener {

    final AssetListAdapter adapter;

    final AssetDetail document;

    DeleteDocumentListener(AssetListAdapter adapter, AssetDetail document) {
        this.adapter = adapter;
        this.document = document;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android.content
     * .DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NotificationHelper.getInstance().cancel(document.assetDocId.hashCode());
        Asset asset = BralaVoDbUtil.getInstance().getAssetByDocId(document.assetDocId);
        List<Asset> assets = new ArrayList<Asset>();
        assets.add(asset);

        DeleteAssetsRequest request = new DeleteAssetsRequest(null, 1013,
                assets);
        // onBegin runs before submit. Afterwards the adapter's activity, which must be a
        // FragmentActivityMain or the cast fails, reloads the current tag right away, without
        // waiting on the request.
        request.onBegin();
        RequestDispatcher.submit(request);

        ((FragmentActivityMain) adapter.activity).reloadCurrentTag();
    }
}
