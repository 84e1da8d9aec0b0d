/*
 * Opens the document list for the tapped tag, passing the tag's id as the highlight tag id.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import kotg.bralavo.model.TagSelection;
import kotg.bralavo.util.IntentExtras;

/**
 * キーワード検索されたタグリストの位置をクリックして書類リストを開く.
 */
final class SearchTagItemClickListener implements
        AdapterView.OnItemClickListener {
    final KotgSearchTagActivity activity;

    /**
     * @param activity the activity
     */
    SearchTagItemClickListener(
            KotgSearchTagActivity activity) {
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
        // All steps share one try, so an exception from the lookup, the cast or starting the
        // activity is printed and the click is dropped.
        try {
            // The item comes from the adapter now set on tagList. A null item, or one without a
            // tag, ends the click without starting anything.
            TagSelection item = (TagSelection) activity.tagList
                    .getAdapter().getItem(position);

            if (item == null || item.tag == null) {
                return;
            }

            // This intent uses the activity itself as its context, not the application context.
            Intent intentDocList = new Intent(activity,
                    ActivityDocumentListOfTag.class);
            // 選んたタグIDを添付
            IntentExtras.putHighLightTagId(
                    intentDocList, item.tag.id);

            activity.startActivity(intentDocList);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
