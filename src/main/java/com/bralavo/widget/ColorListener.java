/*
 * Callback that receives a chosen color as a packed ARGB int.
 */
package com.bralavo.widget;

public interface ColorListener {

    void onColorSelected(int color);
}
