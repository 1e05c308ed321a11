/*
 * Posts notifications without a channel. processNotification packs its arguments into
 * NotificationParams, builds a max-priority notification, gets a pending intent from the inherited
 * createNotificationPendingIntent, and posts it under the caller's id. The target activity is
 * passed as null, so the inherited MainActivity default applies.
 */
package org.pelmezo.beezone.common;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import org.pelmezo.beezone.R;

public class DefaultNotificationHelper extends NotificationHelper {

    /**
     * Used only to look up the system NotificationManager when posting.
     */
    private NotificationHelper notificationHelper = new NotificationHelper();

    /**
     * No channel id is set here and no content intent yet; activateNotification adds the intent
     * before posting.
     */
    public NotificationCompat.Builder createNotification(Context context, String title, String nMessage) {
        return new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_traffic_control_beezone)
            .setContentTitle(title).setPriority(NotificationCompat.PRIORITY_MAX).setContentText(nMessage);
    }

    public void activateNotification(Context context, NotificationCompat.Builder nBuilder,
                                     PendingIntent pendingIntent, int constantNotificationId) {
        nBuilder.setContentIntent(pendingIntent);
        NotificationManager nNotifyMgr = notificationHelper.getNotificationManager(context);
        // When the notification service is unavailable, the notification is dropped without any
        // error.
        if (nNotifyMgr != null) {
            // A constant id makes repeated events replace the same notification
            nNotifyMgr.notify(constantNotificationId, nBuilder.build());
        }
    }


    public void processNotification(final Context context, final String title,
                                    final String nMessage,
                                    final String navigationParameter, final int notificationId) {

        // Channel id and target activity are null; the null target makes the pending intent open
        // MainActivity.
        NotificationParams params =
            new NotificationParams(context, title, nMessage, null, navigationParameter,
                notificationId, null);

        NotificationCompat.Builder builder = createNotification(context, title, nMessage);
        PendingIntent pendingIntent = createNotificationPendingIntent(params);
        activateNotification(context, builder, pendingIntent, notificationId);
    }
}
