/*
 * Empty abstract base for broadcast receivers in this package.
 */
package g5e.pushwoosh.inapp;

import android.content.BroadcastReceiver;

public abstract class InAppBroadcastReceiver extends BroadcastReceiver
{
}
