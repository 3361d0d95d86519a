/*
 * Static wrappers over Commons Lang date arithmetic that return a new Date moved by whole hours or
 * days; negative counts move it back.
 */
package com.brivitra.gold.common;

import java.util.Date;

public class DateUtils {

    public static Date getNextHour(Date date, int hours) {
        return org.apache.commons.lang3.time.DateUtils.addHours(date, hours);
    }

    public static Date getNextDay(Date date, int days) {
        return org.apache.commons.lang3.time.DateUtils.addDays(date, days);
    }
}
