// Stand-in content for the content server: seeds an empty data folder with a small catalog of
// magazines and newspapers, and writes each publication's PDF (a title page, then as many scanned pages
// as its "pages" property says) and tiny EPUB from its properties.
package stubs.contentserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class SampleData {

	static final int COVER_WIDTH = 120;
	static final int COVER_HEIGHT = 160;
	/** Size in pixels of a scanned page. */
	private static final int SCAN_WIDTH = 600;
	private static final int SCAN_HEIGHT = 800;

	private static final String[][] PUBLICATIONS = {
		// slug, title, domain, provider, language, published, colour, description, content, localized content, limitation,
		// language name (domain, provider and language names as the e-periodical screens group and order them)
		{"sky-traveller-2026-11", "Sky Traveller November 2026", "Magazine", "Travel", "en", "2026-11-01", "#3a6ea5", "Autumn routes and airport lounges.", "Sky Traveller", "\u5929\u7a7a\u65c5\u4eba", "Free Of Charge", "English"},
		{"sky-traveller-2026-12", "Sky Traveller December 2026", "Magazine", "Travel", "en", "2026-12-01", "#2f5d8a", "Winter city breaks.", "Sky Traveller", "\u5929\u7a7a\u65c5\u4eba", "Free Of Charge", "English"},
		{"daily-harbour-2026-12-16", "Daily Harbour 16 December 2026", "Newspapers", "NewsPolitics", "en", "2026-12-16", "#8a3a3a", "News of the day.", "Daily Harbour", "\u6e2f\u53e3\u65e5\u5831", "Free Of Charge", "English"},
		{"island-weekly-2026-12-14", "Island Weekly 14 December 2026", "Newspapers", "LivingLifestyle", "zh", "2026-12-14", "#3a8a5d", "Weekly digest in Chinese.", "Island Weekly", "\u5cf6\u5dbc\u9031\u520a", "Subscribers", "\u7e41\u9ad4\u4e2d\u6587"},
	};

	private SampleData() {
	}

	static void write(File folder) throws IOException {
		Properties catalog = new Properties();
		catalog.setProperty("name", "Inflight newsstand");
		catalog.setProperty("language", "en");
		ContentLibrary.store(catalog, new File(folder, "catalogs/inflight/catalog.properties"));
		for (String[] p : PUBLICATIONS) {
			Properties item = new Properties();
			item.setProperty("title", p[1]);
			item.setProperty("type", "PressItem");
			item.setProperty("domain", p[2]);
			item.setProperty("provider", p[3]);
			item.setProperty("language", p[4]);
			item.setProperty("published", p[5]);
			item.setProperty("color", p[6]);
			item.setProperty("description", p[7]);
			item.setProperty("content", p[8]);
			item.setProperty("content_localized", p[9]);
			item.setProperty("limitation", p[10]);
			item.setProperty("language_name", p[11]);
			ContentLibrary.store(item, new File(folder, "catalogs/inflight/items/" + p[0] + "/item.properties"));
		}
		Properties users = new Properties();
		users.setProperty("reader", "reader-pass");
		ContentLibrary.store(users, new File(folder, "users.properties"));
	}

	/** Writes issue.pdf and issue.epub of the publication when they are missing. */
	static void writeDocuments(ContentLibrary.Publication publication) throws IOException {
		File pdf = new File(publication.folder, "issue.pdf");
		if (!pdf.exists()) {
			String pages = publication.get("pages");
			Files.write(pdf.toPath(), pdf(publication.get("title"), publication.get("description"), pages.isEmpty() ? 0 : Integer.parseInt(pages)));
		}
		File epub = new File(publication.folder, "issue.epub");
		if (!epub.exists()) {
			Files.write(epub.toPath(), epub(publication.getItemUuid(), publication.get("title"), publication.get("language"),
					publication.get("description")));
		}
	}

	/**
	 * A PDF whose first page shows the title and description, followed by the issue's scanned pages
	 * (its "pages" property): each a grey-scale scan drawn from the title and page number, so a
	 * many-page issue stays as large when zipped as a scanned one.
	 */
	static byte[] pdf(String title, String description, int scannedPages) throws IOException {
		String text = "BT /F1 16 Tf 24 360 Td (" + pdfText(title) + ") Tj 0 -28 Td /F1 11 Tf (" + pdfText(description) + ") Tj ET";
		List<byte[]> objects = new ArrayList<>();
		StringBuilder kids = new StringBuilder("3 0 R");
		for (int page = 1; page <= scannedPages; page++) {
			kids.append(' ').append(6 + 3 * (page - 1)).append(" 0 R");
		}
		objects.add(latin("<< /Type /Catalog /Pages 2 0 R >>"));
		objects.add(latin("<< /Type /Pages /Kids [" + kids + "] /Count " + (scannedPages + 1) + " >>"));
		objects.add(latin("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>"));
		objects.add(latin("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"));
		objects.add(latin("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"));
		Random scan = new Random(title.hashCode());
		for (int page = 1; page <= scannedPages; page++) {
			int first = 6 + 3 * (page - 1);
			String draw = "q 300 0 0 400 0 0 cm /Scan Do Q";
			byte[] pixels = new byte[SCAN_WIDTH * SCAN_HEIGHT];
			scan.nextBytes(pixels);
			objects.add(latin("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 400] /Contents " + (first + 1)
					+ " 0 R /Resources << /XObject << /Scan " + (first + 2) + " 0 R >> >> >>"));
			objects.add(latin("<< /Length " + draw.length() + " >>\nstream\n" + draw + "\nendstream"));
			ByteArrayOutputStream image = new ByteArrayOutputStream();
			image.write(latin("<< /Type /XObject /Subtype /Image /Width " + SCAN_WIDTH + " /Height " + SCAN_HEIGHT
					+ " /ColorSpace /DeviceGray /BitsPerComponent 8 /Length " + pixels.length + " >>\nstream\n"));
			image.write(pixels);
			image.write(latin("\nendstream"));
			objects.add(image.toByteArray());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(latin("%PDF-1.4\n"));
		List<Integer> offsets = new ArrayList<>();
		for (int i = 0; i < objects.size(); i++) {
			offsets.add(out.size());
			out.write(latin((i + 1) + " 0 obj\n"));
			out.write(objects.get(i));
			out.write(latin("\nendobj\n"));
		}
		int xref = out.size();
		StringBuilder tail = new StringBuilder("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets) {
			tail.append(String.format("%010d 00000 n \n", offset));
		}
		tail.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		out.write(latin(tail.toString()));
		return out.toByteArray();
	}

	private static byte[] latin(String text) {
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}

	private static String pdfText(String text) {
		return text.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
	}

	/** A minimal EPUB 3 with one chapter holding the title and description. */
	static byte[] epub(String identifier, String title, String language, String description) throws IOException {
		String xmlTitle = xml(title);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// The mimetype entry comes first and uncompressed, as readers expect.
			byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
			ZipEntry entry = new ZipEntry("mimetype");
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(mimetype.length);
			CRC32 crc = new CRC32();
			crc.update(mimetype);
			entry.setCrc(crc.getValue());
			zip.putNextEntry(entry);
			zip.write(mimetype);
			zip.closeEntry();
			add(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?>\n<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
					+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
			add(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\" unique-identifier=\"uid\">"
					+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"uid\">urn:uuid:" + identifier + "</dc:identifier>"
					+ "<dc:title>" + xmlTitle + "</dc:title><dc:language>" + xml(language) + "</dc:language>"
					+ "<meta property=\"dcterms:modified\">2026-12-01T00:00:00Z</meta></metadata>"
					+ "<manifest><item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>"
					+ "<item id=\"issue\" href=\"issue.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
					+ "<spine><itemref idref=\"issue\"/></spine></package>");
			add(zip, "OEBPS/nav.xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\">"
					+ "<head><title>" + xmlTitle + "</title></head><body><nav epub:type=\"toc\"><ol><li><a href=\"issue.xhtml\">" + xmlTitle + "</a></li></ol></nav></body></html>");
			add(zip, "OEBPS/issue.xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\">"
					+ "<head><title>" + xmlTitle + "</title></head><body><h1>" + xmlTitle + "</h1><p>" + xml(description) + "</p></body></html>");
		}
		return bytes.toByteArray();
	}

	private static void add(ZipOutputStream zip, String name, String content) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
