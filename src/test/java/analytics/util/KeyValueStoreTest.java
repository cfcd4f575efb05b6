/*
 * Robolectric test of the user id store. An id set through setUserId must land in the key_value
 * content provider without its plain text. A new KeyValueStore must then read the original id
 * back.
 */
package analytics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.StatisticsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreTest {

    @Test
    public void userIdIsKeptEncryptedAndReadBack() throws Exception {
        Application app = StatisticsTestSupport.start();

        CloudytraceStatisticsProcessor.setUserId("user-7001");

        Uri uri = Uri.parse("content://" + app.getPackageName() + ".statistics/key_value");
        String stored = null;
        // The write is asynchronous, so the provider is polled every 100 ms for up to about 10 s
        // until the userId row appears.
        for (int i = 0; i < 100 && stored == null; i++) {
            Thread.sleep(100);
            Cursor c = app.getContentResolver().query(uri, new String[]{"value"}, "key=?", new String[]{"userId"}, null);
            if (c != null && c.moveToFirst()) {
                stored = c.getString(0);
            }
            if (c != null) {
                c.close();
            }
        }
        // Fails both when no row appeared and when the stored value still contains the plain id;
        // the message shows what was stored.
        assertFalse(String.valueOf(stored), stored == null || stored.contains("user-7001"));
        // A fresh store (empty cache), as after a restart, decrypts the row.
        assertEquals("user-7001", new KeyValueStore(app).getValue("userId", ""));
    }
}
