/*
 * Converts between binary data and Base64 text using the standard 64-character alphabet with '='
 * padding, over char arrays, byte arrays and Strings. One static lookup table, filled once at
 * class load, maps each character code below 256 to its 6-bit value or -1, and all encoders and
 * decoders share it with the alphabet. Encoders pack three input bytes into 24 bits and emit four
 * characters, optionally breaking lines with CRLF every 76 characters. Plain decoders count legal
 * characters first, size the output, then skip anything illegal while decoding; trimmed decoders
 * assume well-formed input and only skip junk at the ends and line breaks.
 */
package net.prideno.commons;

import java.util.Arrays;

/**
 * <p>
 * Utilities for encoding and decoding the Base64 representation of binary data.
 * See RFCs <a
 * href="http://www.ietf.org/rfc/rfc2045.txt">2045</a> and <a
 * href="http://www.ietf.org/rfc/rfc3548.txt">3548</a>.
 * </p>
 * 
 * <p>
 * This class can handle both Strings and primitive arrays.
 * </p>
 */
public final class Base64 {

	/**
	 * Index is the 6-bit value; position 62 is '+' and 63 is '/'.
	 */
	private final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * Reverse of ALPHABET indexed by character code; -1 marks characters that are not part of the
	 * alphabet.
	 */
	private final static int[] DECODE_TABLE = new int[0x100];

	static {
		Arrays.fill(DECODE_TABLE, -1);
		for (int i = 0, n = ALPHABET.length; i < n; i++)
			DECODE_TABLE[ALPHABET[i]] = i;
		// '=' maps to 0 so padding passes the legal-character counts in the decoders and
		// contributes zero bits when OR-ed in.
		DECODE_TABLE['='] = 0;
	}

	private static char[] encodeChars(byte[] in, boolean mime) {

		int iLen = in != null ? in.length : 0;
		if (iLen == 0) return new char[0];

		// iEnd is the input length rounded down to whole 3-byte groups; oLen is 4 chars per group
		// with a partial group rounded up, e.g. 5 bytes give iEnd 3 and oLen 8.
		int iEnd = (iLen / 3) * 3;
		int oLen = ((iLen - 1) / 3 + 1) << 2;
		int ip = 0;
		// MIME mode adds 2 chars for each full 76-char line before the last, e.g. oLen 152 gets
		// (151 / 76) << 1 = 2 extra.
		if (mime) oLen += ((oLen - 1) / 76) << 1;
		char[] out = new char[oLen];
		int op = 0;

		int line = 0;
		while (ip < iEnd) {
			int i0 = in[ip++] & 0xff;
			int i1 = in[ip++] & 0xff;
			int i2 = in[ip++] & 0xff;
			int i = (i0 << 16) | (i1 << 8) | i2;
			out[op++] = ALPHABET[(i >>> 18) & 0x3f];
			out[op++] = ALPHABET[(i >>> 12) & 0x3f];
			out[op++] = ALPHABET[(i >>> 6) & 0x3f];
			out[op++] = ALPHABET[i & 0x3f];
			// 19 groups of 4 chars make one 76-char line; the op < oLen - 2 test keeps a break
			// from being written after the final line.
			if (mime && (++line == 19 && op < oLen - 2)) {
				out[op++] = '\r';
				out[op++] = '\n';
				line = 0;
			}
		}

		int r = iLen - iEnd; // 0 to 2 remaining bytes
		if (r > 0) {
			int i0 = in[ip++] & 0xff;
			// A tail of one or two bytes is packed into 18 bits with two zero bits appended; e.g.
			// the single byte 'M' (77) gives i = 77 << 10, which yields 'T', 'Q' and then "==".
			int i1 = r == 2 ? (in[ip] & 0xff) << 2 : 0;
			int i = (i0 << 10) | i1;
			out[op++] = ALPHABET[i >> 12];
			out[op++] = ALPHABET[(i >>> 6) & 0x3f];
			out[op++] = r == 2 ? ALPHABET[i & 0x3f] : '=';
			out[op++] = '=';
		}

		return out;
	}

