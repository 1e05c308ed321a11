/*
 * From Oreo on, takes a CPU wake lock through AlarmAlertWakeLock and starts the service as a
 * foreground service.
 */
package org.pelmezo.trafficcontrol.scheduler;

import android.content.Context;
import android.content.Intent;

import org.pelmezo.beezone.trafficcontrol.AlarmAlertWakeLock;

class OreoBroadcastServiceIntentConsumer implements BroadcastServiceIntentConsumer
{
    @Override
    public void process(Context context, Intent intent)
    {
        AlarmAlertWakeLock.acquireCpuWakeLockAndWait(context, 1);
        // startForegroundService requires the started service to call startForeground soon after,
        // or the system stops it.
        context.startForegroundService(intent);
    }
}
