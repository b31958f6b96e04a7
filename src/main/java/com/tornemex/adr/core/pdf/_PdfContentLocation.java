/*
 * Immutable holder for a PDF source, given as a path and optionally backed by in-memory bytes.
 */
package com.tornemex.adr.core.pdf;

import android.text.TextUtils;

public final class _PdfContentLocation {

    private final String path;
    private final byte[] data;


    public _PdfContentLocation(String path, byte[] data) {
        this.data = data;
        this.path = path;
    }


    /**
     * True only when the path is non-empty and the bytes are non-null; with an empty path, both
     * checks return false.
     */
    public boolean fromBinaryData() {
        return !TextUtils.isEmpty(path) && data != null;
    }

    public boolean fromPath() {
        return !TextUtils.isEmpty(path) && data == null;
    }

    public byte[] getContentData() {
        return data;
    }

    public String getContentPath() {
        return path;
    }

}
