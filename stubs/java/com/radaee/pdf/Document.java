// Stand-in for the PDF engine's com.radaee.pdf.Document (outside library not on Maven Central).
// Reads a PDF's own structure (objects, page tree, media boxes, outlines, link annotations) from a
// file or from memory; pages are drawn by Page.RenderToBmp. Only the members the reader calls.
// Handles PDFs whose objects are not packed in object streams; encrypted files are not opened.
package com.radaee.pdf;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Document {

    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+(\\d+)\\s+obj\\b(.*?)endobj", Pattern.DOTALL);
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");

    final Map<Integer, String> objects = new HashMap<>();
    final List<Integer> pageObjects = new ArrayList<>();
    final List<float[]> mediaBoxes = new ArrayList<>();
    String path;
    byte[] data;
    private String rootDict;
    private String cachePath;

    public Document() {
    }

    /**
     * @return 0 when opened, -1 when a password is needed, -2 for an encryption that can't be
     * read, -3 when the data is not a readable PDF, -10 when the file can't be read
     */
    public int Open(String path, String password) {
        byte[] bytes;
        try (InputStream inputStream = new FileInputStream(path)) {
            bytes = new byte[(int) new File(path).length()];
            int offset = 0;
            int read;
            while (offset < bytes.length && (read = inputStream.read(bytes, offset, bytes.length - offset)) > 0) {
                offset += read;
            }
        } catch (IOException e) {
            return -10;
        }
        this.path = path;
        return parse(bytes, password);
    }

    public int OpenMem(byte[] data, String password) {
        if (data == null) {
            return -10;
        }
        return parse(data, password);
    }

    /**
     * Records the file the engine may use as cache for this document.
     */
    public void SetCache(String path) {
        this.cachePath = path;
    }

    public int GetPageCount() {
        return pageObjects.size();
    }

    public float GetPageWidth(int page) {
        float[] box = mediaBoxes.get(page);
        return Math.abs(box[2] - box[0]);
    }

    public float GetPageHeight(int page) {
        float[] box = mediaBoxes.get(page);
        return Math.abs(box[3] - box[1]);
    }

    public Page GetPage(int page) {
        if (page < 0 || page >= pageObjects.size()) {
            return null;
        }
        return new Page(this, page);
    }

    /**
     * @return the first top-level outline entry, or null when the document has none
     */
    public Outline GetOutlines() {
        int outlines = ref(rootDict, "Outlines");
        if (outlines < 0) {
            return null;
        }
        int first = ref(objects.get(outlines), "First");
        return first >= 0 ? new Outline(this, first) : null;
    }

    public void Close() {
        objects.clear();
        pageObjects.clear();
        mediaBoxes.clear();
        data = null;
    }

    /**
     * One outline entry, with its title, destination page and links to its first child and next
     * sibling.
     */
    public static class Outline {
        private final Document document;
        private final String dict;

        Outline(Document document, int object) {
            this.document = document;
            this.dict = document.objects.get(object);
        }

        public String GetTitle() {
            return literal(dict, "Title");
        }

        public int GetDest() {
            return document.destination(dict);
        }

        public Outline GetChild() {
            int first = ref(dict, "First");
            return first >= 0 && document.objects.containsKey(first) ? new Outline(document, first) : null;
        }

        public Outline GetNext() {
            int next = ref(dict, "Next");
            return next >= 0 && document.objects.containsKey(next) ? new Outline(document, next) : null;
        }
    }

    //REGION Parsing
    private int parse(byte[] bytes, String password) {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            return -3;
        }
        objects.clear();
        pageObjects.clear();
        mediaBoxes.clear();
        Matcher matcher = OBJECT.matcher(text);
        while (matcher.find()) {
            objects.put(Integer.parseInt(matcher.group(1)), matcher.group(3));
        }
        if (text.contains("/Encrypt")) {
            return password == null || password.isEmpty() ? -1 : -2;
        }
        rootDict = null;
        Matcher root = Pattern.compile("/Root\\s+(\\d+)\\s+\\d+\\s+R").matcher(text);
        while (root.find()) {
            rootDict = objects.get(Integer.parseInt(root.group(1)));
        }
        if (rootDict == null) {
            for (String object : objects.values()) {
                if (object.matches("(?s).*/Type\\s*/Catalog\\b.*")) {
                    rootDict = object;
                }
            }
        }
        int pages = ref(rootDict, "Pages");
        if (pages < 0) {
            return -3;
        }
        collectPages(pages, null, 0);
        if (pageObjects.isEmpty()) {
            return -3;
        }
        data = bytes;
        return 0;
    }

    private void collectPages(int object, float[] inheritedBox, int depth) {
        String dict = objects.get(object);
        if (dict == null || depth > 32) {
            return;
        }
        float[] box = numbers(dict, "MediaBox");
        if (box == null || box.length < 4) {
            box = inheritedBox;
        }
        String kids = array(dict, "Kids");
        if (kids != null) {
            Matcher kid = REF.matcher(kids);
            while (kid.find()) {
                collectPages(Integer.parseInt(kid.group(1)), box, depth + 1);
            }
        } else if (dict.matches("(?s).*/Type\\s*/Page\\b.*")) {
            pageObjects.add(object);
            // US Letter when no box is given anywhere.
            mediaBoxes.add(box != null ? box : new float[]{0, 0, 612, 792});
        }
    }

    /**
     * Page index of a /Dest array or of a GoTo action's /D array; -1 when there is none.
     */
    int destination(String dict) {
        if (dict == null) {
            return -1;
        }
        Matcher dest = Pattern.compile("/(?:Dest|D)\\s*\\[\\s*(\\d+)\\s+\\d+\\s+R").matcher(dict);
        if (dest.find()) {
            return pageObjects.indexOf(Integer.parseInt(dest.group(1)));
        }
        return -1;
    }

    static int ref(String dict, String key) {
        if (dict == null) {
            return -1;
        }
        Matcher matcher = Pattern.compile("/" + key + "\\s+(\\d+)\\s+\\d+\\s+R").matcher(dict);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : -1;
    }

    static String array(String dict, String key) {
        if (dict == null) {
            return null;
        }
        Matcher matcher = Pattern.compile("/" + key + "\\s*\\[(.*?)\\]", Pattern.DOTALL).matcher(dict);
        return matcher.find() ? matcher.group(1) : null;
    }

    static float[] numbers(String dict, String key) {
        String array = array(dict, key);
        if (array == null) {
            return null;
        }
        String[] parts = array.trim().split("\\s+");
        float[] values = new float[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                values[i] = Float.parseFloat(parts[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }

    /**
     * Value of a literal string entry such as /Title (Text), with its escapes read.
     */
    static String literal(String dict, String key) {
        if (dict == null) {
            return null;
        }
        int start = dict.indexOf("/" + key);
        if (start < 0) {
            return null;
        }
        int open = dict.indexOf('(', start);
        if (open < 0) {
            return null;
        }
        return readLiteral(dict, open);
    }

    /**
     * Reads the literal string opening at the given '(' up to its balanced ')'.
     */
    static String readLiteral(String text, int open) {
        StringBuilder builder = new StringBuilder();
        int depth = 0;
        for (int i = open; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                switch (next) {
                    case 'n': builder.append('\n'); break;
                    case 'r': builder.append('\r'); break;
                    case 't': builder.append('\t'); break;
                    default: builder.append(next); break;
                }
                continue;
            }
            if (c == '(') {
                if (depth++ > 0) builder.append(c);
            } else if (c == ')') {
                if (--depth == 0) break;
                builder.append(c);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
    //ENDREGION
}
