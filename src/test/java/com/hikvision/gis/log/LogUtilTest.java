/*
 * Covers two loggers named LogUtil, one in the log package and one in util. Each test writes
 * entries, pads the file to its cap with fill, writes once more, and expects only the newest entry
 * to remain. The util logger's writes are polled, because the file may not hold an entry yet when
 * writeLog returns.
 */
package com.hikvision.gis.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.hikvision.gis.base.util.StorageDirs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Both run logs append each entry and start afresh once they reach their cap (10 KB display log, 10 MB exception log). */
@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static void fill(File f, long size) throws Exception {
        // setLength gives the file exactly size bytes, whatever it held before.
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            out.setLength(size);
        }
    }

    @Test
    public void displayLogAppendsAndStartsAfreshAtTenKilobytes() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File log = new File(Environment.getExternalStorageDirectory(), "iVMS-5060/display.txt");
        assertTrue(LogUtil.writeLog("推送火情"));
        assertTrue(LogUtil.writeLog("b"));
        // Each entry is written with a newline in front of it.
        assertEquals("\n推送火情\nb", read(log));
        // 10 * 1024 = 10,240 bytes, the display log's cap.
        fill(log, 10 * 1024);
        assertTrue(LogUtil.writeLog("c"));
        assertEquals("\nc", read(log));
    }

    @Test
    public void exceptionLogAppendsAndStartsAfreshAtTenMegabytes() throws Exception {
        com.hikvision.gis.util.LogUtil.writeLog("first");
        File log = new File(StorageDirs.getOrCreateAppDir(), "exception.txt");
        // Polls up to 500 × 10 ms for the entry's ":first" ending.
        for (int i = 0; i < 500 && !read(log).endsWith(":first"); i++) {
            Thread.sleep(10);
        }
        // An exception-log entry starts with three newlines.
        assertTrue(read(log).startsWith("\n\n\n") && read(log).endsWith(":first"));
        // 10 * 1024 * 1024 = 10,485,760 bytes.
        fill(log, 10 * 1024 * 1024);
        assertTrue(com.hikvision.gis.util.LogUtil.writeLog("second"));
        for (int i = 0; i < 500 && !read(log).endsWith(":second"); i++) {
            Thread.sleep(10);
        }
        // Under 100 bytes shows the padding was discarded rather than appended to.
        assertTrue(read(log).startsWith("\n\n\n") && read(log).endsWith(":second") && log.length() < 100);
    }
}
