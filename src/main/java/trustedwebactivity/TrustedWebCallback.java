/*
 * Binder interface with a single callback method, identified by a dotted descriptor built by
 * replacing each '$'.
 */
package trustedwebactivity;

import android.os.IInterface;

public interface TrustedWebCallback extends IInterface
{
    public static final String descriptor = "android$support$customtabs$trusted$ITrustedWebActivityCallback".replace('$', '.');

    void onExtraCallback();
}
