package org.pelmezo.trafficcontrol.scheduler;

import android.content.Context;

/**
 * Provides methods to handle low level access to the android.os.PowerManager.
 *
 */
public interface PowerManagerService {
    /**
     * Implementations decide whether to prompt. The Oreo one prompts only when the app is not
     * already exempt.
     */
    void requestBatteryIgnoreOptimizations(Context context);
}
