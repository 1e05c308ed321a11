/*
 * Picks the notification processor for the running Android version: the Oreo one from Oreo on, the
 * default one before.
 */
package org.pelmezo.trafficcontrol.scheduler;

import org.pelmezo.trafficcontrol.util.VersionCheckUtils;

public class NotificationProcessorFactory
{
    public static NotificationProcessor createNotificationProcessor()
    {
        if (VersionCheckUtils.isOreoOrLater())
        {
            return new OreoNotificationProcessor();
        }
        else
        {
            return new DefaultNotificationProcessor();
        }
    }
}
