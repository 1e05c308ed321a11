/*
 * Notification processor used before Oreo. It posts through DefaultNotificationHelper under the
 * tag "TC" and the shared NOTIFICATION_ID, and cancels by that id. It creates no notification
 * channels. trafficControlNotify builds the title and the padded time text, then goes through the
 * same posting path as the other overloads.
 */
package org.pelmezo.trafficcontrol.scheduler;

import android.app.Activity;
import android.content.Context;

import org.pelmezo.beezone.MainActivity;
import org.pelmezo.beezone.common.DefaultNotificationHelper;
import org.pelmezo.beezone.common.NotificationAction;
import org.pelmezo.trafficcontrol.R;
import org.pelmezo.trafficcontrol.scheduler.model.ScheduleEntry;

public class DefaultNotificationProcessor extends AbstractNotificationProcessor
{
    private DefaultNotificationHelper defaultNotificationHelper = new DefaultNotificationHelper();

    @Override
    public void trafficControlNotify(final Context context, ScheduleEntry scheduleEntry)
    {
        // The text comes from createContentText, so the minute is zero-padded.
        processNotification(context, context.getString(R.string.beezone_label_traffic_control), createContentText(context, scheduleEntry));
    }

    @Override
    public void deleteNotification(final Context context)
    {
        getNotificationManager(context).cancel(NOTIFICATION_ID);
    }

    public void processNotification(final Context context, final String title, final String text)
    {
        // Uses MainActivity as the activity class, but the overload below ignores that class
        // anyway.
        processNotification(context, title, text, MainActivity.class);
    }

    @Override
    public void processNotification(Context context, String title, String text, Class<? extends Activity> activityClass, NotificationAction... notificationActions)
    {
        // Only the title and text are passed on. activityClass and notificationActions are
        // ignored, and a new post under the same tag and id updates the previous one.
        defaultNotificationHelper.processNotification(context, title, text, "TC", NOTIFICATION_ID);
    }

    @Override
    public void createNotificationChannel(Context context)
    {
        // no need for notification channels
    }
}
