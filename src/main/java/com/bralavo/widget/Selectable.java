/*
 * Empty interface declaring no methods; implementing it adds only the type.
 */
package com.bralavo.widget;

public interface Selectable {
}
