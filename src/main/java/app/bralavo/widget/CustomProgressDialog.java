/*
 * Shows a non-cancelable dialog from custom_progress_dialog with a progress bar, a title line, a
 * message line and two buttons, all looked up once in the constructor. setProgress writes both the
 * bar and the message line, so it replaces any message set through setMessages. setButtonTexts
 * hides a button whose text is empty.
 */
package app.bralavo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralavo.R;

import kotg.bralavo.util.StringUtils;

public final class CustomProgressDialog extends Dialog {
	private TextView titleText = null;
	private TextView messageText = null;
	private Button button1 = null;
	private Button button2 = null;
	private ProgressBar progressBar = null;
	@SuppressWarnings("unused")
	private Context context = null;

	public CustomProgressDialog(Context context) {
		super(context);
		this.context = context;
		// The layout must be set before the findViewById calls below, or they would find nothing.
		setContentView(R.layout.custom_progress_dialog);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;
		setCancelable(false);

		this.progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
		this.titleText = (TextView)this.findViewById(R.id.textMessage1);
		this.messageText = (TextView)this.findViewById(R.id.textMessage2);
		this.button1 = (Button) this.findViewById(R.id.btn1);
		this.button2 = (Button) this.findViewById(R.id.btn2);
	}

	public final void setProgress(int progress) {
		this.progressBar.setProgress(progress);
		// Progress 42 shows as "42%" in the message line.
		this.messageText.setText(progress + "%");
	}

	public final void setOnButtonClickListener(View.OnClickListener onClickListener) {
		this.button1.setOnClickListener(onClickListener);
		// Only the first button gets the listener; any listener on the second is cleared.
		this.button2.setOnClickListener(null);
	}

	public final void setMessages(String messageText1, String messageText2) {
		this.titleText.setText(messageText1);
		this.messageText.setText(messageText2);
	}

	public final void setButtonTexts(String button1Text, String button2Text) {
		this.button1.setText(button1Text);
		this.button2.setText(button2Text);

		// An empty label hides the button entirely, so one-button dialogs pass an empty second
		// text.
		if (StringUtils.isEmpty(button1Text)) {
			this.button1.setVisibility(View.GONE);
		} else {
			this.button1.setVisibility(View.VISIBLE);
		}

		if (StringUtils.isEmpty(button2Text)) {
			this.button2.setVisibility(View.GONE);
		} else {
			this.button2.setVisibility(View.VISIBLE);
		}
	}

}
