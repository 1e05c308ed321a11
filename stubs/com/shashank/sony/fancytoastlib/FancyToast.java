// Stand-in for the FancyToast library, which no reachable registry serves (README: Stand-ins).
package com.shashank.sony.fancytoastlib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the FancyToast library, which no reachable registry serves. Written from this
 * project's callers only: makeText gives a plain Toast showing the message on a background coloured
 * by the toast type.
 */
public class FancyToast {

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int INFO = 4;
    public static final int DEFAULT = 5;

    /**
     * @param androidIcon whether the library would show the Android icon; the stand-in shows none
     */
    public static Toast makeText(Context context, String message, int duration, int type, boolean androidIcon) {
        Toast toast = new Toast(context);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setBackgroundColor(colourOf(type));
        toast.setView(text);
        toast.setDuration(duration);
        return toast;
    }

    private static int colourOf(int type) {
        switch (type) {
            case SUCCESS:
                return Color.rgb(0x2E, 0x7D, 0x32);
            case WARNING:
                return Color.rgb(0xB2, 0x6A, 0x00);
            case ERROR:
                return Color.rgb(0xC6, 0x28, 0x28);
            case INFO:
                return Color.rgb(0x15, 0x65, 0xC0);
            default:
                return Color.rgb(0x42, 0x42, 0x42);
        }
    }
}
