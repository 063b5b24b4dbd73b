// Stand-in for the com.android toolkit's date helper (outside library, not served): formatted current time and time differences.
package com.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String now() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    public static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    // end - start in ms, both parsed with pattern (trailing text is ignored); 0 if either does not parse.
    public static long timeDiff(String start, String end, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        try {
            return format.parse(end).getTime() - format.parse(start).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
