/*
 * Browses one folder of a cloud drive and lets the user create folders, rename, delete and share
 * items, and upload files from a picker or the camera. The drive and an optional folder item
 * arrive as serializable extras. Without a folder item the screen first fetches drive info; with
 * one it lists that folder's children. Drive operations report back through callback objects built
 * once in onCreate and kept in fields, and work from other threads reaches the views through the
 * static post helpers, which wrap runOnUiThread. Child screens answer through onActivityResult
 * keyed by request code.
 */
package com.bralavo.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.adapter.DriveFileAdapter;
import com.bralavo.drive.CloudDrive;
import com.bralavo.drive.DriveAction;
import com.bralavo.drive.DriveItem;
import com.bralavo.drive.DriveUser;
import com.bralavo.drive.ItemType;
import com.bralavo.drive.listener.CompletionCallback;
import com.bralavo.drive.listener.DeleteCallback;
import com.bralavo.drive.listener.FileCallback;
import com.bralavo.drive.listener.InfoCallback;
import com.bralavo.drive.listener.ItemCallback;
import com.bralavo.drive.listener.ListCallback;
import com.bralavo.drive.listener.MoveCallback;
import com.bralavo.drive.listener.ProgressCallback;
import com.bralavo.drive.listener.ShareCallback;
import com.bralavo.util.CommonUtils;
import com.bralavo.util.FileUtils;
import com.bralavo.util.IntentUtils;
import com.bralavo.util.UiUtils;
import com.bralavo.widget.LoadingDialog;
import com.bralavo.widget.ProgressMessageDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ActivityDriveFolderList extends ActivityBase {
	TextView titleView;

	private Button backButton;
	private Button searchButton;
	ListView listView;
	View progressContainer;
	TextView emptyView;
	DriveFileAdapter adapter;
	CloudDrive driveFolder;
	/**
	 * The folder whose contents are shown; it is null when the screen was opened without a
	 * "drive_file" extra.
	 */
	DriveItem driveFile;
	private InfoCallback infoCallback;
	ListCallback listCallback;
	ShareCallback shareCallback;
	private FileCallback fileCallback;
	private MoveCallback moveCallback;
	DeleteCallback deleteCallback;
	private ProgressCallback progressCallback;
	CompletionCallback completionCallback;
	ItemCallback itemCallback;
	/**
	 * At most one loading dialog exists at a time: showProgress does nothing while this is
	 * non-null, and dismissProgress clears it.
	 */
	LoadingDialog progressDialog;
	ProgressMessageDialog uploadDialog;
	private BroadcastReceiver driveReceiver;
	/**
	 * Target file for camera captures, built once in onCreate so that the capture request and the
	 * upload read the same path.
	 */
	String photoPath = "";
	/**
	 * Set by markChanged; it makes finishWithResult return result code 100 before finishing.
	 */
	boolean finishOnResult = false;
	boolean isRootFolder = false;

	/**
	 * Unless markChanged ran, no result is set, so the caller receives the default canceled
	 * result.
	 */
	final void finishWithResult() {
		if (finishOnResult) {
			setResult(100);
		}
		finish();
	}

	/**
	 * Safe to call from a worker thread: the progress value is handed to a ProgressUpdateRunnable
	 * that runs on the UI thread.
	 */
	static void postProgress(ActivityDriveFolderList activity, int progress) {
		activity.runOnUiThread(new ProgressUpdateRunnable(activity, progress));
	}

	/**
	 * Opens a focusable, full-width popup at the bottom of the anchor's window. Its three create
	 * actions share one CreateMenuClickListener, which also receives the window.
	 */
	static void showAddItemPopup(ActivityDriveFolderList activity, View anchor) {
		View popupView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.popup_window_add_item_to_folder, null);
		PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new BitmapDrawable());
		CreateMenuClickListener clickListener = new CreateMenuClickListener(activity, window);
		popupView.findViewById(R.id.textCreateNewFolder).setOnClickListener(clickListener);
		popupView.findViewById(R.id.textTakePhoto).setOnClickListener(clickListener);
		popupView.findViewById(R.id.textChooseFromLibrary).setOnClickListener(clickListener);
		window.showAtLocation(anchor, Gravity.BOTTOM, 0, anchor.getHeight());
	}

	/**
	 * Opens ActivityDriveInput with the item's name prefilled and the item itself under
	 * "drive_file". onActivityResult reads "drive_file" and "input" back from the returned data
	 * for request 103. The tip text differs for folders and files; a null item does nothing.
	 */
	static void startRename(ActivityDriveFolderList activity, DriveItem item) {
		if (item != null) {
			Intent intent = new Intent(activity, ActivityDriveInput.class);
			intent.putExtra("title", activity.getString(R.string.title_text_rename_folder));
			if (ItemType.FOLDER == item.type) {
				intent.putExtra("tip", activity.getString(R.string.text_drive_rename_folder_tip));
			} else {
				intent.putExtra("tip", activity.getString(R.string.text_drive_rename_file_tip));
			}
			intent.putExtra("input", item.name);
			intent.putExtra("drive_file", item);
			activity.startActivityForResult(intent, 103);
		}
	}

	static void replaceItem(ActivityDriveFolderList activity, DriveItem oldItem, DriveItem newItem) {
		if (activity.adapter != null) {
			activity.adapter.replaceItem(oldItem, newItem);
		}
	}

	/**
	 * Wraps the error, message and finish flag in a FetchFailureRunnable that runs on the UI
	 * thread.
	 */
	static void postError(ActivityDriveFolderList activity, Exception error, String message, boolean shouldFinish) {
		activity.runOnUiThread(new FetchFailureRunnable(activity, error, message, shouldFinish));
	}

	static void postNotice(ActivityDriveFolderList activity, String message) {
		activity.runOnUiThread(new ToastRunnable(activity, message));
	}

	/**
	 * Touches views, so it must run on the UI thread. It hides the progress container, then either
	 * shows the list or, for a null or empty list, shows the empty view. The adapter is created on
	 * first use and gets its items swapped on later calls.
	 */
	static void showItems(ActivityDriveFolderList activity, List items) {
		activity.progressContainer.setVisibility(View.GONE);
		if (items != null && items.size() > 0) {
			activity.listView.setVisibility(View.VISIBLE);
			activity.emptyView.setVisibility(View.GONE);
			if (activity.adapter == null) {
				activity.adapter = new DriveFileAdapter(activity, items);
				activity.listView.setAdapter(activity.adapter);
			} else {
				activity.adapter.setItems(items);
				activity.adapter.notifyDataSetChanged();
			}
		} else {
			activity.listView.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hands the text, such as an existing share link from shareItem, to a CopyLinkRunnable on the
	 * UI thread.
	 */
	final void showMessage(String msg) {
		runOnUiThread(new CopyLinkRunnable(this, msg));
	}

	/**
	 * While a dialog is already up the call is ignored, so a second call keeps the first dialog's
	 * title and message.
	 */
	final void showProgress(String title, String message) {
		if (progressDialog == null) {
			progressDialog = LoadingDialog.createDialog(this);
			LoadingDialog.setMessages(title, message);
			progressDialog.show();
		}
	}

	/**
	 * The info button is enabled only when a current folder item allows Delete or Rename. With no
	 * folder item it stays disabled.
	 */
	final void updateActionButtons() {
		boolean isEnable = false;
		if (driveFile != null) {
			if (driveFile.getActions().contains(DriveAction.Delete)
					|| driveFile.getActions().contains(DriveAction.Rename)) {
				isEnable = true;
			}
		}
		findViewById(R.id.imageFolderItemInfo).setEnabled(isEnable);
	}

	/**
	 * Reads activity.driveFile directly, so a current folder with a non-null size is required. The
	 * info line is the size, then the modified date (or the created date), then " by " and the
	 * last modifying user, the sharing user or the owner, in that order of preference. For
	 * example, with no date and no user, only the formatted size appears.
	 */
	static void showFolderInfoPopup(ActivityDriveFolderList activity, View anchor) {
		View popupView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.popup_window_folder_info, null);
		PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new BitmapDrawable());
		ItemMenuClickListener clickListener = new ItemMenuClickListener(activity, window);
		popupView.findViewById(R.id.textRenameFolder).setOnClickListener(clickListener);
		popupView.findViewById(R.id.textDelete).setOnClickListener(clickListener);
		popupView.findViewById(R.id.textShare).setOnClickListener(clickListener);
		TextView nameView = (TextView) popupView.findViewById(R.id.textFolderName);
		TextView infoView = (TextView) popupView.findViewById(R.id.textFolderInfo);
		nameView.setText(activity.driveFile.name);
		// Prefer the modification date, fall back to the creation date
		Date date;
		if (activity.driveFile.modifiedTime != null) {
			date = activity.driveFile.modifiedTime;
		} else {
			date = activity.driveFile.createdTime;
		}
		DriveUser user;
		if (activity.driveFile.lastModifyingUser != null) {
			user = activity.driveFile.lastModifyingUser;
		} else {
			user = activity.driveFile.sharingUser;
		}
		if (user == null) {
			user = activity.driveFile.owner;
		}
		String sizeText = "" + CommonUtils.formatFileSize(activity.driveFile.size.longValue());
		String sizeAndDate = new StringBuilder().append(sizeText)
				.append(date != null ? "," + CommonUtils.formatDateTime(date.getTime()) : "").toString();
		infoView.setText(new StringBuilder().append(sizeAndDate).append(user != null ? " by " + user.displayName : "")
				.toString());
		window.showAtLocation(anchor, Gravity.BOTTOM, 0, anchor.getHeight());
	}

	/**
	 * The dialog title and message are chosen by item type. OK runs a
	 * DriveItemDeleteConfirmListener for this item, Cancel uses an EmptyDialogClickListener, and a
	 * null item shows nothing.
	 */
	static void confirmDelete(ActivityDriveFolderList activity, DriveItem item) {
		if (item != null) {
			String message = item.type == ItemType.FOLDER ? activity.getString(R.string.notice_drive_delete_folder)
					: activity.getString(R.string.notice_drive_delete_file);
			String okText = activity.getString(R.string.notice_quit_confirm_ok);
			String cancelText = activity.getString(R.string.notice_quit_confirm_cancel);
			DriveItemDeleteConfirmListener okListener = new DriveItemDeleteConfirmListener(activity, item);
			EmptyDialogClickListener cancelListener = new EmptyDialogClickListener(activity);
			UiUtils.showDialogWithTitle(activity,
					item.type == ItemType.FOLDER ? activity.getString(R.string.notice_title_drive_delete_folder)
					: activity.getString(R.string.notice_title_drive_delete_file),
					message, okText, okListener, cancelText, cancelListener);
		}
	}

	/**
	 * Each call replaces uploadDialog with a new dialog for the file name, starting at "0%". Its
	 * cancel button goes to a ShareLinkClickListener. If showing the dialog throws, the error text
	 * appears as a toast and is not rethrown.
	 */
	private void showUploadProgress(String fileName) {
		uploadDialog = new ProgressMessageDialog(this);
		uploadDialog.setTitle(R.string.notice_title_drive_upload_file);
		uploadDialog.setMessages(fileName, "0%");
		uploadDialog.setButtonTexts(this.getString(R.string.notice_drive_upload_file_cancel), "");
		uploadDialog.setOnButtonClickListener(new ShareLinkClickListener(this, fileName));
		try {
			uploadDialog.show();
		} catch (Exception e) {
			UiUtils.showShortToast(getApplicationContext(), e.toString());
		}
	}

	/**
	 * A share link is requested only when the item has none; a progress dialog stays up while
	 * itemCallback waits for the result. An item that already has a link shows that link straight
	 * away.
	 */
	static void shareItem(ActivityDriveFolderList activity, DriveItem item) {
		if (item != null && CommonUtils.isEmpty(item.shareLink)) {
			activity.showProgress(activity.getString(R.string.notice_drive_creating_share_link), "");
			item.createShareLink(activity.itemCallback);
		} else if (item != null) {
			activity.showMessage(item.shareLink);
		}
	}

	/**
	 * Lists the current folder again with an UploadCallback that carries the given item.
	 */
	static void reloadChildren(ActivityDriveFolderList activity, DriveItem item) {
		activity.driveFile.listChildren(new UploadCallback(activity, item));
	}

	/**
	 * After removal, the list or the empty view is shown based on the remaining count; without an
	 * adapter nothing happens.
	 */
	static void removeItem(ActivityDriveFolderList activity, DriveItem item) {
		if (activity.adapter != null) {
			activity.adapter.removeItem(item);
			if (activity.adapter.getCount() > 0) {
				activity.listView.setVisibility(View.VISIBLE);
				activity.emptyView.setVisibility(View.GONE);
			} else {
				activity.listView.setVisibility(View.GONE);
				activity.emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Adds the item and scrolls toward the end of the list. Nothing happens if there is no adapter
	 * or the item is null.
	 */
	static void addItem(ActivityDriveFolderList activity, DriveItem item) {
		if (activity.adapter != null && item != null) {
			activity.adapter.addItem(item);
			activity.listView.setSelection(activity.adapter.getCount());
			if (activity.adapter.getCount() > 0) {
				activity.listView.setVisibility(View.VISIBLE);
				activity.emptyView.setVisibility(View.GONE);
			} else {
				activity.listView.setVisibility(View.GONE);
				activity.emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Marks the folder as changed, so finishing returns 100; it returns true in every case.
	 */
	static boolean markChanged(ActivityDriveFolderList activity) {
		activity.finishOnResult = true;
		return true;
	}

	/**
	 * Clearing the field lets the next showProgress call create a new dialog.
	 */
	static void dismissProgress(ActivityDriveFolderList activity) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}

	/**
	 * Clearing the field releases the finished upload dialog; showUploadProgress always builds a
	 * new one.
	 */
	static void dismissUploadDialog(ActivityDriveFolderList activity) {
		if (activity.uploadDialog != null) {
			activity.uploadDialog.dismiss();
			activity.uploadDialog = null;
		}
	}

	/**
	 * The entered name comes back under "input" for request 102.
	 */
	static void startCreateFolder(ActivityDriveFolderList activity) {
		Intent intent = new Intent(activity, ActivityDriveInput.class);
		intent.putExtra("title", activity.getString(R.string.title_text_create_folder));
		intent.putExtra("tip", activity.getString(R.string.text_drive_create_folder_tip));
		activity.startActivityForResult(intent, 102);
	}

	/**
	 * Starts only if some app handles IMAGE_CAPTURE; otherwise nothing happens. The picture is
	 * written to photoPath through the "output" extra, and the result returns as request 36. If
	 * starting the camera throws, a no-camera toast is shown.
	 */
	static void takePhoto(ActivityDriveFolderList activity) {
		if (IntentUtils.hasActivityFor(activity, "android.media.action.IMAGE_CAPTURE")) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("output", Uri.fromFile(new File(activity.photoPath)));
			try {
				activity.startActivityForResult(intent, 36);
			} catch (Exception e) {
				UiUtils.showShortToastRes(activity.getApplicationContext(), R.string.toast_no_camera);
			}
		}
	}

	/**
	 * Offers any openable content type through a chooser; the result returns as request 32. A
	 * failure to start the chooser is ignored.
	 */
	static void chooseFileToUpload(ActivityDriveFolderList activity) {
		Intent intent = new Intent();
		intent.setType("*/*");
		intent.setAction("android.intent.action.GET_CONTENT");
		intent.addCategory("android.intent.category.OPENABLE");
		try {
			activity.startActivityForResult(
					Intent.createChooser(intent, activity.getString(R.string.select_file_to_upload)), 32);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 100 returns a token string under "data". With an OK result and a drive, the
		// token is stored and drive info is fetched again; otherwise the screen finishes.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK && driveFolder != null) {
				driveFolder.setTokenJson(data.getStringExtra("data"));
				driveFolder.getInfo(infoCallback);
			} else {
				finishWithResult();
			}
		} else if (requestCode == 101) {
			// 100 is the code finishWithResult returns after markChanged; on it the current
			// folder's children are listed again.
			if (resultCode == 100) {
				driveFile.listChildren(listCallback);
			}
		} else if (requestCode == 102) {
			// Creates a folder with the entered name under the current folder, showing a progress
			// dialog until fileCallback is reached.
			if (resultCode == Activity.RESULT_OK && driveFile != null) {
				String name = data.getStringExtra("input");
				showProgress(getString(R.string.notice_drive_createing_folder), "");
				driveFile.getFile(name, fileCallback);
			}
		} else if (requestCode == 103) {
			if (resultCode == Activity.RESULT_OK) {
				// This local variable shadows the field: the item to rename comes from the
				// returned data, not from the current folder.
				DriveItem driveFile = (DriveItem) data.getSerializableExtra("drive_file");

				if (driveFile != null) {
					String newName = data.getStringExtra("input");
					if (ItemType.FOLDER == driveFile.type) {
						showProgress(getString(R.string.notice_drive_renameing_folder), "");
					} else {
						showProgress(getString(R.string.notice_drive_renameing_file), "");
					}
					// A rename is done as a move to the new name, and the result goes to
					// moveCallback.
					driveFile.moveTo(newName, moveCallback);
				}
			}
		} else if (requestCode == 32) {
			// No data, no URI and an empty resolved path all show the same toast. A path that
			// FileUtils.isUploadable rejects starts no upload.
			if (resultCode == Activity.RESULT_OK && driveFile != null) {
				if (data == null) {
					UiUtils.showShortToastRes(getApplicationContext(), R.string.toast_upload_file_failed_cause_of_can_not_get_res);
				} else {
					final Uri uri = data.getData();
					if (uri == null) {
						UiUtils.showShortToastRes(getApplicationContext(), R.string.toast_upload_file_failed_cause_of_can_not_get_res);
					} else {
						String filePath = FileUtils.getPathFromUri(this, uri);
						if (CommonUtils.isEmpty(filePath)) {
							UiUtils.showShortToastRes(getApplicationContext(), R.string.toast_upload_file_failed_cause_of_can_not_get_res);
						} else {
							if (FileUtils.isUploadable(filePath)) {
								showUploadProgress(FileUtils.getFileName(filePath));
								driveFile.upload(filePath, progressCallback);
							}
						}
					}
				}
			}
		} else if (requestCode == 36) {
			// photoPath was fixed in onCreate, so it matches the file the camera was told to
			// write.
			if (resultCode == Activity.RESULT_OK && driveFile != null) {
				// LET THE MEDIA SCANNER PICK UP THE NEW PICTURE
				sendBroadcast(
						new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								Uri.fromFile(new File(photoPath))));
				// Uploads the captured photo with the same progress dialog and callback used for
				// picked files.
				showUploadProgress(FileUtils.getFileName(photoPath));
				driveFile.upload(photoPath, progressCallback);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// finishWithResult sets any result and finishes before the superclass handles back.
		finishWithResult();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drive_folder_list);

		driveFolder = (CloudDrive) getIntent().getSerializableExtra("drive");
		driveFile = (DriveItem) getIntent().getSerializableExtra("drive_file");
		// A missing "drive_file" extra means the screen starts on the drive root.
		isRootFolder = driveFile == null;

		String dir = FileUtils.getPhotoDirectory();
		Date now = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is literal, so names take the form IMG_yyyyMMdd_HHmmss.jpg, stamped
		// with the time the screen was created.
		String timeStamp = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(now);
		String photoName = timeStamp + ".jpg";
		photoPath = dir + "/" + photoName;

		titleView = (TextView) findViewById(R.id.textTitle);
		backButton = (Button) findViewById(R.id.btnBack);
		searchButton = (Button) findViewById(R.id.btnSearch);
		listView = (ListView) findViewById(R.id.list);
		progressContainer = findViewById(R.id.layoutProgressContainer);
		emptyView = (TextView) findViewById(R.id.textViewEmpty);

		DriveFolderClickListener clickListener = new DriveFolderClickListener(this);
		backButton.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		findViewById(R.id.imageAddItemToFolder).setOnClickListener(clickListener);
		findViewById(R.id.imageFolderItemInfo).setOnClickListener(clickListener);

		listView.setOnItemClickListener(new FolderItemClickListener(this));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));

		// The receiver listens for "broadcast_need_oauth" and is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("broadcast_need_oauth");
		driveReceiver = new OAuthBroadcastReceiver(this);
		this.registerReceiver(driveReceiver, filter);

		// All callbacks are built before the first drive call below, which uses them.
		infoCallback = new RootFetchCallback(this);
		listCallback = new FolderListCallback(this);
		shareCallback = new FolderShareCallback(this);
		fileCallback = new FolderFileCallback(this);
		moveCallback = new FolderMoveCallback(this);
		deleteCallback = new DriveFolderDeleteListener(this);
		progressCallback = new DriveFolderUploadCallback(this);
		completionCallback = new DriveFolderCancelCallback(this);
		itemCallback = new FolderRefreshCallback(this);

		// Without a "drive" extra no request is made and the action buttons are not updated.
		if (driveFolder != null) {
			progressContainer.setVisibility(View.VISIBLE);
			if (driveFile != null) {
				driveFile.listChildren(listCallback);
				titleView.setText(driveFile.name);
			} else {
				driveFolder.getInfo(infoCallback);
			}
			updateActionButtons();
		}
	}

	@Override
	protected void onDestroy() {
		if (driveReceiver != null) {
			this.unregisterReceiver(driveReceiver);
			driveReceiver = null;
		}
		super.onDestroy();
	}
}
