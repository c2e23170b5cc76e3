/*
 * Converts between Date values, epoch millis and the text forms a chat screen uses: GMT ISO stamps
 * at minute and second precision for storage, dd/MM/yyyy day keys, and display strings such as
 * times of day, "today at"/"Yesterday at" prefixes and "N hours ago" labels. Day checks format
 * both dates as dd/MM/yyyy in the device time zone and compare the strings, with yesterday taken
 * as now minus 86,400,000 ms. Most text inputs go through parseFlexibleDate, so those overloads
 * return "" when it cannot read the value. Elapsed-time labels split a millisecond difference into
 * seconds, minutes, hours, 30-day months and 12-month years. Every method is static and builds its
 * own SimpleDateFormat on each call, so no formatter is shared between threads.
 */
package app.chat;

import android.provider.Settings;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * date formatting and parsing helpers.
 */
public class DateUtils {

    /** current instant in {@code yyyy-MM-dd'T'HH:mm} (GMT). */
    public static String currentIsoMinute() {
        // The Date passed is never null here, so this returns a GMT stamp and never the null that
        // formatIsoMinute gives for null input.
        return formatIsoMinute(new Date());
    }

    /** current epoch millis, round-tripped through a millisecond-precision format. */
    public static long currentMillis() {
        // The pattern keeps milliseconds and uses the same zone for format and parse, so the
        // parsed value matches the formatted instant down to the millisecond.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss:SSS", Locale.ENGLISH);
        String text = dateFormat.format(new Date());
        try {
            return dateFormat.parse(text).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when parsing throws; the raw system clock is then used instead.
        return System.currentTimeMillis();
    }


    /**
     * Formats as English "h:mm a", then reads the system TIME_12_24 setting; only when that reads
     * 24 and the hour is 12 AM does it return "00:" plus the minutes, e.g. 12:07 AM gives "00:07".
     * Every other time, including 1:30 PM in 24-hour mode, comes back as the 12-hour text "1:30
     * PM". Null input gives "".
     */
    public static String formatTimeOfDay(Date d) {
        if (d == null) return "";
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
        String actualTime = sdf.format(d);
        ChatHelper.noOpLog("Actual Time===================", "Actual Time==" + actualTime);
        // Stays 0 when the setting does not exist, which the check below treats as not 24-hour.
        int timeTime12or24 = 0;
        try {
            // AppState.application has to be non-null before this runs, because its content
            // resolver is read here.
            timeTime12or24 = Settings.System.getInt(AppState.application.getContentResolver(), Settings.System.TIME_12_24);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // English "h:mm a" output has exactly one colon and one space, so "12:07 AM" splits into
        // hour "12", minute "07" and marker "AM".
        String hour = actualTime.split(":")[0];
        String minute = actualTime.split(":")[1].split(" ")[0];
        String am_pm = actualTime.split(":")[1].split(" ")[1];
        int modifiedHour = Integer.parseInt(hour);
        int modifiedMinute = Integer.parseInt(minute);
        // in 24-hour mode, 12 AM is shown as hour 00
        if (timeTime12or24 == 24 && modifiedHour == 12 && am_pm.equalsIgnoreCase("AM")) {
            modifiedHour = 0;
            ChatHelper.noOpLog("Actual Time===================", "Modified Hour==" + modifiedHour + " Modified Monute==" + modifiedMinute);
            return "00:" + minute;
        }
        return sdf.format(d);
    }

    /**
     * Subtracts exactly 24 hours from the current instant and returns that moment's local
     * dd/MM/yyyy key, the value each relative-day method compares against.
     */
    private static String yesterdayDdMmYyyy() {
        long now = new Date().getTime();
        long oneDayMs = 86_400_000L;
        return formatDayMonthYear(new Date(now - oneDayMs));
    }

    /** dd/MM/yyyy for bucketing. */
    public static String formatDayMonthYear(Date d) {
        if (d == null) return "";
        // No time zone is set, so the key follows the device's local calendar day; the
        // relative-day checks depend on this.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        return df.format(d);
    }


    /**
     * Today's date in the device time zone, unlike the GMT ISO stamps below.
     */
    public static String todayIsoDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    /** dd/MM/yyyy for UI. */
    public static String formatDateDisplay(Date d) {
        if (d == null) return "";
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(d);
    }

    // ========== relative date/time ==========

    /**
     * Relative day + time using device-local day boundaries.
     * <ul>
     *   <li>Today → {@code "today at " + time}</li>
     *   <li>Yesterday → {@code "Yesterday at " + time}</li>
     *   <li>Older → {@code dd/MM/yyyy + " " + time}</li>
     * </ul>
     */
    public static String formatRelativeDateTime(Date date) {
        if (date == null) return "";
        // The prefix already ends in a space, so the result reads like "Yesterday at 9:16 PM" or
        // "dd/MM/yyyy 9:16 PM".
        return relativeDayPrefix(date) + formatTimeOfDay(date);
    }

    /** Day prefix for {@link #formatRelativeDateTime}. */
    public static String relativeDayPrefix(Date date) {
        if (date == null) return "";
        // The today check runs before the yesterday check; a date that matches neither, including
        // a future day, falls through to its own dd/MM/yyyy key.
        Date now = new Date();

        String msgDdMmYyyy = formatDayMonthYear(date);
        String yesterdayDdMmYyyy = yesterdayDdMmYyyy();

        if (formatDayMonthYear(now).equals(msgDdMmYyyy)) {
            return "today at ";
        }
        if (yesterdayDdMmYyyy.equals(msgDdMmYyyy)) {
            return "Yesterday at ";
        }
        return msgDdMmYyyy + " ";
    }

    /**
     * For today and yesterday only the prefix is returned, with no time after it.
     */
    public static String formatRelativeWithTime(Date date) {
        if (date == null) return "";
        Date now = new Date();

        String msgDdMmYyyy = formatDayMonthYear(date);
        String yesterdayDdMmYyyy = yesterdayDdMmYyyy();

        if (formatDayMonthYear(now).equals(msgDdMmYyyy)) {
            return "today at ";
        }
        if (yesterdayDdMmYyyy.equals(msgDdMmYyyy)) {
            return "Yesterday at ";
        }

        return msgDdMmYyyy + " at" + " " + formatTimeOfDayFromString(msgDdMmYyyy);
    }

    /** Parse flexible date and format as short time, e.g., 9:16 PM. */
    public static String formatTimeOfDayFromString(String raw) {
        // A value parseFlexibleDate cannot read becomes null, which formatTimeOfDay turns into "".
        return formatTimeOfDay(parseFlexibleDate(raw));
    }

    /** A stored message date (text) as its time of day. */
    public static String formatTimeOfDay(String raw) {
        return formatTimeOfDayFromString(raw);
    }

    /** A stored message date (text) as dd/MM/yyyy. */
    public static String formatDayMonthYear(String raw) {
        return formatDayMonthYear(parseFlexibleDate(raw));
    }

    /** A stored message date (text) as the relative day and time. */
    public static String formatRelativeDateTime(String raw) {
        return formatRelativeDateTime(parseFlexibleDate(raw));
    }

    /**
     * Reads the value through parseFlexibleDate and prints day, full English month name and year;
     * unreadable or null input gives "".
     */
    public static String formatLongDate(String value) {
        Date d = parseFlexibleDate(value);
        DateFormat sdf = new SimpleDateFormat("dd MMMM, yyyy", Locale.ENGLISH);
        if (d != null) {
            return sdf.format(d);
        } else {
            return "";
        }
    }

    /**
     * Same parse as formatLongDate but prints only the day and the short English month name.
     */
    public static String formatShortDate(String value) {
        Date d = parseFlexibleDate(value);
        DateFormat sdf = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
        if (d != null) {
            return sdf.format(d);
        } else {
            return "";
        }
    }

    /**
     * The hh field pads hours to two digits, so 9:16 PM prints as "09:16 PM" before the date.
     */
    public static String formatTimeAndDate(String value) {
        Date d = parseFlexibleDate(value);
        DateFormat sdf = new SimpleDateFormat("hh:mm a, dd/MM/yyyy", Locale.ENGLISH);
        if (d != null) {
            return sdf.format(d);
        } else {
            return "";
        }
    }

    /** Smart date formatter: today=time, yesterday=Yesterday, older=dd/MM/yyyy. */
    public static String formatSmartDate(Date date) {
        // Today shows only the time of day, yesterday shows the bare word, and any other day,
        // future ones included, shows dd/MM/yyyy.
        if (date == null) return "";
        Date now = new Date();
        String msgDdMmYyyy = formatDayMonthYear(date);
        String yesterdayDdMmYyyy = yesterdayDdMmYyyy();
        if (formatDayMonthYear(now).equals(msgDdMmYyyy)) {
            return formatTimeOfDay(date);
        }
        if (yesterdayDdMmYyyy.equals(msgDdMmYyyy)) return "Yesterday";
        return formatDateDisplay(date);
    }

    /** Always show time for display; today omits the "today at" phrase. */
    public static String formatAlwaysTime(Date date) {
        if (date == null) return "";
        Date now = new Date();
        String msgDdMmYyyy = formatDayMonthYear(date);
        String yesterdayDdMmYyyy = yesterdayDdMmYyyy();
        if (formatDayMonthYear(now).equals(msgDdMmYyyy)) {
            return formatTimeOfDay(date);
        }
        return formatTimeOfDay(date);
    }

    // ========== iso-minute UTC ==========

    public static String currentUtcIsoMinute() {
        // The GMT zone makes the stamp independent of the device zone, so it matches
        // currentIsoMinute.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(new Date());
    }

    public static String formatIsoMinute(Date date) {
        // Null input gives null here, not the "" that the display helpers return.
        if (date == null) return null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(date);
    }

    // ========== flexible parsing ==========

    public static Date parseFlexibleDate(String value) {
        if (value != null) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            String s = value;
            try {
                return dateFormat.parse(s);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // No zone is set on this formatter, so this form is read as device-local time,
                // unlike the GMT pattern above.
                return new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").parse(s);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when both patterns fail; display callers turn this null into "".
            return null;
        } else {
            return null;
        }
    }

    /**
     * Same two-step parse as parseFlexibleDate, but the fallback pattern is the long "dd MMMM,
     * yyyy hh:mm:ss a" form.
     */
    public static Date parseFlexibleLongDate(String value) {
        if (value != null) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            String s = value;
            try {
                return dateFormat.parse(s);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                return new SimpleDateFormat("dd MMMM, yyyy hh:mm:ss a").parse(s);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Reads the stamp as GMT ISO-second, or else with the display pattern, then reformats it and
     * the current time through "MMM dd, yyyy; HH:mm:ss" so both differ in whole seconds. The
     * difference is split into hours mod 24, days mod 30, 30-day months and 12-month years. For
     * example, 400 days gives months 13, then years 1 and months 1, and the years branch prints
     * "MMM dd, yyyy at HH:mm". A gap of 3 h 20 min gives "3 hours ago". On any exception the input
     * text is returned.
     */
    public static String formatTimeAgo(String isoDate) {
        if (isoDate == null) return "";
        // Returns null instead of throwing when the text is not ISO-second, which selects the
        // display-pattern parse below.
        Date created = parseIsoSecond(isoDate);
        String difference = isoDate;
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy; HH:mm:ss", Locale.ENGLISH);
        try {
            String actualTime = sdf.format(created == null ? sdf.parse(isoDate) : created);
            Date actualDate = sdf.parse(actualTime);
            long diff = sdf.parse(sdf.format(new Date())).getTime() - actualDate.getTime();

            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            seconds = seconds % 60;
            long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            minutes = minutes % 60;
            long hours = TimeUnit.MILLISECONDS.toHours(diff);
            hours = hours % 24;
            long days = TimeUnit.MILLISECONDS.toDays(diff);
            long months = days / 30;
            days = days % 30;
            long years = months / 12;
            months = months % 12;
            // Each branch below overwrites this value, so the seconds count never reaches the
            // output.
            difference = String.valueOf(seconds);
            if (years > 0) {
                difference = actualTime.substring(0, actualTime.lastIndexOf(":")).replace(";", " at ");
            } else if (months > 0) {
                // Cutting at the last colon drops the seconds, and ";" becomes " at,", giving "MMM
                // dd, yyyy at, HH:mm".
                difference = actualTime.substring(0, actualTime.lastIndexOf(":")).replace(";", " at,");
            } else if (days > 1) {
                difference = actualTime.substring(0, actualTime.lastIndexOf(":")).replace(";", " at,");
            } else if (days == 1) {
                // The text between the ";" and the last colon is the HH:mm part of the stamp.
                difference = "Yesterday at, " + actualTime.substring(actualTime.lastIndexOf(";") + 1, actualTime.lastIndexOf(":"));
            } else if (days > 0) {
                difference = String.valueOf(days) + " days ago";
            } else if (hours > 0) {
                difference = String.valueOf(hours) + " hours ago";
            } else {
                difference = String.valueOf(minutes) + " minutes ago";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return difference;
    }

    /**
     * Same parse and difference split as formatTimeAgo; only the months and more-than-one-day
     * branches differ, printing month and day without the year.
     */
    public static String formatTimeAgoDetailed(String isoDate) {
        if (isoDate == null) return "";
        Date created = parseIsoSecond(isoDate);
        String difference = isoDate;
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy; HH:mm:ss", Locale.ENGLISH);
        try {
            String actualTime = sdf.format(created == null ? sdf.parse(isoDate) : created);
            Date actualDate = sdf.parse(actualTime);
            long diff = sdf.parse(sdf.format(new Date())).getTime() - actualDate.getTime();

            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            seconds = seconds % 60;
            long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            minutes = minutes % 60;
            long hours = TimeUnit.MILLISECONDS.toHours(diff);
            hours = hours % 24;
            long days = TimeUnit.MILLISECONDS.toDays(diff);
            long months = days / 30;
            days = days % 30;
            long years = months / 12;
            months = months % 12;
            difference = String.valueOf(seconds);
            if (years > 0) {
                difference = actualTime.substring(0, actualTime.lastIndexOf(":")).replace(";", " at ");
            } else if (months > 0) {
                // Splitting "MMM dd, yyyy; HH:mm" on whitespace gives [MMM, dd,, yyyy;, HH:mm], so
                // indexes 0, 1 and 3 yield "MMM dd, at HH:mm".
                String[] split = actualTime.substring(0, actualTime.lastIndexOf(":")).split("\\s+");
                difference = split[0] + " " + split[1] + " at " + split[3];
            } else if (days > 1) {
                String[] split = actualTime.substring(0, actualTime.lastIndexOf(":")).split("\\s+");
                difference = split[0] + " " + split[1] + " at " + split[3];
            } else if (days == 1) {
                difference = "Yesterday at, " + actualTime.substring(actualTime.lastIndexOf(";") + 1, actualTime.lastIndexOf(":"));
            } else if (days > 0) {
                difference = String.valueOf(days) + " days ago";
            } else if (hours > 0) {
                difference = String.valueOf(hours) + " hours ago";
            } else {
                difference = String.valueOf(minutes) + " minutes ago";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return difference;
    }

    // ========== iso second ==========

    public static String currentIsoSecond() {
        // Current instant as a GMT second-precision stamp, the form parseIsoSecond reads back.
        return formatIsoSecond(new Date());
    }

    /**
     * Null input gives null; otherwise a GMT stamp so stored values do not depend on the device
     * zone.
     */
    public static String formatIsoSecond(Date date) {
        if (date == null) return null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(date);
    }

    /**
     * Reads the GMT ISO-second form and returns null when the text does not start with it;
     * trailing text after the seconds is ignored by DateFormat.parse.
     */
    public static Date parseIsoSecond(String isoSecond) {
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            return dateFormat.parse(isoSecond);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    // ========== calendar helpers ==========

    /** whole calendar years between {@code start} and {@code end} (month/day aware). */
    public static int yearsBetween(Date start, Date end) {
        Calendar startCal = toCalendar(start);
        Calendar endCal = toCalendar(end);

        int diff = endCal.get(Calendar.YEAR) - startCal.get(Calendar.YEAR);
        if (startCal.get(Calendar.MONTH) > endCal.get(Calendar.MONTH) ||
                (startCal.get(Calendar.MONTH) == endCal.get(Calendar.MONTH) &&
                        startCal.get(Calendar.DAY_OF_MONTH) > endCal.get(Calendar.DAY_OF_MONTH))) {
            diff--;
        }
        return diff;
    }

    public static Calendar toCalendar(Date date) {
        // The device default zone is used; the locale only affects week-based fields, which this
        // code does not read.
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTime(date);
        return cal;
    }

    /**
     * Null or empty input gives null; text that does not parse gives the current date and time,
     * because the variable starts as new Date().
     */
    public static Date parseIsoDate(String ymd) {
        if (ymd != null && !TextUtils.isEmpty(ymd)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            try {
                date = sdf.parse(ymd);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return date;
        } else {
            return null;
        }

    }

    /** Month name only, e.g. "January". */
    public static String monthNameOf(String isoDateTime) {
        if (isoDateTime != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date firstDate = sdf.parse(isoDateTime);
                String mStr = new SimpleDateFormat("MMMM").format(firstDate);
                return mStr;
            } catch (Exception e) {
                e.printStackTrace();
                return isoDateTime;
            }
        } else {
            return isoDateTime;
        }

    }

    /**
     * Treats the number as epoch milliseconds and prints its GMT calendar day, which can differ
     * from the local day near midnight.
     */
    public static String formatMillisAsDate(long millis) {
        Date date = new Date(millis);
        return formatDateMmmYearGmt(date);
    }

    /**
     * The month abbreviation follows the device locale and the day follows GMT; null input gives
     * null.
     */
    public static String formatDateMmmYearGmt(Date date) {
        if (date == null) return null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True only when the stamp is 0 to 5 whole minutes old and the hour, day, month and year parts
     * are all zero. Minutes are truncated, so a gap of 5 min 59 s gives 5 and passes, while 6 min
     * 1 s fails. A stamp 1 h 2 min old fails on hours even though minutes is 2. Null, empty or
     * unreadable input gives false.
     */
    public static boolean isWithinFiveMinutes(String startDate) {

        if (startDate != null && !TextUtils.isEmpty(startDate)) {

            // The GMT ISO-minute parse is tried first; the display-pattern parse is the fallback
            // when it returns null.
            Date starttdate = parseIsoMinute(startDate);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy; HH:mm:ss", Locale.ENGLISH);
            try {
                String actualTime = sdf.format(starttdate == null ? sdf.parse(startDate) : starttdate);
                Date actualDate = sdf.parse(actualTime);
                long diff = sdf.parse(sdf.format(new Date())).getTime() - actualDate.getTime();
                long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                seconds = seconds % 60;
                long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                minutes = minutes % 60;
                long hours = TimeUnit.MILLISECONDS.toHours(diff);
                hours = hours % 24;
                long days = TimeUnit.MILLISECONDS.toDays(diff);
                long months = days / 30;
                days = days % 30;
                long years = months / 12;
                months = months % 12;

                return years == 0 && months == 0 && days == 0 && hours == 0 && minutes >= 0 && minutes <= 5;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Same as parseIsoSecond but at minute precision; a second-precision stamp also parses, with
     * its seconds ignored.
     */
    public static Date parseIsoMinute(String isoMinute) {
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            return dateFormat.parse(isoMinute);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Today in the device zone as dd/MM/yyyy, or "" if formatting throws.
     */
    public static String todayDdMmYyyy() {
        String text = "";
        try {
            text = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /** Format as "EEE dd MMM" (e.g., Mon 06 Oct). */
    public static String formatWeekdayDate(String isoDate) {
        if (isoDate != null) {
            SimpleDateFormat sdfServer = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date d = sdfServer.parse(isoDate);
                SimpleDateFormat out = new SimpleDateFormat("EEE dd MMM");
                return out.format(d);
            } catch (Exception e) {
                e.printStackTrace();
                return isoDate;
            }
        } else {
            return isoDate;
        }

    }

    // ========== string date/time formats ==========

    /** Parse flexibly and format as "dd/MM/yyyy, hh:mm a". Returns "" on parse error. */
    public static String formatDateTimeSlash(String value) {
        // Null input reaches parseFlexibleDate, which gives null, so this returns "" rather than
        // throwing.
        try {
            Date date = parseFlexibleDate(value);
            DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy, hh:mm a", Locale.ENGLISH);
            if (date != null) {
                return sdf.format(date);
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Parse flexibly and format as "dd MMM yyyy". */
    public static String formatDateMonthYear(String value) {
        // Uses the same two-pattern parse; the month abbreviation is always English because of the
        // fixed locale.
        Date date = parseFlexibleDate(value);
        DateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        if (date != null) {
            return sdf.format(date);
        } else {
            return "";
        }
    }

    /** Parse "dd/MM/yyyyHH:mm:ss" and format as "yyyy hh:mm a". */
    public static String formatYearTime(String value) {
        if (value != null) {
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyyHH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                Date date = dateFormat.parse(value);
                return new SimpleDateFormat("yyyy hh:mm a").format(date);
            } catch (Exception e) {
                e.printStackTrace();
                return value;
            }
        } else {
            return value;
        }

    }

    /** Two-part range; both values are like "dd/MM/yyyyHH:mm:ssZ". */
    public static String formatDateRange(String startRaw, String endRaw) {
        String formatdate = "";
        if (startRaw != null && startRaw.length() > 0) {
            SimpleDateFormat MonthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
            SimpleDateFormat Date1Format = new SimpleDateFormat("dd", Locale.getDefault());
            SimpleDateFormat bothdate = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
            SimpleDateFormat bothEndDate = new SimpleDateFormat("dd MMM", Locale.getDefault());
            SimpleDateFormat nameFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
            SimpleDateFormat sdf_apps = new SimpleDateFormat("dd/MM/yyyyHH:mm:ssZZZ");
            try {
                String month_name = MonthFormat.format(sdf_apps.parse(startRaw.replace(" ", "+")));
                // day of month is returned if the rest fails
                formatdate = Date1Format.format(sdf_apps.parse(startRaw.replace(" ", "+")));
                String display_time = nameFormat.format(sdf_apps.parse(startRaw.replace(" ", "+")));
                String display_startyear = yearFormat.format(sdf_apps.parse(startRaw.replace(" ", "+")));
                String display_endyear = yearFormat.format(sdf_apps.parse(endRaw.replace(" ", "+")));
                String display_Date1;
                if (display_startyear.equalsIgnoreCase(display_endyear)) {
                    display_Date1 = startRaw.replace(" ", "+");
                    display_Date1 = bothEndDate.format(sdf_apps.parse(startRaw.replace(" ", "+")));
                } else {
                    display_Date1 = bothdate.format(sdf_apps.parse(startRaw.replace(" ", "+")));
                }
                String display_enddate = bothdate.format(sdf_apps.parse(endRaw.replace(" ", "+")));
                formatdate = display_Date1 + "-" + display_enddate;
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Null or empty start returns "" before any end value is read.
            return "";
        }
        return formatdate;
    }

    // ========== misc ui helpers ==========

    public static boolean isSameDay(String startDate, String endDate) {
        // Null or empty input on either side gives false.
        if (startDate != null && !TextUtils.isEmpty(startDate)) {
            if (endDate != null && !TextUtils.isEmpty(endDate)) {
                try {
                    // Both stamps are read in the device zone, unlike parseIsoMinute, which reads
                    // GMT.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                    SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                    Date starttdate = simpleDateFormat.parse(startDate);
                    Date endtdate = simpleDateFormat.parse(endDate);
                    try {
                        String startDateDdMmmmYyyy = sdf.format(starttdate);
                        String endDateDdMmmmYyyy = sdf.format(endtdate);
                        // Round-tripping through "dd MMM yyyy" cuts both values to local midnight,
                        // so T08:00 and T23:59 of one day compare equal.
                        starttdate = sdf.parse(startDateDdMmmmYyyy);
                        endtdate = sdf.parse(endDateDdMmmmYyyy);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If the midnight step above throws, this compares the full minute-precision
                    // values instead.
                    return endtdate.equals(starttdate);
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;

            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * Takes epoch milliseconds as decimal text. Both the target and now are cut to local midnight,
     * so the gap is whole days. Day 0 gives "Until Today, " plus the time, day 1 gives the
     * next-day label, 2 to 29 days give "MMM dd, hh:mm a", and longer gaps give dates. For
     * example, a target three days ahead at 14:05 prints "Until MMM dd, 02:05 PM". Null gives "",
     * and non-numeric text gives null.
     */
    public static String formatUntil(String epochMillisStr) {
        if (epochMillisStr == null) return "";
        String difference = null;
        try {
            java.text.DateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            java.text.DateFormat dateFormatAgo = new java.text.SimpleDateFormat("MMM dd, hh:mm a", Locale.ENGLISH);
            java.text.DateFormat dateFormatReq = new java.text.SimpleDateFormat("dd/MM/yyyy, hh:mm a", Locale.ENGLISH);

            long millis = Long.parseLong(epochMillisStr);
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTimeInMillis(millis);
            // Formatting to dd/MM/yyyy and parsing back drops the time, leaving local midnight of
            // the target day.
            java.util.Date actualDate = sdf.parse(sdf.format(calendar.getTime()));
            long diff = actualDate.getTime() - sdf.parse(sdf.format(new java.util.Date())).getTime();
            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            seconds = seconds % 60;
            long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            minutes = minutes % 60;
            long hours = TimeUnit.MILLISECONDS.toHours(diff);
            hours = hours % 24;
            long days = TimeUnit.MILLISECONDS.toDays(diff);
            long months = days / 30;
            days = days % 30;
            long years = months / 12;
            months = months % 12;
            difference = String.valueOf(seconds);
            java.util.Calendar cal = java.util.Calendar.getInstance();
            cal.setTimeInMillis(millis);
            java.util.Date date = cal.getTime();
            String dateNew = dateFormatReq.format(date);
            if (years > 0) {
                // Cutting at the last comma keeps only the dd/MM/yyyy part.
                difference = dateNew.substring(0, dateNew.lastIndexOf(","));
            } else if (months > 0) {
                difference = dateNew.replace(",", " at,");
            } else if (days > 1) {
                difference = dateFormatAgo.format(date);
            } else if (days == 1) {
                // The text after the last comma begins with a space, e.g. " 02:05 PM".
                difference = "Tomarrow at, " + dateNew.substring(dateNew.lastIndexOf(",") + 1, dateNew.length());
            } else if (days == 0) {
                difference = "Today, " + dateNew.substring(dateNew.lastIndexOf(",") + 1, dateNew.length());

            }
            if (difference != null && !TextUtils.isEmpty(difference)) {
                // The prefix is added only when a branch produced non-empty text.
                difference = "Until " + difference;
            }
            return difference;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return difference;
    }

    /**
     * Same as formatRelativeDateTime except that today has no prefix, giving "9:16 PM", "Yesterday
     * 9:16 PM" or "dd/MM/yyyy 9:16 PM".
     */
    public static String formatRelativeDateNoToday(Date date) {
        if (date == null) return "";
        return relativeDayPrefixNoToday(date) + formatTimeOfDay(date);
    }

    public static String relativeDayPrefixNoToday(Date date) {
        if (date == null) return "";
        Date now = new Date();
        String msgDdMmYyyy = formatDayMonthYear(date);
        String yesterdayDdMmYyyy = yesterdayDdMmYyyy();
        if (formatDayMonthYear(now).equals(msgDdMmYyyy)) {
            // An empty prefix means today's messages show only their time.
            return "";
        }
        if (yesterdayDdMmYyyy.equals(msgDdMmYyyy)) {
            return "Yesterday ";
        }
        return msgDdMmYyyy + " ";
    }
}
