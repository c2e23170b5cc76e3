/*
 * Decodes quoted-printable bytes by compacting them inside the same array, then builds a String
 * from the valid prefix.
 */
package app.chat;

import java.io.UnsupportedEncodingException;

/**
 * This class implements a decoder for MIME quoted-printable data
 */

public class QuotedPrintable {

	private static byte TAB = '\t';

	private static byte LF = '\n';

	private static byte CR = '\r';

	/**
	 * Decode 'in place' the input array
	 *
	 * @param input  byte-array
	 * @return integer representing the number of valid bytes of the input array
	 */
	public static int decodeInPlace(byte[] input) {
		int inputLength = input.length;
		int outPos = 0;
		int i = 0;
		// outPos never passes i, because each step consumes one or three bytes and writes at most
		// one, which is what lets the decode work in place. Example: A=3D becomes A= with length
		// 2, and =\r\n is dropped as a soft line break.
		while (i < inputLength) {
			// An = in the last two positions, or one followed by non-hex bytes, is kept literally;
			// only uppercase hex digits are accepted.
			if (input[i] == '=' && (inputLength - i) > 2) {
				if (input[i + 1] == CR && input[i + 2] == LF) {
					i += 2;
				} else if (isHexDigit(input[i + 1]) && isHexDigit(input[i + 2])) {
					byte hv = hexValue(input[i + 1]);
					byte lv = hexValue(input[i + 2]);
					input[outPos++] = (byte) ((hv * 16) + lv);
					i += 2;
				} else {
					if ((input[i] >= 32 && input[i] <= 127) || input[i] == TAB) {
						input[outPos++] = input[i];
					}
					if (input[i] == CR || input[i] == LF) {
						input[outPos++] = input[i];
					}
				}
			} else {
				// Printable ASCII, tab, CR and LF are kept; other bytes, including every value
				// above 127 because byte is signed, are dropped.
				if ((input[i] >= 32 && input[i] <= 127) || input[i] == TAB) {
					input[outPos++] = input[i];
				}
				if (input[i] == CR || input[i] == LF) {
					input[outPos++] = input[i];
				}
			}
			i++;
		}
		return (outPos);
	}

	private static boolean isHexDigit(byte bv) {
		return ((bv >= '0' && bv <= '9') || (bv >= 'A' && bv <= 'F'));
	}

	private static byte hexValue(byte bv) {
		return (byte) Character.digit((char) bv, 16);
	}

	public static String decode(byte[] input, String characterSet) {
		int l = decodeInPlace(input);
		try {
			return new String(input, 0, l, characterSet);
		} catch (UnsupportedEncodingException ex) {
			// An unknown charset name falls back to the platform default charset.
			return new String(input, 0, l);
		}
	}

}
