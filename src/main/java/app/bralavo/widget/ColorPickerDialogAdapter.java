/*
 * Forwards a colour chosen on the wheel to the dialog's listener, then dismisses that dialog, in
 * that order.
 */
package app.bralavo.widget;

final class ColorPickerDialogAdapter implements OnColorSelectedListener {
	
	final ColorPickerDialog dialog;
	
	ColorPickerDialogAdapter(ColorPickerDialog dial) {
		dialog = dial;
	}
	
	@Override
	public final void onColorSelected(final int selectedColor) {
		dialog.colorListener.onColorSelected(selectedColor);
		dialog.dismiss();
	}

}
