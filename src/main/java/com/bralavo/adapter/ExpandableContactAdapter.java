/*
 * Shows contact groups and their members in an expandable list, with check boxes for picking share
 * recipients. Groups come from a Map whose key order defines group positions. Each key is a group
 * id that getGroup resolves to a ContactGroup from the database on every call, and each value is
 * that group's list of FileInfo children. Selection is held in two lists shared with the check
 * listeners: child keys such as "0_2", and group ids. Views re-read these lists on every bind, and
 * the listeners update them and refresh the adapter.
 */
package com.bralavo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.database.AppDatabase;
import com.bralavo.model.ContactGroup;
import com.bralavo.model.FileInfo;
import com.bralavo.util.AppUtils;
import com.bralavo.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ExpandableContactAdapter extends BaseExpandableListAdapter
{
	Activity activity;
	private LayoutInflater inflater; 
	/**
	 * Positions are indices into keySet().toArray(), so the map must keep a fixed iteration order
	 * for positions to stay valid between calls.
	 */
	private Map groupData;
	// keys of the form "groupPosition_childPosition"
	List selectedChildren = new ArrayList();
	/**
	 * Holds group ids, compared with ContactGroup.groupId in getGroupView.
	 */
	List selectedGroups = new ArrayList();
	
	public ExpandableContactAdapter(Activity activity, Map data)
	{
		super();
		this.activity = activity;
		groupData = data;
		inflater = LayoutInflater.from(activity);
	}

	public final void clearSelection()
	{
		// Clears in place without notifyDataSetChanged, so visible check boxes keep their state
		// until the next bind.
		selectedChildren.clear();
		selectedGroups.clear();
	}

	// entries containing "@" are contacts of the first group, the others are group ids
	public final void restoreSelection(List labels)
	{
		if (labels != null)
		{
			for (Object label: labels)
			{
				String s = (String)label;
				if (s.contains("@"))
				{
					// Only group position 0 is searched, and only the first child with an equal
					// label is marked. A label matching the third child adds "0_2".
					List children = getChildrenAt(0);
					if (children != null)
					{
						int i = 0;
						for (FileInfo info : (List<FileInfo>)children)
						{
							if (info.label.equals(s))
							{
								String key = "0_" + i;
								selectedChildren.add(key);
								break;
							}
							i += 1;
						}
					}
				}
				else
				{
					// Anything without "@" is stored as-is as a group id.
					selectedGroups.add(s);
				}
			}
		}
	}

	public final void setGroupData(Map data)
	{
		groupData = data;
	}

	private List getChildrenAt(int groupPosition)
	{
		// Builds the key array on every call. A key mapped to null yields null, which getChild
		// turns into a null child.
		Object[] keys = groupData.keySet().toArray();
		return (List)groupData.get(keys[groupPosition]);
	}
	
	
	@Override
	public final Object getChild(int groupPosition, int childPosition)
	{
		List children = getChildrenAt(groupPosition);
		if (children != null)
		{
			return children.get(childPosition);
		}
		return null;
	}
	

	@Override
	public final long getChildId(int groupPosition, int childPosition)
	{
		// Ids are positions, consistent with hasStableIds returning false.
		return childPosition;
	}
	

	@Override
	public final View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		ChildViewHolder viewHolder = null;
		
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.cmk_expand_child_with_check, null);
			viewHolder = new ChildViewHolder(this);
			viewHolder.containerView = convertView.findViewById(R.id.layoutChildContainer);
			viewHolder.headView = (ImageView)convertView.findViewById(R.id.imageViewHead);
			viewHolder.nameView = (TextView)convertView.findViewById(R.id.textViewName);
			viewHolder.emailView = (TextView)convertView.findViewById(R.id.textViewEmail);
			viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.checkChild);
			convertView.setTag(viewHolder);
		}
		else 
		{
			viewHolder = (ChildViewHolder)convertView.getTag();
		}
		
		FileInfo data = (FileInfo)getChild(groupPosition, childPosition);
		if (data != null)
		{
			// Fresh listeners are attached on every bind so a recycled row reports its current
			// group and child positions.
			viewHolder.containerView.setOnClickListener(new ChildClickListener(this, viewHolder));
			viewHolder.checkBox.setOnCheckedChangeListener(new ChildCheckListener(this, groupPosition, childPosition));
			// The box is shown only for children whose localPath is "default_group". Other
			// children are hidden but still bound.
			if ("default_group".equals(data.localPath))
			{
				viewHolder.checkBox.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.checkBox.setVisibility(View.GONE);
			}
			
			// The listener is already set, so restoring the state here also fires
			// ChildCheckListener when the state changes. Its contains check keeps the key from
			// being added twice.
			String key = groupPosition + "_" + childPosition;
			if (selectedChildren.contains(key))
			{
				viewHolder.checkBox.setChecked(true);
			}	
			else
			{
				viewHolder.checkBox.setChecked(false);
			}
			
			// FileInfo fields carry the contact data: mimeType is passed as the avatar source, url
			// goes to the name view and label to the email view.
			ImageLoader.getInstance().displayRounded(data.mimeType, viewHolder.headView);
			viewHolder.nameView.setText(data.url);
			viewHolder.emailView.setText(data.label);
		}
		return convertView;
	}
	
	
	@Override
	public final int getChildrenCount(int groupPosition)
	{
		List label = getChildrenAt(groupPosition);
		// Precondition: every group key maps to a non-null list. getChild tolerates null, but this
		// call does not.
		return label.size();
	}
	

	@Override
	public final Object getGroup(int groupPosition)
	{
		Object[] keys = groupData.keySet().toArray();
		String groupId = (String)keys[groupPosition];
		ContactGroup contactGroup = null;
		if (groupId != null)
		{
			// Ids with this fixed prefix are resolved by getContactGroupByLocalId, all others by
			// getContactGroupById.
			if (groupId.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_"))
			{
				contactGroup = AppDatabase.getInstance().getContactGroupByLocalId(groupId);
			}
			else
			{
				contactGroup = AppDatabase.getInstance().getContactGroupById(groupId);
			}
		}
		// Null when the key is null or no group is found. getGroupView then leaves the recycled
		// row's content unchanged.
		return contactGroup;
	}
	

	@Override
	public final int getGroupCount()
	{
		return groupData.size();
	}
	

	@Override
	public final long getGroupId(int groupPosition)
	{
		return groupPosition;
	}
	

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		GroupViewHolder holder = null;
		
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.cmk_expand_group, null);
			holder = new GroupViewHolder(this);
			holder.indicatorView = (ImageView)convertView.findViewById(R.id.imageViewIndicator);
			holder.groupNameView = (TextView)convertView.findViewById(R.id.textViewGroup);
			holder.countView = (TextView)convertView.findViewById(R.id.textViewGroupCount);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkGroup);
			convertView.setTag(holder);
		}
		else
		{
			holder = (GroupViewHolder)convertView.getTag();
		}
		
		Object groupObject = getGroup(groupPosition);
		if (groupObject != null)
		{
			ContactGroup data = (ContactGroup)groupObject;
			if (data != null)
			{
				// A fresh listener on every bind keeps the position current. The setChecked call
				// below then fires it whenever the box's state changes.
				holder.checkBox.setOnCheckedChangeListener(new GroupCheckListener(this, groupPosition));
				// The default group hides its box, the reverse of the child rule in getChildView.
				if ("default_group".equals(data.groupId))
				{
					holder.checkBox.setVisibility(View.GONE);
				}
				else
				{
					holder.checkBox.setVisibility(View.VISIBLE);
				}			
				if (selectedGroups.contains(data.groupId))
				{
					holder.checkBox.setChecked(true);
				}
				else
				{
					holder.checkBox.setChecked(false);
				}
				
				if (isExpanded)
				{
					holder.indicatorView.setBackgroundResource(R.drawable.btn_expand);
				}
				else
				{
					holder.indicatorView.setBackgroundResource(R.drawable.btn_collapse);
				}

				// For a group with 5 children this gives " - 5 Pepoles -".
				String count = String.format(" - %d Pepoles -", getChildrenCount(groupPosition));
				// The same fixed prefix checked in getGroup is stripped from the group name before
				// display.
				holder.groupNameView.setText(AppUtils.stripPrefix(data.name, "Group_03937134CEDAB9078BE39A77EE3A48A0_"));
				holder.countView.setText(count);
			}
		}
		return convertView;
	}
	

	@Override
	public final boolean hasStableIds()
	{
		return false;
	}
	

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
