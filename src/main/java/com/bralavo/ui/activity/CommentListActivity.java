package com.bralavo.ui.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bralavo.R;
import com.bralavo.adapter.CommentListAdapter;
import com.bralavo.config.AppSetting;
import com.bralavo.model.CommentMessage;
import com.bralavo.net.request.AddCommentRequest;
import com.bralavo.net.request.CommentDelete;
import com.bralavo.net.request.CommentListRequest;
import com.bralavo.util.ThreadPools;

/**
 * Comment thread of one document on a CK server (the knowledgecenter comment service), opened by
 * DocumentActivity's comment button. Comments are read from the local store and fetched again on
 * every resume; tapping one opens a popup to reply, like or delete it. No layout names this
 * screen, so its views are built here.
 */
public class CommentListActivity extends ActionBaseActivity {
	Handler handler = new CommentHandler(this);

	CommentListAdapter adapter;
	ListView listView;
	EditText commentEdit;

	PopupWindow replyPopup;
	ImageButton replyAction;
	ImageButton submitButton;
	ImageButton deleteButton;
	/**
	 * The comment tapped last. A send while it is set goes out as a reply to it.
	 */
	CommentMessage replyTarget;

	String documentId;
	/**
	 * The entity type of the document's comments, "collection" or "note".
	 */
	String source;
	/**
	 * Passed to CommentListAdapter: the signed-in account.
	 */
	String ownerId;

	private ProgressDialog progressDialog;

	/**
	 * Reads the stored comments on a pool thread; CommentAdapterUpdater puts them in the list.
	 */
	static void loadComments(CommentListActivity activity, boolean scrollToTop) {
		ThreadPools.executeParallel(new CommentLoadRunnable(activity, scrollToTop));
	}

	static void hideProgress(CommentListActivity activity) {
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

	/**
	 * Shown while a delete runs; hideProgress closes it when the delete succeeds.
	 */
	static void showConfirmDialog(CommentListActivity activity, String message) {
		showProgress(activity, message);
	}

	/**
	 * Shown while a comment is sent; hideProgress closes it when the reply arrives.
	 */
	static void showSendingMessage(CommentListActivity activity, String message) {
		showProgress(activity, message);
	}

	private static void showProgress(CommentListActivity activity, String message) {
		activity.progressDialog.setMessage(message);
		if (!activity.progressDialog.isShowing()) {
			activity.progressDialog.show();
		}
	}

	/**
	 * Fetches the comments from the server. The reply (2004) stores them and reloads the list.
	 */
	final void reload() {
		new CommentListRequest(handler, documentId, source).execute();
	}

	final void deleteSelectedComment() {
		new CommentDelete(handler, replyTarget).execute();
	}

	final void sendComment(String comment, String entityId, String entityType, String replyTo, long topicId) {
		new AddCommentRequest(handler, comment, entityId, entityType, replyTo, topicId).execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// DocumentActivity passes the document id under "com.bralavo.document" and "note" or
		// "collection" under "com.bralavo.documentType".
		documentId = getIntent().getStringExtra("com.bralavo.document");
		source = getIntent().getStringExtra("com.bralavo.documentType");
		ownerId = AppSetting.getAccountId();
		progressDialog = new ProgressDialog(this);

		LinearLayout rootView = new LinearLayout(this);
		rootView.setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(this);
		listView.setId(R.id.listViewComment);
		listView.setOnItemClickListener(new CommentItemClickListener(this));
		rootView.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout inputBar = new LinearLayout(this);
		inputBar.setOrientation(LinearLayout.HORIZONTAL);
		commentEdit = new EditText(this);
		commentEdit.setId(R.id.editComment);
		inputBar.addView(commentEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		ImageButton sendButton = new ImageButton(this);
		sendButton.setId(R.id.btnOK);
		sendButton.setImageResource(android.R.drawable.ic_menu_send);
		sendButton.setOnClickListener(new SendCommentClickListener(this));
		inputBar.addView(sendButton);
		rootView.addView(inputBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(rootView);

		// The popup's buttons get their listeners from CommentItemClickListener on each tap.
		LinearLayout popupView = new LinearLayout(this);
		popupView.setOrientation(LinearLayout.HORIZONTAL);
		replyAction = new ImageButton(this);
		replyAction.setId(R.id.btnComment);
		replyAction.setImageResource(android.R.drawable.ic_menu_edit);
		popupView.addView(replyAction);
		submitButton = new ImageButton(this);
		submitButton.setId(R.id.btnFavorite);
		submitButton.setImageResource(android.R.drawable.btn_star_big_on);
		popupView.addView(submitButton);
		deleteButton = new ImageButton(this);
		deleteButton.setId(R.id.btnDelete);
		deleteButton.setImageResource(android.R.drawable.ic_menu_delete);
		popupView.addView(deleteButton);
		popupView.setFocusableInTouchMode(true);
		popupView.setOnKeyListener(new CommentBackKeyListener(this));
		popupView.setOnClickListener(new CommentPopupDismissListener(this));
		replyPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it.
		replyPopup.setBackgroundDrawable(new ColorDrawable(0));
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadComments(this, false);
		reload();
	}
}
