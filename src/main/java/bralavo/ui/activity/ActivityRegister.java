/*
 * Shows the sign-up form, turns the HTML notice into text whose links use TermsLinkSpan, and sends
 * registration requests that report back through the RegisterHandler built in the constructor.
 * RegisterClickListener is attached to the back and sign-up buttons. enableSignUpButton locks or
 * unlocks every input together and keeps formLocked in step, and onKeyDown reads formLocked so the
 * back key does nothing while the form is locked. closeScreen ends the screen with RESULT_OK.
 */
package bralavo.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralavo.R;

import kotg.bralavo.request.RegisterAccountRequest;
import kotg.bralavo.request.RegisterDeviceRequest;
import kotg.bralavo.ui.activity.base.ActivityBase;

public class ActivityRegister extends ActivityBase {
	
	EditText emailEdit;
	EditText firstNameEdit;
	EditText lastNameEdit;
	EditText passwordEdit;
	
	Button signUpButton;
	TextView noticeText;
	Handler handler;
	/**
	 * True exactly while enableSignUpButton(false) has the widgets disabled. onKeyDown reads it to
	 * swallow the back key.
	 */
	boolean formLocked = false;
	
	public ActivityRegister() {
		// The handler is built around this activity, so results posted to it can reach this
		// screen; both request methods below pass this same handler.
		this.handler = new RegisterHandler(this);
	}
	
	void handleAccountRegistration(String email, String nickname, String password) {
		// Returns at once; the outcome is not returned here but comes back later through the
		// handler.
		new RegisterAccountRequest(handler, email, nickname, password).execute();
	}
	
	// Locks or unlocks the form; while locked the back key is ignored
	void enableSignUpButton(boolean enabled) {
		signUpButton.setEnabled(enabled);
		emailEdit.setEnabled(enabled);
		firstNameEdit.setEnabled(enabled);
		lastNameEdit.setEnabled(enabled);
		passwordEdit.setEnabled(enabled);
		noticeText.setEnabled(enabled);
		// Set after every widget has its new state, so formLocked is always the inverse of the
		// flag last passed in.
		formLocked = !enabled;
	}
	
	void closeScreen() {
		setResult(RESULT_OK);
		finish();
	}
	
	void registerDevice(String email, String nickname, String password) {
		org.b.d params = new org.b.d();
		try {
			params.a("email", (Object) email);
			params.a("nickname", (Object) nickname);
			params.a("password", (Object) password);
			// The request is built only if all three values were added; if an add throws, the
			// catch prints the trace and no request is sent, so nothing reaches the handler.
			new RegisterDeviceRequest(handler, params).execute();
		} catch (org.b.c_2 ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	protected final int getScreenId() {
		return 28;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		signUpButton = (Button)findViewById(R.id.btnSignUp);
		emailEdit = (EditText)findViewById(R.id.editEmail);
		firstNameEdit = (EditText)findViewById(R.id.editFirstName);
		lastNameEdit = (EditText)findViewById(R.id.editLastName);
		passwordEdit = (EditText)findViewById(R.id.editPassword);
		noticeText = (TextView)findViewById(R.id.textNotice);
		
		String content = getString(R.string.text_view_sign_up_notice);
		noticeText.setText(Html.fromHtml(content));
		noticeText.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Replace the URL spans with custom link spans.
		// Extracting URL spans
        CharSequence text = noticeText.getText();
        // If the text is not Spannable, the rewrite is skipped and the notice keeps its plain
        // URLSpan links.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) noticeText.getText();
            URLSpan[] linkSpans = sp.getSpans(0, end, URLSpan.class);
            // The builder copies the characters, while the link offsets are still read from sp, so
            // clearing the copy's spans does not lose where each link sat.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            
            // Removing all URL spans
            style.clearSpans();
            
            for (URLSpan span : linkSpans) {
                // Creating another type of span using the URL of the URLSpan instance
                TermsLinkSpan linkSpan = new TermsLinkSpan(this, span.getURL());
                int spanStart = sp.getSpanStart(span);
                int spanEnd = sp.getSpanEnd(span);
                
                // Attaching the newly created URL span to a range of text
                style.setSpan(linkSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            
            // Attaching the style information to the TextView
            noticeText.setText(style);
        }
		
		RegisterClickListener clickListener = new RegisterClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(clickListener);
		signUpButton.setOnClickListener(clickListener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the screen cannot be left while the form is
		// locked.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (formLocked) {
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
