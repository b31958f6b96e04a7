// Stand-in for the PDF engine's com.radaee.pdf.Global (outside library not on Maven Central):
// engine set-up, licence activation (which refuses every licence), temporary folder and annotation
// transparency. Only the members the reader calls.
package com.radaee.pdf;

import android.content.ContextWrapper;

import java.io.File;

public class Global {

    /**
     * Folder for the engine's temporary files, set by Init.
     */
    public static String tmp_path;

    static int annotTransparency = 0x200040FF;

    /**
     * Prepares the temporary folder, then checks the licence given by type, company, e-mail and
     * key. This stand-in holds no licence keys, so every licence is refused and the engine runs
     * unlicensed.
     */
    public static boolean Init(ContextWrapper context, int licenseType, String companyName, String email, String key) {
        if (context != null) {
            File tmp = new File(context.getCacheDir(), "rdtmp");
            tmp.mkdirs();
            tmp_path = tmp.getAbsolutePath();
        }
        return false;
    }

    public static void setAnnotTransparency(int color) {
        annotTransparency = color;
    }

    /**
     * Deletes the temporary files written since Init.
     */
    public static void RemoveTmp() {
        if (tmp_path == null) {
            return;
        }
        File[] files = new File(tmp_path).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
