/*
 * Notification contract for traffic control: the base processor operations plus a service
 * notification and a next-alert notice.
 */
package org.pelmezo.trafficcontrol.scheduler;

import android.app.Service;
import android.content.Context;

import org.pelmezo.beezone.common.BasicNotificationProcessor;
import org.pelmezo.trafficcontrol.scheduler.model.ScheduleEntry;

public interface NotificationProcessor extends BasicNotificationProcessor
{
    void createServiceNotification(Service service);

    void trafficControlNotify(Context context, ScheduleEntry scheduleEntry);
}
