/*
 * Shows the help layout, and its back button is wired to a HelpCloseListener that is given this
 * activity.
 */
package bralavo.ui.activity;

import android.os.Bundle;
import android.widget.Button;

import com.bralavo.R;

import kotg.bralavo.ui.activity.base.ActivityBase;

public class ActivityHelp extends ActivityBase {
	private Button backButton;
	
	@Override
	protected final int getScreenId() {
		return 21;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		backButton = (Button)findViewById(R.id.btnBack);
		backButton.setOnClickListener(new HelpCloseListener(this));
	}
}
