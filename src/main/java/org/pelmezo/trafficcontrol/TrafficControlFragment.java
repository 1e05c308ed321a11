/*
 * Builds the traffic control entry screen from its layout. It first makes sure a schedule exists
 * through the base class and sets the font. It then wires the alarm switch to activate or
 * deactivate the scheduler, and two hour spinners to UserPreferences. Changing either hour stores
 * it and reschedules with the new start-to-end period; a period that reschedule rejects is logged
 * and shown as an error toast. The songs and repeat buttons replace this fragment in its
 * container, and Back returns here.
 */
package org.pelmezo.trafficcontrol;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.List;

import org.pelmezo.beezone.ui.FontFactory;
import org.pelmezo.trafficcontrol.scheduler.PowerManagerServiceFactory;
import org.pelmezo.trafficcontrol.scheduler.model.SchedulePeriod;
import org.pelmezo.trafficcontrol.scheduler.model.UserPreferences;
import org.pelmezo.trafficcontrol.scheduler.util.HourUtils;

/**
 * Entry screen of traffic control, opened by class name from Home: switches the alarm on and off,
 * sets the hours of the day it runs in and leads to the songs and repeat screens.
 */
public class TrafficControlFragment extends AbstractTrafficControlFragment
{
    private static final String TAG = "TrafficControlFragment";

    public TrafficControlFragment()
    {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_traffic_control, container, false);
        // Must run before the listeners below call trafficControlScheduler, which it creates on
        // first use.
        scheduleTrafficControl();
        initFont();
        FontFactory.assignTextViewFonts(view, new int[]{R.id.tc_alarm_switch, R.id.tc_start_time_label, R.id.tc_end_time_label,
                R.id.tc_songs, R.id.tc_repeat}, filsonBookPro);
        initAlarmSwitch(view);
        initHourSpinner(view.findViewById(R.id.tc_start_time), UserPreferences.getTcStartTime(getContext()), true);
        initHourSpinner(view.findViewById(R.id.tc_end_time), UserPreferences.getTcEndTime(getContext()), false);
        view.findViewById(R.id.tc_songs).setOnClickListener(v -> openScreen(new TrafficControlSongsFragment()));
        view.findViewById(R.id.tc_repeat).setOnClickListener(v -> openScreen(new TrafficControlRepeatFragment()));
        return view;
    }

    private void initAlarmSwitch(final View view)
    {
        final CompoundButton alarmSwitch = view.findViewById(R.id.tc_alarm_switch);
        // Set before the listener, so showing the stored state schedules nothing.
        alarmSwitch.setChecked(UserPreferences.isAlarmActive(getContext()));
        alarmSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked)
            {
                trafficControlScheduler.activateCurrent(getContext());
                // Without the exemption the idle device may hold the alarm back.
                PowerManagerServiceFactory.createInstance().requestBatteryIgnoreOptimizations(getActivity());
            }
            else
            {
                trafficControlScheduler.deactivateCurrent(getContext());
            }
        });
    }

    private void initHourSpinner(final Spinner spinner, final int storedHour, final boolean isStart)
    {
        // Each hour label is turned back into an int with HourUtils.convertFrom, so the stored
        // hour selects its row; if no label matches, no row is chosen here and the spinner shows
        // its first row.
        final List<String> hours = HourUtils.generateHoursOfDay();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, hours);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        for (int i = 0; i < hours.size(); i++)
        {
            if (HourUtils.convertFrom(hours.get(i)) == storedHour)
            {
                // animate is false, and the selection is made before the listener is attached; the
                // spinner may still report it later, which onItemSelected ignores.
                spinner.setSelection(i, false);
                break;
            }
        }
        // One listener per spinner; isStart tells it which of the two stored hours it owns.
        spinner.setOnItemSelectedListener(new HourSelectedListener(isStart));
    }

    /**
     * Opens a sub-screen in this screen's container; Back returns here.
     */
    private void openScreen(final Fragment fragment)
    {
        // getId() is the id of the container that holds this fragment, so the sub-screen takes its
        // place there. The back stack entry lets Back bring this screen back.
        getParentFragmentManager().beginTransaction()
                .replace(getId(), fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Stores the picked start or end hour and reschedules with the new period.
     */
    private class HourSelectedListener implements AdapterView.OnItemSelectedListener
    {
        /**
         * True for the start spinner, false for the end one.
         */
        private final boolean isStart;

        private HourSelectedListener(final boolean isStart)
        {
            this.isStart = isStart;
        }

        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id)
        {
            final Context context = getContext();
            final int hour = HourUtils.convertFrom((String) parent.getItemAtPosition(position));
            // Both bounds are read because the new period is the picked hour plus the other stored
            // bound. For example, with start 8 and end 20, picking 22 on the end spinner stores 22
            // and reschedules with the period 8 to 22.
            int start = UserPreferences.getTcStartTime(context);
            int end = UserPreferences.getTcEndTime(context);
            // The spinner also reports the selection it was built with: nothing changed then.
            if (hour == (isStart ? start : end))
            {
                return;
            }
            if (isStart)
            {
                start = hour;
                UserPreferences.setTcStartTime(context, start);
            }
            else
            {
                end = hour;
                UserPreferences.setTcEndTime(context, end);
            }
            try
            {
                // The new hour was saved above, so it stays stored even when reschedule throws.
                trafficControlScheduler.reschedule(context, new SchedulePeriod(start, end));
            }
            catch (IllegalAccessException e)
            {
                Log.e(TAG, String.format("Could not reschedule for the hours %d to %d", start, end), e);
                FancyToast.makeText(context, context.getString(R.string.tc_period_error), Toast.LENGTH_LONG, FancyToast.ERROR, false).show();
            }
        }

        /**
         * Nothing happens when the selection is cleared; the stored hour remains.
         */
        @Override
        public void onNothingSelected(final AdapterView<?> parent)
        {
        }
    }
}
