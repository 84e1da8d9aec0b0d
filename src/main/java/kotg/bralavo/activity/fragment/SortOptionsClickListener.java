/*
 * Opens the sort-by list dialog with four labels. The tapped position goes to
 * SortDialogClickListener as the new loadMode, so the array order fixes the mode numbers 0 to 3.
 */
package kotg.bralavo.activity.fragment;

import android.view.View;

import com.bralavo.R;

import kotg.bralavo.util.UiUtils;

final class SortOptionsClickListener implements View.OnClickListener {
	final FragmentDocumentList documentList;

	SortOptionsClickListener(FragmentDocumentList list) {
		this.documentList = list;
	}

	@Override
	public final void onClick(View v) {
		SortDialogClickListener so = new SortDialogClickListener(this);
		// Reordering these labels changes which mode each label selects.
		String[] items = { this.documentList.getString(R.string.text_view_sort_by_name_aesc), 
				this.documentList.getString(R.string.text_view_sort_by_name_dsc),
				this.documentList.getString(R.string.text_view_sort_by_type),
				this.documentList.getString(R.string.text_view_sort_by_date)};
		UiUtils.showListDialog(this.documentList.getActivity(),
				this.documentList.getString(R.string.text_view_sort_by),
				items, so);
	}
}
