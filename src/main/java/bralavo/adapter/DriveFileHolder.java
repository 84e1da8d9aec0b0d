/*
 * Caches the icon, name, date and size views of one drive file row.
 */
package bralavo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class DriveFileHolder {
    View container;
    ImageView icon;
    TextView fileName;
    TextView date;
    TextView size;
}
