package org.pelmezo.trafficcontrol;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Handles the traffic control alert and dismiss intents.
 */
public class TcReceiverService extends Service
{
    @Override
    public IBinder onBind(final Intent intent)
    {
        return null;
    }
}
