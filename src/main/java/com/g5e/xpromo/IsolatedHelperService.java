/*
 * Background service that hosts the native helper library. onCreate loads the library and starts a
 * native context; onDestroy tears both down in reverse order and exits the process. It exposes the
 * native helper through a binder for one bind action. It also handles queued work, where a fully
 * removed package produces an uninstall report built with the native playground id and sent back
 * through the same native helper.
 */
package com.g5e.xpromo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.g5e.KDNativeContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class IsolatedHelperService extends JobIntentService {
    private final IHelperService.Stub m_Binder = new Impl();
    private KDNativeContext m_NativeContext;

    /**
     * Every enqueue uses JOB_ID, which JobIntentService requires to stay the same for this class.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, IsolatedHelperService.class, JOB_ID, work);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only binds whose action is the IHelperService class name get the native helper; any
        // other bind gets the base service's binder.
        if (IHelperService.class.getName().equals(intent.getAction())) {
            return m_Binder;
        }
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        try {
            // Fall back through the known native library names until one loads.
            System.loadLibrary("xpromo");

        } catch (Throwable err) {
            try {
                System.loadLibrary("xpromo_unity");

            } catch (Throwable ignored) {
                try {
                    ApplicationInfo ai = getPackageManager()
                            .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    // If the meta-data entry is missing this throws, and loading falls through to
                    // the library named main.
                    String libName = ai.metaData
                            .get("android.app.lib_name")
                            .toString();
                    System.loadLibrary(libName);

                } catch (Throwable ignored2) {
                    System.loadLibrary("main");
                }
            }
        }

        m_NativeContext = new KDNativeContext(this);
        m_NativeContext.start();

        // The native side is created after the context has started and before the base service
        // starts dispatching work.
        nativeCreate();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        nativeDestroy();

        m_NativeContext.stop();
        m_NativeContext = null;
        super.onDestroy();

        // Ending the process also ends anything else running in it.
        System.exit(0);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        Log.d("xpromo.helper", intent.toString());

        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(action)) {
            onHandleUninstall(intent);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void onHandleUninstall(Intent intent) {
        String playgroundId = "";
        try {
            // Calls the local stub directly, not over IPC. If the JSON or its id cannot be read,
            // the report is still sent with an empty id.
            String playgroundJson = m_Binder.getPlaygroundJson();
            JSONObject json = new JSONObject(playgroundJson);
            playgroundId = json.getString("id");

        } catch (Throwable err) {
            err.printStackTrace();
        }

        try {
            String packageName = intent.getData().toString().substring(8);

            String date;
            {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Timestamps are formatted in GMT to match the literal GMT in the report text.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                date = sdf.format(new Date());
            }

            String report = String.format(
                    "[%s GMT] uninstall_android('%s', '%s', '%s')\n",
                    date,
                    packageName,
                    getPackageName(),
                    playgroundId);

            Log.d("xpromo.helper", report);
            m_Binder.sendReport("com.g5e.uninstalltracker", report);

        } catch (Throwable err) {
            err.printStackTrace();
        }
    }


    /**
     * Both calls are implemented in the native library loaded by onCreate. The private constructor
     * leaves the service's m_Binder as the only instance.
     */
    public class Impl extends IHelperService.Stub {
        private Impl() {}

        @Override
        public native String getPlaygroundJson() throws RemoteException;
        @Override
        public native boolean sendReport(String type, String data) throws RemoteException;
    }

    private native void nativeCreate();
    private native void nativeDestroy();

    public final static int JOB_ID = 1000;
}
