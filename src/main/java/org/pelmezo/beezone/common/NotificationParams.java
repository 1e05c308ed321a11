/*
 * Carries the arguments of one notification request in package-visible final fields, which the
 * helpers in this package read directly.
 */
package org.pelmezo.beezone.common;

import android.app.Activity;
import android.content.Context;

public class NotificationParams {

    final Context context;
    final String title;
    final String message;
    /**
     * Null on the channel-less path in DefaultNotificationHelper.
     */
    final String channelId;
    final String navigationParameter;
    /**
     * Taken from constantNotificationId; posting again with the same id replaces the earlier
     * notification rather than adding one.
     */
    final int notificationId;
    /**
     * Null means createNotificationPendingIntent opens MainActivity.
     */
    final Class<? extends Activity> targetActivity;

    public NotificationParams(final Context context,
        final String title,
        final String message,
        final String channelId,
        final String navigationParameter,
        final int constantNotificationId,
        final Class<? extends Activity> targetActivity) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.channelId = channelId;
        this.navigationParameter = navigationParameter;
        this.notificationId = constantNotificationId;
        this.targetActivity = targetActivity;
    }
}
