/*
 * When the dialog is confirmed, the document's asset is deleted. First the notification with the
 * doc id's hashCode is cancelled. Then the asset is loaded, a DeleteAssetsRequest is submitted to
 * the document's handler under message code 1013, and the screen goes back at once.
 */
package bralavo.ui.activity;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Asset;
import kotg.bralavo.request.DeleteAssetsRequest;
import kotg.bralavo.util.NotificationHelper;
import kotg.bralavo.util.RequestDispatcher;

final class DeleteAnnotationDialogListener implements DialogInterface.OnClickListener {
    DeleteAnnotationDialogListener(ActivityDocument document) {
        this.document = document;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only a notification posted under the same int, the doc id's hashCode, is cancelled.
        NotificationHelper.getInstance().cancel(this.document.assetDetail.assetDocId.hashCode());
        Asset userAsset = BralaVoDbUtil.getInstance().getAssetByDocId(this.document.assetDetail.assetDocId);
        List<Asset> assetList = new ArrayList<Asset>();
        assetList.add(userAsset);
        DeleteAssetsRequest request = new DeleteAssetsRequest(this.document.handler, 1013, assetList);
        request.onBegin();
        RequestDispatcher.submit(request);
        // Runs right after the request is submitted, without waiting for its reply.
        this.document.handleBack();
    }

    final ActivityDocument document;
}
