package org.pelmezo.beezone.ui;

import java.text.DateFormat;
import java.util.Date;

/**
 * Formats dates for the toolbar title.
 */
public class DateFormatUtils {

    /**
     * Today's date in the long form of the default locale, e.g. "December 17, 2026".
     */
    public static String getDate() {
        return DateFormat.getDateInstance(DateFormat.LONG).format(new Date());
    }
}
