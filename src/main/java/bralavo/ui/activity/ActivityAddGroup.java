/*
 * Shows a form for creating a group from contacts. onCreate binds the group name field, the
 * contact list and the save button, then starts AddGroupLoadRunnable on the general thread pool so
 * the list is filled off the main thread. The fields are package-private, so same-package classes
 * can read and change them.
 */
package bralavo.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.bralavo.R;

import bralavo.adapter.AddGroupContactAdapter;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.ThreadPools;

public class ActivityAddGroup extends ActivityBase {
    @Override
    protected final int getScreenId(){
        return 3;
    }

    ListView contactList;
    EditText groupNameInput;
    AddGroupContactAdapter contactAdapter;
    Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);

        this.contactList = (ListView)findViewById(R.id.listViewContact);
        this.groupNameInput = (EditText)findViewById(R.id.editGroupName);
        this.saveButton = (Button)findViewById(R.id.btnSave);

        AddGroupTextWatcher watcher = new AddGroupTextWatcher(this);
        this.groupNameInput.addTextChangedListener(watcher);
        // Save starts disabled; AddGroupTextWatcher is the only code here attached to the name
        // field.
        this.saveButton.setEnabled(false);

        AddGroupClickListener listener = new AddGroupClickListener(this);

        findViewById(R.id.btnBack).setOnClickListener(listener);
        this.saveButton.setOnClickListener(listener);

        ThreadPools.executeGeneral(new AddGroupLoadRunnable(this));
    }
}
