package org.pelmezo.trafficcontrol.scheduler;

import org.pelmezo.trafficcontrol.util.VersionCheckUtils;

/**
 * Creates the right implementation of the PowerManagerService for the
 * present SDK version.
 *
 */
public class PowerManagerServiceFactory {

    /**
     * Returns a new instance on every call and picks the implementation by SDK level, so callers
     * need no version check.
     */
    public static PowerManagerService createInstance(){
        if(VersionCheckUtils.isOreoOrLater()){
            return new OreoPowerManagerService();
        }else{
            return new EmptyPowerManagerService();
        }
    }
}
