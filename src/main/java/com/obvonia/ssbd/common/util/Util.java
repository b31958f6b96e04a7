package com.obvonia.ssbd.common.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class Util {

    /**
     * Lower-case hex SHA-256 of the UTF-8 text; "" when the text is null.
     */
    public static String sha256String(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.e("sha256 failed: " + e);
            return "";
        }
    }

    /**
     * Draws the claim tag barcode of a tag number: Interleaved 2 of 5, as printed on bag tags, for
     * an even count of digits, else Code 128. Returns null when the number is empty or cannot be
     * encoded.
     */
    public static Bitmap createClaimTagImage(String tagNo, int barColor, int backgroundColor, int width, int height, int margin) {
        if (tagNo == null || tagNo.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        try {
            BarcodeFormat format = (tagNo.matches("\\d+") && tagNo.length() % 2 == 0) ? BarcodeFormat.ITF : BarcodeFormat.CODE_128;
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.MARGIN, margin);
            BitMatrix matrix = new MultiFormatWriter().encode(tagNo, format, width, height, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? barColor : backgroundColor;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (Exception e) {
            Logger.e("cannot create claim tag barcode: " + e);
            return null;
        }
    }
}
