/*
 * Writes one asset row's looked-up values into its DocumentViewHolder on the UI thread, after
 * DocumentLoadTask has done the lookups. The content field holds the author name and thumbnailUrl
 * holds the author avatar, while imagePath is the type-specific preview image.
 */
package bralavo.adapter;

import android.view.View;

import com.bralavo.config.AppSetting;

import kotg.bralavo.util.ImageManager;
import kotg.bralavo.util.StringUtils;

final class DocumentRowUpdater implements Runnable {

    final DocumentLoadTask loader;

    final String title;

    final long date;

    final String content;

    final String thumbnailUrl;

    final String imagePath;

    final int count;

    final boolean pinned;

    DocumentRowUpdater(DocumentLoadTask loader, String title, long date, String content, String thumbnailUrl,
            String imagePath, int count, boolean pinned) {
        this.loader = loader;
        this.title = title;
        this.date = date;
        this.content = content;
        this.thumbnailUrl = thumbnailUrl;
        this.imagePath = imagePath;
        this.count = count;
        this.pinned = pinned;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        loader.holder.titleView.setText(title);
        loader.holder.dateView.setText(StringUtils.formatDate(date));
        loader.holder.content.setText(content);
        ImageManager.getInstance().displayListAvatar(thumbnailUrl, loader.holder.thumbnail);

        // A non-blank preview shows the image view and hides the placeholder; a blank one does the
        // reverse.
        if (StringUtils.isNotBlank(imagePath)) {
            loader.holder.avatar.setVisibility(View.VISIBLE);

            loader.holder.placeholder.setVisibility(View.GONE);

            // When AppSetting.isCkServer() is true, non-File previews go through
            // AssetListAdapter.displayLocalImage; File icons and every other case use
            // ImageManager.
            if (AppSetting.isCkServer() && !loader.document.docType.equalsIgnoreCase("File")) {
                AssetListAdapter.displayLocalImage(loader.holder.avatar, imagePath);
            } else {
                ImageManager.getInstance().displayImage(imagePath, loader.holder.avatar);
            }
        } else {
            loader.holder.avatar.setVisibility(View.GONE);
            loader.holder.placeholder.setVisibility(View.VISIBLE);
        }

        // The counter is hidden at 0 and otherwise shows the number; for example, a count of 4
        // shows "4".
        if (count == 0) {
            loader.holder.countView.setVisibility(View.GONE);
            loader.holder.countView.setText(String.valueOf(count));
        } else {
            loader.holder.countView.setVisibility(View.VISIBLE);
            loader.holder.countView.setText(String.valueOf(count));
        }
        // An unpinned row uses INVISIBLE rather than GONE, so the icon's space stays reserved and
        // the row layout does not shift.
        if (pinned) {
            loader.holder.pinnedIcon.setVisibility(View.VISIBLE);
        } else {
            loader.holder.pinnedIcon.setVisibility(View.INVISIBLE);
        }
    }
}
