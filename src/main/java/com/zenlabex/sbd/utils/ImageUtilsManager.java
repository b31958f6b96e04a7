package com.zenlabex.sbd.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.InputStream;

public class ImageUtilsManager {

    /**
     * Decodes a face image of the chip. JPEG and PNG are decoded; JPEG 2000 and WSQ have no decoder
     * on the device, so they give null, as does undecodable data.
     */
    public static Bitmap read(InputStream inputStream, int imageLength, String mimeType) {
        if ("image/jp2".equalsIgnoreCase(mimeType) || "image/jpeg2000".equalsIgnoreCase(mimeType) || "image/x-wsq".equalsIgnoreCase(mimeType)) {
            return null;
        }
        try {
            byte[] bytes = new byte[imageLength];
            new DataInputStream(inputStream).readFully(bytes);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }
}
