/*
 * Lets the user add a contact by typing an email address. onCreate wires four buttons to one
 * AddContactClickListener and the name field to a ContactTextWatcher. addContactByMail validates
 * the input and sends a ContactUpdateRequest whose replies go to the AddContactHandler field. A
 * loading dialog opens once the request starts and is closed through the static dismissLoading.
 * confirmSaveNote and cancelAndFinish serve the leave path: a titled confirm dialog, then a
 * cancelled result.
 */
package bralavo.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralavo.R;

import kotg.bralavo.request.ContactUpdateRequest;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.UiUtils;
import app.bralavo.widget.LoadingDialogHelper;

public class ActivityAddContact extends ActivityBase {
    @Override
    protected final int getScreenId(){
        return 2;
    }

    private Button backButton;
    Button clearButton;
    private Button saveButton;
    private Button closeButton;
    EditText nameInput;

    /**
     * Built when the activity is constructed; addContactByMail passes it to each
     * ContactUpdateRequest as the reply target.
     */
    Handler handler = new AddContactHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);

        backButton = (Button)findViewById(R.id.btnBack);
        clearButton = (Button)findViewById(R.id.btnClear);
        saveButton = (Button)findViewById(R.id.btnSave);
        closeButton = (Button)findViewById(R.id.btnClose);
        nameInput = (EditText)findViewById(R.id.editTagName);

        AddContactClickListener listener = new AddContactClickListener(this);
        ContactTextWatcher watcher = new ContactTextWatcher(this);
        nameInput.addTextChangedListener(watcher);

        backButton.setOnClickListener(listener);
        clearButton.setOnClickListener(listener);
        saveButton.setOnClickListener(listener);
        closeButton.setOnClickListener(listener);

        // The clear button starts hidden, and nothing in this class makes it visible again.
        clearButton.setVisibility(View.GONE);
    }

    /**
     * Static, so it can be called without a reference to the activity.
     */
    static void dismissLoading() {
        LoadingDialogHelper.dismiss();
    }

    void cancelAndFinish() {
        // setResult must come before finish so the cancelled result is in place when the activity
        // closes.
        setResult(RESULT_CANCELED);
        finish();
    }

    void confirmSaveNote() {
        String msg = getString(R.string.notice_save_note);
        String confirm = getString(R.string.notice_quit_confirm_ok);
        String cancel = getString(R.string.notice_quit_confirm_cancel);
        AddContactConfirmListener confirmListener = new AddContactConfirmListener(this);
        AddContactDialogListener cancelListener = new AddContactDialogListener(this);
        UiUtils.showTitledConfirmDialog(this, getString(R.string.notice_title_save_note), msg, confirm,
                confirmListener, cancel, cancelListener);
    }

    void addContactByMail() {
        // The input is trimmed first, so surrounding spaces neither fail validation nor end up in
        // the address or the nickname.
        String mailAddress = nameInput.getText().toString().trim();
        if (mailAddress.length() > 0 && StringUtils.isValidEmail(mailAddress)) {
            // the part before "@" becomes the nickname
            String nickName = mailAddress.substring(0, mailAddress.indexOf("@"));
            ContactUpdateRequest request = new ContactUpdateRequest(handler, 1024, mailAddress, nickName, null);
            // onBegin runs before execute, the same order ActivityContact keeps before it submits
            // this request type.
            request.onBegin();
            request.execute();
            LoadingDialogHelper.show(this, getString(R.string.notice_login));
        }
        else {
            // Empty or invalid input only shows a toast: no request is sent and no loading dialog
            // opens.
            UiUtils.showShortToast(getApplicationContext(), R.string.toast_email_invalidate);
        }
    }
}
