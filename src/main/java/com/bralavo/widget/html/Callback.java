/*
 * Declares a single no-argument change notification, onChanged, for implementers.
 */
package com.bralavo.widget.html;

public abstract interface Callback
{
  public abstract void onChanged();
}
