/*
 * End-to-end Robolectric test against the local BackendServer stub. A log line goes in through
 * mobileClientLog, and onKillProcess flushes it to a file. uploadLogFile then zips, queues and
 * uploads the log folder, and the test waits until the stub holds a zip and the sendQueueLogFile
 * queue is empty. Finally it unpacks the uploaded zip and checks for packageInfo.json and the log
 * file ending with the line. Every wait polls because the SDK does this work on its own threads.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.util.Base64;

import com.mivaro.statistics.CloudytraceLogFileUploadListener;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.StatisticsTestSupport;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.stats.task.StatisticsService;
import stubs.backend.BackendServer;

/** App log lines are written to a log file, the log folder zipped, queued and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class LogFileUploadTest {

    @Test
    public void logLinesAreWrittenZippedQueuedAndUploaded() throws Exception {
        StatisticsTestSupport.start();
        // Fails early when the stub cannot bind its port.
        assertTrue("port 443 is held by another process", BackendServer.start());

        CloudytraceStatisticsProcessor.mobileClientLog("order 42 paid");
        for (int i = 0; i < 100 && LogManager.buffer.length() == 0; i++) {
            Thread.sleep(50);   // taken in on the SDK's work thread
        }
        CloudytraceStatisticsProcessor.onKillProcess();   // buffered lines go to the log file
        File[] logs = new File(LogManager.logDir).listFiles();
        for (int i = 0; i < 50 && (logs == null || logs.length == 0); i++) {
            Thread.sleep(100);   // written on the SDK's file thread
            logs = new File(LogManager.logDir).listFiles();
        }
        // Exactly one log file is expected; its name is the entry read from the zip later.
        assertEquals(1, logs.length);

        final List<Integer> results = Collections.synchronizedList(new ArrayList<Integer>());
        // uploadLogFile must accept the request. The listener records every result code, so an
        // extra callback would show up in results.
        assertTrue(CloudytraceStatisticsProcessor.uploadLogFile(LogManager.logDir, null, false, true, false,
                new CloudytraceLogFileUploadListener() {
                    @Override
                    public void getUploadLogFileResult(int resultCode) {
                        results.add(resultCode);
                    }
                }));
        JSONArray zips = new JSONArray();
        // Loops for up to about 10 s until at least one zip reached the stub and the queue is
        // empty; the stub reports files as a JSON array of Base64 strings.
        for (int i = 0; i < 100 && (zips.length() == 0 || queued() > 0); i++) {
            Thread.sleep(100);
            zips = new JSONArray(BackendServer.statistics("files"));
        }

        assertEquals(Collections.singletonList(0), results);   // ZIP_SUCCESS
        assertEquals(1, zips.length());
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(
                Base64.decode(zips.getString(0), Base64.DEFAULT)));
        List<String> names = new ArrayList<>();
        String log = "";
        for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
            names.add(e.getName());
            // Only the entry named like the single log file is read; the rest are just listed.
            if (e.getName().equals(logs[0].getName())) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = zip.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                log = out.toString("UTF-8");
            }
        }
        assertTrue(names.toString(), names.contains("packageInfo.json"));
        // The message must close the file after a tab and end in a newline, so each written line
        // has a prefix before the tab.
        assertTrue(log, log.endsWith("\torder 42 paid\n"));
        assertEquals(0, queued());
    }

    /**
     * Counts rows still waiting in the SDK's log upload queue, closing the cursor before
     * returning.
     */
    private static int queued() {
        Cursor c = StatisticsService.getInstance().getDataStore().queryData("sendQueueLogFile");
        int n = c.getCount();
        c.close();
        return n;
    }
}
