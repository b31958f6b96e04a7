package com.tornemex.adr.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the locale forced by the setup parameters to a context.
 */
public class LocaleUtils {

    /**
     * Sets the locale as default and returns a context whose resources use it.
     */
    public static Context setNewLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return context.createConfigurationContext(configuration);
    }
}
