/*
 * Dialog that shows a color wheel and hands the color confirmed at its center to the caller's
 * listener. onCreate wraps the dialog in a ColorDialogListener, so a pick reaches colorListener
 * and then closes the dialog.
 */
package com.bralavo.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public final class ColorPickerDialog extends Dialog {

    /**
     * Package-private so ColorDialogListener can forward to it.
     */
    ColorListener colorListener;
    private int color;

    public ColorPickerDialog(final Context context,
                             final ColorListener colorListener) {
        super(context);
        this.colorListener = colorListener;
        color = Color.BLACK;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ColorListener dialog = new ColorDialogListener(this);
        final View view = new ColorWheelView(getContext(), dialog, color);
        setContentView(view);
        setTitle("Pick a Color");
    }
}
