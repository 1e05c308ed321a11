package org.pelmezo.trafficcontrol;

import android.graphics.Typeface;

import androidx.fragment.app.Fragment;

import org.pelmezo.beezone.ui.FontFactory;
import org.pelmezo.trafficcontrol.scheduler.DefaultTrafficControlScheduler;
import org.pelmezo.trafficcontrol.scheduler.TrafficControlScheduler;

/**
 * Base of the traffic control screens: the scheduler they work with and the app font.
 */
public abstract class AbstractTrafficControlFragment extends Fragment
{
    protected TrafficControlScheduler trafficControlScheduler;
    protected Typeface filsonBookPro;

    /**
     * Creates the scheduler on first use.
     */
    protected void scheduleTrafficControl()
    {
        if (trafficControlScheduler == null)
        {
            trafficControlScheduler = new DefaultTrafficControlScheduler();
        }
    }

    protected void initFont()
    {
        filsonBookPro = FontFactory.createFilsonBook(requireContext());
    }
}
