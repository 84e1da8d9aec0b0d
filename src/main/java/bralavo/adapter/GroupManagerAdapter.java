/*
 * Shows a flat list of contact groups, one row per group, with the fixed id prefix removed from
 * each name. Each time a row is bound, a fresh ContactSelectClickListener for that group is
 * attached for both taps and long presses, which replaces the listener left on a recycled row.
 * setItems swaps the backing list. clear empties only the pending list and leaves the shown groups
 * untouched.
 */
package bralavo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralavo.R;

import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.model.ContactGroup;
import kotg.bralavo.util.AppUtils;

public final class GroupManagerAdapter extends BaseAdapter {
	private List items;
	private LayoutInflater inflater;
	Activity activity;
	private List pending;
	
	public GroupManagerAdapter(Activity a, List l) {
		activity = a;
		inflater = LayoutInflater.from(activity);
		items = l;
		pending = new ArrayList();
	}
	
	public void clear() {
		pending.clear();
	}
	
	public void setItems(List l) {
		items = l;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_group_manager, null);
			holder = new RowViewHolder(this);
			holder.rowView = convertView.findViewById(R.id.listItemContainer);
			holder.titleView = (TextView) convertView.findViewById(R.id.textViewGroupName);
			convertView.setTag(holder);
		} else {
			holder = (RowViewHolder) convertView.getTag();
		}
		ContactGroup group = (ContactGroup) items.get(position);
		if (group != null) {
			// One listener serves both click kinds. Creating it on every bind ties the row to the
			// group now at this position, not to the one the recycled view last showed.
			ContactSelectClickListener listener = new ContactSelectClickListener(this, group);
			holder.rowView.setOnClickListener(listener);
			holder.rowView.setOnLongClickListener(listener);
			holder.titleView.setText(AppUtils.stripPrefix(group.name, "Group_03937134CEDAB9078BE39A77EE3A48A0_"));
		}
		return convertView;
	}
}
