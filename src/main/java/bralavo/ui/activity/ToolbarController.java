/*
 * Binds the document screen's bottom toolbar and sets its starting state. It registers one
 * ToolbarButtonListener on six views and decides whether delete is enabled. It picks the star icon
 * from the database and shows the comment count. Public methods later toggle the bar's visibility,
 * enable editing and swap the star icon. Each one catches its own exceptions.
 */
package bralavo.ui.activity;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.util.Logger;

import kotg.bralavo.database.BralaVoDbUtil;

final class ToolbarController {
    public ToolbarController(final ActivityDocument document, Handler handler, View view) {
        try {
            this.document = document;
            this.handler = handler;
            this.shareButton = (ImageView) view.findViewById(R.id.viewShare);
            // The whole bar is kept so showBottomBar and hideBottomBar can toggle it as one view.
            this.bottomBar = view.findViewById(R.id.documentBottom);
            this.addTagButton = (ImageView) view.findViewById(R.id.viewAddTag);
            this.commentLayout = view.findViewById(R.id.lay_comment);
            this.commentButton = (TextView) view.findViewById(R.id.btnComment);
            this.deleteButton = (ImageView) view.findViewById(R.id.viewDelete);
            this.editButton = (ImageView) view.findViewById(R.id.btnEdit);
            this.favoriteButton = (ImageView) view.findViewById(R.id.img_star);

            // The comment counter itself gets no listener here; taps reach the listener through
            // the surrounding comment layout.
            ToolbarButtonListener clickListener = new ToolbarButtonListener(this);
            this.shareButton.setOnClickListener(clickListener);
            this.addTagButton.setOnClickListener(clickListener);
            this.commentLayout.setOnClickListener(clickListener);
            this.editButton.setOnClickListener(clickListener);
            this.deleteButton.setOnClickListener(clickListener);
            this.favoriteButton.setOnClickListener(clickListener);

            // Edit starts disabled.
            this.editButton.setEnabled(false);
            // Delete is disabled when opened from the search list.
            if ("from_search_list".equals(this.document.getIntent().getStringExtra("come_from"))) {
                this.deleteButton.setEnabled(false);
            } else {
                this.deleteButton.setEnabled(true);
            }
            // The icon is set from the stored star state only once, at build time. Later changes
            // go through setFavorited and setUnfavorited.
            if (BralaVoDbUtil.getInstance().isStarred(this.document.assetDetail.assetDocId)) {
                this.favoriteButton.setImageResource(R.drawable.toolbar_fav);
            } else {
                this.favoriteButton.setImageResource(R.drawable.toolbar_unfav);
            }
            int postCount = BralaVoDbUtil.getInstance().countPostsByDocId(this.document.assetDetail.assetDocId);
            // The count is capped for display: 99 shows "99", and 100 or more shows "99+".
            if (postCount > 99) {
                this.commentButton.setText("99+");
            } else {
                this.commentButton.setText(String.valueOf(postCount));
            }
        } catch (Exception e) {
            // If any step throws, the steps after it are skipped. For example, a failing isStarred
            // leaves both the star icon and the comment count unset.
            Logger.error(e.toString());
        }
    }

    public final void showBottomBar() {
        try {
            this.bottomBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    public final void hideBottomBar() {
        try {
            // GONE also removes the bar from layout, so the content above can take its space.
            this.bottomBar.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    public final void enableEdit() {
        try {
            // The only method here that turns editing on, since the constructor starts it
            // disabled.
            this.editButton.setEnabled(true);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    public final void setFavorited() {
        try {
            // Changes only the icon. The stored star state is written elsewhere.
            this.favoriteButton.setImageResource(R.drawable.toolbar_fav);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    public final void setUnfavorited() {
        try {
            this.favoriteButton.setImageResource(R.drawable.toolbar_unfav);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    ActivityDocument document;
    private Handler handler;
    private ImageView shareButton;
    private ImageView favoriteButton;
    private View bottomBar;
    private ImageView addTagButton;
    private View commentLayout;
    private TextView commentButton;
    private ImageView deleteButton;
    private ImageView editButton;
}
