/*
 * Reports the response headers of any data source as an immutable empty map, ignoring the source
 * passed in.
 */
package media.exoplayer.util;

import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class EmptyHeadersUtil {
    public static Map<String, List<String>> getEmptyHeaders(DataSource dataSource) {
        return Collections.emptyMap();
    }
}