	private static byte[] decodeChars(char[] in) {

		int iLen = in != null ? in.length : 0;
		if (iLen == 0) return new byte[0];

		// oLen first counts illegal characters so the legal count can be checked against whole
		// 4-char groups; a legal count not divisible by 4 returns null.
		int oLen = 0;
		for (int i = 0; i < iLen; i++)
			if (DECODE_TABLE[in[i]] < 0) oLen++;
		if ((iLen - oLen) % 4 != 0) return null;

		int pad = 0;
		// Walks back from the end while characters decode to 0 or less, counting each '=' seen as
		// padding.
		for (int i = iLen; i > 1 && DECODE_TABLE[in[--i]] <= 0; )
			if (in[i] == '=') pad++;

		// Each legal char carries 6 bits; e.g. 8 legal chars ending in one '=' give (48 >> 3) - 1
		// = 5 bytes.
		oLen = (((iLen - oLen) * 6) >> 3) - pad;
		byte[] out = new byte[oLen];
		int ip = 0;
		int op = 0;

		while (op < oLen) {
			int i = 0;
			// Gathers four legal characters into 24 bits, stepping n back whenever an illegal one
			// is skipped.
			for (int n = 0; n < 4; n++) {
				int v = DECODE_TABLE[in[ip++]];
				if (v >= 0) i |= v << (18 - n * 6);
				else n--;
			}
			out[op++] = (byte) (i >> 16);
			// The last group may yield only one or two bytes, so each further byte is written only
			// while the output has room.
			if (op < oLen) {
				out[op++] = (byte) (i >> 8);
				if (op < oLen) out[op++] = (byte) i;
			}
		}

		return out;
	}

	// Decodes well-formed input, skipping illegal characters at both ends and CRLF separators every 76 characters
	private static byte[] decodeCharsTrimmed(char[] in) {

		int iLen = in.length;
		if (iLen == 0) return new byte[0];

		// ip and iEnd move inward past characters with no Base64 value, so only the span from the
		// first to the last legal character is decoded.
		int ip = 0;
		int iEnd = iLen - 1;
		while (ip < iEnd && DECODE_TABLE[in[ip]] < 0)ip++;
		while (iEnd > 0 && DECODE_TABLE[in[iEnd]] < 0) iEnd--;

		int pad = in[iEnd] == '=' ? (in[iEnd - 1] == '=' ? 2 : 1) : 0;
		int count = iEnd - ip + 1;
		// Line breaks are assumed only when '\r' sits at index 76, meaning a full first line; then
		// each 78 chars of span add two separator chars, e.g. count 160 gives (160 / 78) << 1 = 4.
		int separators = iLen > 76 ? (in[76] == '\r' ? count / 78 : 0) << 1 : 0;
		int oLen = ((count - separators) * 6 >> 3) - pad;
		byte[] out = new byte[oLen];

		// ox is the output rounded down to whole 3-byte groups, decoded four chars at a time
		// without validity checks; the remaining bytes are handled after the loop.
		int ox = (oLen / 3) * 3;
		int oLine = 0;
		int op = 0;
		while (op < ox) {
			int i = DECODE_TABLE[in[ip++]] << 18;
			i |= DECODE_TABLE[in[ip++]] << 12;
			i |= DECODE_TABLE[in[ip++]] << 6;
			i |= DECODE_TABLE[in[ip++]];
			out[op++] = (byte) (i >> 16);
			out[op++] = (byte) (i >> 8);
			out[op++] = (byte) i;
			// After 19 groups, that is 76 input chars, the CRLF pair is skipped.
			if (separators > 0 && ++oLine == 19) {
				ip += 2;
				oLine = 0;
			}
		}

		int shift = 16;
		if (op < oLen) {
			int i = 0;
			// Legal chars left before the padding are packed from the top 6 bits down, then bytes
			// are taken from bit 16 downward until oLen is reached.
			for (int n = 0; ip <= iEnd - pad; n++, ip++) {
				i |= DECODE_TABLE[in[ip]] << (18 - n * 6);
			}
			while (op < oLen) {
				out[op++] = (byte) (i >> shift);
				shift -= 8;
			}
		}

		return out;
	}

