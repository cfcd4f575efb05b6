/*
 * Builds the content URIs for the key_value and remain_data tables, each from
 * MapUtils.statisticsAuthority(null) and the table name. Each URI is parsed on first request and
 * cached in a public static field.
 */
package app.statistics.storage;

import android.net.Uri;
import android.provider.BaseColumns;

import com.alibaba.android.arouter.utils.MapUtils;

public class StatisticsContract {

    public static final class KeyValueColumns implements BaseColumns {
        public static Uri contentUri;

        /**
         * Built on the first call. Because contentUri is public, assigning it directly changes
         * what every later call returns.
         */
        public static Uri getContentUri() {
            if (contentUri == null) {
                contentUri = Uri.parse(MapUtils.newStringBuilder("content://").append(MapUtils.statisticsAuthority(null)).append("/").append("key_value").toString());
            }
            return contentUri;
        }
    }

    public static final class RemainDataColumns implements BaseColumns {
        public static Uri contentUri;

        public static Uri getContentUri() {
            // Same lazy build and caching as KeyValueColumns, for the remain_data path.
            if (contentUri == null) {
                contentUri = Uri.parse(MapUtils.newStringBuilder("content://").append(MapUtils.statisticsAuthority(null)).append("/").append("remain_data").toString());
            }
            return contentUri;
        }
    }
}
