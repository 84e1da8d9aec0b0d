package bralavo.ui.activity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import kotg.bralavo.model.TagSelection;
import kotg.bralavo.util.AppUtils;

final class SearchTagFilterRunnable implements Runnable {
    final KotgSearchTagActivity activity;

    SearchTagFilterRunnable(KotgSearchTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // Each run of spaces becomes a regex alternation, so "a b" matches either word in any case.
            // The input is not quoted, so an invalid pattern ends the run in the catch.
            final Pattern pattern = Pattern.compile(
                    activity.searchInput.getText().toString().trim().
                    replaceAll(" +", "|"), 
                    Pattern.CASE_INSENSITIVE);

            List<TagSelection> searchList = new ArrayList<TagSelection>();
            TagSelection tagSelection;

            for (int i = 0; i < KotgSearchTagActivity.searchResults.size(); i ++) {
                tagSelection = (TagSelection) KotgSearchTagActivity.searchResults.get(i);

                // Only the label returned by stripPrefix is matched. Unlike document search, no
                // toast is shown.
                if (pattern.matcher(AppUtils.stripPrefix(tagSelection.tag.label,
                        "Tag_C101058E7EA21BBBF2A5AC893088E90B_")).find()) {
                    searchList.add(tagSelection);
                }
            }

            activity.showResults(searchList);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
