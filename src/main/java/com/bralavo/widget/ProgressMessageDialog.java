/*
 * Shows a centered, non-cancelable dialog with a progress bar, two message lines and two buttons,
 * each looked up once in the constructor from a fixed layout. setProgress and setMessages share
 * the second message view, so whichever runs last decides its text.
 */
package com.bralavo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.util.CommonUtils;

public final class ProgressMessageDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView messageView1;
    private TextView messageView2;
    private Button button1;
    private Button button2;

    private Context context = null;

    public ProgressMessageDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.cmk_custom_progress_dialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(false);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        messageView1 = (TextView) findViewById(R.id.textMessage1);
        messageView2 = (TextView) findViewById(R.id.textMessage2);

        button1 = (Button) findViewById(R.id.btn1);
        button2 = (Button) findViewById(R.id.btn2);
    }

    /**
     * Example: 40 sets the bar to 40 and the second line to "40%".
     */
    public void setProgress(int value) {
        progressBar.setProgress(value);
        messageView2.setText(value+"%");
    }

    /**
     * Only button1 gets the listener; button2's listener is set to null, so this method leaves
     * button2 with none.
     */
    public void setOnButtonClickListener(View.OnClickListener listener) {
        button1.setOnClickListener(listener);
        button2.setOnClickListener(null);
    }

    public void setMessages(String message1, String message2) {
        messageView1.setText(message1);
        messageView2.setText(message2);
    }

    /**
     * Each button is hidden with GONE when CommonUtils.isEmpty reports its text empty and is shown
     * otherwise, so an empty second label gives a one-button dialog.
     */
    public void setButtonTexts(String btn1, String btn2) {
        button1.setText(btn1);
        button2.setText(btn2);

        if (CommonUtils.isEmpty(btn1)) {
            button1.setVisibility(View.GONE);
        } else {
            button1.setVisibility(View.VISIBLE);
        }

        if (CommonUtils.isEmpty(btn2)) {
            button2.setVisibility(View.GONE);
        } else {
            button2.setVisibility(View.VISIBLE);
        }
    }

}
