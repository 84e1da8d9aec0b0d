/*
 * Main-thread handler for finished tag requests. Create, label and batch delete each reload the
 * tag list when their status is 0. The batch delete also re-enables the bottom bar whatever its
 * outcome.
 */
package com.bralavo.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.bralavo.net.request.DeleteTagRequest;
import com.bralavo.net.request.DeleteTagsBatch;
import com.bralavo.net.request.TagCreate;
import com.bralavo.net.request.TagLabelRequest;

final class TagListHandler extends Handler {
	final TagListFragment fragment;
	
	TagListHandler(TagListFragment caller) {
		fragment = caller;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1007: {
			TagCreate tagCreate = (TagCreate) msg.obj;
			if (0 == tagCreate.status) {
				fragment.reloadTags();
			}
		}
			break;
		case 1009: {
			TagLabelRequest tagLabel = (TagLabelRequest) msg.obj;
			if (0 == tagLabel.status) {
				fragment.reloadTags();
			}
		}
			break;
		case 1012: {
			// The bar is re-enabled before the status check, so a failed delete still leaves it
			// usable.
			fragment.bottomBar.setEnabled(true);
			DeleteTagsBatch deleteBatch = (DeleteTagsBatch) msg.obj;
			if (0 == deleteBatch.status) {
				fragment.reloadTags();
			}
		}
			break;
		case 1008: {
			DeleteTagRequest deleteReq = (DeleteTagRequest) msg.obj;
			if (0 == deleteReq.status) {
			}
		}
			break;
		default:
			break;
		}
	}
}
