package app.chat;

import android.content.Context;

import java.io.File;

/**
 * File and command helpers around the ffmpeg loader of VideoPostActivity.
 */
public class FfmpegHelper {

	/**
	 * Makes sure the work folder exists.
	 */
	public static void prepareWorkFolder(Context context, String workFolder) {
		new File(workFolder).mkdirs();
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}

	/**
	 * Splits a command line on blanks into its arguments.
	 */
	public static String[] toCommandArray(String command) {
		return command.trim().split("\\s+");
	}
}
