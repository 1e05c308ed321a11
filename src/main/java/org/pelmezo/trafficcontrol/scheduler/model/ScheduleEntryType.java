package org.pelmezo.trafficcontrol.scheduler.model;

/**
 * Type of alarm configuration. One alarm could be either normal or random.
 */
public enum ScheduleEntryType {
    /**
     * The pool constructor sets RANDOM, but isRandom checks the pool itself.
     */
    NORMAL, RANDOM
}
