/*
 * Handles the tag picker buttons. OK adds the typed tag and clears the input. Save returns every
 * listed tag as one serialized array in the data extra. Back cancels.
 */
package bralavo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bralavo.R;

import kotg.bralavo.model.Tag;

final class SelectTagClickListener implements View.OnClickListener {
  final ActivitySelectTag activity;

  SelectTagClickListener(final ActivitySelectTag activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnOK:
        String tag = activity.tagInput.getText().toString();
        activity.addTag(tag);
        // Clearing the field also fires SelectTagTextWatcher, which disables OK until more text is
        // typed.
        activity.tagInput.setText("");
        break;
      case R.id.btnSave:
        Intent intent = new Intent();
        org.b.b_2 array = new org.b.b_2();
        // Each adapter item gives one entry, so an item that is neither a Tag nor a String is
        // still added with neither id nor name.
        for (Object item : activity.tagAdapter.getItems()) {
          try {
            org.b.d tagObj = new org.b.d();
            // Existing tags are sent by id, new ones by name
            if (item instanceof Tag) {
              Tag aTag = (Tag) item;
              tagObj.a("id", (Object) aTag.id);
            } else if (item instanceof String) {
              tagObj.a("name", item);
            }
            array.a(tagObj);
          } catch (org.b.c_2 e) {
            e.printStackTrace();
          }
        }
        intent.putExtra("data", array.toString());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        break;
      case R.id.btnBack:
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
        break;
    }
  }
}
