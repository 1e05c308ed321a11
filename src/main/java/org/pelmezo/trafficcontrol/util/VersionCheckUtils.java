/*
 * Reports whether the device's Android API level is at least KitKat, Lollipop or Oreo by comparing
 * Build.VERSION.SDK_INT with each version code.
 */
package org.pelmezo.trafficcontrol.util;

import android.os.Build;

public class VersionCheckUtils {
    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
