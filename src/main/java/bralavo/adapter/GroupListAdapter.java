/*
 * Feeds an expandable list with contact groups and their members, taken from a map whose keys are
 * group ids and whose values are member lists. Group and child rows are found by position in the
 * map's key order, so that order must stay the same between calls. A member list that is null in
 * the map is read from the database on first use and stored back, which makes the map a shared
 * cache. Group objects are fetched from the database each time a group row is drawn, and empty
 * names are filled in from the database before display.
 */
package bralavo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Contact;
import kotg.bralavo.model.ContactGroup;
import kotg.bralavo.util.AppUtils;
import kotg.bralavo.util.StringUtils;

public final class GroupListAdapter extends BaseExpandableListAdapter {
	/**
	 * Maps a group id to its member list. A null value means the members are not loaded yet.
	 * setGroups replaces the whole map.
	 */
	private Map groups;
	private Activity activity;
	private LayoutInflater inflater;
	private List items = new ArrayList();

	private boolean shouldRefresh = false;

	public GroupListAdapter(Activity a, Map m) {
		activity = a;
		inflater = LayoutInflater.from(activity);
		groups = m;
	}
	
	/**
	 * Turns the position into a key by copying the key set to an array, so the cost grows with the
	 * number of groups. A null entry is loaded with getContactsInGroup and put back, so later
	 * calls for the same group skip the database.
	 */
	private List getChildList(int groupPosition) {
		String groupId = (String) groups.keySet().toArray()[groupPosition];
		List childList = (List) groups.get(groupId);
		if (null == childList) {
			BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
			childList = dbUtil.getContactsInGroup(groupId);
			groups.put(groupId, childList);
		}
		return childList;
	}
	
	/**
	 * Takes the caller's map as it is. Later row lookups read positions from the new map's key
	 * order.
	 */
	public void setGroups(Map groups) {
		this.groups = groups;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		List childList = getChildList(groupPosition);
		if (null != childList) {
			return childList.get(childPosition);
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		GroupListChildViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expand_child, null);
			holder = new GroupListChildViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.textViewName);
			convertView.setTag(holder);
		} else {
			holder = (GroupListChildViewHolder) convertView.getTag();
		}
		
		// A contact with an empty name gets the name stored for its email. The value is written
		// onto the cached contact object, so later draws of the same row skip the lookup once a
		// non-empty name was found.
		Contact contact = (Contact) getChild(groupPosition, childPosition);
		if (contact != null) {
			if (StringUtils.isEmpty(contact.name)) {
				BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
				contact.name = dbUtil.getContactName(contact.email);
			}
			holder.textView.setText(contact.name);
		}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Goes through getChildList, so counting a group also loads and caches its members.
		List childlist = getChildList(groupPosition);
		return childlist.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		ContactGroup group = null;
		String groupId = (String) groups.keySet().toArray()[groupPosition];
		if (groupId != null) {
			BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
			// Ids that carry this fixed prefix are looked up by local id; all other ids go through
			// getGroup.
			if (groupId.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_")) {
				group = dbUtil.getGroupByLocalId(groupId);
			} else {
				group = dbUtil.getGroup(groupId);
			}
		}
		return group;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupListGroupViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expand_group, null);
			holder = new GroupListGroupViewHolder();
			holder.indicator = (ImageView) convertView.findViewById(R.id.imageViewIndicator);
			holder.groupName = (TextView) convertView.findViewById(R.id.textViewGroup);
			holder.countText = (TextView) convertView.findViewById(R.id.textViewGroupCount);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkGroup);
			convertView.setTag(holder);
		} else {
			holder = (GroupListGroupViewHolder) convertView.getTag();
		}
		
		Object groupObj = getGroup(groupPosition);
		if (groupObj != null) {
			ContactGroup group = (ContactGroup) groupObj;
			if (group != null) {
				// The group with id default_group shows the localized default name on every draw,
				// replacing any stored name.
				if ("default_group".equals(group.id)) {
					group.name = activity.getString(R.string.text_default_group_name);
				}
				if (StringUtils.isEmpty(group.name)) {
					BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
					group.name = dbUtil.getGroupName(group.id);
				}
				// Every group row in this adapter hides its checkbox.
				holder.checkBox.setVisibility(View.GONE);
				
				// The indicator background follows the expanded state: btn_expand when open,
				// btn_collapse when closed.
				if (isExpanded) {
					holder.indicator.setBackgroundResource(R.drawable.btn_expand);
				} else {
					holder.indicator.setBackgroundResource(R.drawable.btn_collapse);
				}
				// The count comes from getChildrenCount, which may run the member query for a
				// group whose members are not loaded yet.
				String countString = String.format(activity.getString(R.string.text_view_all_pepoles_count), getChildrenCount(groupPosition));
				// The fixed id prefix is removed from the name before it is displayed.
				holder.groupName.setText(AppUtils.stripPrefix(group.name, "Group_03937134CEDAB9078BE39A77EE3A48A0_"));
				holder.countText.setText(countString);
			}
		}
		
		return convertView;
	}

	@Override public boolean hasStableIds() {
		return true;
	}

	@Override public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
