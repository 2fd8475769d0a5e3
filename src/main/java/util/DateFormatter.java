/*
 * Formats a date as year-month-day in the device's time zone.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as analytics properties: 2024-05-31.
 */
public final class DateFormatter {
    private DateFormatter() {
    }

    public static String format(Date date) {
        // A new formatter on each call, because SimpleDateFormat keeps internal state and is not
        // meant to be shared.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
