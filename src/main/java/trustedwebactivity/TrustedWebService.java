/*
 * Binder interface for the trusted web activity service, declaring Bundle getters, a version
 * getter and stopCustomTab. Its descriptor is built by turning each '$' into '.'.
 */
package trustedwebactivity;

import android.os.Bundle;
import android.os.IInterface;

public interface TrustedWebService extends IInterface {
    public static final String descriptor = "android$support$customtabs$trusted$ITrustedWebActivityService".replace('$', '.');

    Bundle getCallbackBundle();

    Bundle getChannelBundle();

    Bundle getExtraBundle();

    Bundle getNotificationBundle();

    Bundle getSmallIconBundle();

    int getVersion();

    void stopCustomTab();
}
