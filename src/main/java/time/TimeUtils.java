package time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time stamps as the backend reads them.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    /**
     * In UTC when utc is true, otherwise in this device's time zone.
     */
    public static String formatDate(Date date, boolean utc) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        if (utc) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format.format(date);
    }
}
