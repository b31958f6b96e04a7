package com.obvonia.ssbd.common.util.bcbp;

import com.obvonia.ssbd.common.model.MRZObj;

/**
 * Travel-document helpers of the bag-drop flow.
 */
public class BCBPUtil {

    /**
     * Reads the chip access key fields from a machine-readable zone: TD3 (2 x 44) and TD2 (2 x 36)
     * from the second line, TD1 (3 x 30) from the first two. Lines may be separated by line breaks
     * or joined. Each field's check digit (weights 7, 3, 1) must hold, else an
     * IllegalArgumentException is thrown.
     */
    public static MRZObj MRZInformation(String mrz) throws IllegalArgumentException {
        if (mrz == null) {
            throw new IllegalArgumentException("no MRZ");
        }
        String text = mrz.replaceAll("\\s", "").toUpperCase();
        String docNo, docNoCd, dob, dobCd, expiry, expiryCd;
        if (text.length() == 90) {
            String l1 = text.substring(0, 30);
            String l2 = text.substring(30, 60);
            docNo = l1.substring(5, 14);
            docNoCd = l1.substring(14, 15);
            dob = l2.substring(0, 6);
            dobCd = l2.substring(6, 7);
            expiry = l2.substring(8, 14);
            expiryCd = l2.substring(14, 15);
        } else if (text.length() == 88 || text.length() == 72) {
            String l2 = text.substring(text.length() / 2);
            docNo = l2.substring(0, 9);
            docNoCd = l2.substring(9, 10);
            dob = l2.substring(13, 19);
            dobCd = l2.substring(19, 20);
            expiry = l2.substring(21, 27);
            expiryCd = l2.substring(27, 28);
        } else {
            throw new IllegalArgumentException("MRZ of " + text.length() + " characters");
        }
        if (checkDigit(docNo) != docNoCd.charAt(0) || checkDigit(dob) != dobCd.charAt(0) || checkDigit(expiry) != expiryCd.charAt(0)) {
            throw new IllegalArgumentException("MRZ check digit mismatch");
        }
        if (!dob.matches("\\d{6}") || !expiry.matches("\\d{6}")) {
            throw new IllegalArgumentException("MRZ date not numeric");
        }
        return new MRZObj(docNo.replace("<", ""), dob, expiry);
    }

    private static char checkDigit(String field) {
        int[] weights = {7, 3, 1};
        int sum = 0;
        for (int i = 0; i < field.length(); i++) {
            char c = field.charAt(i);
            int v;
            if (c >= '0' && c <= '9') {
                v = c - '0';
            } else if (c >= 'A' && c <= 'Z') {
                v = c - 'A' + 10;
            } else if (c == '<') {
                v = 0;
            } else {
                throw new IllegalArgumentException("bad MRZ character " + c);
            }
            sum += v * weights[i % 3];
        }
        return (char) ('0' + sum % 10);
    }
}
