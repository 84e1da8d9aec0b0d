/*
 * Looks up the clicked asset through the list's adapter and starts the document activity. The
 * intent carries extras for where it came from, the current tag id and the asset itself.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.util.IntentExtras;

/**
 * キーワード検索された書類リストの位置をクリックして書類を開く.
 */
final class SearchDocumentItemClickListener implements
        AdapterView.OnItemClickListener {
    final KotgSearchDocumentActivity activity;

    /**
     * @param activity the activity
     */
    SearchDocumentItemClickListener(
            KotgSearchDocumentActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick (android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public final void onItemClick(AdapterView<?> arg0,
            View arg1, int position, long arg3) {
        try {
            // The item is read from the adapter now set on resultList, not from the parent
            // argument, so position must index that adapter. A null item ends the click without
            // starting anything.
            AssetDetail asset = (AssetDetail) activity.resultList
                    .getAdapter().getItem(position);

            if (asset == null) {
                return;
            }

            // 現在タグIDを添付する
            Intent intentDocument = new Intent(
                    activity
                            .getApplicationContext(),
                    ActivityDocument.class);
            // The come_from extra tells the document screen it was opened from the search list;
            // the intent's source is the application context.
            intentDocument.putExtra(
                    "come_from",
                    "from_search_list");
            intentDocument.putExtra(
                    "tagId",
                    activity.tagId);

            IntentExtras.putSimpleAsset(
                    intentDocument, asset);
            activity.startActivity(intentDocument);

        } catch (Exception ex) {
            // All steps share one try, so a failed cast, lookup or start is printed and the click
            // is dropped.
            ex.printStackTrace();
        }
    }
}
