/*
 * Stream helpers: copyStream moves bytes through an 8192-byte buffer until read returns -1 and
 * reports the total copied, and closeQuietly closes a possibly null Closeable, logging an
 * IOException instead of throwing it.
 */
package com.hikvision.gis.base.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtil {
    public static final int bufferSize = 8192;

    private IoUtil() {
    }

    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        long size = 0;
        byte[] buffer = new byte[bufferSize];
        while (true) {
            int count = in.read(buffer);
            if (count == -1) {
                // Neither stream is closed or flushed here; the caller owns both.
                return size;
            }
            out.write(buffer, 0, count);
            size += (long) count;
        }
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Logger.error("IO", "Could not close stream", e);
            }
        }
    }
}
