/*
 * Browses one folder of a cloud drive and lets the user open, create, rename, delete, share and
 * upload items. onCreate takes the storage client and the folder from intent extras, builds one
 * callback object per drive operation, then lists the folder or, when no folder was passed,
 * fetches the root. Sub-screens for login, name input, camera and file choosing are started with
 * request codes 100, 102, 103, 36 and 32, and onActivityResult turns each result into the matching
 * drive call. Helpers that post through runOnUiThread can be called from callbacks running off the
 * main thread.
 */
package bralavo.ui.activity;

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

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import bralavo.adapter.DriveFileAdapter;
import kotg.bralavo.drive.Action;
import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.drive.CloudStorage;
import kotg.bralavo.drive.DriveUser;
import kotg.bralavo.drive.ItemType;
import kotg.bralavo.drive.listener.CompletionCallback;
import kotg.bralavo.drive.listener.CreateCallback;
import kotg.bralavo.drive.listener.FolderCallback;
import kotg.bralavo.drive.listener.ItemCallback;
import kotg.bralavo.drive.listener.LinkCallback;
import kotg.bralavo.drive.listener.ListCallback;
import kotg.bralavo.drive.listener.MetadataCallback;
import kotg.bralavo.drive.listener.MoveCallback;
import kotg.bralavo.drive.listener.UploadCallback;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.FileUtils;
import com.bralavo.util.IntentUtils;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.UiUtils;
import app.bralavo.widget.CustomProgressDialog;
import app.bralavo.widget.LoadingDialogHelper;

public class ActivityDriveFolderList extends ActivityBase
{
	TextView titleView;
	private Button backButton;
	private Button searchButton;
	ListView listView;

	View progressContainer;
	TextView emptyView;

	DriveFileAdapter folderAdapter;

	CloudStorage driveClient;
	/**
	 * Null when no folder was passed in the intent; the info popup, the listing, folder creation
	 * and uploads all read it.
	 */
	CloudItem currentFile;

	ListCallback childrenCallback;
	LinkCallback contentCallback;
	private FolderCallback rootFolderCallback;
	private MetadataCallback createFolderCallback;
	private MoveCallback renameCallback;
	CreateCallback deleteCallback;
	/**
	 * Set once in onCreate; the camera writes to this path and request 36 uploads the same file.
	 */
	String cameraImagePath = "";
	private UploadCallback uploadCallback;
	CompletionCallback cancelUploadCallback;
	CustomProgressDialog progressDialog;

	private BroadcastReceiver oauthReceiver;

	ItemCallback itemCallback;

	/**
	 * Only markChanged sets it; when true, finishWithResult returns result code 100, which this
	 * activity's own handling of request 101 answers by listing its folder again.
	 */
	boolean creatingFolderCancelled = false;
	
	boolean isRootFolder = false;

	/**
	 * Posts to the UI thread so callbacks can call it from elsewhere; shareItem also passes an
	 * existing share link through here.
	 */
	final void showStatus(String text)
	{
		runOnUiThread(new CopyShareLinkRunnable(this, text));
	}

	void showUploadProgress(int progress)
	{
		runOnUiThread(new ProgressUpdateRunnable(this, progress));
	}

