/*
 * Keeps the travel-document screen texts as public string fields of one shared instance.
 * getInstance creates that instance on first use. Every field stays an empty string until
 * initLanguageManager copies the given context's string resources into it, so readers must come
 * after that call.
 */
package com.zenlabex.sbd.config;

import android.content.Context;

import com.zenlabex.sbd.R;

/**
 * Texts of the travel-document screens, loaded from the frs_ string resources of the context's
 * locale by initLanguageManager.
 */
public class LanguageManager {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static LanguageManager instance;

    public String verification = "";
    public String scanIntroHeader = "";
    public String scanIntroDesc = "";
    public String scanIntroBtn = "";
    public String readIntroHeader = "";
    public String readIntroDesc = "";
    public String readIntroRetry = "";
    public String timeout = "";
    public String skipReading = "";
    public String scanning = "";
    public String success = "";
    public String error = "";
    public String invalidTravelDocument = "";
    public String nfcNotSupport = "";
    public String tryAgain = "";
    public String ok = "";

    public static LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    /**
     * Each text is resolved through context.getString, so the language is that of the context's
     * configuration at call time. A later locale change shows only after this runs again, and each
     * run overwrites every field.
     */
    public void initLanguageManager(Context context) {
        verification = context.getString(R.string.frs_message_verification);
        scanIntroHeader = context.getString(R.string.frs_message_scanIntroHeader);
        scanIntroDesc = context.getString(R.string.frs_message_scanIntroDesc);
        scanIntroBtn = context.getString(R.string.frs_message_scanIntroBtn);
        readIntroHeader = context.getString(R.string.frs_message_readIntroHeader);
        readIntroDesc = context.getString(R.string.frs_message_readIntroDesc);
        readIntroRetry = context.getString(R.string.frs_message_readIntroRetry);
        timeout = context.getString(R.string.frs_message_timeout);
        skipReading = context.getString(R.string.frs_message_skipReading);
        scanning = context.getString(R.string.frs_message_scanning);
        // The field success reads the scanSuccess resource, and ok reads a label resource rather
        // than a message resource.
        success = context.getString(R.string.frs_message_scanSuccess);
        error = context.getString(R.string.frs_message_error);
        invalidTravelDocument = context.getString(R.string.frs_message_invalidTravelDocument);
        nfcNotSupport = context.getString(R.string.frs_message_nfcNotSupport);
        tryAgain = context.getString(R.string.frs_message_tryAgain);
        ok = context.getString(R.string.frs_label_ok);
    }
}
