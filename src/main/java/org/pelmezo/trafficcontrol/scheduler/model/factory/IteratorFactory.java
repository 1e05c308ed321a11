/*
 * Abstraction for producing a ScheduleIterator from an Android Context.
 */
package org.pelmezo.trafficcontrol.scheduler.model.factory;

import android.content.Context;

import org.pelmezo.trafficcontrol.scheduler.model.ScheduleIterator;

public interface IteratorFactory {

    public ScheduleIterator createIterator(Context context);
}
