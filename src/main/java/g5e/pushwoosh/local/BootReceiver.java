/*
 * For any broadcast it receives, this logs an entry at error level and then calls
 * LocalStarter.start with the given context.
 */
package g5e.pushwoosh.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import g5e.pushwoosh.internal.utils.Logger;

public class BootReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.e("BootReceiver", "onReceive");
        LocalStarter.start(context);
    }
}
