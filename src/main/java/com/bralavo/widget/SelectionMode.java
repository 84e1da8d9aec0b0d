/*
 * Holds the integer selection modes: singleMode is 1 and multipleMode is 2.
 */
package com.bralavo.widget;

public final class SelectionMode {


    public static final int singleMode = 1;
    public static final int multipleMode = 2;
    private static final int modes[] = {singleMode, multipleMode};

    protected SelectionMode() {
    }
}
