/*
 * Turns an epoch-millisecond timestamp into a chat time label in the device's default time zone.
 * Same-day stamps show "HH:mm", the day before "yesterday HH:mm", and earlier days of the same
 * week the weekday name. Other stamps this year show "MM/dd HH:mm", and other years "MM/dd/yy
 * HH:mm". Every label ends with a period-of-day word. Days are compared through calendar fields,
 * not elapsed time.
 */
package net.valterio.elife.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ChatTimeUtil {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, since SUNDAY is 1 and SATURDAY is 7.
     */
    public static String[] weekdayNames = {"Sun","Mon","Tue","Wed","Thur","Fri","Sat"
    };
    public static String formatHourMinute(long timeStamp) {
        try {
            // A fresh formatter on each call means no SimpleDateFormat instance is shared between
            // threads.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            return formatter.format(new Date(timeStamp));

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String formatChatTime(long timeStamp) {

        Calendar todayCalendar = Calendar.getInstance();
        Calendar otherCalender = Calendar.getInstance();
        otherCalender.setTimeInMillis(timeStamp);
        int hour = otherCalender.get(Calendar.HOUR_OF_DAY);

        boolean yearFlag = todayCalendar.get(Calendar.YEAR) == otherCalender.get(Calendar.YEAR);

        String dateStr = "";

        String timeStr = "";

        // The bands: hours 0–5 "dawn", 6–11 "AM", only 12 "noon", 13–17 "PM", 18–23 "night"; so
        // 12:59 gives "noon" and 18:00 gives "night".
        if (hour >= 0 && hour < 6) {
            timeStr = "dawn" ;
        } else if (hour >= 6 && hour <12) {
            timeStr = "AM";
        } else if (hour == 12) {
            timeStr = "noon";
        } else if (hour > 12 && hour < 18) {
            timeStr = "PM";
        } else if (hour >= 18) {
            timeStr = "night";
        }

        if (yearFlag) { // 在今年
            boolean monthFlag = todayCalendar.get(Calendar.MONTH) == otherCalender.get(Calendar.MONTH);
            if (monthFlag) {  // 在本月
                // Difference in day-of-month only; a stamp later this month gives a negative value
                // and falls to the default pattern.
                int day = todayCalendar.get(Calendar.DAY_OF_MONTH) - otherCalender.get(Calendar.DAY_OF_MONTH);
                // A message one calendar day before today gives 1, e.g. "yesterday 09:05 AM", even
                // if fewer than 24 hours have passed.
                switch (day) {
                    case 0:   // 同一天
                        dateStr = formatHourMinute(timeStamp);
                        break;
                    case 1:   // 昨天
                        dateStr = "yesterday " + formatHourMinute(timeStamp);
                        break;
                    case 2:   // 前天
                    case 3:
                    case 4:
                    case 5:
                    case 6:  // 本周的
                        // WEEK_OF_MONTH depends on the locale's first day of the week, so which
                        // days count as this week follows that setting.
                        int weekOfMonth = otherCalender.get(Calendar.WEEK_OF_MONTH);
                        int nowWeekOfMonth = todayCalendar.get(Calendar.WEEK_OF_MONTH);
                        if (weekOfMonth ==nowWeekOfMonth) {   // 本周
                            int dayOfWeek = otherCalender.get(Calendar.DAY_OF_WEEK);  // 一周的第几天
                            // A Sunday in the same week falls back to the date pattern; for
                            // example, a Tuesday stamp three days back in the same week gives "Tue
                            // 09:05 AM".
                            if(dayOfWeek != Calendar.SUNDAY){
                                dateStr = weekdayNames[dayOfWeek-1]+ " " + formatHourMinute(timeStamp);
                            }else{
                                dateStr = formatPattern(timeStamp,"MM/dd HH:mm");
                            }
                        }else{
                            dateStr = formatPattern(timeStamp,"MM/dd HH:mm");
                        }

                        break;
                    default:  // 本月，本年的
                        dateStr = formatPattern(timeStamp,"MM/dd HH:mm");
                        break;
                }
            }else { // 本年
                dateStr =  formatPattern(timeStamp,"MM/dd HH:mm");
            }
        }else {  // 不在今年
            // Stamps from any other year, earlier or later, carry a two-digit year.
            dateStr =  formatPatternWithYear(timeStamp, "MM/dd/yy HH:mm");
        }

        // The period word is appended after every branch, separated by one space.
        return dateStr+" " + timeStr;

    }


    public static String formatPattern(long timeStamp,String pattern){
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
            return formatter.format(new Date(timeStamp));

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Works the same way as formatPattern: the caller's pattern is used, with English month and
     * day names.
     */
    public static String formatPatternWithYear(long timeStamp,String pattern){
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
            return formatter.format(new Date(timeStamp));

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
