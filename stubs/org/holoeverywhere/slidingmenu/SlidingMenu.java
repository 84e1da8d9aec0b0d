/*
 * Stand-in for HoloEverywhere's SlidingMenu (obfuscated method names; the apklib is not served): a
 * FrameLayout that inflates the menu layout behind and the content layout above it. Showing the menu
 * slides the content right so that behindOffset pixels of it stay visible, with the shadow drawable
 * along its left edge. There is no dragging; the touch mode and fade degree are only kept.
 */
package org.holoeverywhere.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout
{
	private View menu;
	private View content;
	private boolean menuShowing;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private int touchModeAbove;
	private float fadeDegree;

	public SlidingMenu(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setWillNotDraw(false);
	}

	/** isMenuShowing */
	public boolean a()
	{
		return menuShowing;
	}

	/** showContent */
	public void b()
	{
		menuShowing = false;
		applyState();
	}

	/** showMenu */
	public void c()
	{
		menuShowing = true;
		applyState();
	}

	/** setTouchModeAbove */
	public void f(int mode)
	{
		touchModeAbove = mode;
	}

	/** setShadowWidth */
	public void e(int width)
	{
		shadowWidth = width;
		invalidate();
	}

	/** setShadowDrawable */
	public void d(int resId)
	{
		shadow = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	/** setBehindOffset */
	public void a(int offset)
	{
		behindOffset = offset;
		if (menu != null)
			((LayoutParams) menu.getLayoutParams()).rightMargin = offset;
		requestLayout();
	}

	/** setFadeDegree */
	public void a(float degree)
	{
		fadeDegree = degree;
	}

	/** setMenu(layout) */
	public void c(int layoutResId)
	{
		if (menu != null)
			removeView(menu);
		menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.rightMargin = behindOffset;
		addView(menu, 0, params);
		applyState();
	}

	/** setContent(layout) */
	public void b(int layoutResId)
	{
		if (content != null)
			removeView(content);
		content = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		applyState();
	}

	private void applyState()
	{
		if (menu != null)
			menu.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
		if (content != null)
			content.setTranslationX(menuShowing ? getWidth() - behindOffset : 0);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		if (changed)
			applyState();
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		if (menuShowing && content != null && shadow != null && shadowWidth > 0)
		{
			int edge = (int) content.getTranslationX();
			shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState()
	{
		return new SavedState(super.onSaveInstanceState(), menuShowing ? 0 : 1);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		menuShowing = saved.item == 0;
		applyState();
	}

	/** The shown item (0 = menu, 1 = content), kept across re-creation. */
	public static class SavedState extends View.BaseSavedState
	{
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();

		final int item;

		SavedState(Parcelable superState, int item)
		{
			super(superState);
			this.item = item;
		}

		SavedState(Parcel in, byte unused)
		{
			super(in);
			item = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			super.writeToParcel(out, flags);
			out.writeInt(item);
		}
	}
}
