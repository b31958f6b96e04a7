// Stand-in for the scanning SDK's ScreenUtil (not on Maven Central): dp to pixel conversion by the display density.
package com.ixrerex.commons.utils;

import android.content.Context;

public class ScreenUtil {

    public static float dipToPx(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dipToPx(context, dp));
    }
}
