package org.pelmezo.trafficcontrol.scheduler.model;

/**
 * Declares four constants naming intent kinds, with no fields or behaviour.
 */
public enum TCIntentType {

    WAKE_UP_INTENT,
    TC_ALERT,
    DISMISS_ALARM,
    FINISH_ALARM;
}
