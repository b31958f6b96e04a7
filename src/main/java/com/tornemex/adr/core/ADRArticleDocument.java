/*
 * Holds a document's articles, loaded from a metadata.json file in its folder, and answers page-
 * and guid-based queries about them. A network URL passed as the file name switches on streaming:
 * the folder becomes a per-uuid cache folder, and article images are fetched through an
 * ArticleImageStreamManager. loadArticlesAsync either downloads the descriptor when it is missing
 * and the network is up, or hands the local file to an ArticleJsonLoadTask, each on its own
 * single-thread executor. loadFromJsonAtPath replaces the article map only after a full parse.
 * Queries filter articles by type through matchesFilter, and observers learn of load results
 * through ArticlesReadyEvent on the main thread.
 */
package com.tornemex.adr.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.webkit.URLUtil;

import androidx.collection.ArrayMap;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.core.article.ADRArticle;
import com.tornemex.adr.core.article.ADRZone;
import com.tornemex.adr.core.article.stream.ArticleImageStreamManager;
import com.tornemex.adr.core.event.ArticlesReadyEvent;
import com.tornemex.adr.core.pdf._PdfRenderer;
import com.tornemex.adr.core.stream.DownloadContentDescriptorRunnable;
import com.tornemex.adr.core.stream.DownloadStreamContentJob;
import com.tornemex.adr.utils.ConnectivityUtils;
import com.tornemex.adr.utils.PathUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADRArticleDocument extends ADRDocument {
	public static final String LOG_TAG = "ADRTileDocument";

	private String guid;

	private String currentArticleGuid;

	private Date publicationDate;
	/**
	 * Capacity is in bytes because sizeOf returns the bitmap's byte count. The limit is 4 × 1024 ×
	 * 1024 = 4,194,304, so one 1000×1000 ARGB_8888 bitmap (4,000,000 bytes) nearly fills it.
	 */
	private final transient LruCache<String, Bitmap> articleImageCache = new LruCache<String, Bitmap>(
			4 * 1024 * 1024) {

		@Override
		protected int sizeOf(String guid, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	private boolean streamActive = false;
	private String remoteUrl = null;
	private String serverBaseUrl = "";
	private Map<String, String> securityParams = null;
	private transient ArticleImageStreamManager imageStreamManager = null;
	/**
	 * Keyed by article guid in insertion order, which follows the JSON array order. Only articles
	 * with at least one page number are added.
	 */
	private final LinkedHashMap<String, ADRArticle> articlesByGuid = new LinkedHashMap<>();
	final String identifier;
	private final boolean cleansStreamResources;

	/**
	 * Uses an empty security map and keeps stream resources on cleanup.
	 */
	public ADRArticleDocument(final String documentUuid, String folderName, boolean rightToLeft, String fileName,
			final String parentUuid) {
		this(documentUuid, folderName, rightToLeft, fileName, parentUuid, new ArrayMap<String, String>(0), false);
	}

	/**
	 * Keeps the first bitmap stored for a path; a later bitmap for the same path is ignored rather
	 * than replacing it.
	 */
	public void addImageToCache(Bitmap bitmap, String articleImageRelativePath) {
		if (articleImageCache.get(articleImageRelativePath) == null) {
			articleImageCache.put(articleImageRelativePath, bitmap);
		}
	}

	/**
	 * Matches the guid case-insensitively in page order. It returns null when the guid is last,
	 * not found or filtered out by type.
	 */
	public ADRArticle articleAfterGuid(String guid, boolean showFreeArticles, boolean showSubscriptionArticle) {
		List<ADRArticle> articles = articlesOrderedByPageNumber(showFreeArticles, showSubscriptionArticle);
		for (int i = 0; i < articles.size(); i++) {
			ADRArticle article = articles.get(i);
			if (article.getGuid().equalsIgnoreCase(guid)) {
				if ((i + 1) < articles.size()) {
					return articles.get(i + 1);
				}
			}
		}
		return null;
	}

	/**
	 * An exact, case-sensitive map lookup, unlike the page-order methods, which compare guids with
	 * equalsIgnoreCase.
	 */
	public ADRArticle articleForGuid(String articleGuid) {
		ADRArticle result = null;
		if (articlesByGuid != null) {
			result = articlesByGuid.get(articleGuid);
		}
		return result;
	}

	/**
	 * Returns 0 both for the first article and for a guid that isn't found, so the two cases can't
	 * be told apart.
	 */
	public int articleIndexForGuid(String guid, boolean showFreeArticles, boolean showSubscriptionArticle) {
		List<ADRArticle> articles = articlesOrderedByPageNumber(showFreeArticles, showSubscriptionArticle);
		int result = 0;
		for (int i = 0; i < articles.size(); i++) {
			ADRArticle article = articles.get(i);
			if (article.getGuid().equalsIgnoreCase(guid)) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * An article is added once per matching entry in its page array, so a page listed twice adds
	 * that article twice.
	 */
	public List<ADRArticle> articlesForPage(int pageNumber, boolean showFreeArticles, boolean showSubscriptionArticles) {
		List<ADRArticle> articles = new ArrayList<>();
		for (ADRArticle article : getArticles(showFreeArticles, showSubscriptionArticles)) {
			int[] pageNumbers = article.getPdfPageNumbers();
			for (int pn : pageNumbers) {
				if (pn == pageNumber) {
					articles.add(article);
				}
			}
		}
		return articles;
	}

	/**
	 * Compares only the first page number; this relies on every stored article having a non-empty
	 * page array, which loadFromJsonAtPath ensures. Collections.sort is stable, so ties keep JSON
	 * order.
	 */
	public List<ADRArticle> articlesOrderedByPageNumber(boolean showFreeArticles, boolean showSubscriptionArticle) {

		final List<ADRArticle> articles = getArticles(showFreeArticles, showSubscriptionArticle);
		Collections.sort(articles, new Comparator<ADRArticle>() {

			@Override
			public int compare(ADRArticle article1, ADRArticle article2) {
				final int[] pageNumbers1 = article1.getPdfPageNumbers();
				final int[] pageNumbers2 = article2.getPdfPageNumbers();
				return pageNumbers1[0] - pageNumbers2[0];
			}
		});

		return articles;
	}

	/**
	 * Keeps only the last path segment, so "a/b/img.jpg" becomes folderPath +
	 * "articles/images/img.jpg". A path without '/' is used whole, since lastIndex is -1.
	 */
	public String assetFilePathForGuid(String articleImageRelativePath) {
		final int lastIndex = articleImageRelativePath.lastIndexOf("/");
		return folderPath + "articles/images/" + articleImageRelativePath.substring(lastIndex + 1);
	}

	public void cleanup() {
		if (articleImageCache != null) {
			articleImageCache.evictAll();
		}
		// Stream resources are released only when the document was built with
		// cleansStreamResources set; image caching is dropped either way.
		if (imageStreamManager != null && cleansStreamResources) {
			imageStreamManager.cleanStreamResources();
		}
		deleteObservers();
	}

	public int countLoadedArticles() {
		int result = 0;
		if (articlesByGuid != null) {
			result = articlesByGuid.size();
		}
		return result;
	}

    /**
     * Returns the live map itself, so changes made by a caller alter this document's articles.
     */
    public Map<String, ADRArticle> getArticles() {
        return articlesByGuid;
    }

	public void fetchArticleImage(ADRArticle article, WeakReference<DownloadStreamContentJob.Listener> listener) {
		// imageStreamManager exists only after activateStreaming, so for local documents this call
		// does nothing and the listener is never notified.
		if (imageStreamManager == null) {
			return;
		} else {
			imageStreamManager.resolveArticleImage(getServerBaseURL(), article.getMainIllustrationRelativePath(),
					getSecurityParams(), listener);
		}
	}

	public ADRArticle firstArticleAfterPage(int pageNumber, int currentPageNumber, boolean showFreeArticles,
			boolean showSubscriptionArticles) {
		ADRArticle result = null;
		// Checks only pages strictly between the two numbers; for example, current 3 and page 7
		// scan pages 4, 5 and 6. Within a page, the first article is taken in map order.
		for (int i = currentPageNumber + 1; i < pageNumber && result == null; i++) {
			List<ADRArticle> articles = articlesForPage(i, showFreeArticles, showSubscriptionArticles);
			if (!articles.isEmpty()) {
				result = articles.get(0);
			}
		}
		return result;
	}

	public ADRArticle firstArticleBeforePage(int pageNumber, boolean showFreeArticles, boolean showSubscriptionArticles) {
		ADRArticle result = null;
		// Scans down to page 1; page 0 and pageNumber itself are never examined.
		for (int i = pageNumber - 1; i > 0 && result == null; i--) {
			List<ADRArticle> articles = articlesForPage(i, showFreeArticles, showSubscriptionArticles);
			if (!articles.isEmpty()) {
				result = articles.get(0);
			}
		}
		return result;
	}

	public List<ADRArticle> getArticles(boolean showFreeArticles, boolean showSubscriptionArticle) {
		List<ADRArticle> result = new ArrayList<>();
		if (articlesByGuid != null) {
			Collection<ADRArticle> values = articlesByGuid.values();
			for (ADRArticle article : values) {
				if (this.matchesFilter(article, showFreeArticles, showSubscriptionArticle)) {
					result.add(article);
				}
			}
		}
		return result;
	}

	public String getCurrentArticleGuid() {
		return currentArticleGuid;
	}

	public String getGuid() {
		return guid;
	}

	public String getHtmlAbsoluteFolderPath() {
		return "file://" + getFolderPath() + "articles/";
	}

	public String getHtmlCloudUrl(String articleGuid) {
		ADRArticle article = this.articleForGuid(articleGuid);
		if (article == null) {
			return null;
		}
		return ConnectivityUtils.getCompleteURL(getServerBaseURL(), article.getHtmlFilePath(), getSecurityParams());
	}

	public Date getPublicationDate() {
		return publicationDate;
	}

	public Map<String, String> getSecurityParams() {
		return securityParams;
	}

	/**
	 * Returns an empty string when not streaming. Otherwise, on first use, it derives and caches
	 * everything in remoteUrl up to and including the last '/'.
	 */
	public String getServerBaseURL() {
		String result = "";
		if (streamActive) {
			if (TextUtils.isEmpty(serverBaseUrl)) {
				serverBaseUrl = remoteUrl.substring(0, remoteUrl.lastIndexOf('/') + 1);
			}
			result = serverBaseUrl;
		}
		return result;
	}

	public List<ADRZone> getZonesForPage(int pageNumber, boolean showFreeArticles, boolean showSubscription) {
		List<ADRZone> zones = new ArrayList<>();
		// The argument is shifted by one only for the article lookup: page index 0 selects
		// articles listing page 1, while zonesForPage receives the unshifted index.
		List<ADRArticle> articles = articlesForPage(pageNumber + 1, showFreeArticles, showSubscription);
		for (ADRArticle article : articles) {
			zones.addAll(article.zonesForPage(pageNumber));
		}
		return zones;
	}

	public boolean isStreamActive() {
		return streamActive;
	}

	public Bitmap loadArticleImageFromCache(String articleImageRelativePath) {
		return articleImageCache.get(articleImageRelativePath);
	}

	public void loadArticlesAsync() {
		String jsonPath = getFolderPath() + "metadata.json";
		File jsonFile = new File(jsonPath);
		// When streaming with no local descriptor and the network down, nothing is scheduled and
		// no ArticlesReadyEvent is posted.
		if (streamActive && !jsonFile.exists()) {
			boolean networkActive = ConnectivityUtils.isNetworkActive(ADRManager.Singleton.get().getSetupParameter()
					.getApplication());
			if (networkActive) {
				DownloadContentDescriptorRunnable downloadDescriptorJob = new DownloadContentDescriptorRunnable(
						jsonPath, remoteUrl, new ArticleDownloadListener(this));
				try {
					// A new executor per call; shutdown lets the submitted job finish and then
					// ends the thread.
					final ExecutorService executor = Executors.newSingleThreadExecutor();
					executor.execute(downloadDescriptorJob);
					executor.shutdown();
				} catch (Exception e) {
					e.printStackTrace();
					notifyArticlesReady(_PdfRenderer.OpenError.IO_ISSUE);
				}
			}
		} else {
			try {
				final ExecutorService executor = Executors.newSingleThreadExecutor();
				executor.execute(new ArticleJsonLoadTask(this, jsonPath));
				executor.shutdown();
			} catch (Exception e) {
				notifyArticlesReady(_PdfRenderer.OpenError.IO_ISSUE);
			}
        }
	}

	/**
	 * Any parse failure is printed and swallowed. Because the map is cleared only after the whole
	 * array is parsed, the previous articles survive a failure, though guid and publicationDate
	 * may already be updated.
	 */
	protected void loadFromJsonAtPath(final String folderPath, String jsonPath) {
		final String jSonFromFile = PathUtil.jSonFromFileAtAbsolutePath(folderPath, jsonPath);
		try {
			final JSONObject json = new JSONObject(jSonFromFile);
			guid = json.optString("id", "");
			// The timestamp is read in seconds and scaled to milliseconds, so 2 becomes 2000 ms. A
			// missing key throws and aborts the load.
			long milliseconds = json.getLong("publication_timestamp") * 1000;
			publicationDate = new Date(milliseconds);
			String colorPrimary = json.optString("color_primary", null);
			String colorSecondary = json.optString("color_secondary", null);
			String supplier_license = json.optString("supplier_license", null);

			final JSONArray jArticles = json.getJSONArray("articles");
			LinkedHashMap<String, ADRArticle> transientMap = new LinkedHashMap<>();
			for (int i = 0; i < jArticles.length(); i++) {
				final JSONObject jArticle = jArticles.getJSONObject(i);
				final ADRArticle article = new ADRArticle(jArticle);
				if (article.getPdfPageNumbers().length > 0) {
					transientMap.put(article.getGuid(), article);
				}
			}
            articlesByGuid.clear();
            articlesByGuid.putAll(transientMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setArticleRead(String guid) {
		this.userActivityManager.addArticleRead(guid);
	}

	/**
	 * Unknown guids are ignored and the previous current guid is kept; the lookup is
	 * case-sensitive.
	 */
	public void setCurrentArticleGuid(String guid) {
		final ADRArticle article = articleForGuid(guid);
		if (article != null) {
			this.currentArticleGuid = guid;
		}
	}

	/**
	 * A network file name turns on streaming. Otherwise, the file name is used as the folder path
	 * and is given a trailing separator when it lacks one.
	 */
	public ADRArticleDocument(final String uuid, String folderName, boolean rightToLeft, String fileName,
                              final String parentUuid, Map<String, String> securityParams, boolean cleansStreamResources) {
		super(uuid, folderName, rightToLeft, fileName, parentUuid, false);
		this.identifier = parentUuid;
		this.remoteUrl = "";
		this.cleansStreamResources = cleansStreamResources;

		if (URLUtil.isNetworkUrl(fileName)) {
			activateStreaming(securityParams, fileName);
		} else {
			if (fileName.endsWith(File.separator)) {
				this.folderPath = fileName;
			} else {
				this.folderPath = fileName + File.separator;
			}
		}
	}

	/**
	 * folderPath is replaced before the image manager is created, so that manager is built with
	 * the cache folder. If the cache folder can't be made, the earlier folderPath stays.
	 */
	private void activateStreaming(Map<String, String> securityParams, String cloudUrl) {
		streamActive = true;
		this.securityParams = securityParams;
		if (cloudUrl != null) {
			if (URLUtil.isNetworkUrl(cloudUrl)) {
				remoteUrl = cloudUrl;
				final String uuid = getUuid();
				final String tempFolderPath = PathUtil.ensureCacheFolderForIdentifier(uuid);
				if (tempFolderPath != null) {
					folderPath = tempFolderPath + File.separator;
				}
			}
		}
		if (imageStreamManager == null) {
			imageStreamManager = new ArticleImageStreamManager(Executors.newSingleThreadExecutor(), this.getFolderPath());
		}
	}

	/**
	 * Posts to the main looper, so observers receive the event on the main thread whichever thread
	 * reports the result.
	 */
	final void notifyArticlesReady(final _PdfRenderer.OpenError loadError) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				setChanged();
				notifyObservers(new ArticlesReadyEvent(loadError));
			}
		});
	}

	/**
	 * Type 0 is always shown, type 1 follows the free flag and type 3 follows the subscription
	 * flag; any other type, including 2, is hidden.
	 */
	private boolean matchesFilter(ADRArticle article, boolean showFreeArticles, boolean showSubscriptionArticle) {
		final int type = article.getType();
		final boolean result;
		switch (type) {
			case 0:
				result = true;
				break;
			case 1:
				result = showFreeArticles;
				break;
			case 3:
				result = showSubscriptionArticle;
				break;
			default:
				result = false;
				break;
		}
		return result;
	}


}
