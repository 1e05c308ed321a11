/*
 * Stores the call state carried by a phone-state broadcast on the application object and shows it
 * in a toast. Only the idle, off-hook and ringing states get through. Any other value, including a
 * missing extra, is ignored.
 */
package org.pelmezo.trafficcontrol.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

import org.pelmezo.beezone.BeezoneApplication;

/**
 *  Receiver for when the state of telephony manager changes for incoming calls.
 */
@Deprecated
public class PhoneStateBroadcastReceiver extends BroadcastReceiver {

    /**
     * A HashSet lookup, so a null state from a broadcast without the extra is simply not
     * contained.
     */
    private static final Collection<String> ACCEPTED_STATES = new HashSet<>(Arrays.asList(
            TelephonyManager.EXTRA_STATE_IDLE,
            TelephonyManager.EXTRA_STATE_OFFHOOK,
            TelephonyManager.EXTRA_STATE_RINGING));

    @Override
    public void onReceive(Context context, Intent intent){
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (ACCEPTED_STATES.contains(state)) {
            // The cast requires the app's Application class to be BeezoneApplication.
            BeezoneApplication application = (BeezoneApplication) context.getApplicationContext();
            application.setTelephonyManagerState(state);
            FancyToast.makeText(context, "Received PhoneStateBroadcastReceiver message: " + state,
                    FancyToast.LENGTH_LONG, FancyToast.WARNING, false).show();
        }
    }
}
