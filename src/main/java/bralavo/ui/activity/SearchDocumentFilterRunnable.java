/*
 * Filters the activity's static searchResults list locally by the typed keywords. It first calls
 * markFirstItems over the whole list, then builds a case-insensitive pattern from the input. Each
 * asset whose title, digest and image name text matches is kept. It posts a toast through the UI
 * handler and passes the matches to showResults.
 */
package bralavo.ui.activity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import kotg.bralavo.model.AssetDetail;

final class SearchDocumentFilterRunnable implements Runnable {
    final KotgSearchDocumentActivity activity;

    SearchDocumentFilterRunnable(
            KotgSearchDocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            KotgSearchDocumentActivity.markFirstItems(
                    KotgSearchDocumentActivity.searchResults
                            .size(),
                    KotgSearchDocumentActivity.searchResults);

            // Each run of spaces becomes a regex alternation, so "foo bar" matches items containing
            // foo or bar, in any case. The input is not quoted, so an invalid pattern ends the run
            // in the catch.
            final Pattern pattern = Pattern
                    .compile(
                            activity.searchInput
                                    .getText().toString()
                                    .trim().replaceAll(" +",
                                            "|"),
                            Pattern.CASE_INSENSITIVE);

            // Receives the matches in the same order as searchResults.
            List<AssetDetail> searchList = new ArrayList<AssetDetail>();
            AssetDetail asset;

            for (int i = 0; i < KotgSearchDocumentActivity.searchResults
                    .size(); i++) {
                asset = (AssetDetail) KotgSearchDocumentActivity.searchResults
                        .get(i);

                // The three fields are joined without separators, so a keyword can match across a
                // boundary. For example, title "ab" and digest "cd" join as "abcd", which matches
                // "bc". A null field is joined as the text "null".
                if (pattern.matcher(
                        asset.docWebTitle
                                + asset.docWebDigest
                                + asset.docImageName)
                        .find()) {
                    searchList.add(asset);
                }
            }

            // The toast is queued on the UI handler rather than shown directly. It is posted
            // whenever the loop completes, even with zero matches, and before showResults is
            // called.
            activity.uiHandler
                    .post(new SearchDocumentToastRunnable(
                            SearchDocumentFilterRunnable.this));

            activity.showResults(searchList);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
