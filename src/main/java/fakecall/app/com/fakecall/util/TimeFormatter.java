/*
 * Formats epoch milliseconds as 24-hour time, then day/month/year, using the default locale and
 * time zone.
 */
package fakecall.app.com.fakecall.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    public static String format(long millis) {
        return new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault()).format(new Date(millis));
    }
}
