/*
 * Declares what a notification processor offers: posting a message on a channel, optionally
 * opening a chosen activity and adding action buttons, deleting notifications, and creating the
 * channel.
 */
package org.pelmezo.beezone.common;

import android.app.Activity;
import android.content.Context;

public interface BasicNotificationProcessor {
	void processNotification(final Context context,
	                         final String message,
	                         final String channelId);

	/**
	 * The varargs actions may be left empty.
	 */
	void processNotification(final Context context,
	                         final String message,
	                         final String channelId,
	                         final Class<? extends Activity> targetActivity,
	                         final NotificationAction... actions);

	void deleteNotification(final Context context);

	void createNotificationChannel(final Context context);
}
