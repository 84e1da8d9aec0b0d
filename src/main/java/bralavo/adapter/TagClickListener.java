/*
 * Dispatches taps within a tag row by view id, using the TagSelection and position captured at
 * bind time. The delete view reports the position to the adapter's remove listener. The container
 * opens either the rename screen or the tag's documents. Each of the two share buttons shows a
 * titled confirm dialog whose confirm button opens the matching share screen and whose cancel
 * button does nothing.
 */
package bralavo.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.bralavo.R;

import kotg.bralavo.model.TagSelection;
import bralavo.ui.activity.ActivityDocumentListOfTag;
import bralavo.ui.activity.ActivityInputTagName;
import kotg.bralavo.util.IntentExtras;
import kotg.bralavo.util.UiUtils;

/**
 * Click listener for tag list item.
 *
 */
final class TagClickListener implements View.OnClickListener {

    final TagSelection tag;

    final int position;

    final TagListAdapter adapter;

    /**
     * Create an instance of {@code TagClickListener}
     */
    TagClickListener(TagListAdapter adapter, TagSelection tag, int position) {
        this.adapter = adapter;
        this.tag = tag;
        this.position = position;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // Without a registered remove listener, the delete tap is ignored.
            case R.id.rightDelete:
                if(adapter.removeListener!=null){
                    adapter.removeListener.onTagRemove(position);
                }
                break;
            case R.id.listItemContainer:
                // In select mode the container opens ActivityInputTagName for a result with
                // request code 13, passing the label and id; otherwise it opens
                // ActivityDocumentListOfTag, highlighting this tag.
                if (adapter.selectMode) {
                    Intent intent = new Intent(adapter.activity, ActivityInputTagName.class);
                    IntentExtras.putTagLabel(intent, tag.tag.label);
                    IntentExtras.putTagId(intent, tag.tag.id);
                    adapter.activity.startActivityForResult(intent, 13);
                } else {
                    Intent intent = new Intent(adapter.activity, ActivityDocumentListOfTag.class);
                    IntentExtras.putHighLightTagId(intent, tag.tag.id);
                    adapter.activity.startActivity(intent);
                }
                break;
            case R.id.btnShare:

                // The message is notice_share_tag formatted with tag.position; the title and
                // button strings are the same for both share buttons.
                String message = String.format(adapter.activity.getString(R.string.notice_share_tag), tag.position);
                String confirm = adapter.activity.getString(R.string.notice_quit_confirm_ok);
                String cancel = adapter.activity.getString(R.string.notice_quit_confirm_cancel);
                DialogInterface.OnClickListener confirmListener = new ShareTagListener(adapter, tag.tag);
                DialogInterface.OnClickListener cancelListener = new CancelShareDialogListener(adapter);
                UiUtils.showTitledConfirmDialog(adapter.activity,
                        adapter.activity.getString(R.string.notice_title_share_tag), message, confirm,
                        confirmListener, cancel, cancelListener);

                break;
            case R.id.btnShareToAll:
                // Only the listeners differ from the share case above: ShareTagToAllListener opens
                // ActivityShareTagToAll instead.
                message = String.format(adapter.activity.getString(R.string.notice_share_tag), tag.position);
                confirm = adapter.activity.getString(R.string.notice_quit_confirm_ok);
                cancel = adapter.activity.getString(R.string.notice_quit_confirm_cancel);
                confirmListener = new ShareTagToAllListener(adapter, tag.tag);
                cancelListener = new CancelShareToAllDialogListener(adapter);
                UiUtils.showTitledConfirmDialog(adapter.activity,
                        adapter.activity.getString(R.string.notice_title_share_tag), message, confirm,
                        confirmListener, cancel, cancelListener);

                break;

            // Other view ids fall through with no action.
            default:
                break;
        }
    }
}
