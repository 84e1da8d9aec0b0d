/*
 * Adds a tapped suggestion to the tag list, taking its label from the row view, and then clears
 * the input. The view must be a TextView or the cast fails.
 */
package bralavo.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class SelectTagItemClickListener implements AdapterView.OnItemClickListener {
  final ActivitySelectTag activity;

  SelectTagItemClickListener(final ActivitySelectTag activity) {
    this.activity = activity;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    String tag = ((TextView) view).getText().toString();
    activity.addTag(tag);
    activity.tagInput.setText("");
  }
}
