/*
 * Picks the service-start strategy for the running Android version: the Oreo strategy from Oreo
 * on, the wakeful-receiver strategy before.
 */
package org.pelmezo.trafficcontrol.scheduler;

import org.pelmezo.trafficcontrol.util.VersionCheckUtils;

class BroadcastServiceIntentConsumerFactory
{
    static BroadcastServiceIntentConsumer createConsumer()
    {
        if (VersionCheckUtils.isOreoOrLater())
        {
            return new OreoBroadcastServiceIntentConsumer();
        }
        else
        {
            return new DefaultBroadcastServiceIntentConsumer();
        }
    }
}
