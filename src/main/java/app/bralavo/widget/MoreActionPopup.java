/*
 * Builds the list content and its adapter once, then each show wraps that content in a new
 * focusable PopupWindow anchored below the given view. dismiss must follow a show, since
 * popupWindow is null before the first show and after each dismiss. setItems swaps the adapter's
 * list and refreshes the rows.
 */
package app.bralavo.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bralavo.R;

import java.util.List;

public final class MoreActionPopup {
	private MoreActionAdapter adapter;
	private ListView listView;
	private View contentView;
	private Activity activity;
	private PopupWindow popupWindow;

	public MoreActionPopup(Activity activity, List<MoreActionItem> list) {
		this.activity = activity;
		adapter = new MoreActionAdapter(this.activity, list);

		LayoutInflater inflater = LayoutInflater.from(this.activity);
		contentView = (LinearLayout) inflater.inflate(R.layout.popup_window_more_action, null);

		listView = (ListView) contentView.findViewById(R.id.listView);
		listView.setAdapter(adapter);
	}

	public final void dismiss() {
		popupWindow.dismiss();
		popupWindow = null;
	}

	public final void show(View parent) {
		// Half the display width with height wrapping the rows, so a 1080-pixel display gives a
		// 540-pixel popup.
		popupWindow = new PopupWindow(contentView, activity.getWindowManager().getDefaultDisplay().getWidth() * 1 / 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent);
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public final void setItems(List<MoreActionItem> items) {
		adapter.setItems(items);
		// Notifying makes the list view redraw from the new items.
		adapter.notifyDataSetChanged();
	}
}
