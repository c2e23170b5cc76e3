/*
 * Shared constants for the chat package, all set once when the interface is first loaded: date and
 * time formatters, a timestamp-based image file name, the external storage root, a one-byte array
 * and a boxed sentinel number.
 */
package app.chat;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public interface AppConstants {
    public static final byte[] ZERO_BYTES = new byte[]{0};

    /**
     * No locale is passed here, so the default locale applies; the pattern gives a 17-digit
     * day-first stamp down to milliseconds.
     */
    public static final SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
    /**
     * Computed once at class initialisation, so every reader gets the same name, fixed at the
     * moment the interface was first loaded.
     */
    public static final String IMAGE_FILE_NAME = FILE_NAME_FORMAT.format(Calendar.getInstance().getTime()) + ".png";

    public static final File EXTERNAL_STORAGE_DIR = Environment.getExternalStorageDirectory();

    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.getDefault());
    public static final SimpleDateFormat DATE_TIME_SECONDS_FORMAT = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.getDefault());
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    public static final SimpleDateFormat LONG_DATE_FORMAT = new SimpleDateFormat("EEE, dd MMMM yyyy", Locale.getDefault());
    public static final SimpleDateFormat US_DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
    public static final SimpleDateFormat ISO_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * hh is the 12-hour clock, so the a marker is needed to tell morning from afternoon.
     */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("hh:mm a", Locale.getDefault());
    public static final SimpleDateFormat COMPACT_TIME_FORMAT = new SimpleDateFormat("hh:mma", Locale.getDefault());

    public static final Long SENTINEL_VALUE = -456L;
}
