package com.android.cheyooh.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copying. Neither method closes the streams it is given.
 */
public class StreamUtil {

    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[8 * 1024];
        int len;
        // read returns -1 only at the end of the stream. A read may fill less than the buffer, so
        // only len bytes are written.
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
        // Flushed so that all written bytes have left the stream's buffer when this returns; the
        // stream stays open.
        os.flush();
    }

    public static ByteArrayOutputStream readAllBytes(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(is, out);
        return out;
    }
}
