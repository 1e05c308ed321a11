/*
 * No-op PowerManagerService whose battery-optimization request does nothing.
 */
package org.pelmezo.trafficcontrol.scheduler;

import android.content.Context;

class EmptyPowerManagerService implements PowerManagerService
{
    @Override
    public void requestBatteryIgnoreOptimizations(Context context)
    {

    }
}
