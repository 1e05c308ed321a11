/*
 * Builds the screen where the user picks how often traffic control repeats and on which weekdays.
 * It inflates the layout, calls the inherited scheduleTrafficControl, then sets up two toggle
 * buttons and a weekday list. The two buttons stand for the HOURLY and HOURLY_2 schedule types and
 * act as a radio pair: each button's click listener also knows the other button. A click on the
 * unchecked button reschedules through the inherited trafficControlScheduler, unchecks the other
 * button, shows a toast and activates the alarm. The weekday list gets the stored weekday mask and
 * the same scheduler.
 */
package org.pelmezo.trafficcontrol;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.Locale;

import org.pelmezo.beezone.ui.FontFactory;
import org.pelmezo.trafficcontrol.scheduler.adapter.WeekdayAdapter;
import org.pelmezo.trafficcontrol.scheduler.model.ScheduleType;
import org.pelmezo.trafficcontrol.scheduler.model.UserPreferences;

public class TrafficControlRepeatFragment extends AbstractTrafficControlFragment
{
    private static final String TAG = "TrafficControlRepeatFr";

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment hands the view back to its container itself.
        final View view = inflater.inflate(R.layout.fragment_traffic_control_repeat, container, false);
        scheduleTrafficControl();
        // initFont runs before initButtonsState, which passes the filsonBookPro field to
        // FontFactory.
        initFont();
        initButtonsState(view);
        initWeekdayList(view);
        return view;
    }

    private void initButtonsState(final View view)
    {
        // The stored type is read once per view creation. If it is neither HOURLY nor HOURLY_2,
        // both buttons start unchecked.
        final ScheduleType currentScheduleType = UserPreferences.getCurrentScheduleType(getContext());

        final ToggleButton oneHourButton = view.findViewById(R.id.button_tc_one_hour);
        final ToggleButton twoHoursButton = view.findViewById(R.id.button_tc_two_hours);
        FontFactory.assignTextViewFonts(view, new int[]{R.id.button_tc_one_hour, R.id.button_tc_two_hours}, filsonBookPro);

        oneHourButton.setChecked(currentScheduleType == ScheduleType.HOURLY);
        twoHoursButton.setChecked(currentScheduleType == ScheduleType.HOURLY_2);

        // Each listener gets its own button first and the other button second, so either click can
        // clear the other button.
        addToggleButtonListeners(oneHourButton, twoHoursButton);
    }

    private void initWeekdayList(final View view)
    {
        final ListView weekdayList = view.findViewById(R.id.list_week_day);
        // The mask is read once from the scheduler when the view is created. Changes made
        // elsewhere show up only after the view is created again.
        weekdayList.setAdapter(new WeekdayAdapter(getActivity(), extractWeekDayMask(), trafficControlScheduler));
    }

    private int extractWeekDayMask()
    {
        return trafficControlScheduler.getWeekdayMask(getContext());
    }

    private void addToggleButtonListeners(final ToggleButton oneHourButton, final ToggleButton twoHoursButton)
    {
        oneHourButton.setOnClickListener(new ScheduleTypeToggleListener(oneHourButton, twoHoursButton, ScheduleType.HOURLY));
        twoHoursButton.setOnClickListener(new ScheduleTypeToggleListener(twoHoursButton, oneHourButton, ScheduleType.HOURLY_2));
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Click handler for one schedule-type button, holding its button, the opposite button and the
     * type to apply when this button becomes checked.
     */
    private class ScheduleTypeToggleListener implements View.OnClickListener
    {
        private final ToggleButton toggleButton;
        private final ToggleButton otherToggleButton;
        private final ScheduleType scheduleType;

        private ScheduleTypeToggleListener(final ToggleButton toggleButton, final ToggleButton otherToggleButton, final ScheduleType scheduleType)
        {
            this.toggleButton = toggleButton;
            this.otherToggleButton = otherToggleButton;
            this.scheduleType = scheduleType;
        }

        @Override
        public void onClick(final View view)
        {
            // A ToggleButton flips its checked state before the click listener runs, so true here
            // means the user has just switched this button on.
            if (toggleButton.isChecked())
            {
                try
                {
                    trafficControlScheduler.reschedule(TrafficControlRepeatFragment.this.getContext(), scheduleType);
                    // The other button is unchecked only after reschedule returned without
                    // throwing, so a failed change leaves it as it was.
                    otherToggleButton.setChecked(false);
                    FancyToast.makeText(getActivity(),
                                        String.format(Locale.ENGLISH,
                                                      getContext().getString(R.string.schedule_created),
                                                      getContext().getString(scheduleType.getStringResource())),
                                        Toast.LENGTH_LONG,
                                        FancyToast.SUCCESS, false).show();
                    // In DefaultTrafficControlScheduler this stores the alarm flag as active and
                    // schedules the next entry, so picking a type also re-enables an alarm that
                    // had been switched off.
                    trafficControlScheduler.activateCurrent(TrafficControlRepeatFragment.this.getContext());
                }
                catch (IllegalAccessException e)
                {
                    // The log shows the string resource id of the type as a number, not its text.
                    Log.e(TAG, String.format(Locale.ENGLISH, "Could not change schedule type to %s", scheduleType.getStringResource()), e);
                    FancyToast.makeText(getActivity(),
                                        String.format(Locale.ENGLISH,
                                                      getContext().getString(R.string.error_schedule_created),
                                                      getContext().getString(scheduleType.getStringResource())),
                                        Toast.LENGTH_LONG,
                                        FancyToast.ERROR,
                                        false).show();
                }
            }
            else
            {
                // A click on the already selected button would turn it off, so it is checked
                // again. The user can switch types, but cannot leave both buttons unchecked.
                toggleButton.setChecked(true);
            }
        }
    }
}
