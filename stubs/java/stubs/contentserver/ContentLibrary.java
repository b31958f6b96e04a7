// Stand-in for the content server's catalog store: reads catalogs and publications from a data
// folder (catalogs/<catalog>/catalog.properties, catalogs/<catalog>/items/<publication>/item.properties
// with issue.pdf and issue.epub; a tile issue also holds data.json and its numbered page folders, which
// its document carries in place of the PDF; an issue with metadata.json and an articles folder has an
// articles media) and computes the JSON, packages, keys and covers served for them.
package stubs.contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public final class ContentLibrary {

	/** One publication of a catalog, as read from its folder. */
	public static final class Publication {
		public final String catalog;
		public final String slug;
		public final Properties properties;
		public final File folder;

		Publication(String catalog, String slug, Properties properties, File folder) {
			this.catalog = catalog;
			this.slug = slug;
			this.properties = properties;
			this.folder = folder;
		}

		public String getItemUuid() {
			return uuid("item:" + catalog + "/" + slug);
		}

		public String getMediaUuid() {
			return uuid("media:" + catalog + "/" + slug);
		}

		public String getArticlesMediaUuid() {
			return uuid("articles:" + catalog + "/" + slug);
		}

		boolean hasArticles() {
			return new File(folder, "metadata.json").exists();
		}

		public String get(String key) {
			return properties.getProperty(key, "");
		}
	}

	private final File m_folder;
	private final byte[] m_secret;
	private final Map<String, byte[]> m_packages = new HashMap<>();

	public ContentLibrary(File folder) throws IOException {
		m_folder = folder;
		if (!new File(folder, "catalogs").isDirectory()) {
			SampleData.write(folder);
		}
		File secret = new File(folder, "server.secret");
		if (!secret.exists()) {
			byte[] random = new byte[32];
			new SecureRandom().nextBytes(random);
			Files.write(secret.toPath(), TokenIssuer.hex(random).getBytes(StandardCharsets.US_ASCII));
		}
		m_secret = Files.readAllBytes(secret.toPath());
		// Publications whose documents are missing get them generated from their properties.
		for (String catalog : catalogSlugs()) {
			for (Publication publication : publications(catalog)) {
				SampleData.writeDocuments(publication);
			}
		}
	}

	byte[] getSecret() {
		return m_secret;
	}

	/** Lines of tokens.txt, or null (any non-blank external token) when the file is absent. */
	Set<String> getAllowedExternalTokens() throws IOException {
		File file = new File(m_folder, "tokens.txt");
		if (!file.exists()) {
			return null;
		}
		Set<String> tokens = new LinkedHashSet<>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty()) {
				tokens.add(line.trim());
			}
		}
		return tokens;
	}

	Map<String, String> getUsers() throws IOException {
		Map<String, String> users = new HashMap<>();
		Properties properties = load(new File(m_folder, "users.properties"));
		for (String name : properties.stringPropertyNames()) {
			users.put(name, properties.getProperty(name));
		}
		return users;
	}

	public List<String> catalogSlugs() {
		List<String> slugs = new ArrayList<>();
		File[] folders = new File(m_folder, "catalogs").listFiles(File::isDirectory);
		if (folders != null) {
			Arrays.sort(folders);
			for (File folder : folders) {
				slugs.add(folder.getName());
			}
		}
		return slugs;
	}

	boolean hasCatalog(String slug) {
		return catalogSlugs().contains(slug);
	}

	/** The catalog's publications, newest first. */
	public List<Publication> publications(String catalog) throws IOException {
		List<Publication> publications = new ArrayList<>();
		File[] folders = new File(m_folder, "catalogs/" + catalog + "/items").listFiles(File::isDirectory);
		if (folders != null) {
			for (File folder : folders) {
				publications.add(new Publication(catalog, folder.getName(), load(new File(folder, "item.properties")), folder));
			}
		}
		publications.sort((a, b) -> b.get("published").compareTo(a.get("published")) != 0
				? b.get("published").compareTo(a.get("published")) : a.slug.compareTo(b.slug));
		return publications;
	}

	Publication findPublicationByMedia(String mediaUuid) throws IOException {
		for (String catalog : catalogSlugs()) {
			for (Publication publication : publications(catalog)) {
				if (publication.getMediaUuid().equals(mediaUuid) || (publication.hasArticles() && publication.getArticlesMediaUuid().equals(mediaUuid))) {
					return publication;
				}
			}
		}
		return null;
	}

	Publication findPublicationByItem(String itemUuid) throws IOException {
		for (String catalog : catalogSlugs()) {
			for (Publication publication : publications(catalog)) {
				if (publication.getItemUuid().equals(itemUuid)) {
					return publication;
				}
			}
		}
		return null;
	}

	JsonArray catalogsJson(String base) throws IOException {
		JsonArray array = new JsonArray();
		for (String slug : catalogSlugs()) {
			Properties properties = load(new File(m_folder, "catalogs/" + slug + "/catalog.properties"));
			JsonObject catalog = new JsonObject();
			catalog.addProperty("uuid", uuid("catalog:" + slug));
			catalog.addProperty("url", base + "content/catalogs/" + slug + "/");
			catalog.addProperty("name", properties.getProperty("name", slug));
			catalog.addProperty("language", properties.getProperty("language", "en"));
			JsonObject links = new JsonObject();
			links.addProperty("items", base + "content/catalogs/" + slug + "/items/");
			links.addProperty("groups", base + "content/catalogs/" + slug + "/groups/");
			catalog.add("links", links);
			array.add(catalog);
		}
		return array;
	}

	/** Domain, Provider and Language groups of the catalog's publications, each listed once. */
	JsonArray groupsJson(String base, String catalog) throws IOException {
		Map<String, JsonObject> groups = new LinkedHashMap<>();
		for (Publication publication : publications(catalog)) {
			for (String[] group : groupsOf(publication)) {
				JsonObject json = new JsonObject();
				json.addProperty("url", groupUrl(base, catalog, group));
				json.addProperty("slug", group[1]);
				json.addProperty("name", group[2]);
				json.addProperty("category", group[0]);
				groups.put(groupUrl(base, catalog, group), json);
			}
		}
		JsonArray array = new JsonArray();
		groups.values().forEach(array::add);
		return array;
	}

	/** The catalog's items; mf filters ("<mediaType>,<format>") keep only medias of those types. */
	JsonArray itemsJson(String base, String catalog, List<String> mediaFilters) throws IOException {
		JsonArray array = new JsonArray();
		for (Publication publication : publications(catalog)) {
			JsonObject item = new JsonObject();
			String uuid = publication.getItemUuid();
			item.addProperty("uuid", uuid);
			item.addProperty("url", base + "content/items/" + uuid);
			item.addProperty("type", publication.get("type").isEmpty() ? "PressItem" : publication.get("type"));
			item.addProperty("title", publication.get("title"));
			item.addProperty("hash", hash(publication));
			item.addProperty("published", isoDate(publication.get("published")));
			item.addProperty("description", publication.get("description"));
			item.addProperty("edition", publication.get("provider"));
			item.addProperty("isRtl", Boolean.parseBoolean(publication.get("rtl")));
			JsonArray groups = new JsonArray();
			for (String[] group : groupsOf(publication)) {
				groups.add(groupUrl(base, catalog, group));
			}
			item.add("groups", groups);
			JsonArray medias = new JsonArray();
			for (String[] type : new String[][]{{"DocumentMedia", publication.getMediaUuid()}, {"ArticlesMedia", publication.getArticlesMediaUuid()}}) {
				if (!accepts(mediaFilters, type[0]) || (type[0].equals("ArticlesMedia") && !publication.hasArticles())) {
					continue;
				}
				String mediaUuid = type[1];
				JsonObject media = new JsonObject();
				media.addProperty("uuid", mediaUuid);
				media.addProperty("url", base + "content/media/" + mediaUuid);
				media.addProperty("category", "principal");
				media.addProperty("mimeType", "application/zip");
				media.addProperty("type", type[0]);
				media.addProperty("protection", "password");
				media.addProperty("componentUrl", base + "content/media/" + mediaUuid + "/components/");
				media.addProperty("keyUrl", base + "content/media/" + mediaUuid + "/key/");
				media.addProperty("totalSize", packageFor(mediaUuid).length);
				medias.add(media);
			}
			item.add("medias", medias);
			JsonArray visuals = new JsonArray();
			JsonObject cover = new JsonObject();
			cover.addProperty("url", base + "content/covers/" + uuid + ".png");
			cover.addProperty("category", "cover");
			cover.addProperty("width", SampleData.COVER_WIDTH);
			cover.addProperty("height", SampleData.COVER_HEIGHT);
			cover.addProperty("size", coverFor(uuid).length);
			visuals.add(cover);
			item.add("visuals", visuals);
			array.add(item);
		}
		return array;
	}

	JsonArray componentsJson(String base, String mediaUuid) throws IOException {
		JsonObject component = new JsonObject();
		component.addProperty("url", base + "content/download/" + mediaUuid + ".zip?sig=" + downloadSignature(mediaUuid));
		component.addProperty("extension", "zip");
		component.addProperty("size", packageFor(mediaUuid).length);
		JsonArray array = new JsonArray();
		array.add(component);
		return array;
	}

	/** The password of the media's package, derived from the server secret and the media uuid. */
	public String mediaKey(String mediaUuid) {
		return TokenIssuer.hex(digest("SHA-256", (new String(m_secret, StandardCharsets.US_ASCII) + ":" + mediaUuid)
				.getBytes(StandardCharsets.UTF_8))).substring(0, 24);
	}

	/**
	 * Signs a media's download link: the link is handed out on an authenticated request, and the
	 * download itself (made without the session token) is accepted on this signature alone.
	 */
	public String downloadSignature(String mediaUuid) {
		return TokenIssuer.hex(digest("SHA-256", (new String(m_secret, StandardCharsets.US_ASCII) + ":download:" + mediaUuid)
				.getBytes(StandardCharsets.UTF_8))).substring(0, 32);
	}

	/**
	 * The AES-encrypted zip of a media, built once per media and kept: for the document, the
	 * publication's PDF (or its tiles) and EPUB; for the articles media, its metadata.json and articles.
	 */
	public synchronized byte[] packageFor(String mediaUuid) throws IOException {
		byte[] built = m_packages.get(mediaUuid);
		if (built != null) {
			return built;
		}
		Publication publication = findPublicationByMedia(mediaUuid);
		String pages = new File(publication.folder, "data.json").exists() ? "data\\.json|\\d+/.+" : "issue\\.pdf";
		String wanted = mediaUuid.equals(publication.getMediaUuid()) ? pages + "|issue\\.epub" : "metadata\\.json|articles/.+";
		List<String> names = new ArrayList<>();
		try (Stream<Path> paths = Files.walk(publication.folder.toPath())) {
			paths.filter(Files::isRegularFile).map(path -> publication.folder.toPath().relativize(path).toString().replace(File.separatorChar, '/'))
					.filter(name -> name.matches(wanted)).sorted().forEach(names::add);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes, mediaKey(mediaUuid).toCharArray())) {
			for (String name : names) {
				ZipParameters parameters = new ZipParameters();
				// The reader opens the page document of a downloaded folder as its content.pdf, else its data.json tiles.
				parameters.setFileNameInZip("issue.pdf".equals(name) ? "content.pdf" : name);
				parameters.setEncryptFiles(true);
				parameters.setEncryptionMethod(EncryptionMethod.AES);
				parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
				zip.putNextEntry(parameters);
				zip.write(Files.readAllBytes(new File(publication.folder, name).toPath()));
				zip.closeEntry();
			}
		}
		built = bytes.toByteArray();
		m_packages.put(mediaUuid, built);
		return built;
	}

	/** Appends the received usage events to statistics/events.jsonl, one JSON object a line. */
	synchronized void storeEvents(JsonArray events) throws IOException {
		File file = new File(m_folder, "statistics/events.jsonl");
		file.getParentFile().mkdirs();
		StringBuilder lines = new StringBuilder();
		events.forEach(event -> lines.append(event).append('\n'));
		Files.write(file.toPath(), lines.toString().getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
				StandardOpenOption.APPEND);
	}

	/** A PNG cover in the publication's colour (from its properties, else from its uuid). */
	byte[] coverFor(String itemUuid) throws IOException {
		Publication publication = findPublicationByItem(itemUuid);
		String colour = publication.get("color");
		int rgb = colour.matches("#[0-9a-fA-F]{6}") ? Integer.parseInt(colour.substring(1), 16) : itemUuid.hashCode() & 0xffffff;
		BufferedImage image = new BufferedImage(SampleData.COVER_WIDTH, SampleData.COVER_HEIGHT, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, y < image.getHeight() / 5 ? Color.WHITE.getRGB() : rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * The groups of a publication as {category, slug, name}: its Domain, Provider and Language, and
	 * the Content name, localized Content name and Limitation the screens show.
	 */
	public static List<String[]> groupsOf(Publication publication) {
		List<String[]> groups = new ArrayList<>();
		String[][] named = {{"Domain", "domain"}, {"Provider", "provider"}, {"Content", "content"},
				{"Content localized", "content_localized"}, {"Limitation", "limitation"}};
		for (String[] category : named) {
			String name = publication.get(category[1]);
			if (!name.isEmpty()) {
				String slug = slug(name);
				groups.add(new String[]{category[0], slug.isEmpty() ? uuid(name).substring(0, 8) : slug, name});
			}
		}
		String language = publication.get("language");
		if (!language.isEmpty()) {
			String languageName = publication.get("language_name");
			groups.add(new String[]{"Language", language, languageName.isEmpty() ? new Locale(language).getDisplayLanguage(Locale.ENGLISH) : languageName});
		}
		return groups;
	}

	private static String groupUrl(String base, String catalog, String[] group) {
		return base + "content/catalogs/" + catalog + "/groups/" + slug(group[0]) + "/" + group[1];
	}

	private static boolean accepts(List<String> mediaFilters, String mediaType) {
		if (mediaFilters.isEmpty()) {
			return true;
		}
		for (String filter : mediaFilters) {
			if (filter.split(",")[0].equalsIgnoreCase(mediaType)) {
				return true;
			}
		}
		return false;
	}

	/** Changes whenever the publication's properties or documents change. */
	private String hash(Publication publication) throws IOException {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		for (String key : new TreeSet<>(publication.properties.stringPropertyNames())) {
			content.write((key + "=" + publication.get(key) + "\n").getBytes(StandardCharsets.UTF_8));
		}
		content.write(Files.readAllBytes(new File(publication.folder, "issue.pdf").toPath()));
		content.write(Files.readAllBytes(new File(publication.folder, "issue.epub").toPath()));
		return TokenIssuer.hex(digest("SHA-1", content.toByteArray()));
	}

	private static String isoDate(String day) {
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		in.setTimeZone(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.US);
		out.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return out.format(in.parse(day));
		} catch (ParseException e) {
			return day;
		}
	}

	static List<String> queryValues(String rawQuery, String name) {
		List<String> values = new ArrayList<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0 && URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8).equals(name)) {
					values.add(URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return values;
	}

	static String slug(String text) {
		return text.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
	}

	static String uuid(String name) {
		return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
	}

	private static byte[] digest(String algorithm, byte[] data) {
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static Properties load(File file) throws IOException {
		Properties properties = new Properties();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		}
		return properties;
	}

	static void store(Properties properties, File file) throws IOException {
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(new OutputStreamWriter(out, StandardCharsets.UTF_8), null);
		}
	}
}
