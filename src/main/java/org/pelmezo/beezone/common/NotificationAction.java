/*
 * Immutable holder for one notification action button: an icon resource id, a label, the pending
 * intent fired on tap, and a colour value.
 */
package org.pelmezo.beezone.common;

import android.app.PendingIntent;

public class NotificationAction {

	private final String text;
	private final int color;
	private final int drawable;
	private final PendingIntent pendingIntent;

	/**
	 * The parameter order (drawable, text, intent, color) differs from the field order, so callers
	 * pass the icon id first.
	 */
	public NotificationAction(int drawable,
	                          String text,
	                          PendingIntent pendingIntent,
							  int color) {
		this.drawable = drawable;
		this.color = color;
		this.text = text;
		this.pendingIntent = pendingIntent;
	}

	public int getDrawable() {
		return drawable;
	}

	public String getText() {
		return text;
	}

	public PendingIntent getPendingIntent() {
		return pendingIntent;
	}

	public int getColor() {
		return color;
	}
}
