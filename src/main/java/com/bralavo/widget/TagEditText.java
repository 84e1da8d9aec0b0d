/*
 * Displays emails and contact groups typed into an edit field as image tags. Both constructors
 * attach TagTextWatcher and TagKeyListener, which call updateTags. That method empties the field
 * and appends one image span per token, each token followed by an '&' that the span hides.
 * tagCount holds the number of non-empty tokens after the last rebuild, and listener is only
 * stored by this class.
 */
package com.bralavo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.database.AppDatabase;
import com.bralavo.model.ContactGroup;
import com.bralavo.util.CommonUtils;
import com.bralavo.util.UiUtils;

/**
 * EditText that shows entered emails and groups as tags
 */
public class TagEditText extends EditText {

    int tagCount = 0;
    Selectable listener;

    public TagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    public TagEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupListeners();
    }

    /**
     * Attaches the text watcher and the key listener
     */
    private void setupListeners() {
        this.addTextChangedListener(new TagTextWatcher(this));
        this.setOnKeyListener(new TagKeyListener(this));
    }

    /**
     * Method for creating image spans from emails and groups, and for appending them
     * @param text the current input text
     * @param spaceTyped true if the typed separator should be checked first, false to rebuild
     * the tags unconditionally
     */
    public final void updateTags(String text, boolean spaceTyped) {
        // With spaceTyped true, nothing is rebuilt unless the argument ends in a space, newline or
        // '&' and is a valid email once trimmed; the rebuild itself reads getText() rather than
        // the argument.
        if (!spaceTyped || ((text.endsWith(" ") || text.endsWith("\n") || text.endsWith("&")) && CommonUtils.isValidEmail(text.trim()) == true)) {
            String currentText = getText().toString().trim();
            String checkLines[] = currentText.split(" |\n|&");
            ContactGroup contactGroup = null;

            this.setText("");
            for (String line : checkLines) {
                int i = 0;

                boolean isEmail = line.contains("@");
                boolean found = false;
                // i selects the tag style: 0 for a known contact email, 2 for an unknown email,
                // and 1 for anything without '@', which is treated as a group id.
                if (isEmail) {
                    found = AppDatabase.getInstance().getContactByEmail(line) != null;
                    i = found ? 0 : 2;
                } else {
                    i = 1;
                }

                SpannableString str = null;

                if (CommonUtils.isNotEmpty(line)) {
                    str = new SpannableString(line + "&");

                    String name = line;
                    if (isEmail && found) {
                        // The contact is fetched a second time here to read its name.
                        name = AppDatabase.getInstance().getContactByEmail(line).name;
                    }
                    if (i == 1) {
                        // If no group has this id, the tag keeps the raw token as its label.
                        contactGroup = AppDatabase.getInstance().getContactGroupById(line);
                        if (contactGroup != null) {
                            name = contactGroup.name;
                        }
                    }

                    TextView tv = new TextView(getContext());
                    if (i == 0) {
                        tv.setBackgroundResource(R.drawable.share_doc_contact_bg);
                    } else if (i == 1) {
                        tv.setBackgroundResource(R.drawable.share_doc_group_bg);
                    } else {
                        tv.setBackgroundResource(R.drawable.share_doc_email_bg);
                    }
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextColor(Color.WHITE);
                    tv.setMaxWidth(UiUtils.dpToPx(getContext(), 250));
                    tv.setTextSize(14);
                    // Longer names are cut to 197 characters plus '...', 200 in all.
                    if (name.length() > 200) {
                        name = name.substring(0, 197) + "...";
                    }
                    tv.setText(name);
                    tv.setDrawingCacheEnabled(true);
                    tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int w = tv.getMeasuredWidth();
                    int h = tv.getMeasuredHeight();
                    // Laying the view out at its measured size gives buildDrawingCache a non-empty
                    // area to render into.
                    tv.layout(0, 0, w, h);
                    tv.buildDrawingCache();
                    Bitmap b = Bitmap.createBitmap(tv.getDrawingCache());
                    BitmapDrawable bmd = new BitmapDrawable(b);
                    bmd.setBounds(0, 0, w, h);
                    // Spanning line.length() + 1 covers the token and its '&', so the field reads
                    // as a row of images while its text still splits into the same tokens.
                    str.setSpan(new ImageSpan(bmd, ImageSpan.ALIGN_BASELINE), 0, line.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (str != null) {
                    append(str);
                }
            }
            // Counted from the text read before the field was cleared.
            tagCount = countValidTags(currentText);
        }
    }

    /**
     * Method for counting tags, considering contents split by spaces, newlines and ampersands
     * @param text Current text
     * @return number of tags in text
     */
    static int countValidTags(String text) {
        int count = 0;
        // Leading separators give empty first tokens, and String.split drops trailing ones; in
        // either case only non-empty tokens are counted.
        String checkLines[] = text.split(" |\n|&");
        for (String line : checkLines) {
            if (CommonUtils.isNotEmpty(line)) {
                count++;
            }
        }
        return count;
    }
}
