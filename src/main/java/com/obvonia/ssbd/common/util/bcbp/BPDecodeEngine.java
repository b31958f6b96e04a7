package com.obvonia.ssbd.common.util.bcbp;

import android.util.Base64;

import com.obvonia.ssbd.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Inflater;

/**
 * Decodes the text of a bar-coded boarding pass (IATA Resolution 792, format code M). Layout:
 * format code (1), number of legs (1), passenger name (20), e-ticket indicator (1); then per leg
 * PNR (7), from (3), to (3), operating carrier (3), flight number (5), julian date of flight (3),
 * compartment (1), seat (4), check-in sequence number (5), passenger status (1) and the hex size
 * (2) of the leg's conditional items, which are skipped; the security data after the last leg is
 * not read.
 */
public class BPDecodeEngine {
    private static final int UNIQUE_LENGTH = 23;
    private static final int LEG_LENGTH = 37;

    /**
     * Returns the decoded pass, or null when the text is not a well-formed BCBP. With decompress
     * set, the text is first taken as Base64 of deflated bytes and inflated.
     */
    public BoardingPass decode(String barcode, boolean decompress) {
        try {
            if (barcode == null) {
                return null;
            }
            String s = decompress ? inflate(barcode) : barcode;
            if (s.length() < UNIQUE_LENGTH + LEG_LENGTH || s.charAt(0) != 'M') {
                return null;
            }
            int legs = Character.digit(s.charAt(1), 10);
            if (legs < 1 || legs > 4) {
                return null;
            }
            String name = s.substring(2, 22).trim();
            int slash = name.indexOf('/');
            String lastname = slash >= 0 ? name.substring(0, slash).trim() : name;
            String firstname = slash >= 0 ? name.substring(slash + 1).trim() : "";
            if (lastname.isEmpty()) {
                return null;
            }
            BoardingPass pass = new BoardingPass(lastname, firstname);
            int pos = UNIQUE_LENGTH;
            for (int i = 0; i < legs; i++) {
                if (s.length() < pos + LEG_LENGTH) {
                    return null;
                }
                String leg = s.substring(pos, pos + LEG_LENGTH);
                // the julian date must be numeric and the carrier a 2- or 3-character designator
                if (!leg.substring(21, 24).trim().matches("\\d{1,3}") || !leg.substring(13, 16).trim().matches("[A-Z0-9]{2,3}")) {
                    return null;
                }
                int conditionalSize = Integer.parseInt(leg.substring(35, 37), 16);
                pass.addSegment(new BoardingPass.FlightSegment(stripZeros(leg.substring(29, 34))));
                pos += LEG_LENGTH + conditionalSize;
                if (pos > s.length()) {
                    return null;
                }
            }
            return pass;
        } catch (Exception e) {
            Logger.d("cannot decode BCBP: " + e);
            return null;
        }
    }

    private String stripZeros(String field) {
        String t = field.trim();
        int i = 0;
        while (i < t.length() - 1 && t.charAt(i) == '0') {
            i++;
        }
        return t.substring(i);
    }

    private String inflate(String base64) throws Exception {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            out.write(buf, 0, n);
        }
        inflater.end();
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
