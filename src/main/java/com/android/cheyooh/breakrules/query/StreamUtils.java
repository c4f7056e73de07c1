/*
 * Reads a whole input stream into a string using the platform default charset, and leaves the
 * stream open.
 */
package com.android.cheyooh.breakrules.query;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

	public static String readToString(InputStream in) {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			return new String(baos.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when a read fails. A null stream returns null instead.
		return "";
	}

}
