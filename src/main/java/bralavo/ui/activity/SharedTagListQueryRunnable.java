/*
 * Builds the rows for the shared tag list from the local database. Each non-system tag is paired
 * with the count of asset relations recorded for it. The resulting list is handed to showTags.
 */
package bralavo.ui.activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Tag;
import kotg.bralavo.model.TagSelection;

/**
 * 現在ユーザのタグ一覧ローカルDBから取得;
 * 各書類数等の表示用情報を連絡する.
 */
final class SharedTagListQueryRunnable implements Runnable {
    
    final KotgSharedTagListActivity activity;
    
    /**
     * @param activity the activity
     */
    SharedTagListQueryRunnable(
            KotgSharedTagListActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        try {
            List<TagSelection> tagSelections = new ArrayList<TagSelection>();
            // ローカルDBからユーザのタグ一覧を取得
            BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
            List<Tag> tags = dbUtil.getNonSystemTags();
            int count = 0;
            TagSelection item;

            for (Iterator<Tag> iter = tags.iterator();
                    iter.hasNext();) {
                Tag tag = iter.next();
                // ローカルDBから選んたタグにある書類の数を統計する
                dbUtil = BralaVoDbUtil.getInstance();
                count = dbUtil.
                  countAssetTagRelations(tag.id);
                // リストビューの各行のデータセットを生成する
                item = new TagSelection();
                item.tag = tag;
                // The count is stored in the position field; for example, a tag with 3 related
                // assets gets position 3. Rows keep the order returned by getNonSystemTags.
                item.position = count;
                // 統計した書類数をデータセットに格納する
                tagSelections.add(item);
            }
            
            activity.showTags(tagSelections);

        } catch (Exception ex) {
            // An exception at any step, including one tag's count, is printed, and showTags is not
            // called, so no partial list is passed on.
            ex.printStackTrace();
        }
    }
}
