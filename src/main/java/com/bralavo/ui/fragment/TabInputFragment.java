/*
 * Lets the user edit one line of text and returns it to the launching activity. The launching
 * intent supplies a SyncSettings under "inputProperty" and the starting text under "inputString".
 * Saving puts the trimmed text and the echoed "inputStringTag" extra into a RESULT_OK intent.
 * Leaving with unchanged text returns RESULT_CANCELED; leaving with changed text first raises a
 * confirmation dialog handled by TabInputConfirmListener and TabInputCancelListener.
 */
package com.bralavo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bralavo.R;
import com.bralavo.model.SyncSettings;
import com.bralavo.util.CommonUtils;
import com.bralavo.util.IntentUtils;
import com.bralavo.util.UiUtils;

/**
 * Fragment for entering a single line of text that is returned to the calling activity.
 */
public class TabInputFragment extends Fragment {

    Button clearButton;

    EditText inputField;

    private Button saveButton;
    /**
     * Read in onCreate, which the lifecycle runs before onCreateView uses it; pageSize is the
     * maximum length, serverUrl the hint and concurrency the input type.
     */
    SyncSettings inputProperty;

    private View rootView;
    private String initialText;

    /**
     * Reports RESULT_CANCELED before finishing, so a caller such as
     * TagListFragment.onActivityResult returns without reading any extras.
     */
    final void finishWithCancel() {
        this.getActivity().setResult(Activity.RESULT_CANCELED);
        this.getActivity().finish();
    }

    // Validates the entered text and returns it to the calling activity.
    static void saveInput(TabInputFragment fragment) {
        String input = fragment.inputField.getText().toString().trim();
        // 32 is the e-mail address input type
        if (fragment.inputProperty != null && fragment.inputProperty.concurrency == 32
                && !CommonUtils.isValidEmail(input)) {
            // For an invalid address only a toast appears; the activity stays open with the text
            // as typed.
            UiUtils.showShortToastRes(fragment.getActivity().getApplicationContext(),
                    R.string.toast_email_invalidate);
        } else {
            Intent intent = new Intent();
            IntentUtils.putInputString(intent, input);
            IntentUtils.putInputStringTag(intent,
                    fragment.getActivity().getIntent().getSerializableExtra("inputStringTag"));
            // The result is set before finish so the caller receives it.
            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
            fragment.getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Its menu handles the up button (leave, asking first when the text changed).
        setHasOptionsMenu(true);
        inputProperty = (SyncSettings) getActivity().getIntent().getSerializableExtra("inputProperty");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_tab_input, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cmk_activity_input, container, false);
        clearButton = (Button) rootView.findViewById(R.id.btnClear);
        saveButton = (Button) rootView.findViewById(R.id.btnSave);
        inputField = (EditText) rootView.findViewById(R.id.editTagName);
        if (inputProperty != null) {
            // A pageSize of 0 or less adds no length filter; a pageSize of 20 caps the text at 20
            // characters.
            if (inputProperty.pageSize > 0) {
                InputFilter[] fArray = {new InputFilter.LengthFilter(inputProperty.pageSize)};
                inputField.setFilters(fArray);
            }
            inputField.setHint(inputProperty.serverUrl);
            inputField.setInputType(inputProperty.concurrency);
        }
        TabInputClickListener tabInputClickListener = new TabInputClickListener(this);
        TabInputTextWatcher tabInputTextWatcher = new TabInputTextWatcher(this);

        inputField.addTextChangedListener(tabInputTextWatcher);
        clearButton.setOnClickListener(tabInputClickListener);
        saveButton.setOnClickListener(tabInputClickListener);
        clearButton.setVisibility(View.GONE);
        initialText   = getActivity().getIntent().getStringExtra("inputString");
        // Defaults to an empty string so the comparison in onOptionsItemSelected never meets null.
        // With no extra, an empty or all-space field counts as unchanged.
        initialText   = (null == initialText)?"":initialText;
        // The watcher is registered before this setText, so the starting text already passes
        // through TabInputTextWatcher.
        inputField.setText(initialText);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Text unchanged after trimming finishes with RESULT_CANCELED straight away;
                // anything else shows the confirmation dialog.
                if (inputField.getText().toString().trim().equals(initialText)) {
                    finishWithCancel();
                } else {
                    String title = getString(R.string.notice_title_save_note);
                    String message = getString(R.string.notice_save_note);
                    String okText = getString(R.string.notice_quit_confirm_ok);
                    String cancelText = getString(R.string.notice_quit_confirm_cancel);
                    TabInputConfirmListener confirmListener = new TabInputConfirmListener(this);
                    TabInputCancelListener cancelListener = new TabInputCancelListener(this);
                    UiUtils.showDialogWithTitle(getActivity(), title, message, okText, confirmListener,
                            cancelText, cancelListener);
                }
        }
        // Every item, home included, still reaches super after the handling above.
        return super.onOptionsItemSelected(item);
    }
}
