/*
 * Starts the service through WakefulBroadcastReceiver, which holds a wake lock until the service
 * calls completeWakefulIntent.
 */
package org.pelmezo.trafficcontrol.scheduler;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

class DefaultBroadcastServiceIntentConsumer implements BroadcastServiceIntentConsumer
{
    @Override
    public void process(Context context, Intent intent)
    {
        WakefulBroadcastReceiver.startWakefulService(context, intent);
    }
}
