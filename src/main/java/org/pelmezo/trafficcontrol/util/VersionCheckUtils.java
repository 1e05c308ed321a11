package org.pelmezo.trafficcontrol.util;

import android.os.Build;

/**
 * Each check compares against Build.VERSION.SDK_INT and includes the given level itself.
 */
public class VersionCheckUtils {
    private final static int KITKAT = 19;
    private final static int LOLLIPOP = 21;
    private final static int OREO = 26;

    public static boolean isKitKatOrLater() {
        int sdkVersion = Build.VERSION.SDK_INT;
        return sdkVersion >= KITKAT;
    }

    public static boolean isLollipopOrLater() {
        int sdkVersion = Build.VERSION.SDK_INT;
        return sdkVersion >= LOLLIPOP;
    }

    public static boolean isOreoOrLater() {
        int sdkVersion = Build.VERSION.SDK_INT;
        return sdkVersion >= OREO;
    }
}
