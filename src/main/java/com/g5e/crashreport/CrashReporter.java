/*
 * Static front for Firebase Crashlytics. init obtains the shared instance, and every reporting
 * method returns silently while that instance is null, whether init was never called, failed, or
 * close has run.
 */
package com.g5e.crashreport;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashReporter {

    /**
     * Shared by all methods; null means reporting is off.
     */
    static FirebaseCrashlytics m_Crashlytics = null;

    public static void close() {
        m_Crashlytics = null;
    }

    public static void init() {

        try {
            m_Crashlytics = FirebaseCrashlytics.getInstance();
        } catch (Throwable e) {
            m_Crashlytics = null;
            Log.e("CrashReporter", "Failed to initialize FirebaseCrashlytics");
            e.printStackTrace();
        }
    }

    public static boolean isInitializationFailed() {
        return m_Crashlytics == null;
    }

    public static void reportException(String description, String[] functionNames, String[] filePaths, int[] lineNumbers) {
        if (m_Crashlytics == null) {
            return;
        }

        // Script errors become a Throwable whose stack is replaced with the script frames that
        // were passed in, so Crashlytics shows script locations rather than this Java code.
        Throwable e = new Throwable(description);

        if (functionNames != null && filePaths != null && lineNumbers != null) {
            // The arrays are read in parallel and sized by functionNames, e.g. index 0 gives frame
            // Script.functionNames[0](filePaths[0]:lineNumbers[0]); if any array is null, the Java
            // stack is kept.
            StackTraceElement[] stackTrace = new StackTraceElement[functionNames.length];
            for (int index = 0; index < stackTrace.length; ++index) {
                stackTrace[index] = new StackTraceElement("Script", functionNames[index], filePaths[index], lineNumbers[index]);
            }

            e.setStackTrace(stackTrace);
        }

        m_Crashlytics.recordException(e);
    }

    public static void setUserID(String userStr) {
        if (m_Crashlytics == null) {
            return;
        }

        m_Crashlytics.setUserId(userStr);
    }

    public static void log(String logStr) {
        if (m_Crashlytics == null) {
            return;
        }

        m_Crashlytics.log(logStr);
    }

    public static void setKeyValue(String keyStr, String valueStr) {
        if (m_Crashlytics == null) {
            return;
        }

        m_Crashlytics.setCustomKey(keyStr, valueStr);
    }
}
