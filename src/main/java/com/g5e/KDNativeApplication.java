/*
 * Stores and applies a per-app language override as a BCP 47 tag. On API 33 and later the system
 * LocaleManager holds the override; a tag found in preferences under KD_LOCALE is moved into
 * LocaleManager and deleted. Below API 33 the preference itself is the store.
 * applyLanguageOverride sets the JVM default locale and returns a context whose configuration uses
 * that locale; both the application and the activity route attachBaseContext through it.
 */
package com.g5e;

import android.app.Application;
import android.app.LocaleManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;

import app.util.Api24Impl;

import java.util.Locale;

public class KDNativeApplication extends Application
{
    public static Context applyLanguageOverride(Context context)
    {
        String lang = getLanguageOverride(context);

        if(lang == null)
        {
            return context;
        }

        // Parses a tag such as "pt-BR" into a Locale.
        Locale locale = Locale.forLanguageTag(lang);

        // Changes the default locale for the whole process, not just for this context.
        Locale.setDefault(locale);

        Resources res = context.getResources();
        // Copies the configuration so the resources' own configuration object is not changed.
        Configuration config = new Configuration(res.getConfiguration());

        config.setLocale(locale);

        return context.createConfigurationContext(config);
    }
    
    public static String getLanguageOverride(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        
        String lang = prefs.getString("KD_LOCALE", null);
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            LocaleManager lm = (LocaleManager)context.getSystemService(Context.LOCALE_SERVICE);
            
            if(lang != null)
            {
                lm.setApplicationLocales(LocaleList.forLanguageTags(lang));
                // commit writes synchronously, so the key is gone before the next read.
                prefs.edit().remove("KD_LOCALE").commit();
            }
            
            LocaleList ll = lm.getApplicationLocales();
            
            if(ll.isEmpty())
            {
                lang = null;
            }
            else
            {
                // Only the first locale counts: a list of "fr-FR,de" yields "fr-FR".
                lang = Api24Impl.firstLocale(ll).toLanguageTag();
            }
        }

        return lang;
    }

    public static void setLanguageOverride(Context context, String lang)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            LocaleManager lm = (LocaleManager)context.getSystemService(Context.LOCALE_SERVICE);
            
            LocaleList ll;
            
            if(lang != null)
            {
                ll = LocaleList.forLanguageTags(lang);
            }
            else
            {
                // An empty list clears the app locale, so the system language applies again.
                ll = LocaleList.getEmptyLocaleList();
            }
            
            lm.setApplicationLocales(ll);
        }
        else
        {
            // Putting null under a key removes it, so a null lang clears the override here as
            // well.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("KD_LOCALE", lang).commit();
        }
    }

    @Override
    public void attachBaseContext(Context base)
    {
        super.attachBaseContext(applyLanguageOverride(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newconfig)
    {
        super.onConfigurationChanged(newconfig);
        
        // Sets the JVM default locale again after a configuration change; the returned context is
        // not used.
        applyLanguageOverride(this);
    }
}
