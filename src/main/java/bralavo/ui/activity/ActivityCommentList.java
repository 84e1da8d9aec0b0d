/*
 * Lists stored comment messages and offers a select-and-delete mode. onCreate wires the back, edit
 * and cancel-selection buttons and the delete bar to one CommentListClickListener. onResume
 * reloads the list from the database each time the screen comes back. The two delete layouts are
 * package-private, so same-package classes can reach them.
 */
package bralavo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bralavo.R;

import java.util.List;

import bralavo.adapter.CommentListAdapter;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.ui.activity.base.ActivityBase;

public class ActivityCommentList extends ActivityBase {
	@Override
	protected final int getScreenId(){
		return 6;
	}
	
	private Button backButton;
	private Button editButton;
	private Button cancelSelectButton;
	private ListView listView;
	private CommentListAdapter commentAdapter;
	View deleteTitleLayout;
	View deleteBottomLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		
		this.backButton = (Button)findViewById(R.id.btnBack);
		this.editButton = (Button)findViewById(R.id.btnEditCommentList);
		this.cancelSelectButton = (Button)findViewById(R.id.btnCancelSelectComment);
		this.deleteTitleLayout = findViewById(R.id.layoutDeleteCommentTitle);
		this.deleteBottomLayout = findViewById(R.id.layoutDeleteCommentBottom);
		this.listView = (ListView)findViewById(R.id.listViewCommentList);
		
		CommentListClickListener listener = new CommentListClickListener(this);
		backButton.setOnClickListener(listener);
		editButton.setOnClickListener(listener);
		this.cancelSelectButton.setOnClickListener(listener);
		this.deleteBottomLayout.setOnClickListener(listener);
	}
	
	/**
	 * The database read runs synchronously on the calling thread, which is the main thread when
	 * onResume calls it. The adapter is built on the first call and reused after that, with
	 * setComments and notifyDataSetChanged refreshing the rows.
	 */
	final void reloadComments(){
		BralaVoDbUtil.getInstance();
		List comments = BralaVoDbUtil.getCommentMessages();
		if(null == this.commentAdapter){
			this.commentAdapter = new CommentListAdapter(this, comments);
			this.listView.setAdapter(this.commentAdapter);
		}
		else {
			this.commentAdapter.setComments(comments);
			this.commentAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onResume() {
		// Reloading before super.onResume means the list is rebuilt from the database on every
		// return to this screen.
		reloadComments();
		super.onResume();
	}
}
