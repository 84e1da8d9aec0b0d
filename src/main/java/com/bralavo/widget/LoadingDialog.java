/*
 * Builds a non-cancelable, centered loading dialog from a custom style and layout, and fills in
 * its two message lines. createDialog makes a new dialog on every call and keeps it in a static
 * field, replacing any earlier one. setMessages then works on that latest dialog, so it must be
 * called after createDialog.
 */
package com.bralavo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralavo.R;

public final class LoadingDialog extends Dialog {

    private static LoadingDialog instance = null;

    private Context context = null;

    private LoadingDialog(final Context pcontext) {
        super(pcontext, R.style.CustomProgressDialog);
    }

    public static LoadingDialog createDialog(final Context context) {
        instance = new LoadingDialog(context);
        // The layout must be set here before setMessages can find textViewMsg and textViewMsg1.
        instance.setContentView(R.layout.cmk_custom_dialog);
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        instance.setCancelable(false);
        return instance;
    }

    public static LoadingDialog setMessages(final String message1,
                                            final String message2) {
        final TextView textViewMsg = (TextView) instance
                .findViewById(R.id.textViewMsg);
        final TextView textViewMsg1 = (TextView) instance
                .findViewById(R.id.textViewMsg1);

        if (textViewMsg != null) {
            textViewMsg.setText(message1);
        }

        if (textViewMsg1 != null) {
            textViewMsg1.setText(message2);
            // The second line is shown only when message2 is non-null and non-empty; otherwise
            // GONE removes it from the layout.
            if (message2 != null && message2.length() != 0) {
                textViewMsg1.setVisibility(View.VISIBLE);
            } else {
                textViewMsg1.setVisibility(View.GONE);
            }
        }

        return instance;
    }
}
