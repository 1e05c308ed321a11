/*
 * Builds and posts channel-based notifications for Android 8.0 and later. processNotification
 * packs its arguments into NotificationParams, creates a high-priority alarm-category builder on
 * the given channel, and gets a pending intent from the inherited helper. activateNotificationOreo
 * then adds any action buttons and a messaging style before posting under the params' id. A
 * channel with that id has to exist first, created by createNotificationChannelOreo, because the
 * platform does not show a notification whose channel is missing; deleteOreoNotification removes
 * the channel again.
 */
package org.pelmezo.beezone.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;

import java.util.Date;

import org.pelmezo.beezone.R;

public class OreoNotificationHelper extends NotificationHelper {

    /**
     * Creates a high-importance, silent channel named after the app, with red lights and optional
     * vibration. The channel is returned even when the manager is null, but in that case it is not
     * registered. Registering an id that already exists keeps its first importance, sound and
     * vibration, so changing vibrate later needs a new channel id.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public NotificationChannel createNotificationChannelOreo(Context context, String channelId,
        boolean vibrate) {
        final android.app.NotificationManager notifyMgr = getNotificationManager(context);
        final NotificationChannel mChannel =
            new NotificationChannel(channelId, context.getString(R.string.app_name),
                android.app.NotificationManager.IMPORTANCE_HIGH);
        // A null sound keeps the channel silent.
        mChannel.setSound(null, null);
        mChannel.setDescription(context.getString(R.string.notification_beezone));
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.enableVibration(vibrate);
        if (vibrate) {
            // Durations are in milliseconds and alternate between off and on, starting with a 100
            // ms delay.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        }
        if (notifyMgr != null) {
            notifyMgr.createNotificationChannel(mChannel);
        }
        return mChannel;
    }

    /**
     * Auto-cancel starts false and becomes true only when activateNotificationOreo adds an action.
     * The content intent is also left to that method.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public NotificationCompat.Builder createOreoNotification(NotificationParams params) {
        Context context = params.context;
        String message = params.message;
        String channelId = params.channelId;

        return new NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(params.title)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setOngoing(false).setAutoCancel(false)
            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
            .setWhen(0)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setLocalOnly(true)
            .setContentText(message);

    }

    // oreo
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void activateNotificationOreo(NotificationParams params, NotificationCompat.Builder nBuilder,
        PendingIntent pendingIntent, NotificationAction... actions) {

        Context context = params.context;
        int notificationId = params.notificationId;

        // The intent must be set before build(), since later builder changes do not affect the
        // posted notification.
        nBuilder.setContentIntent(pendingIntent);
        android.app.NotificationManager nNotifyMgr = getNotificationManager(context);
        if (nNotifyMgr != null) {
            // A null array and null entries are both skipped; with no actions the notification
            // stays on screen after a tap.
            if (actions != null) {
                for (NotificationAction action : actions) {
                    if (action != null) {
                        nBuilder.addAction(action.getDrawable(), action.getText(),
                            action.getPendingIntent());
                        // The colour comes from the accent resource rather than from the action's
                        // own colour value, and it is set again for each action.
                        final int color = ContextCompat.getColor(context, R.color.colorAccent);
                        nBuilder.setColor(color);
                        nBuilder.setAutoCancel(true);
                    }
                }
            }
            // Must run after the actions and before build(), because build() reads the style
            // linked to the builder.
            addNotificationPerson(params, nBuilder);
            // A constant id makes repeated events replace the same notification
            nNotifyMgr.notify(notificationId, nBuilder.build());
        }
    }

    /**
     * Wraps the message in a MessagingStyle whose sender is a bot Person named after the app,
     * timestamped now. setBuilder links the style to nBuilder, so the next build() uses it.
     */
    private void addNotificationPerson(NotificationParams params, NotificationCompat.Builder nBuilder) {
        Context context = params.context;
        final Person person = new Person.Builder()
            .setName(context.getResources().getString(R.string.app_name))
            .setBot(true)
            .setIcon(IconCompat.createWithResource(context, R.mipmap.ic_launcher))
            .build();
        new NotificationCompat.MessagingStyle(person)
            .addMessage(params.message, new Date().getTime(), person)
            .setBuilder(nBuilder);
    }

    /**
     * Deletes the whole channel, not one notification, which also cancels every notification
     * posted on it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void deleteOreoNotification(final Context context, String channelId) {
        final android.app.NotificationManager notifyMgr = getNotificationManager(context);
        notifyMgr.deleteNotificationChannel(channelId);
    }

    /**
     * Passes no actions, so auto-cancel stays off. The null target activity makes the pending
     * intent open MainActivity.
     */
    public void processNotification(final Context context, final String title,
        final String nMessage,
        final String channelId, final String navigationParameter,
        final int constantNotificationId) {

        NotificationParams params = new NotificationParams(context, title, nMessage, channelId,
            navigationParameter, constantNotificationId, null);
        NotificationCompat.Builder builder = createOreoNotification(params);
        PendingIntent pendingIntent = createNotificationPendingIntent(params);
        activateNotificationOreo(params, builder, pendingIntent);
    }
}
