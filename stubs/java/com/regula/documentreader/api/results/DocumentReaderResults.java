// Stand-in for the Regula Document Reader SDK (not on Maven Central): recognition results.
package com.regula.documentreader.api.results;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Text fields read from a document, keyed by the SDK's field type numbers:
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
}
