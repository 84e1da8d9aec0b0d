/*
 * Adapter that shows MoreActionItem entries as text rows, each with an optional square icon on the
 * left. Rows are recycled through an ActionViewHolder kept in the view tag, so the text view is
 * looked up only when a row is first inflated. The constructor keeps an empty list when given
 * null, and setItems replaces the list the adapter reads from.
 */
package app.bralavo.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralavo.R;

import java.util.ArrayList;
import java.util.List;

final class MoreActionAdapter extends BaseAdapter {
	private List<MoreActionItem> items = new ArrayList<MoreActionItem>();
	private Activity activity;

	public MoreActionAdapter(Activity context, List<MoreActionItem> items) {
		this.activity = context;

		if (items != null) {
			this.items = items;
		}
	}

	public final void setItems(List<MoreActionItem> items) {
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The text resource id doubles as the item id, so two items with the same text share an
		// id.
		return items.get(position).textRes;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ActionViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_doc_more_action, null);
			holder = new ActionViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.textViewMoreAction);
			convertView.setTag(holder);
		} else {
			holder = (ActionViewHolder) convertView.getTag();
		}

		// Rows are filled only when the item exists; an item with icon 0 gets text alone.
		if (items != null && items.size() > 0) {
			MoreActionItem item = items.get(position);
			if (item != null) {
				holder.textView.setText(item.textRes);
				if (item.iconRes != 0) {
					Drawable drawable = activity.getResources().getDrawable(item.iconRes);
					if (drawable != null) {
						int height = drawable.getIntrinsicHeight();
						TextView textView = holder.textView;
						// show the icon as a square to the left of the text
						if (textView != null && drawable != null) {
							try {
								// setCompoundDrawables draws with the bounds set here, so an icon
								// of intrinsic height 48 is drawn 48 by 48 whatever its width.
								drawable.setBounds(0, 0, height, height);
								textView.setCompoundDrawables(drawable, null, null, null);
							} catch (Exception e) {
							}
						}
					}
				}
			}
		}

		return convertView;
	}
}
