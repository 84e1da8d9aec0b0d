/*
 * Stand-in for appcompat-v7's Toolbar (the real one needs appcompat's resources): the platform
 * android.widget.Toolbar, inflated from layouts under the support name.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar
{
	public Toolbar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
