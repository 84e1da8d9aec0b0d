/*
 * Lists drive folder items from a raw list of DriveItem objects. addItem, replaceItem and
 * removeItem change that list and refresh the view; getView picks a folder icon by share link or a
 * file icon by name, then fills the name, size and date.
 */
package com.bralavo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.drive.DriveItem;
import com.bralavo.drive.ItemType;
import com.bralavo.util.CommonUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The items of a drive folder: icon (folder or file type), name, size and date per row.
 */
public final class DriveFileAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private List items;

	/**
	 * The icon of a file by the type its name ends with.
	 */
	public static int getIconRes(String fileName) {
		// Delegates to the bralavo.adapter version, so both adapters map file names to the same
		// icons.
		return bralavo.adapter.DriveFileAdapter.getIconForFileName(fileName);
	}

	public DriveFileAdapter(Activity activity, List items) {
		this.inflater = LayoutInflater.from(activity);
		this.items = items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public void addItem(DriveItem item) {
		// A null item is ignored; the list itself must be non-null here.
		if (item != null) {
			items.add(item);
			notifyDataSetChanged();
		}
	}

	/**
	 * The stored item with newItem's id takes newItem's name.
	 */
	public void replaceItem(DriveItem oldItem, DriveItem newItem) {
		if (oldItem != null && newItem != null) {
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				DriveItem item = (DriveItem) iterator.next();
				// Matching is by newItem's id with equals on the stored item's id, so stored ids
				// must be non-null; only the first match takes the new name, and no other field
				// changes.
				if (item.id.equals(newItem.id)) {
					item.name = newItem.name;
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	public void removeItem(DriveItem item) {
		if (item != null && items != null) {
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				DriveItem stored = (DriveItem) iterator.next();
				if (item.id.equals(stored.id)) {
					// Breaking right after the removal keeps the iterator from being advanced over
					// the changed list, which would throw ConcurrentModificationException.
					items.remove(stored);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	@Override
	public int getCount() {
		// Needs a non-null list, unlike getCount in the other adapters.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_drive_file, null);
		}
		ImageView iconView = (ImageView) view.findViewById(R.id.imageView);
		TextView nameView = (TextView) view.findViewById(R.id.textViewFileName);
		TextView sizeView = (TextView) view.findViewById(R.id.textViewSize);
		TextView dateView = (TextView) view.findViewById(R.id.textViewDate);
		DriveItem item = (DriveItem) items.get(position);
		if (item != null) {
			if (iconView != null) {
				if (item.type == ItemType.FOLDER) {
					// A folder without a share link gets the yellow private icon; any non-empty
					// link gets the blue collaboration icon.
					iconView.setImageResource(CommonUtils.isEmpty(item.shareLink)
							? R.drawable.icon_yellow_privatefolder_small
							: R.drawable.icon_blue_collaborationfolder_small);
				} else {
					iconView.setImageResource(getIconRes(item.name));
				}
			}
			if (nameView != null) {
				nameView.setText(item.name);
			}
			if (dateView != null) {
				// The modified time wins; the created time is used only when it is null, and text
				// is empty when both are null.
				Date date = item.modifiedTime != null ? item.modifiedTime : item.createdTime;
				dateView.setText(date == null ? "" : CommonUtils.formatDateTime(date.getTime()));
			}
			if (sizeView != null) {
				// The formatted size is followed by " - " as a separator; a null size, as a folder
				// may have, leaves the text empty.
				sizeView.setText(item.size == null ? "" : CommonUtils.formatFileSize(item.size.longValue()) + " - ");
			}
		}
		return view;
	}
}
