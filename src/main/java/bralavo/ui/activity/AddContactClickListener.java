/*
 * Routes clicks from the add-contact screen's buttons to ActivityAddContact by view id. Ids it
 * does not recognise do nothing.
 */
package bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;

final class AddContactClickListener
implements View.OnClickListener {

	final ActivityAddContact activity;
	
	AddContactClickListener(ActivityAddContact ac){
		this.activity = ac;
	}
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			// Back asks whether to save only when the name field has non-blank text. A name of "
			// " trims to length 0, so the screen is cancelled without asking.
			if (activity.nameInput.getText().toString().trim().length() > 0) {
				activity.confirmSaveNote();
			} else {
				activity.cancelAndFinish();
			}
			break;
		case R.id.btnClose:
			activity.confirmSaveNote();
			break;
		case R.id.btnSave:
			activity.addContactByMail();
			break;
		case R.id.btnClear:
			activity.nameInput.setText("");
			// Clearing the text also hides the clear button.
			activity.clearButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
