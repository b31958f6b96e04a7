/*
 * Reads the screen size, shrinks drawables and blends colors. The size methods read the real
 * metrics of the WindowManager's default display and fall back to the system resources' metrics.
 * resizeDrawable shrinks a drawable by wrapping it in a WrappedDrawable with smaller bounds.
 */
package com.tornemex.adr.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

public class DisplayUtil
{
    public static int getScreenHeight(Context context) {
        int height = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && wm.getDefaultDisplay() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            // getRealMetrics reports the full display size, including areas used by system
            // decorations.
            wm.getDefaultDisplay().getRealMetrics(dm);
            height = dm.heightPixels;
        } else {
            // Used when no WindowManager or display is available; Resources.getSystem() needs no
            // context.
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            height = dm.heightPixels;
        }

        return height;
    }

    public static int getScreenWidth(Context context) {
        int width = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && wm.getDefaultDisplay() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(dm);
            width = dm.widthPixels;
        } else {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            width = dm.widthPixels;
        }

        return width;
    }

    public static Drawable resizeDrawable(Drawable source,Drawable sizeRef){//Adapte la taille du drawable source à la taille du drawable de référence
        int sourceWidth = source.getIntrinsicWidth();
        int sourceHeight = source.getIntrinsicHeight();

        int referenceWidth = sizeRef.getIntrinsicWidth();
        int referenceHeight = sizeRef.getIntrinsicHeight();

        double widthRatio = (double)referenceWidth / sourceWidth;
        double heightRatio = (double)referenceHeight / sourceHeight;

        // The smaller ratio keeps the aspect ratio and fits both reference sides. A 200x100 source
        // against a 50x50 reference gives ratios 0.25 and 0.5, so 0.25 is used and the result is
        // 50x25.
        double finalRatio = Math.min(widthRatio, heightRatio);

        // The method only shrinks: a source no larger than the reference is returned unchanged.
        if (finalRatio >= 1){
            return source;
        }
        return new WrappedDrawable(source,(int)(sourceWidth * finalRatio), (int)(sourceHeight * finalRatio));
    }

    /**
     * amount weights one and two gets the rest, so 1 returns one and 0 returns two. At 0.5, red
     * channels 255 and 0 give 127 because the cast truncates.
     */
    public static int mixColors(@ColorInt int one, @ColorInt int two, float amount)
    {
        int a = (int)(Color.alpha(one) * amount + Color.alpha(two) * (1.0f - amount));
        int r = (int)(Color.red(one) * amount + Color.red(two) * (1.0f - amount));
        int g = (int)(Color.green(one) * amount + Color.green(two) * (1.0f - amount));
        int b = (int)(Color.blue(one) * amount + Color.blue(two) * (1.0f - amount));

        // Masking keeps only the low eight bits of each channel, so channel values outside 0 to
        // 255 wrap instead of clamping.
        return  Color.argb(a & 0xff, r & 0xff, g & 0xff, b & 0xff);
    }
}
