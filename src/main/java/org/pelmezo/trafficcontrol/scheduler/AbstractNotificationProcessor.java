/*
 * Shared base for notification processors: looks up the system NotificationManager, formats the
 * "next traffic control" text, and supplies an empty createServiceNotification.
 */
package org.pelmezo.trafficcontrol.scheduler;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import org.pelmezo.trafficcontrol.R;
import org.pelmezo.trafficcontrol.scheduler.model.ScheduleEntry;

public abstract class AbstractNotificationProcessor implements NotificationProcessor
{
    /**
     * Posting and cancelling both use this single id, so deleteNotification removes whatever was
     * posted last.
     */
    static final int NOTIFICATION_ID = 0;

    NotificationManager getNotificationManager(final Context context)
    {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public String createContentText(Context context, ScheduleEntry scheduleEntry)
    {
        // Only the minute is zero-padded: 7 becomes "07" and 15 stays "15"; the hour is passed as
        // a number.
        String minute = scheduleEntry.getMinute() < 10 ? "0" + scheduleEntry.getMinute() : Integer.toString(scheduleEntry.getMinute());
        return context.getString(R.string.next_tc_notification, scheduleEntry.getHour(), minute);
    }

    /**
     * Does nothing here, so subclasses that do not override it create no service notification.
     */
    @Override
    public void createServiceNotification(Service service)
    {

    }
}