	void showAddItemPopup(View anchor)
	{
		LinearLayout popupView = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.popup_window_add_item_to_folder, null);
		PopupWindow window = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new BitmapDrawable());

		CreateMenuClickListener listener = new CreateMenuClickListener(
				this, window);
		popupView.findViewById(R.id.textCreateNewFolder).setOnClickListener(
				listener);
		popupView.findViewById(R.id.textTakePhoto).setOnClickListener(listener);
		popupView.findViewById(R.id.textChooseFromLibrary).setOnClickListener(
				listener);

		// Shown at the bottom edge, offset by the anchor's height; the focusable window with a
		// background drawable lets a touch outside dismiss it.
		window.showAtLocation(anchor, Gravity.BOTTOM, 0, anchor.getHeight());
	}

	void showError(Exception exception, String message, boolean fatal)
	{
		runOnUiThread(new DriveErrorRunnable(this, exception, message, fatal));
	}

	void showLoading(String message)
	{
		LoadingDialogHelper.show(this, message);
	}

	/**
	 * The first non-empty list creates and attaches the adapter and later lists replace its
	 * contents; a null or empty list only swaps in the empty view and leaves the adapter's old
	 * items in place.
	 */
	void showItems(List items)
	{
		progressContainer.setVisibility(View.GONE);
		if ((items != null) && (items.size() > 0))
		{
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			if (folderAdapter == null)
			{
				folderAdapter = new DriveFileAdapter(this, items);
				listView.setAdapter(folderAdapter);
			}
			else
			{
				folderAdapter.setItems(items);
				folderAdapter.notifyDataSetChanged();
			}
		}
		else
		{
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the current name as "input" and the item as "drive_file" to ActivityDriveInput, which
	 * prefills its field from them; request 103 then renames using the item and name read from the
	 * result. A null item does nothing.
	 */
	void startRename(CloudItem file)
	{
		if (file != null)
		{
			Intent intent = new Intent(this, ActivityDriveInput.class);
			intent.putExtra("title",
					getString(R.string.title_text_rename_folder));
			if (ItemType.FOLDER == file.type)
			{
				intent.putExtra("tip",
						getString(R.string.text_drive_rename_folder_tip));
			}
			else
			{
				intent.putExtra("tip",
						getString(R.string.text_drive_rename_file_tip));
			}
			intent.putExtra("input", file.name);
			intent.putExtra("drive_file", file);
			startActivityForResult(intent, 103);
		}
	}

	void replaceItem(CloudItem oldItem, CloudItem newItem)
	{
		if (folderAdapter != null)
		{
			folderAdapter.updateItem(oldItem, newItem);
		}
	}

	static void hideLoadingDialog()
	{
		LoadingDialogHelper.dismiss();
	}

	private void showUploadDialog(final String fileName)
	{
		progressDialog = new CustomProgressDialog(this);
		progressDialog.setTitle(R.string.notice_title_drive_upload_file);
		// Progress starts at 0% and showUploadProgress changes it later; the button listener
		// receives the file name.
		progressDialog.setMessages(fileName, "0%");
		progressDialog.setButtonTexts(
				getString(R.string.notice_drive_upload_file_cancel), "");

		progressDialog.setOnButtonClickListener(new ShareLinkClickListener(
				this, fileName));

		// A failure to show the dialog becomes a toast with the exception text instead of a crash.
		try
		{
			progressDialog.show();
		}
		catch (Exception e)
		{
			UiUtils.showShortToastText(getApplicationContext(), e.toString());
		}
	}

	void showFolderInfoPopup(View anchor)
	{
		LinearLayout popupView = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.popup_window_folder_info, null);
		PopupWindow window = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new BitmapDrawable());

		ItemMenuClickListener listener = new ItemMenuClickListener(
				this, window);
		popupView.findViewById(R.id.textRenameFolder).setOnClickListener(
				listener);
		popupView.findViewById(R.id.textDelete).setOnClickListener(listener);
		popupView.findViewById(R.id.textShare).setOnClickListener(listener);

		TextView nameView = (TextView) popupView
				.findViewById(R.id.textFolderName);
		TextView infoView = (TextView) popupView
				.findViewById(R.id.textFolderInfo);
		nameView.setText(currentFile.name);

		// The date prefers the modified time over the creation time; the user falls back from
		// modifier to creator to owner.
		Date date;
		if (currentFile.modifiedAt != null)
		{
			date = currentFile.modifiedAt;
		}
		else
		{
			date = currentFile.createdAt;
		}

		DriveUser user;
		if (currentFile.modifiedBy != null)
		{
			user = currentFile.modifiedBy;
		}
		else
		{
			user = currentFile.createdBy;
		}
		if (user == null)
		{
			user = currentFile.owner;
		}

		// A size text S with no date and no user gives just S; with both it gives S,<date> by
		// <name>.
		String sizeText = ""
				+ StringUtils.formatFileSize(currentFile.size.longValue());
		String sizeAndDate = sizeText
				+ (date != null ? "," + StringUtils.formatDate(date.getTime())
						: "");
		infoView.setText(sizeAndDate
				+ (user != null ? " by " + user.displayName : ""));

		window.showAtLocation(anchor, Gravity.BOTTOM, 0, anchor.getHeight());
	}

	void showMessage(String message)
	{
		runOnUiThread(new ShowMessageRunnable(this, message));
	}

	void confirmDelete(CloudItem file)
	{
		if (file != null)
		{
			String message = file.type == ItemType.FOLDER ? getString(R.string.notice_drive_delete_folder)
					: getString(R.string.notice_drive_delete_file);
			String okText = getString(R.string.notice_quit_confirm_ok);
			String cancelText = getString(R.string.notice_quit_confirm_cancel);
			DeleteConfirmListener okListener = new DeleteConfirmListener(this,
					file);
			DeleteCancelListener cancelListener = new DeleteCancelListener(
					this);
			UiUtils.showTitledConfirmDialog(
					this,
					file.type == ItemType.FOLDER ? getString(R.string.notice_title_drive_delete_folder)
							: getString(R.string.notice_title_drive_delete_file),
					message, okText, okListener, cancelText, cancelListener);
		}
	}

	/**
	 * Sets result code 100 only after markChanged; otherwise the caller gets the default result of
	 * a finish without setResult.
	 */
	final void finishWithResult()
	{
		if (creatingFolderCancelled)
		{
			setResult(100);
		}

		finish();
	}

	void shareItem(CloudItem file)
	{
		// An item without a share link gets one created first under a loading dialog, with
		// itemCallback receiving the outcome; an existing link is shown straight away.
		if ((file != null) && StringUtils.isEmpty(file.shareLink))
		{
			LoadingDialogHelper.show(this,
					getString(R.string.notice_drive_creating_share_link));
			file.createShareLink(itemCallback);
		}
		else if (file != null)
		{
			showStatus(file.shareLink);
		}
	}

	/**
	 * The info button stays disabled at the root and for items that allow neither Delete nor
	 * Rename.
	 */
	final void updateInfoButton()
	{
		boolean infoEnabled = false;

		if (currentFile != null)
		{
			boolean hasDelete = false;
			boolean hasRename = false;

			hasDelete = currentFile.getActions().contains(Action.Delete);
			hasRename = currentFile.getActions().contains(Action.Rename);

			if (hasDelete || hasRename)
			{
				infoEnabled = true;
			}
		}

		findViewById(R.id.imageFolderItemInfo).setEnabled(infoEnabled);
	}

	void refreshWithItem(CloudItem file)
	{
		// Lists the current folder again, handing the given item to the callback along with the
		// listing.
		currentFile.listItems(new DriveOperationCallback(this, file));
	}

	void removeItem(CloudItem file)
	{
		if (folderAdapter != null)
		{
			// The empty view is chosen from the count left after removal.
			folderAdapter.removeItem(file);
			if (folderAdapter.getCount() > 0)
			{
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}
			else
			{
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	void addItem(CloudItem file)
	{
		if ((folderAdapter != null) && (file != null))
		{
			folderAdapter.addItem(file);
			// Moves the selection to the end of the list after the item is added.
			listView.setSelection(folderAdapter.getCount());
			if (folderAdapter.getCount() > 0)
			{
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}
			else
			{
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Always returns true; it is the only place that raises the flag read by finishWithResult.
	 */
	boolean markChanged()
	{
		creatingFolderCancelled = true;
		return true;
	}

	void dismissProgressDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	void startCreateFolder()
	{
		Intent intent = new Intent(this, ActivityDriveInput.class);
		intent.putExtra("title", getString(R.string.title_text_create_folder));
		intent.putExtra("tip", getString(R.string.text_drive_create_folder_tip));
		startActivityForResult(intent, 102);
	}

	void takePhoto()
	{
		// Does nothing when no app handles image capture; the "output" extra tells the camera to
		// write to cameraImagePath, which request 36 then uploads.
		if (IntentUtils.hasActivityFor(this,
				"android.media.action.IMAGE_CAPTURE"))
		{
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("output", Uri.fromFile(new File(cameraImagePath)));
			try
			{
				startActivityForResult(intent, 36);
			}
			catch (Exception e)
			{
				UiUtils.showShortToast(getApplicationContext(),
						R.string.toast_no_camera);
			}
		}
	}

	void chooseFileToUpload()
	{
		// Asks for any openable content; if the chooser cannot be started the exception is
		// swallowed and nothing happens.
		Intent intent = new Intent();
		intent.setType("*/*");
		intent.setAction("android.intent.action.GET_CONTENT");
		intent.addCategory("android.intent.category.OPENABLE");
		try
		{
			startActivityForResult(Intent.createChooser(intent,
					getString(R.string.select_file_to_upload)), 32);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
		case 100:
		{
			// Login result: the returned "data" string, which ActivityDriveLogin also stores as
			// tokens, becomes the client token before the root is fetched; any other outcome
			// closes this screen.
			if ((resultCode == Activity.RESULT_OK) && (driveClient != null))
			{
				driveClient.setToken(data.getStringExtra("data"));
				driveClient.fetchRootFolder(rootFolderCallback);
			}
			else
			{
				finishWithResult();
			}
		}
			break;
		case 101:
		{
			// 100 is the code finishWithResult sets after markChanged, so a changed sub-screen
			// makes this folder list its items again.
			if (resultCode == 100)
			{
				currentFile.listItems(childrenCallback);
			}
		}
			break;
		case 102:
		{
			if ((resultCode == Activity.RESULT_OK) && (currentFile != null))
			{
				// The typed name goes to fetchMetadata together with createFolderCallback while a
				// loading dialog is shown.
				String name = data.getStringExtra("input");

				LoadingDialogHelper.show(this,
						getString(R.string.notice_drive_createing_folder));
				currentFile.fetchMetadata(name, createFolderCallback);
			}

		}
			break;
		case 103:
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// Both the item and the new name come from the returned intent, not from fields of
				// this activity.
				CloudItem file = (CloudItem) data
						.getSerializableExtra("drive_file");
				if (file != null)
				{
					String name = data.getStringExtra("input");
					if (ItemType.FOLDER == file.type)
					{
						LoadingDialogHelper.show(this,
								getString(R.string.notice_drive_renameing_folder));
					}
					else
					{
						LoadingDialogHelper.show(this,
								getString(R.string.notice_drive_renameing_file));
					}
					file.moveTo(name, renameCallback);
				}
			}

		}
			break;
		case 32:
		{
			if ((resultCode == Activity.RESULT_OK) && (currentFile != null))
			{
				// A missing intent, a missing URI and a URI with no file path all show the same
				// toast and stop; a path that FileUtils.isUploadable rejects is skipped with no
				// message.
				if (data == null)
				{
					UiUtils.showShortToast(
							getApplicationContext(),
							R.string.toast_upload_file_failed_cause_of_can_not_get_res);
					return;
				}

				Uri fileUri = data.getData();
				if (fileUri == null)
				{
					UiUtils.showShortToast(
							getApplicationContext(),
							R.string.toast_upload_file_failed_cause_of_can_not_get_res);
					return;
				}

				String filePath = FileUtils.getPathFromUri(this, fileUri);
				if (StringUtils.isEmpty(filePath))
				{
					UiUtils.showShortToast(
							getApplicationContext(),
							R.string.toast_upload_file_failed_cause_of_can_not_get_res);
					return;
				}

				if (FileUtils.isUploadable(filePath))
				{
					String fileName = FileUtils.getFileName(filePath);
					showUploadDialog(fileName);
					currentFile.upload(filePath, uploadCallback);
				}
			}

		}
			break;
		case 36:
		{
			if ((resultCode == Activity.RESULT_OK) && (currentFile != null))
			{
				// Asks the media scanner to index the new photo before uploading that same file.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
						.fromFile(new File(cameraImagePath))));

				String fileName = FileUtils.getFileName(cameraImagePath);
				showUploadDialog(fileName);
				currentFile.upload(cameraImagePath, uploadCallback);
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Sets the result before super finishes the activity, so the caller sees code 100 when it
		// applies.
		finishWithResult();

		super.onBackPressed();
	}

	@Override
	protected final int getScreenId()
	{
		return 15;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_drive_folder_list);

		// Either extra may be absent; without a client nothing is loaded, and without a folder the
		// root is fetched.
		driveClient = (CloudStorage) getIntent().getSerializableExtra("drive");
		currentFile = (CloudItem) getIntent().getSerializableExtra("drive_file");
		
		isRootFolder = currentFile == null;

		String path = FileUtils.getPhotoDirectory();
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal, so the name is IMG_, the date digits, an underscore, the time
		// digits and .jpg; the path is fixed at creation, so every photo taken from this screen
		// uses it.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		cameraImagePath = path + "/" + dateFormat.format(date) + ".jpg";

		titleView = (TextView) findViewById(R.id.textTitle);
		backButton = (Button) findViewById(R.id.btnBack);
		searchButton = (Button) findViewById(R.id.btnSearch);
		listView = (ListView) findViewById(R.id.list);
		progressContainer = findViewById(R.id.layoutProgressContainer);
		emptyView = (TextView) findViewById(R.id.textViewEmpty);

		DriveFolderClickListener itemClickListener = new DriveFolderClickListener(
				this);
		backButton.setOnClickListener(itemClickListener);
		searchButton.setOnClickListener(itemClickListener);
		findViewById(R.id.imageAddItemToFolder).setOnClickListener(
				itemClickListener);
		findViewById(R.id.imageFolderItemInfo).setOnClickListener(
				itemClickListener);

		listView.setOnItemClickListener(new DriveItemClickListener(this));
		listView.setOnItemLongClickListener(new DriveItemLongClickListener(this));

		IntentFilter filter = new IntentFilter();

		filter.addAction("broadcast_need_oauth");

		oauthReceiver = new OAuthBroadcastReceiver(this);
		// Registered here and unregistered in onDestroy, so it hears the login-needed broadcast
		// only while this screen exists.
		registerReceiver(oauthReceiver, filter);

		// The callbacks must exist before the listing calls below, because each call receives the
		// field's value at that moment and a null would be passed otherwise.
		rootFolderCallback = new RootFetchCallback(this);
		childrenCallback = new ChildrenFetchCallback(this);
		contentCallback = new ContentFetchCallback(this);
		createFolderCallback = new CreateFolderCallback(this);
		renameCallback = new RenameFolderCallback(this);
		deleteCallback = new DeleteFolderCallback(this);
		uploadCallback = new DriveUploadCallback(this);
		cancelUploadCallback = new DriveCancelUploadCallback(this);
		itemCallback = new DriveListCallback(this);

		if (driveClient != null)
		{
			progressContainer.setVisibility(View.VISIBLE);
			if (currentFile != null)
			{
				currentFile.listItems(childrenCallback);
				titleView.setText(currentFile.name);
			}
			else
			{
				driveClient.fetchRootFolder(rootFolderCallback);
			}
			
			// Runs before any result arrives, so at the root the button starts disabled.
			updateInfoButton();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		if (oauthReceiver != null)
		{
			unregisterReceiver(oauthReceiver);
			oauthReceiver = null;
		}

		super.onDestroy();
	}
}
