package org.pelmezo.trafficcontrol;

import android.graphics.Typeface;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.io.IOException;

import org.pelmezo.beezone.ui.FontFactory;
import org.pelmezo.trafficcontrol.scheduler.DefaultTrafficControlScheduler;
import org.pelmezo.trafficcontrol.scheduler.TrafficControlScheduler;

/**
 * Base of the traffic control screens: the scheduler they work with and the app font.
 */
public abstract class AbstractTrafficControlFragment extends Fragment
{
    private static final String TAG = "AbstractTrafficControlF";

    protected TrafficControlScheduler trafficControlScheduler;
    protected Typeface filsonBookPro;

    /**
     * Creates the scheduler on first use and makes sure a schedule is stored: on the first visit
     * the default one, with all bundled songs, which the repeat and weekday changes build on.
     */
    protected void scheduleTrafficControl()
    {
        if (trafficControlScheduler == null)
        {
            trafficControlScheduler = new DefaultTrafficControlScheduler();
        }
        try
        {
            trafficControlScheduler.getSchedule(getContext());
        }
        catch (IOException | IllegalAccessException e)
        {
            Log.e(TAG, "Could not read the traffic control schedule", e);
        }
    }

    protected void initFont()
    {
        filsonBookPro = FontFactory.createFilsonBook(requireContext());
    }
}
