/*
 * Asks the given HTTP data source factory for a new data source and returns it unchanged.
 */
package media.exoplayer.util;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

public abstract class DataSourceUtil {
    public static DataSource createDataSource(HttpDataSource.Factory dataSource) {
        return dataSource.createDataSource();
    }
}
