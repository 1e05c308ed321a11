package org.pelmezo.trafficcontrol.util;

import android.os.Build;

/**
 * Each check compares against Build.VERSION.SDK_INT and includes the given level itself.
 */
public class VersionCheckUtils {
    private final static int KITKAT = Build.VERSION_CODES.KITKAT;
    private final static int LOLLIPOP = Build.VERSION_CODES.LOLLIPOP;
    private final static int OREO = Build.VERSION_CODES.O;

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= KITKAT;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= LOLLIPOP;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= OREO;
    }
}
