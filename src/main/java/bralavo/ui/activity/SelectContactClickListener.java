/*
 * Handles ActivitySelectContact clicks: Back calls returnSelection rather than setting a cancel
 * result, and other views are ignored.
 */
package bralavo.ui.activity;

import android.view.View;

import com.bralavo.R;

final class SelectContactClickListener implements View.OnClickListener {
  final ActivitySelectContact activity;

  SelectContactClickListener(final ActivitySelectContact activity) {
    this.activity = activity;
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnBack:
        activity.returnSelection();
        break;
    }
  }
}
