/*
 * Turns sharing a tag with everyone on or off. onCreate loads the tag from the "tag_id" extra,
 * finishing with a toast when it is missing, and runs a TagFetchRequest that reports to
 * ShareTagToAllHandler with code 1102. updateShareToAll queues a share update plus a fetch when
 * turning sharing on. When turning it off, it submits a DeleteSharedTagRequest with code 1104.
 */
package bralavo.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.CheckBox;

import com.bralavo.R;

import kotg.bralavo.request.TagFetchRequest;
import kotg.bralavo.request.DeleteSharedTagRequest;
import kotg.bralavo.request.TagSharedUpdateRequest;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Tag;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.RequestDispatcher;
import kotg.bralavo.util.UiUtils;

public class ActivityShareTagToAll extends ActivityBase {

	private Button shareOkButton;

	private Button backButton;

	CheckBox shareToAllCheckBox;
	Tag tagData;


	@Override
	protected final int getScreenId() {
		return 36;
	}



	/**
	 * Built together with the activity, so it exists before onCreate starts the fetch that reports
	 * to it.
	 */
	private Handler handler = new ShareTagToAllHandler(this);

	/**
	 * Shares the tag with everyone, or cancels sharing with everyone.
	 */
	void updateShareToAll(boolean shareToAll) {
		if(shareToAll) {
			// No target list is passed, only the flag.
			TagSharedUpdateRequest shareRequest = new TagSharedUpdateRequest(tagData.id, null, shareToAll);
			shareRequest.onBegin();

			TagFetchRequest fetchRequest = new TagFetchRequest(null, 0, tagData.id);

			RequestDispatcher.persistRequest(shareRequest);
			RequestDispatcher.persistRequest(fetchRequest);
			RequestDispatcher.start();
		}
		else {
			// Submitted directly with no follow-up fetch, unlike the share branch.
			DeleteSharedTagRequest cancelRequest = new DeleteSharedTagRequest(1104, tagData.id);
			cancelRequest.onBegin();

			RequestDispatcher.submit(cancelRequest);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_share_tag_to_all);

		String tagId = getIntent().getStringExtra("tag_id");

		tagData = BralaVoDbUtil.getInstance().getTagById(tagId);

		if(tagData == null) {
			finish();
			UiUtils.showShortToast(getApplicationContext(), R.string.toast_no_tag_data);
		}
		else {
			backButton = (Button) findViewById(R.id.btnBack);
			shareOkButton = (Button) findViewById(R.id.btnShareOK);
			shareToAllCheckBox = (CheckBox) findViewById(R.id.checkShareToAll);
			ShareTagToAllClickListener clickListener=new ShareTagToAllClickListener(this);

			backButton.setOnClickListener(clickListener);
			shareOkButton.setOnClickListener(clickListener);
			// Executed at once with the handler, instead of going through the dispatcher queue.
			TagFetchRequest tagFetchRequest = new TagFetchRequest(handler,1102,tagData.id);
			tagFetchRequest.execute();
		}
	}

}
