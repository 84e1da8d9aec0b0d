/*
 * Shows the posts of one comment session. onCreate reads a SimpleCommentMessage from the intent
 * and loads the posts for its sessionId, and onSelected switches to another session. A successful
 * result for request code 29 sends the new comment text through CommentLoadTask on the general
 * pool. loadComments records the shown session in documentId, and that field decides whether
 * posting happens.
 */
package bralavo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bralavo.R;

import java.util.List;

import bralavo.adapter.CommentAdapter;
import bralavo.adapter.OnSessionSelectListener;
import bralavo.adapter.SessionAdapter;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.SimpleCommentMessage;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.IntentExtras;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.ThreadPools;

public class ActivityCommentListOfDocument extends ActivityBase implements OnSessionSelectListener {
	@Override
	protected final int getScreenId(){
		return 7;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_document_comment_list);
		
		this.document = IntentExtras.getSimpleCommentMessage(this.getIntent());
		this.listView = (ListView)findViewById(R.id.listViewComment);
		this.backButton = (ImageView) findViewById(R.id.btnCommentBack);
		this.inputButton = findViewById(R.id.btnInputComment);

		// Both adapters start null, so the first loadComments creates the comment adapter and
		// attaches it to the list.
		this.commentAdapter = null;
		this.documentAdapter = null;
		
		CommentDocumentClickListener listener = new CommentDocumentClickListener(this);
		this.backButton.setOnClickListener(listener);
		this.inputButton.setOnClickListener(listener);
		loadComments(this.document.sessionId, true);
	}

	@Override
	public final void onSelected(String topicId){
		loadComments(topicId, true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(Activity.RESULT_OK == resultCode){
			// Only request code 29 with RESULT_OK is handled; other codes and cancelled results
			// are ignored.
			if(29 == requestCode){
				String comment = data.getStringExtra("inputString");
				// Posting needs non-empty text and a loaded session; an empty comment or an empty
				// documentId means nothing is sent.
				if(StringUtils.isNotEmpty(comment) && StringUtils.isNotEmpty(this.documentId)){
					ThreadPools.executeGeneral(new CommentLoadTask(this, comment));
				}
			}
		}
	}
	
	final void loadComments(String sessionId, boolean goTopAfterLoad){
		// Saved first, so a later comment goes to the session now on screen.
		this.documentId = sessionId;
		BralaVoDbUtil.getInstance();
		// The database read runs synchronously on the caller's thread.
		List comments = BralaVoDbUtil.getPostsBySession(sessionId);
		
		if(null == this.commentAdapter){
			this.commentAdapter = new CommentAdapter(this, comments);
			this.listView.setAdapter(this.commentAdapter);
		}
		else {
			this.commentAdapter.setComments(comments);
			this.commentAdapter.notifyDataSetChanged();
		}
		
		if(goTopAfterLoad){
			// Jumps to the first row after the reload; every caller in this class passes true.
			this.listView.setSelection(0);
		}
	}
	
	Handler handler = new CommentListHandler(this);
	
	CommentAdapter commentAdapter;
	SessionAdapter documentAdapter;
	
	private ListView listView;
	private ImageView backButton;
	private View inputButton;
	
	SimpleCommentMessage document;
	String documentId;
}