	/**
	 * Same steps as encodeChars, but stores the ASCII codes of the characters in a byte array.
	 */
	private static byte[] encodeBytes(byte[] in, boolean mime) {

		int iLen = in != null ? in.length : 0;
		if (iLen == 0) return new byte[0];

		int iEnd = (iLen / 3) * 3;
		int oLen = ((iLen - 1) / 3 + 1) << 2;
		int ip = 0;
		if (mime) oLen += ((oLen - 1) / 76) << 1;
		byte[] out = new byte[oLen];
		int op = 0;

		int line = 0;
		while (ip < iEnd) {
			int i0 = in[ip++] & 0xff;
			int i1 = in[ip++] & 0xff;
			int i2 = in[ip++] & 0xff;
			int i = (i0 << 16) | (i1 << 8) | i2;
			out[op++] = (byte) ALPHABET[(i >>> 18) & 0x3f];
			out[op++] = (byte) ALPHABET[(i >>> 12) & 0x3f];
			out[op++] = (byte) ALPHABET[(i >>> 6) & 0x3f];
			out[op++] = (byte) ALPHABET[i & 0x3f];
			if (mime && (++line == 19 && op < oLen - 2)) {
				out[op++] = '\r';
				out[op++] = '\n';
				line = 0;
			}
		}

		int r = iLen - iEnd; // 0 to 2 remaining bytes
		if (r > 0) {
			int i0 = in[ip++] & 0xff;
			int i1 = r == 2 ? (in[ip] & 0xff) << 2 : 0;
			int i = (i0 << 10) | i1;
			out[op++] = (byte) ALPHABET[i >> 12];
			out[op++] = (byte) ALPHABET[(i >>> 6) & 0x3f];
			out[op++] = r == 2 ? (byte) ALPHABET[i & 0x3f] : (byte) '=';
			out[op++] = '=';
		}

		return out;
	}

	private static byte[] decodeBytes(byte[] in) {

		// Mirrors decodeChars for byte input; & 0xff turns signed bytes into table indexes 0 to
		// 255.
		int iLen = in.length;
		int oLen = 0;
		for (int i = 0; i < iLen; i++)
			if (DECODE_TABLE[in[i] & 0xff] < 0) oLen++;
		if ((iLen - oLen) % 4 != 0) return null;

		int pad = 0;
		for (int i = iLen; i > 1 && DECODE_TABLE[in[--i] & 0xff] <= 0; )
			if (in[i] == '=') pad++;

		oLen = (((iLen - oLen) * 6) >> 3) - pad;
		byte[] out = new byte[oLen];
		int ip = 0;
		int op = 0;

		while (op < oLen) {
			int i = 0;
			for (int n = 0; n < 4; n++) {
				int v = DECODE_TABLE[in[ip++] & 0xff];
				if (v >= 0) i |= v << (18 - n * 6);
				else n--;
			}
			out[op++] = (byte) (i >> 16);
			if (op < oLen) {
				out[op++] = (byte) (i >> 8);
				if (op < oLen) out[op++] = (byte) i;
			}
		}

		return out;
	}

	// Decodes well-formed input, skipping illegal characters at both ends and CRLF separators every 76 characters
	private static byte[] decodeBytesTrimmed(byte[] in) {

		// Same trimming and line-break arithmetic as decodeCharsTrimmed, applied to bytes.
		int iLen = in.length;
		if (iLen == 0) return new byte[0];

		int ip = 0;
		int iEnd = iLen - 1;
		while (ip < iEnd && DECODE_TABLE[in[ip] & 0xff] < 0)ip++;
		while (iEnd > 0 && DECODE_TABLE[in[iEnd] & 0xff] < 0) iEnd--;

		int pad = in[iEnd] == '=' ? (in[iEnd - 1] == '=' ? 2 : 1) : 0;
		int count = iEnd - ip + 1;
		int separators = iLen > 76 ? (in[76] == '\r' ? count / 78 : 0) << 1 : 0;
		int oLen = ((count - separators) * 6 >> 3) - pad;
		byte[] out = new byte[oLen];

		int ox = (oLen / 3) * 3;
		int oLine = 0;
		int op = 0;
		while (op < ox) {
			int i = DECODE_TABLE[in[ip++]] << 18;
			i |= DECODE_TABLE[in[ip++]] << 12;
			i |= DECODE_TABLE[in[ip++]] << 6;
			i |= DECODE_TABLE[in[ip++]];
			out[op++] = (byte) (i >> 16);
			out[op++] = (byte) (i >> 8);
			out[op++] = (byte) i;
			if (separators > 0 && ++oLine == 19) {
				ip += 2;
				oLine = 0;
			}
		}

		int shift = 16;
		if (op < oLen) {
			int i = 0;
			for (int n = 0; ip <= iEnd - pad; n++, ip++) {
				i |= DECODE_TABLE[in[ip]] << (18 - n * 6);
			}
			while (op < oLen) {
				out[op++] = (byte) (i >> shift);
				shift -= 8;
			}
		}

		return out;
	}

