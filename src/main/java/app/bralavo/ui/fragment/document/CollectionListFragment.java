/*
 * Shows the assets carrying the tag that list type 0 maps to, and lets the user add a URL or
 * upload a file. Picking a file opens a system chooser whose result comes back to onActivityResult
 * under request code 32. There the content URI is resolved to a local path, checked against the
 * configured size limit and handed to UploadService. A receiver for the upload-complete action is
 * registered with the activity when the view is built and unregistered when the view is destroyed,
 * so those two methods must stay paired.
 */
package app.bralavo.ui.fragment.document;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.config.AppSetting;

import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.database.BralaVoDbUtil;
import app.bralavo.service.UploadService;
import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.UiUtils;

public class CollectionListFragment extends DocumentListFragment {
	private TextView titleView;

	// opens a chooser to pick any openable file for upload
	static void openFileChooser(final CollectionListFragment fragment) {
		Intent intent = new Intent();
		intent.setType("*/*");
		intent.setAction("android.intent.action.GET_CONTENT");
		intent.addCategory("android.intent.category.OPENABLE");
		try {
			// Request code 32 must match the case in onActivityResult; if no activity can handle
			// the chooser, the exception is swallowed and nothing happens.
			fragment.startActivityForResult(Intent.createChooser(intent,
					fragment.getString(R.string.select_file_to_upload)), 32);
		} catch (Exception e) {
		}
	}

	/**
	 * Type 0 makes getFilterKey return "favorite", which loadItems uses as the tag to query.
	 */
	@Override
    protected final int getListType() {
		return 0;
    }

	@Override
    protected final List loadItems() {
		try {
			BralaVoDbUtil.getInstance();
			return BralaVoDbUtil.getAssetsByTag(getFilterKey());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Null is returned only when the database query throws.
		return null;
    }

	@Override
    protected final String getEmptyText() {
		return getString(R.string.text_view_content_empty_my_collections);
    }

	@Override
    protected final int getLayoutId() {
		return R.layout.kotg_fragment_collection_list;
    }

	@Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			// ignore the canceled situation
			if (resultCode != Activity.RESULT_OK) {
				return;
			}

			// Each failed step (no intent data, no URI, no resolvable local path) shows the same
			// can-not-get-resource toast, and the upload starts only when every check passes.
			switch (requestCode) {
			case 32:
				if (data == null) {
					// could not get resource
					UiUtils.showShortToast(getActivity(), R.string.toast_upload_file_failed_cause_of_can_not_get_res);
				} else {
					// get uri
					Uri contentUri = data.getData();
					if (contentUri == null) {
						UiUtils.showShortToast(getActivity(), R.string.toast_upload_file_failed_cause_of_can_not_get_res);
					} else {
						// get local path
						String localPath = FileUtils.getFilePath(getActivity(), contentUri);
						if (StringUtils.isEmpty(localPath)) {
							UiUtils.showShortToast(getActivity(), R.string.toast_upload_file_failed_cause_of_can_not_get_res);
						} else {
							// check for size limit
							if (FileUtils.exceedsSizeLimit(localPath)) {
								// The message is filled with the configured limit formatted for
								// display, not with the size of the chosen file.
								String message = String.format(
										getString(R.string.toast_upload_file_failed_cause_of_out_of_size_limit),
										FileUtils.formatSize(AppSetting.getFileSizeLimit()));
								UiUtils.showShortToastText(getActivity(), message);
							} else {
								// Reached only after the path resolved and passed the size check.
								UploadService.startTrackedUpload(localPath, true);
							}
						}
					}
				}
				break;

			default:
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }

	/**
	 * Set in onCreateView and cleared in onDestroyView; a non-null value marks a receiver that
	 * still needs unregistering.
	 */
	private BroadcastReceiver uploadReceiver = null;

	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		try {
			// The order of these two entries fixes their positions in the add popup whose clicks
			// go to CollectionListItemListener.
			List<Integer> addMenuItems = new ArrayList<Integer>();
			addMenuItems.add(R.string.button_add_url);
			addMenuItems.add(R.string.button_upload_file);
			setupAddMenu(addMenuItems, new CollectionListItemListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// register upload
			try {
				uploadReceiver = new CollectionListReceiver(this);

				IntentFilter intentToReceiveFilter = new IntentFilter();
				intentToReceiveFilter.addAction("com_bralavo_service_upload_complete");

				// A new receiver is registered each time the view is created; onDestroyView
				// unregisters it and clears the field, which keeps each registration matched by
				// one unregister.
				getActivity().registerReceiver(uploadReceiver, intentToReceiveFilter);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// setup title
			titleView = (TextView) view.findViewById(R.id.txt_title);
			titleView.setText(R.string.system_tag_my_favorite);

			// setup button listener
			CollectionListButtonListener buttonListener = new CollectionListButtonListener(this);
			// Both buttons share one listener instance bound to this fragment.
			view.findViewById(R.id.btn_sort).setOnClickListener(buttonListener);
			view.findViewById(R.id.btn_more).setOnClickListener(buttonListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
    }

	@Override
    public void onDestroyView() {
		super.onDestroyView();

		try {
			// unregister upload receiver
			if (uploadReceiver != null) {
				// The field is nulled after unregistering, so a repeated onDestroyView does not
				// unregister the same receiver twice.
				getActivity().unregisterReceiver(uploadReceiver);
				uploadReceiver = null;
			}
		} catch (Exception ex) {
			try {
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
}
