/*
 * Turns the documents returned by a search into locally stored asset details. For each document it
 * asks the database helper for the current asset by document id and skips those with none. It then
 * passes the collected list to showResults.
 */
package bralavo.ui.activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.model.Document;

/**
 * 検索された書類の閲覧情報をローカルDBから取得する.
 */
final class SearchDocumentLoadRunnable implements Runnable {
    final KotgSearchDocumentActivity activity;
    final List items;

    SearchDocumentLoadRunnable(
            KotgSearchDocumentActivity activity,
            List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void run() {
        try {
            List<AssetDetail> assetList = new ArrayList<AssetDetail>();

            // A null items list is treated as empty, and showResults is still called, with an
            // empty list.
            if (items != null) {
                for (Iterator<?> it = items.iterator(); it
                        .hasNext();) {
                    // Each element must be a Document. Any other type throws a ClassCastException,
                    // which the catch prints, and showResults is then skipped.
                    Document document = (Document) it
                            .next();
                    AssetDetail asset = BralaVoDbUtil
                            .getInstance()
                            .getCurrentAsset(
                                    document.id);

                    if (asset != null) {
                        assetList.add(asset);
                    }
                }
            }

            activity.showResults(assetList);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
