package com.garravan.irt.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class IrtUtils {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private IrtUtils() {
    }

    /**
     * @param timezone id of the time zone to show the date in, the server's when null
     * @return the date as "yyyy-MM-dd HH:mm:ss", "" for none
     */
    public static String getFormattedDate(Date date, String timezone) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        if (timezone != null) {
            format.setTimeZone(TimeZone.getTimeZone(timezone));
        }
        return format.format(date);
    }
}