	/**
	 * Translates the specified byte array into a Base64 string representation.
	 * 
	 * @param in                 the byte array
	 * @param mime               indicates if the output string should be chunked with a CRLF every 76 characters
	 * @return                   the encoded string
	 */
	private static String encodeToString(byte[] in, boolean mime) {
		// Wraps the encodeChars result, so null or empty input gives an empty string.
		return new String(encodeChars(in, mime));
	}

	/**
	 * Decodes the specified string into a byte array.
	 * 
	 * @param in                     the string
	 * @return                       the decoded bytes, can be null if the number of legal characters in the
	 *                               specified string is not a multiple of 4
	 */
	private static byte[] decodeString(String in) {

		int iLen = in != null ? in.length() : 0;
		if (iLen == 0) return new byte[0];

		// padding here counts illegal characters, not '='; the same multiple-of-4 check as
		// decodeChars follows.
		int padding = 0;
		for (int i = 0; i < iLen; i++)
			if (DECODE_TABLE[in.charAt(i)] < 0) padding++;
		if ((iLen - padding) % 4 != 0) return null;

		int pad = 0;
		for (int i = iLen; i > 1 && DECODE_TABLE[in.charAt(--i)] <= 0; )
			if (in.charAt(i) == '=') pad++;

		byte[] out = new byte[(((iLen - padding) * 6) >> 3) - pad];

		int ip = 0;
		int op = 0;
		while (op < out.length) {
			int i = 0;
			for(int n = 0; n < 4; n++) {
				int v = DECODE_TABLE[in.charAt(ip++)];
				if(v >= 0) i |= v << (18 - n * 6);
				else n--;
			}
			out[op++] = (byte) (i >> 16);
			if(op < out.length) {
				out[op++] = (byte) (i >> 8);
				if(op < out.length) out[op++] = (byte) i;
			}
		}

		return out;
	}

	// Decodes well-formed input, skipping illegal characters at both ends and CRLF separators every 76 characters
	private static byte[] decodeStringTrimmed(String in) {

		// Same algorithm as decodeCharsTrimmed, reading chars from the String.
		int iLen = in.length();
		if (iLen == 0) return new byte[0];

		int ip = 0;
		int iEnd = iLen - 1;
		while (ip < iEnd && DECODE_TABLE[in.charAt(ip) & 0xff] < 0)ip++;
		while (iEnd > 0 && DECODE_TABLE[in.charAt(iEnd) & 0xff] < 0) iEnd--;

		int pad = in.charAt(iEnd) == '=' ? (in.charAt(iEnd - 1) == '=' ? 2 : 1) : 0;
		int count = iEnd - ip + 1;
		int separators = iLen > 76 ? (in.charAt(76) == '\r' ? count / 78 : 0) << 1 : 0;
		int oLen = ((count - separators) * 6 >> 3) - pad;
		byte[] out = new byte[oLen];

		int ox = (oLen / 3) * 3;
		int oLine = 0;
		int op = 0;
		while (op < ox) {
			int i = DECODE_TABLE[in.charAt(ip++)] << 18;
			i |= DECODE_TABLE[in.charAt(ip++)] << 12;
			i |= DECODE_TABLE[in.charAt(ip++)] << 6;
			i |= DECODE_TABLE[in.charAt(ip++)];
			out[op++] = (byte) (i >> 16);
			out[op++] = (byte) (i >> 8);
			out[op++] = (byte) i;
			if (separators > 0 && ++oLine == 19) {
				ip += 2;
				oLine = 0;
			}
		}

		int shift = 16;
		if (op < oLen) {
			int i = 0;
			for (int n = 0; ip <= iEnd - pad; n++, ip++) {
				i |= DECODE_TABLE[in.charAt(ip)] << (18 - n * 6);
			}
			while (op < oLen) {
				out[op++] = (byte) (i >> shift);
				shift -= 8;
			}
		}

		return out;
	}

}
