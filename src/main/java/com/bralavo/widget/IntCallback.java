/*
 * Callback that receives a single integer result code.
 */
package com.bralavo.widget;

public interface IntCallback {

    void onResult(int resultCode);
}
