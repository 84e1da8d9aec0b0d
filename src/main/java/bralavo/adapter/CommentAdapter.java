/*
 * Shows a list of Post comments, each row with its body, formatted date, author name and avatar.
 * getView inflates a row only when no recycled view is given and caches its child views in a
 * CommentHolder stored as the view's tag. It then fills the row for its position. The author is
 * looked up by id in the database on every bind, and an author with no account gets a localized
 * placeholder name. setComments swaps the list without notifying, so callers must call
 * notifyDataSetChanged afterwards.
 */
package bralavo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.R;

import java.util.ArrayList;
import java.util.List;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Account;
import kotg.bralavo.model.Post;
import kotg.bralavo.util.ImageManager;
import kotg.bralavo.util.StringUtils;

public final class CommentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Activity activity;


    private List comments;
    private boolean enabled = false;
    private List buffer;

    /**
     * @param activity
     * @param comments List<Post>
     */
    public CommentAdapter(Activity activity, List comments) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.buffer = new ArrayList();
        this.comments = comments;
    }

    /**
     * @param comments the comments to set
     */
    public void setComments(List comments) {
        this.comments = comments;
    }

    public int getCount() {
        return comments.size();
    }

    public Object getItem(int position) {
        return comments.get(position);
    }

    public long getItemId(int position) {
        // The row id is the position, so ids move when entries are added or removed.
        return position;
    }

    // builds the row view for one comment
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentHolder holder;

        // A null convertView means no recycled row is offered; otherwise its tag already holds the
        // holder set below.
        if (convertView == null) {
            convertView =
                    inflater.inflate(R.layout.list_item_comment_of_document, null);
            holder = new CommentHolder();
            holder.container = convertView.findViewById(R.id.listItemContainer);
            holder.avatar = (ImageView) convertView
                    .findViewById(R.id.imageViewAvatar);
            holder.commentText = (TextView) convertView
                    .findViewById(R.id.textViewComment);
            holder.userName = (TextView) convertView
                    .findViewById(R.id.textViewUserName);
            holder.date = (TextView) convertView.findViewById(R.id.textViewDate);

            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }

        // Entries are cast to Post, so the list must hold only Post objects or nulls.
        Post post = (Post) comments.get(position);
        if (post != null) {
            holder.commentText.setText(post.body);
            holder.date.setText(StringUtils.formatDate(post.date));

            // Author data is read per bind rather than cached, so name or avatar changes appear on
            // the next redraw.
            Account account = BralaVoDbUtil.getInstance().getAccount(post.authorId);
            String authorName = "";
            String imageFilePath = "";
            if (account != null) {
                authorName = account.name;
                imageFilePath = account.avatar;
            } else {
                authorName = activity.getString(R.string.text_view_unknow_user);
            }
            holder.userName.setText(authorName);

            // The avatar path and the recycled ImageView go to ImageManager, which fills the view.
            ImageManager.getInstance().displayListAvatar(imageFilePath, holder.avatar);
        }
        return convertView;
    }
}
