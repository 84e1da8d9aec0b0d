/*
 * EditText that turns recipient entries, separated by spaces, newlines or &, into chip images
 * drawn over the text. convertToChips rebuilds the whole field: it clears the text, then appends
 * each non-blank entry as a span rendered from an off-screen TextView. Each chip is styled as a
 * known contact, a group or a bare email address. The characters underneath stay in the text, so
 * the field can be split again on the same separators and contactCount recounted.
 */
package app.bralavo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.bralavo.R;

import bralavo.ui.activity.ActivitySelectContactForShareDocument;
import com.bralavo.config.AppSetting;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Contact;
import kotg.bralavo.model.ContactGroup;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.UiUtils;

public class ContactEditText extends EditText {

	/**
	 * Number of non-blank entries found at the last conversion.
	 */
	int contactCount = 0;
	OnSpanRemovedListener contactSelectListener;

	public ContactEditText(Context context) {
		super(context);
		initListeners();
	}

	public ContactEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListeners();
	}

	public ContactEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initListeners();
	}

	private void initListeners() {
		// Both are attached in every constructor; the watcher also fires on the setText and append
		// calls that convertToChips makes.
		this.addTextChangedListener(new ContactTextWatcher(this));
		this.setOnKeyListener(new ContactKeyListener(this));
	}

	static int countContacts(String text) {
		String[] strings = text.split(" |\n|&");

		int count = 0;
		for (String string : strings) {
			if (StringUtils.isNotBlank(string)) {
				count++;
			}
		}

		return count;
	}

	/**
	 * This is critical code... if a single flag fails in the condition below
	 * then the editor is going to act up...
	 * 
	 * @param string
	 * @param conversionallowed
	 */
	public final void convertToChips(String string, boolean conversionallowed) {

		// When conversion is not requested the text is always rebuilt; when it is requested, only
		// once the given string ends in a separator and holds more than whitespace, so "bob "
		// converts but "bob" and " " do not.
		boolean isOk = !conversionallowed;

		if (conversionallowed) {
			if ((string.endsWith(" ") || string.endsWith("\n") || string
					.endsWith("&"))
					&& StringUtils.isNotEmpty(string.trim())) {
				isOk = true;
			}
		}

		if (isOk) {
			// Be certain to get the text in the editor and trim it
			String fullText = this.getText().toString().trim();
			String[] strings = fullText.split(" |\n|&");

			SpannableString ss = null;

			// clear the text
			this.setText("");

			for (int i = 0; i < strings.length; i++) {
				String chipText = strings[i];

				// initialize identifiers
				int identifier = 1;

				// On a company (CK) server contacts and groups are kept in that stack's database.
				Contact contact = null;
				// An entry containing @ is looked up as a contact by email: a match gives 0
				// (contact chip labelled with the contact's name) and no match gives 2 (plain
				// email chip); an entry without @ keeps 1 and is looked up as a group.
				if (chipText.contains("@")) {
					contact = AppSetting.isCkServer() ? ActivitySelectContactForShareDocument.ckContact(chipText)
							: BralaVoDbUtil.getInstance().getContactByEmail(chipText);
					if (contact != null) {
						identifier = 0;
					} else {
						identifier = 2;
					}
				}

				// Blank entries come from adjacent separators and produce no chip.
				if (StringUtils.isNotBlank(chipText)) {

					// The trailing & keeps a separator in the text, so a later split still finds
					// where this entry ends.
					ss = new SpannableString(chipText + "&");

					// get the name from the display Id
					String displayName = chipText;

					if (identifier == 0) {
						displayName = contact.name;
					} else if (identifier == 1) {
						// If no group is found, the raw entry stays as the label.
						ContactGroup grpInfo = AppSetting.isCkServer() ? ActivitySelectContactForShareDocument.ckGroup(chipText)
								: BralaVoDbUtil.getInstance().getGroup(chipText);
						if (grpInfo != null) {
							displayName = grpInfo.name;
						}
					}

					TextView tv = new TextView(getContext());

					// set the backgroud
					if (identifier == 0) {
						tv.setBackgroundResource(R.drawable.share_doc_contact_bg);
					} else if (identifier == 1) {
						tv.setBackgroundResource(R.drawable.share_doc_group_bg);
					} else {
						tv.setBackgroundResource(R.drawable.share_doc_email_bg);
					}
					tv.setGravity(Gravity.CENTER);
					tv.setTextColor(Color.WHITE);
					
					int mw = UiUtils.dpToPx(getContext(), 250);
					tv.setMaxWidth(mw);
					
					tv.setTextSize(14);
					
					// Labels longer than 200 characters become their first 197 plus "...", exactly
					// 200 in all.
					if (displayName.length() > 200){
						displayName = displayName.substring(0, 197) + "...";
					}

					tv.setText(displayName);

					tv.setDrawingCacheEnabled(true);
					// Measuring with UNSPECIFIED lets the TextView take its natural size, capped
					// only by the 250dp maximum width; layout and the drawing cache then turn it
					// into a bitmap of that size.
					tv.measure(
							MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
							MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					int w = tv.getMeasuredWidth();
					int h = tv.getMeasuredHeight();
					tv.layout(0, 0, w, h);
					tv.buildDrawingCache();
					Bitmap b = Bitmap.createBitmap(tv.getDrawingCache());

					Drawable chipBackground = new BitmapDrawable(b);
					chipBackground.setBounds(0, 0, w, h);

					ImageSpan iSpan = new ImageSpan(chipBackground,
							ImageSpan.ALIGN_BASELINE);
					// The span covers chipText.length() + 1 characters, so the appended & is
					// hidden under the chip too.
					ss.setSpan(iSpan, 0, chipText.length() + 1,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					ss = null;
				}

				if (ss != null) {
					this.append(ss);
				}
			}

			// Counted from the text as it was before rebuilding, so blank entries are excluded.
			contactCount = countContacts(fullText);
		}
	}

	public final void setContactSelectListener(OnSpanRemovedListener contactSelect) {
		// Replaces any earlier listener; the field is package-visible.
		this.contactSelectListener = contactSelect;
	}

}
