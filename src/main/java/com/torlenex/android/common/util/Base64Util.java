package com.torlenex.android.common.util;

import android.util.Base64;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class Base64Util {

	// 解码
	public static String decode(String input) {
		// Any failure, including null or malformed input, returns this empty string instead of
		// throwing.
		String output = "";
		try {

			// Refer to [RFC 4648]
			// * Base64, +, / can be used
			// * Base64Url, -, _
			// display code is Base64Url
			// decode uses Base64Url, so normalize the input before decode
			// replace space to -
			// replace + to -
			// replace / to _ and remove =
			input = input.replace((char) 0x20, '-').replace('+', '-').replace('/', '_').replace("=", "").replace("\n", "");

			// Bytes become text in the platform default charset, which must match what encode
			// used.
			output = new String(Base64.decode(input.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return output;
	}

	/**
	 * Null input returns an empty string.
	 */
	public static String encode(String str) {
		String output = "";
		try {

			// URL_SAFE : -, _ instead of +,/
			// NO_WRAP : no line breaks
			// NO_PADDING : remove =
			output = Base64.encodeToString(str.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return output;
	}
}
