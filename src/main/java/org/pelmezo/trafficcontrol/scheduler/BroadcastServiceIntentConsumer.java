/*
 * Strategy for handing the alarm's service intent to its service.
 */
package org.pelmezo.trafficcontrol.scheduler;

import android.content.Context;
import android.content.Intent;

interface BroadcastServiceIntentConsumer
{
    void process(Context context, Intent intent);
}
