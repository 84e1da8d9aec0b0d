/*
 * Caches the avatar, name, email and delete button views of one shared-tag row.
 */
package bralavo.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class SharedTagHolder {
    ImageView avatar;
    TextView userName;
    TextView email;
    Button deleteButton;
}
