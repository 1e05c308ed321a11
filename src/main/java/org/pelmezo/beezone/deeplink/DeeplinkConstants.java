package org.pelmezo.beezone.deeplink;

public class DeeplinkConstants {

    /**
     * Key string whose value equals its own name.
     */
    public static final String DEEPLINK_INTERNAL_ITEM = "DEEPLINK_INTERNAL_ITEM";

    private DeeplinkConstants() {
        /**
         * This class is not expected to be instantiated
         */
    }
}
