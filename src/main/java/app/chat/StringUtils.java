/*
 * Splits strings on single separator characters and checks whether text is plain ASCII.
 */
package app.chat;

import java.util.Vector;

public class StringUtils {

	public static String[] split(String original, String separator) {
		Vector nodes = new Vector(10);
		int index = original.length();
		for (int i = 0; i < index; i++) {
			// Every char of separator acts as a delimiter and empty tokens are kept, so
			// split("a,,b", ",") gives a, an empty string and b, and a trailing comma adds a final
			// empty string.
			if (separator.indexOf(original.charAt(i)) != -1) {
				nodes.addElement(new Integer(i));
			}
		}

		String[] result = new String[nodes.size() + 1];

		if (nodes.size() == 0) {
			result[0] = original;
		} else {
			result[0] = original.substring(0,
					((Integer) nodes.elementAt(0)).intValue());
			int i = 1;
			for (; i < nodes.size(); i++) {
				result[i] = original.substring(
						((Integer) nodes.elementAt(i - 1)).intValue() + 1,
						((Integer) nodes.elementAt(i)).intValue());
			}
			int lastPos = ((Integer) nodes.elementAt(i - 1)).intValue() + 1;
			if (lastPos < original.length()) {
				result[i] = original.substring(lastPos);
			} else {
				result[i] = "";
			}
		}

		return result;
	}

	/**
	 * Returns true for null and for any string whose chars are all at most 127.
	 */
	public static boolean isAscii(String str) {
		if (str == null) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c < 0 || c > 127) {
				return false;
			}
		}
		return true;
	}

}
