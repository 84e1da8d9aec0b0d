/*
 * Dialog that shows a ColorWheelView starting at opaque black. A pick goes through
 * ColorPickerDialogAdapter, which passes it to the listener given here and then dismisses the
 * dialog.
 */
package app.bralavo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public final class ColorPickerDialog extends Dialog {
	
	/**
	 * Package-visible so that the adapter can reach it.
	 */
	OnColorSelectedListener colorListener;
	private int color;
	
	public ColorPickerDialog(Context context, OnColorSelectedListener colorListener) {
		super(context);
		this.colorListener = colorListener;
		
		this.color = 0xff000000;
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ColorWheelView colorView = new ColorWheelView(getContext(),
				new ColorPickerDialogAdapter(this), color);
		
		this.setContentView(colorView);
		this.setTitle("Pick a Color");
	}

}
