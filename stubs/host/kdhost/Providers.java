// Part of the host (Robolectric stands in for Android): Android creates the content providers a
// manifest declares when the process starts, before the application's onCreate; Robolectric does
// not, so a run or a test calls install() to do it.
package kdhost;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class Providers {
    private Providers() {
    }

    public static void install() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        if (info.providers == null)
            return;
        for (ProviderInfo provider : info.providers)
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
    }
}
