package bralavo.ui.activity;

import java.util.List;

import kotg.bralavo.util.StringUtils;
import app.bralavo.widget.OnSpanRemovedListener;

final class ShareDocumentRefreshListener implements OnSpanRemovedListener {
  final ActivitySelectContactForShareDocument activity;

  ShareDocumentRefreshListener(final ActivitySelectContactForShareDocument activity) {
    this.activity = activity;
  }

  @Override
  public void onSpanRemoved() {
    String text = activity.contactInput.getText().toString();
    // Rebuilds the selection from the input text split on "&"; e.g. "a&b" gives "a" and "b".
    List strings = StringUtils.toList(text.split("&"));
    activity.contactGroupAdapter.clearSelection();
    activity.contactGroupAdapter.applySelectedIds(strings);
    activity.contactGroupAdapter.notifyDataSetChanged();
  }
}
