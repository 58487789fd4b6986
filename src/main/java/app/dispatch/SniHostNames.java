/*
 * Wraps a host name in an SNIHostName for TLS server name indication; an illegal name makes the
 * constructor throw IllegalArgumentException.
 */
package app.dispatch;

import javax.net.ssl.SNIHostName;

public abstract class SniHostNames {
    public static SNIHostName create(String name) {
        return new SNIHostName(name);
    }
}
