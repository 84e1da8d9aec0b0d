/*
 * Pairs an icon resource id with a text resource id; an icon of 0 shows no icon.
 */
package app.bralavo.widget;

public final class MoreActionItem {
	int textRes = 0;
	int iconRes = 0;

	public static final MoreActionItem create(int iconRes, int textRes) {
		MoreActionItem item = new MoreActionItem();
		item.iconRes = iconRes;
		item.textRes = textRes;
		return item;
	}
}
