/*
 * Forwards a color picked in the wheel to the dialog's own listener, then dismisses that dialog.
 */
package com.bralavo.widget;

final class ColorDialogListener implements ColorListener {

    final ColorPickerDialog dialog;

    ColorDialogListener(final ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onColorSelected(final int color) {
        dialog.colorListener.onColorSelected(color);
        dialog.dismiss();
    }
}
