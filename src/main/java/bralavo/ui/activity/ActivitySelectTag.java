/*
 * Edits the set of tags on an item. The list shows the stored tags whose ids came in the
 * selectTags extra, and the text box suggests every stored tag label. addTag skips a label already
 * listed; otherwise it adds the matching stored Tag, or the bare label string if none matches, so
 * the adapter holds both kinds. loadTags reads from the CK stack's database or from BralaVoDbUtil,
 * chosen by AppSetting.isCkServer.
 */
package bralavo.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import com.bralavo.R;

import java.util.ArrayList;
import java.util.List;

import bralavo.adapter.UserTagAdapter;
import com.bralavo.config.AppSetting;
import com.bralavo.database.AppDatabase;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Tag;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.AppUtils;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.UiUtils;

public class ActivitySelectTag extends ActivityBase {
	private Button backButton;
	private Button saveButton;
	
	Button okButton;
	ListView tagList;	
	UserTagAdapter tagAdapter;
	AutoCompleteTextView tagInput;
	/**
	 * Replaced in onCreate by the selectTags extra, which holds tag ids.
	 */
	private ArrayList selectedTags = new ArrayList();

	@Override
	protected final int getScreenId() {
		return 32;
	}
	
	/**
	 * The stored tags in label order. On a company (CK) server they are kept in that stack's
	 * database.
	 */
	static List<Tag> loadTags() {
		if (!AppSetting.isCkServer()) {
			// The string " tagLabel asc" is passed on as the ordering.
			return BralaVoDbUtil.getInstance().getTagsSorted(" tagLabel asc");
		}
		List<Tag> tags = new ArrayList<Tag>();
		for (Object item : AppDatabase.getInstance().listTagsOrdered(" tagLabel asc")) {
			Tag tag = new Tag();
			// Only id and label are copied into each Tag.
			tag.id = ((com.bralavo.model.Tag) item).tagId;
			tag.label = ((com.bralavo.model.Tag) item).tagLabel;
			tags.add(tag);
		}
		return tags;
	}

	private void showSuggestions(List<Tag> userTags) {
        
        List<String> tags = new ArrayList<String>();
        
        for (Tag t : userTags) {
        	// Suggestions show labels with the tag prefix removed, the same form addTag compares
        	// against.
        	String tagLabel = AppUtils.stripPrefix(t.label, "Tag_C101058E7EA21BBBF2A5AC893088E90B_");
            tags.add(tagLabel);
        }
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.auto_complete_list_item, tags);
        tagInput.setAdapter(adapter);
    }
	
	// Adds a tag by label, reusing a stored tag with the same label when one exists
	void addTag(String label) {
		// Items may be Tag objects or plain strings, so each is compared by its shown label; a
		// match returns without changing the list.
		for (Object item : tagAdapter.getItems()) {
			if (item instanceof Tag
					? AppUtils.stripPrefix(((Tag) item).label, "Tag_C101058E7EA21BBBF2A5AC893088E90B_").equals(label)
					: item instanceof String && ((String) item).equals(label)) {
				return;
			}
		}
		
		Tag existingTag = null;
		// When isNotBlank is false, no stored tag is searched and the label is added as plain text.
		if (StringUtils.isNotBlank(label)) {
			// The first stored tag whose stripped label matches is used; loadTags is read again on
			// each call.
			for (Tag tag : loadTags()) {
				if (label.equals(AppUtils.stripPrefix(tag.label, "Tag_C101058E7EA21BBBF2A5AC893088E90B_"))) {
					existingTag = tag;
					break;
				}
			}
		}
		
		if (existingTag != null) {
			tagAdapter.addItem(existingTag);
		}
		else {
			tagAdapter.addItem(label);
		}
		tagAdapter.notifyDataSetChanged();
		// getCount is one past the last position, which scrolls the list to its end.
		tagList.setSelection(tagAdapter.getCount());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_tag);
		
		selectedTags = getIntent().getStringArrayListExtra("selectTags");
		
		backButton = (Button)findViewById(R.id.btnBack);
		saveButton = (Button)findViewById(R.id.btnSave);
        okButton = (Button)findViewById(R.id.btnOK);
        tagInput = (AutoCompleteTextView)findViewById(R.id.autoEditTagName);
        
        tagList = (ListView)findViewById(R.id.listViewTag);
        
        // 界面适配
        tagInput.setDropDownHeight(UiUtils.dpToPx(getApplicationContext(), 110.0F));
        tagInput.setOnItemClickListener(new SelectTagItemClickListener(this));
        tagInput.addTextChangedListener(new SelectTagTextWatcher(this));
        
		SelectTagClickListener clickListener = new SelectTagClickListener(this);
		backButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
		okButton.setOnClickListener(clickListener);
		okButton.setEnabled(false);
		
		List<Tag> systemTags = loadTags();
		List<Tag> userTags = new ArrayList<Tag>();
		
		for (Tag tag : systemTags) {
			// Only stored tags whose id is in the extra are listed, so an id with no stored tag is
			// dropped; selectedTags must be non-null here.
			if (selectedTags.contains(tag.id)) {
				userTags.add(tag);
			}
		}
		
		if (tagAdapter != null) {
			tagAdapter.setItems(userTags);
			tagAdapter.notifyDataSetChanged();
		}
		else {
			tagAdapter = new UserTagAdapter(this, userTags);
			tagList.setAdapter(tagAdapter);
		}
		
		showSuggestions(systemTags);
	}

	@Override
	protected void onDestroy() {        
		super.onDestroy();
	}
}
