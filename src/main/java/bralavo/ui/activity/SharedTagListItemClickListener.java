/*
 * Opens the document list for the tapped tag in the shared tag list, passing the tag's id as the
 * highlight tag id.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import kotg.bralavo.model.TagSelection;
import kotg.bralavo.util.IntentExtras;

/**
 * 現在ユーザのタグ一覧タグを押す書類とタグの関連を表示する.
 */
final class SharedTagListItemClickListener implements
        AdapterView.OnItemClickListener {
    
    final KotgSharedTagListActivity activity;

    /**
     * @param activity the activity
     */
    SharedTagListItemClickListener(
            KotgSharedTagListActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick
     * (android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public final void onItemClick(
            AdapterView<?> parent, View view,
            int position, long id) {
        try {
            // The item is read from tagList's adapter at the clicked position; a null item returns
            // without starting anything.
            TagSelection item = (TagSelection) activity.tagList
                    .getAdapter().getItem(position);

            if (item == null) {
                return;
            }
            
            // The intent's source is the application context.
            Intent intentList = new Intent(
                    activity.getApplicationContext(),
                    ActivityDocumentListOfTag.class);
            // item.tag is dereferenced directly. If it is null, the NullPointerException is caught
            // and printed, and no activity starts.
            IntentExtras.putHighLightTagId(intentList,
                    item.tag.id);
            activity.startActivity(intentList);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
