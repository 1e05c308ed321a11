package org.pelmezo.beezone.common;

public class PermissionConstants {
    /**
     * Request code for matching the storage permission result to its request.
     */
    public static final int WRITE_EXTERNAL_STORAGE = 128;

    private PermissionConstants() {
        /**
         * This class is not expected to be instantiated
         */
    }
}
