/*
 * Binds a list of SimpleCommentMessage objects to comment rows. getView inflates a new row or
 * reuses one through CommentViewHolder. On each bind it looks up the commented document and the
 * author in BralaVoDbUtil, builds two HTML-styled lines and loads the avatar through ImageManager.
 * Each bind attaches a fresh CommentClickListener that carries that row's comment, so a recycled
 * row never acts on a previous item.
 */
package bralavo.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.util.Logger;

import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Account;
import kotg.bralavo.model.SimpleCommentMessage;
import kotg.bralavo.model.Document;
import kotg.bralavo.util.ImageManager;
import kotg.bralavo.util.StringUtils;

/**
 * List adapter for all comments
 */
public final class CommentListAdapter extends BaseAdapter {

    /**
     * Package-visible so CommentClickListener can start activities from it.
     */
    Activity activity;

    private LayoutInflater inflater;

    private List comments;

    private List selected;

    private boolean selectionMode = false;

    /**
     * Create an instance of {@code CommentListAdapter}
     */
    public CommentListAdapter(Activity activity, List comments) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        selected = new ArrayList();
        this.comments = comments;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setComments(List comments) {
        this.comments = comments;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return comments.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommentViewHolder holder = null;

        // A null convertView means a new row: its views are looked up once and kept in the holder
        // via setTag; otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_comment, null);

            holder = new CommentViewHolder(this);
            holder.container = convertView.findViewById(R.id.listItemContainer);
            holder.avatar = (ImageView) convertView.findViewById(R.id.imageViewAvatar);
            holder.contentView = (TextView) convertView.findViewById(R.id.textCommentAndDocTitle);
            holder.userNameView = (TextView) convertView.findViewById(R.id.textUserName);
            holder.dateView = (TextView) convertView.findViewById(R.id.textViewDate);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        SimpleCommentMessage info = (SimpleCommentMessage) comments.get(position);

        if (info != null) {

            holder.dateView.setText(StringUtils.formatDate(info.date));

            String content = "";
            Document doc = BralaVoDbUtil.getInstance().getDocument(info.docId);
            // A missing document, or one flagged localDeleted, shows the removed-content string
            // instead of a name.
            if (doc == null || doc.localDeleted) {
                content = activity.getString(R.string.text_view_content_removed);
            } else {

                // The shown name depends on the type: Web and Note use title, WebClip uses digest,
                // and File and Image use imageName; any other type leaves content empty.
                if (doc.type.equalsIgnoreCase("Web")) {// Web Content
                    content = doc.title;

                } else if (doc.type.equalsIgnoreCase("WebClip")) {// Web Clip
                    content = doc.digest;

                } else if (doc.type.equalsIgnoreCase("File")) {// File
                    content = doc.imageName;

                } else if (doc.type.equalsIgnoreCase("Image")) {// Image
                    content = doc.imageName;
                } else if (doc.type.equalsIgnoreCase("Note")) {// Note
                    content = doc.title;
                }
            }

            // For example, a messageTitle "Nice" and a Web title "Home" render as "Nice in "
            // followed by "Home" in bold, enlarged, dark grey text.
            String mHtmlText = info.messageTitle + " in <b><big><font color=\"#434343\">"+content+"</font></big></b>";
            holder.contentView.setText(Html.fromHtml(mHtmlText));
            Logger.debug("lineCount : "+holder.contentView.getLineCount() + ";len : "+holder.contentView.getText().length());
            String authorId = "";
            String avatar = "";
            // An unknown author gets the unknown-user string, and an empty avatar value is passed
            // to ImageManager.
            Account author = BralaVoDbUtil.getInstance().getAccount(info.authorId);
            if (author != null) {
                authorId = author.name;
                avatar = author.avatar;
            } else {
                authorId = activity.getString(R.string.text_view_unknow_user);
            }

            String userName = "<b><font color=\"#008cd1\">"+authorId+"</font></b> " + activity.getString(R.string.text_view_commented);
            holder.userNameView.setText(Html.fromHtml(userName));
            ImageManager.getInstance().displayListAvatar(avatar, holder.avatar);

            // The same listener serves the container and the doc title area; layoutDocTitle is
            // looked up on every bind rather than cached in the holder.
            CommentClickListener listener = new CommentClickListener(this, info);
            holder.container.setOnClickListener(listener);
            convertView.findViewById(R.id.layoutDocTitle).setOnClickListener(listener);
        }

        return convertView;
    }
}
