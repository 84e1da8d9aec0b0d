/*
 * Shows contact groups in an expandable list and lets the user refresh, add, group and delete
 * contacts. loadContacts hands LoadGroupsTask to a pool. That task reads the groups from the
 * database and posts GroupListUpdateTask through the handler, which fills or updates the adapter.
 * A pull-to-refresh syncs contacts through ContactRefreshListener and ContactRefreshTask, then
 * reloads. The delete screen returns the picked ids through onActivityResult. The user then
 * confirms, and one delete request is queued per id.
 */
package kotg.bralavo.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.bralavo.R;

import java.util.ArrayList;
import java.util.List;

import bralavo.adapter.GroupListAdapter;
import kotg.bralavo.request.DeleteContactRequest;
import kotg.bralavo.util.AnalyticsTracker;
import kotg.bralavo.util.RequestDispatcher;
import kotg.bralavo.util.ThreadPools;
import kotg.bralavo.util.UiUtils;

public class ContactListFragment extends Fragment {
	ExpandableListView listView;

	/**
	 * Null until the first GroupListUpdateTask runs; later loads reuse it while it is still the
	 * list's adapter.
	 */
	GroupListAdapter adapter;
	/**
	 * Background tasks post UI work here, such as adapter updates and hiding the refresh spinner,
	 * so it runs on the thread that created the fragment.
	 */
	Handler handler = new Handler();
	/**
	 * Stays null if the layout has no lay_swipe_refresh view.
	 */
	SwipeRefreshLayout refreshLayout;
	/**
	 * Returns at once; the groups appear later, when the posted update runs.
	 */
	final void loadContacts() {
		ThreadPools.executeGeneral(new LoadGroupsTask(this));
	}

	// Queues a delete request for each selected contact, then starts the worker.
	static void deleteContacts(List<String> ids) {
		// If one request throws, those already persisted stay queued, the rest are skipped and
		// start is not reached; an empty list only starts the worker.
		try {
			for (String id : ids) {
				DeleteContactRequest request = new DeleteContactRequest(id);
				request.onBegin();
				RequestDispatcher.persistRequest(request);
			}
			RequestDispatcher.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result is handled; code 33 comes from the delete icon in
		// ContactActionClickListener.
		if(Activity.RESULT_OK == resultCode) {
			switch(requestCode) {
				case 33:
					try {
						ArrayList<String> selectedIds = data.getStringArrayListExtra("selectIds");
						// A null or empty selection shows no dialog.
						if(selectedIds != null && selectedIds.size() > 0) {
							try {
								String noticeMessage = getString(R.string.notice_delete_contact);
								String titleYes = getString(R.string.notice_quit_confirm_ok);
								String titleNo = getString(R.string.notice_quit_confirm_cancel);

								DialogInterface.OnClickListener yesListener = new DeleteConfirmListener(this, selectedIds);
								DialogInterface.OnClickListener noListener = new DeleteCancelListener(this);

								UiUtils.showConfirmDialog(getActivity(), noticeMessage, titleYes, yesListener, titleNo, noListener);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.kotg_fragment_contact_list, null);

		try {
			listView = (ExpandableListView) v.findViewById(R.id.list);

			View lay = v.findViewById(R.id.lay_swipe_refresh);
			if (lay != null) {
				try {
					refreshLayout = (SwipeRefreshLayout) lay;

					// Set the color scheme for the SwipeRefreshLayout by using the resource IDs.
					refreshLayout.setColorScheme(android.R.color.holo_blue_bright,
							android.R.color.holo_green_light,
							android.R.color.holo_orange_light,
							android.R.color.holo_red_light);

					refreshLayout.setOnRefreshListener(new ContactRefreshListener(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			listView.setOnScrollListener(new ContactListScrollListener(this));
			View.OnClickListener actionClickListener = new ContactActionClickListener(this);
			v.findViewById(R.id.img_add_contact).setOnClickListener(actionClickListener);
			v.findViewById(R.id.img_group).setOnClickListener(actionClickListener);
			v.findViewById(R.id.img_edit).setOnClickListener(actionClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			AnalyticsTracker.trackScreen("KOTG - Android - FragmentContactList");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


	@Override
	public void onResume() {
		super.onResume();
		try {
			// Reloading on every resume picks up changes made in the add, group and delete screens
			// opened from here.
			loadContacts();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
