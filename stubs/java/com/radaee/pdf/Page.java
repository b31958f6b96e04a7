// Stand-in for the PDF engine's com.radaee.pdf.Page (outside library not on Maven Central): one
// page of a Document, its link annotations and its drawing into a bitmap. Drawing goes to the
// platform's android.graphics.pdf.PdfRenderer when it can open the file; otherwise the page's own
// content stream is drawn for its filled rectangles (re f with rg/g colours) and text (Tj/TJ).
package com.radaee.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

public class Page {

    private final Document document;
    private final int index;
    private final String dict;
    private List<Annotation> annotations;

    Page(Document document, int index) {
        this.document = document;
        this.index = index;
        this.dict = document.objects.get(document.pageObjects.get(index));
    }

    /**
     * Loads the page's annotations.
     */
    public void ObjsStart() {
        annotations = new ArrayList<>();
        String annots = Document.array(dict, "Annots");
        if (annots == null) {
            return;
        }
        Matcher ref = Pattern.compile("(\\d+)\\s+\\d+\\s+R").matcher(annots);
        while (ref.find()) {
            String annot = document.objects.get(Integer.parseInt(ref.group(1)));
            float[] rect = Document.numbers(annot, "Rect");
            if (annot != null && rect != null && rect.length == 4) {
                annotations.add(new Annotation(annot, rect));
            }
        }
    }

    public int GetAnnotCount() {
        if (annotations == null) {
            ObjsStart();
        }
        return annotations.size();
    }

    /**
     * @return the annotation whose rectangle holds the point, in page points with y up, or null
     */
    public Annotation GetAnnotFromPoint(float x, float y) {
        if (annotations == null) {
            ObjsStart();
        }
        for (Annotation annotation : annotations) {
            float[] r = annotation.rect;
            if (x >= Math.min(r[0], r[2]) && x <= Math.max(r[0], r[2]) && y >= Math.min(r[1], r[3]) && y <= Math.max(r[1], r[3])) {
                return annotation;
            }
        }
        return null;
    }

    public void Close() {
        annotations = null;
    }

    /**
     * Draws the page into the bitmap through the matrix, on a white background.
     */
    public void RenderToBmp(Bitmap bitmap, Matrix matrix) {
        if (document.path != null && renderWithPlatform(bitmap, matrix)) {
            return;
        }
        bitmap.eraseColor(Color.WHITE);
        drawContent(new Canvas(bitmap), matrix);
    }

