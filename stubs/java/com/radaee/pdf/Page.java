// Stand-in for the PDF engine's com.radaee.pdf.Page (outside library not on Maven Central): one
// page of a Document, its link annotations and its drawing into a bitmap. Apache PDFBox reads the
// annotations and renders the page (through java.awt, headless on the JVM); a page it can't render
// stays plain white.
package com.radaee.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Page {

    private final Document document;
    private final int index;
    private List<Annotation> annotations;

    Page(Document document, int index) {
        this.document = document;
        this.index = index;
    }

    /**
     * Loads the page's annotations.
     */
    public void ObjsStart() {
        annotations = new ArrayList<>();
        synchronized (document) {
            try {
                for (PDAnnotation annotation : document.pdf.getPage(index).getAnnotations()) {
                    if (annotation.getRectangle() != null) {
                        annotations.add(new Annotation(annotation));
                    }
                }
            } catch (IOException e) {
                // The page's annotations can't be read: it has none to offer.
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
            if (annotation.annotation.getRectangle().contains(x, y)) {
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
        bitmap.eraseColor(Color.WHITE);
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setBackground(java.awt.Color.WHITE);
        graphics.clearRect(0, 0, width, height);
        // PDFBox puts the page's top left corner at the origin with y down; our matrix has y up.
        graphics.translate(matrix.dx, matrix.sy * document.GetPageHeight(index) + matrix.dy);
        synchronized (document) {
            try {
                new PDFRenderer(document.pdf).renderPageToGraphics(index, graphics, matrix.sx);
            } catch (IOException e) {
                return;
            } finally {
                graphics.dispose();
            }
        }
        bitmap.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height);
    }

    /**
     * An annotation: its rectangle, and for a link a URI or a destination page.
     */
    public class Annotation {
        final PDAnnotation annotation;

        Annotation(PDAnnotation annotation) {
            this.annotation = annotation;
        }

        public String GetURI() {
            PDAction action = annotation instanceof PDAnnotationLink ? ((PDAnnotationLink) annotation).getAction() : null;
            return action instanceof PDActionURI ? ((PDActionURI) action).getURI() : null;
        }

        /**
         * @return the destination page index, or -1
         */
        public int GetDest() {
            if (!(annotation instanceof PDAnnotationLink)) {
                return -1;
            }
            PDAnnotationLink link = (PDAnnotationLink) annotation;
            synchronized (document) {
                try {
                    PDDestination destination = link.getDestination();
                    if (destination == null && link.getAction() instanceof PDActionGoTo) {
                        destination = ((PDActionGoTo) link.getAction()).getDestination();
                    }
                    if (destination instanceof PDNamedDestination) {
                        destination = document.pdf.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) destination);
                    }
                    return destination instanceof PDPageDestination ? ((PDPageDestination) destination).retrievePageNumber() : -1;
                } catch (IOException e) {
                    return -1;
                }
            }
        }
    }
}
