/*
 * Supplies the placeholder data source from PlaceholderDataSource.create on each request, for
 * callers that need a DataSource.Factory.
 */
package media.exoplayer.util;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.PlaceholderDataSource;

public final class PlaceholderDataSourceFactory implements DataSource.Factory {
    @Override
    public final DataSource createDataSource() {
        return PlaceholderDataSource.create();
    }
}
