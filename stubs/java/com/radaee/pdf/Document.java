// Stand-in for the PDF engine's com.radaee.pdf.Document (outside library not on Maven Central).
// Opens a PDF from a file or from memory with Apache PDFBox, which gives its pages, sizes, outlines
// and link annotations; pages are drawn by Page.RenderToBmp. Only the members the reader calls.
package com.radaee.pdf;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import java.io.File;
import java.io.IOException;

public class Document {

    // PDFBox reads a document from one thread at a time: every read holds this Document's lock.

    PDDocument pdf;

    public Document() {
    }

    /**
     * @return 0 when opened, -1 when a password is needed (or the one given is wrong), -3 when the
     * data is not a PDF PDFBox can read, -10 when the file can't be read
     */
    public int Open(String path, String password) {
        File file = new File(path);
        if (!file.canRead()) {
            return -10;
        }
        return load(pass -> Loader.loadPDF(file, pass), password);
    }

    public int OpenMem(byte[] data, String password) {
        if (data == null) {
            return -10;
        }
        return load(pass -> Loader.loadPDF(data, pass), password);
    }

    private interface Source {
        PDDocument load(String password) throws IOException;
    }

    private int load(Source source, String password) {
        try {
            pdf = source.load(password != null ? password : "");
            return 0;
        } catch (InvalidPasswordException e) {
            return -1;
        } catch (IOException e) {
            return -3;
        }
    }

    /**
     * Releases the document and the file it was read from; reads after it find the document empty.
     */
    public synchronized void Close() {
        if (pdf != null) {
            try {
                pdf.close();
            } catch (IOException e) {
                // Nothing left to release.
            }
        }
    }

    /**
     * The file the engine may use as cache for this document; PDFBox needs none, so it is not kept.
     */
    public void SetCache(String path) {
    }

    public synchronized int GetPageCount() {
        return pdf.getNumberOfPages();
    }

    public synchronized float GetPageWidth(int page) {
        return pdf.getPage(page).getCropBox().getWidth();
    }

    public synchronized float GetPageHeight(int page) {
        return pdf.getPage(page).getCropBox().getHeight();
    }

    public synchronized Page GetPage(int page) {
        if (page < 0 || page >= pdf.getNumberOfPages()) {
            return null;
        }
        return new Page(this, page);
    }

    /**
     * @return the first top-level outline entry, or null when the document has none
     */
    public synchronized Outline GetOutlines() {
        PDDocumentOutline outlines = pdf.getDocumentCatalog().getDocumentOutline();
        PDOutlineItem first = outlines != null ? outlines.getFirstChild() : null;
        return first != null ? new Outline(this, first) : null;
    }

    /**
     * One outline entry, with its title, destination page and links to its first child and next
     * sibling.
     */
    public static class Outline {
        private final Document document;
        private final PDOutlineItem item;

        Outline(Document document, PDOutlineItem item) {
            this.document = document;
            this.item = item;
        }

        public String GetTitle() {
            synchronized (document) {
                return item.getTitle();
            }
        }

        /**
         * @return the destination page index, or -1
         */
        public int GetDest() {
            synchronized (document) {
                try {
                    PDPage page = item.findDestinationPage(document.pdf);
                    return page != null ? document.pdf.getPages().indexOf(page) : -1;
                } catch (IOException e) {
                    return -1;
                }
            }
        }

        public Outline GetChild() {
            synchronized (document) {
                PDOutlineItem first = item.getFirstChild();
                return first != null ? new Outline(document, first) : null;
            }
        }

        public Outline GetNext() {
            synchronized (document) {
                PDOutlineItem next = item.getNextSibling();
                return next != null ? new Outline(document, next) : null;
            }
        }
    }
}
