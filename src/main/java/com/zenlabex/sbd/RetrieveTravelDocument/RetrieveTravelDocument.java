/*
 * Static helpers for the reader; the one helper hashes text with SHA-256 and returns the 32-byte
 * digest as 64 lower-case hex characters.
 */
package com.zenlabex.sbd.RetrieveTravelDocument;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Helpers of the travel-document reader.
 */
public class RetrieveTravelDocument {

    /**
     * Lower-case hex SHA-256 of the UTF-8 text; "" for null.
     */
    public static String sha256String(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // For a byte, %02x gives two digits even when the byte is negative: -1 becomes ff.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
