/*
 * Fills one row per comment from a raw list whose elements must be CommentMessage objects. getView
 * reuses recycled rows and null-checks each view, so a row layout without one of the fields just
 * leaves it out.
 */
package com.bralavo.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.model.CommentMessage;
import com.bralavo.util.CommonUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The comments of a document: author, text, date and like count per row. The like count is shown
 * selected on the comments the signed-in account (ownerId) has liked.
 */
public final class CommentListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final String ownerId;
	/**
	 * Raw list; getView casts each element to CommentMessage.
	 */
	private List comments;

	public CommentListAdapter(Activity activity, String ownerId) {
		this.inflater = LayoutInflater.from(activity);
		this.ownerId = ownerId;
	}

	/**
	 * Neither setter asks the list to redraw; the new list shows once the list view next requests
	 * its rows.
	 */
	public void setComments(List comments) {
		this.comments = comments;
	}

	public void updateComments(List comments) {
		this.comments = comments;
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows.
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the row's layout parameters come from the list view.
			convertView = inflater.inflate(R.layout.list_item_comment_of_document, null);
		}
		TextView userNameView = (TextView) convertView.findViewById(R.id.textViewUserName);
		TextView commentView = (TextView) convertView.findViewById(R.id.textViewComment);
		TextView dateView = (TextView) convertView.findViewById(R.id.textViewDate);
		TextView likeView = (TextView) convertView.findViewById(R.id.textViewPostCount);
		CommentMessage comment = (CommentMessage) comments.get(position);
		if (comment != null) {
			if (userNameView != null) {
				userNameView.setText(comment.displayName);
			}
			if (commentView != null) {
				// The comment text is parsed as HTML, so tags in it show as styling rather than as
				// text.
				commentView.setText(Html.fromHtml(comment.comment));
			}
			if (dateView != null) {
				dateView.setText(CommonUtils.formatDateTime(comment.createdAt));
			}
			if (likeView != null) {
				likeView.setText(String.valueOf(comment.likeCount));
				// likes is an array of account ids; for likes {"a", "b"} and ownerId "b" the count
				// view is selected, and a null array leaves it unselected.
				likeView.setSelected(comment.likes != null && Arrays.asList(comment.likes).contains(ownerId));
			}
		}
		return convertView;
	}
}