    private boolean renderWithPlatform(Bitmap bitmap, Matrix matrix) {
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(document.path), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            if (renderer.getPageCount() != document.GetPageCount()) {
                return false;
            }
            try (PdfRenderer.Page page = renderer.openPage(index)) {
                // The platform's page points have y down; ours have y up.
                float height = document.GetPageHeight(index);
                android.graphics.Matrix transform = new android.graphics.Matrix();
                transform.setValues(new float[]{matrix.sx, 0, matrix.dx, 0, -matrix.sy, matrix.sy * height + matrix.dy, 0, 0, 1});
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, transform, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                return true;
            }
        } catch (Throwable e) {
            return false;
        }
    }

    //REGION Content stream
    private void drawContent(Canvas canvas, Matrix matrix) {
        String content = contentStream();
        if (content == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        List<String> operands = new ArrayList<>();
        List<float[]> rects = new ArrayList<>();
        float fontSize = 12, lineX = 0, lineY = 0;
        Matcher token = Pattern.compile("\\((?:\\\\.|[^\\\\)])*\\)|\\[|\\]|/[^\\s/\\[\\]()<>]+|[^\\s/\\[\\]()<>]+").matcher(content);
        while (token.find()) {
            String t = token.group();
            if (t.startsWith("(") || t.startsWith("/") || t.equals("[") || t.equals("]") || isNumber(t)) {
                operands.add(t);
                continue;
            }
            switch (t) {
                case "rg":
                    if (operands.size() >= 3) {
                        paint.setColor(Color.rgb(color(operands, 3), color(operands, 2), color(operands, 1)));
                    }
                    break;
                case "g":
                    if (operands.size() >= 1) {
                        int gray = color(operands, 1);
                        paint.setColor(Color.rgb(gray, gray, gray));
                    }
                    break;
                case "re":
                    if (operands.size() >= 4) {
                        rects.add(new float[]{number(operands, 4), number(operands, 3), number(operands, 2), number(operands, 1)});
                    }
                    break;
                case "f":
                case "F":
                case "f*":
                    paint.setStyle(Paint.Style.FILL);
                    for (float[] r : rects) {
                        float left = matrix.mapX(r[0]), right = matrix.mapX(r[0] + r[2]);
                        float top = matrix.mapY(r[1]), bottom = matrix.mapY(r[1] + r[3]);
                        canvas.drawRect(Math.min(left, right), Math.min(top, bottom), Math.max(left, right), Math.max(top, bottom), paint);
                    }
                    rects.clear();
                    break;
                case "n":
                    rects.clear();
                    break;
                case "BT":
                    lineX = 0;
                    lineY = 0;
                    break;
                case "Tf":
                    if (operands.size() >= 1) fontSize = number(operands, 1);
                    break;
                case "Td":
                case "TD":
                    if (operands.size() >= 2) {
                        lineX += number(operands, 2);
                        lineY += number(operands, 1);
                    }
                    break;
                case "Tm":
                    if (operands.size() >= 6) {
                        lineX = number(operands, 2);
                        lineY = number(operands, 1);
                    }
                    break;
                case "Tj":
                case "TJ":
                case "'":
                    StringBuilder text = new StringBuilder();
                    for (String operand : operands) {
                        if (operand.startsWith("(")) text.append(Document.readLiteral(operand, 0));
                    }
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextSize(fontSize * Math.abs(matrix.sy));
                    canvas.drawText(text.toString(), matrix.mapX(lineX), matrix.mapY(lineY), paint);
                    break;
                default:
                    break;
            }
            operands.clear();
        }
    }

    private String contentStream() {
        StringBuilder builder = new StringBuilder();
        String contents = Document.array(dict, "Contents");
        Matcher ref = Pattern.compile("(\\d+)\\s+\\d+\\s+R").matcher(contents != null ? contents : dict.substring(Math.max(0, dict.indexOf("/Contents"))));
        while (ref.find()) {
            String object = document.objects.get(Integer.parseInt(ref.group(1)));
            String stream = streamData(object);
            if (stream != null) builder.append(stream).append('\n');
            if (contents == null) break;
        }
        return builder.length() > 0 ? builder.toString() : null;
    }

    private static String streamData(String object) {
        if (object == null) {
            return null;
        }
        int start = object.indexOf("stream");
        int end = object.lastIndexOf("endstream");
        if (start < 0 || end < start) {
            return null;
        }
        start += "stream".length();
        if (object.charAt(start) == '\r') start++;
        if (object.charAt(start) == '\n') start++;
        byte[] raw = object.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        if (!object.substring(0, start).contains("/FlateDecode")) {
            return new String(raw, StandardCharsets.ISO_8859_1);
        }
        Inflater inflater = new Inflater();
        inflater.setInput(raw);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                output.write(buffer, 0, count);
            }
        } catch (Exception e) {
            return null;
        } finally {
            inflater.end();
        }
        return new String(output.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static boolean isNumber(String token) {
        return token.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
    }

    /**
     * Operand counted from the end: 1 is the last one.
     */
    private static float number(List<String> operands, int fromEnd) {
        try {
            return Float.parseFloat(operands.get(operands.size() - fromEnd));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int color(List<String> operands, int fromEnd) {
        return Math.round(Math.max(0, Math.min(1, number(operands, fromEnd))) * 255);
    }
    //ENDREGION

    /**
     * A link annotation: its rectangle, and a URI or a destination page.
     */
    public class Annotation {
        private final String dict;
        final float[] rect;

        Annotation(String dict, float[] rect) {
            this.dict = dict;
            this.rect = rect;
        }

        public String GetURI() {
            return Document.literal(dict, "URI");
        }

        /**
         * @return the destination page index, or -1
         */
        public int GetDest() {
            return document.destination(dict);
        }
    }
}
