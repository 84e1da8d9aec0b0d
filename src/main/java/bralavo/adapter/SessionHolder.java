/*
 * Caches the container, avatar and selection indicator views of one session row.
 */
package bralavo.adapter;

import android.view.View;
import android.widget.ImageView;

final class SessionHolder {
    View container;
    ImageView avatar;
    View indicator;
}
