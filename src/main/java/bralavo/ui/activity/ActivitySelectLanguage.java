/*
 * Shows four language radio buttons and ticks the one matching the current locale.
 * getSelectedLanguageId reports the choice as a button id, and ActivitySettings maps those same
 * ids back to locales. A SelectLanguageClickListener is attached to the back and OK buttons.
 */
package bralavo.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.RadioButton;

import com.bralavo.R;

import java.util.Locale;

import kotg.bralavo.ui.activity.base.ActivityBase;

public class ActivitySelectLanguage extends ActivityBase {
	
	// Returns the id of the checked language button, simplified Chinese by default
	int getSelectedLanguageId() {
		// Simplified Chinese is checked first. Its id is returned when it is checked and also when
		// none of the four is checked; with only the English button checked the result is
		// radioLanguageEnUs.
		if (!((RadioButton)findViewById(R.id.radioLanguageChCn)).isChecked()) {
			if (((RadioButton)findViewById(R.id.radioLanguageChTw)).isChecked()) {
				return R.id.radioLanguageChTw;
			}
			if (((RadioButton)findViewById(R.id.radioLanguageEnUs)).isChecked()) {
				return R.id.radioLanguageEnUs;
			}
			if (((RadioButton)findViewById(R.id.radioLanguageJp)).isChecked()) {
				return R.id.radioLanguageJp;
			}
		}
		return R.id.radioLanguageChCn;
	}
	
	@Override
	protected final int getScreenId() {
		return 31;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_language);

		SelectLanguageClickListener clickListener = new SelectLanguageClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(clickListener);
        findViewById(R.id.btnSelectOK).setOnClickListener(clickListener);
        
        Configuration thisConfig = getResources().getConfiguration();
        // Locale.equals compares language and country. Locale.ENGLISH has no country, so a locale
        // such as en_US matches no branch and leaves the buttons as the layout set them.
        Locale currentLocale = thisConfig.locale;
        
        // Each branch sets all four buttons, so exactly one is checked after it runs.
        if (currentLocale.equals(Locale.SIMPLIFIED_CHINESE)) {
        	((RadioButton)findViewById(R.id.radioLanguageChCn)).setChecked(true);
    		((RadioButton)findViewById(R.id.radioLanguageChTw)).setChecked(false);
    		((RadioButton)findViewById(R.id.radioLanguageEnUs)).setChecked(false);
    		((RadioButton)findViewById(R.id.radioLanguageJp)).setChecked(false);
        }
        else if (currentLocale.equals(Locale.TRADITIONAL_CHINESE)) {
        	((RadioButton)findViewById(R.id.radioLanguageChCn)).setChecked(false);
    		((RadioButton)findViewById(R.id.radioLanguageChTw)).setChecked(true);
    		((RadioButton)findViewById(R.id.radioLanguageEnUs)).setChecked(false);
    		((RadioButton)findViewById(R.id.radioLanguageJp)).setChecked(false);
        }
        else if (currentLocale.equals(Locale.ENGLISH)) {
        	((RadioButton)findViewById(R.id.radioLanguageChCn)).setChecked(false);
    		((RadioButton)findViewById(R.id.radioLanguageChTw)).setChecked(false);
    		((RadioButton)findViewById(R.id.radioLanguageEnUs)).setChecked(true);
    		((RadioButton)findViewById(R.id.radioLanguageJp)).setChecked(false);
        }
        else if (currentLocale.equals(Locale.JAPAN)) {
        	((RadioButton)findViewById(R.id.radioLanguageChCn)).setChecked(false);
    		((RadioButton)findViewById(R.id.radioLanguageChTw)).setChecked(false);
    		((RadioButton)findViewById(R.id.radioLanguageEnUs)).setChecked(false);
    		((RadioButton)findViewById(R.id.radioLanguageJp)).setChecked(true);
        }
	}
}
