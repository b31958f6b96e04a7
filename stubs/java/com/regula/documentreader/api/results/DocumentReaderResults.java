// Stand-in for the Regula Document Reader SDK (not on Maven Central): recognition results.
package com.regula.documentreader.api.results;

import com.regula.documentreader.api.errors.DocumentReaderException;

import org.jmrtd.lds.icao.MRZInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Text fields read from a document's machine-readable zone, keyed by the SDK's field type numbers:
 * 1 issuing state, 2 document number, 3 date of expiry, 5 date of birth, 7 personal number,
 * 8 surname, 9 given names, 12 sex, 26 nationality code.
 */
public class DocumentReaderResults {
    public TextResult textResult;
    public List<DocumentType> documentType = new ArrayList<>();

    public static class TextResult {
        public Map<Integer, String> fields = new LinkedHashMap<>();
    }

    public static class DocumentType {
        public String name;
    }

    public String getTextFieldValueByType(int fieldType) {
        return textResult == null ? null : textResult.fields.get(fieldType);
    }

    /**
     * Parses MRZ lines (TD1, TD2 or TD3; line breaks optional) and checks the check digits of the
     * document number, date of birth and date of expiry. Dates are written with dateFormat.
     */
    public static DocumentReaderResults fromMrz(String mrzLines, String dateFormat) throws DocumentReaderException {
        String text = mrzLines == null ? "" : mrzLines.replaceAll("\\s", "").toUpperCase();
        if (text.length() != 88 && text.length() != 72 && text.length() != 90) {
            throw new DocumentReaderException("No machine-readable zone found");
        }
        boolean td1 = text.length() == 90;
        String l1 = td1 ? text.substring(0, 30) : text.substring(0, text.length() / 2);
        String l2 = td1 ? text.substring(30, 60) : text.substring(text.length() / 2);
        String doc = td1 ? l1.substring(5, 15) : l2.substring(0, 10);
        String dob = td1 ? l2.substring(0, 7) : l2.substring(13, 20);
        String exp = td1 ? l2.substring(8, 15) : l2.substring(21, 28);
        for (String f : new String[]{doc, dob, exp}) {
            if (MRZInfo.checkDigit(f.substring(0, f.length() - 1)) != f.charAt(f.length() - 1)) {
                throw new DocumentReaderException("MRZ check digit mismatch in " + f);
            }
        }
        MRZInfo info;
        try {
            info = new MRZInfo(text);
        } catch (Exception e) {
            throw new DocumentReaderException("MRZ cannot be parsed: " + e.getMessage());
        }
        DocumentReaderResults results = new DocumentReaderResults();
        results.textResult = new TextResult();
        Map<Integer, String> f = results.textResult.fields;
        f.put(1, info.getIssuingState().replace("<", ""));
        f.put(2, info.getDocumentNumber().replace("<", ""));
        f.put(3, formatDate(info.getDateOfExpiry(), false, dateFormat));
        f.put(5, formatDate(info.getDateOfBirth(), true, dateFormat));
        String personal = info.getPersonalNumber() == null ? "" : info.getPersonalNumber().replace("<", "");
        if (!personal.isEmpty()) {
            f.put(7, personal);
        }
        f.put(8, info.getPrimaryIdentifier().replace("<", " ").trim());
        f.put(9, info.getSecondaryIdentifier().replace("<", " ").trim());
        String sex = td1 ? l2.substring(7, 8) : l2.substring(20, 21);
        f.put(12, sex.replace("<", ""));
        f.put(26, info.getNationality().replace("<", ""));
        DocumentType type = new DocumentType();
        char code = info.getDocumentCode().charAt(0);
        type.name = code == 'P' ? "Passport" : code == 'V' ? "Visa" : "Identity Card";
        results.documentType.add(type);
        return results;
    }

    /**
     * YYMMDD to the pattern: a birth year after the current two-digit year is taken as 19YY, every
     * other year as 20YY.
     */
    private static String formatDate(String yymmdd, boolean birth, String pattern) {
        int yy = Integer.parseInt(yymmdd.substring(0, 2));
        int nowYY = Calendar.getInstance().get(Calendar.YEAR) % 100;
        int year = (birth && yy > nowYY) ? 1900 + yy : 2000 + yy;
        String p = pattern == null ? "dd/mm/yyyy" : pattern;
        return p.replace("yyyy", String.valueOf(year))
                .replace("yy", yymmdd.substring(0, 2))
                .replace("mm", yymmdd.substring(2, 4))
                .replace("dd", yymmdd.substring(4, 6));
    }
}
