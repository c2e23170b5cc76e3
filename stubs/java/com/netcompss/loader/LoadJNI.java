/*
 * Stand-in for ffmpeg4android's LoadJNI (com.netcompss.loader), which is not served on Maven
 * Central and runs a native ffmpeg. Only the members the app calls. It keeps the licence check:
 * without ffmpeglicense.lic in the work folder nothing runs. With it, the "transcode" copies the
 * input file (after -i) to the output file (the last argument) unchanged, and writes a progress
 * log (vk.log in the work folder) that reads as finished.
 */
package com.netcompss.loader;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;

public class LoadJNI {

	public void run(String[] args, String workFolder, Context context) throws Exception {
		File folder = new File(workFolder);
		if (!new File(folder, "ffmpeglicense.lic").exists()) {
			throw new IllegalStateException("ffmpeg licence file missing in " + workFolder);
		}
		String input = null;
		for (int i = 0; i < args.length - 1; i++) {
			if ("-i".equals(args[i])) {
				input = args[i + 1];
			}
		}
		String output = args[args.length - 1];
		InputStream in = new FileInputStream(input);
		OutputStream out = new FileOutputStream(output);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		FileWriter log = new FileWriter(new File(folder, "vk.log"));
		log.write("  Duration: 00:00:01.00, start: 0.000000\nframe=1 time=00:00:01.00\n");
		log.close();
	}

	public void fExit(Context context) {
	}
}
