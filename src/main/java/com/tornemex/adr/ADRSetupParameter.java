/*
 * Holds the reader's setup options. The private constructor fills in defaults, and
 * getNewSetupParameter is the only way to create an instance. Callers then adjust it through
 * setters, and checkValidity throws if the Application, reader data folder name or design
 * parameter is null. clone rebuilds a fresh default instance and copies every field across; only
 * the design parameter is cloned, and every other reference is shared. Once
 * setSavedInManager(true) marks an instance as in use, some setters log a debug warning through
 * warnIfInUse, but they still apply the new value.
 */
package com.tornemex.adr;

import android.app.Application;

import com.tornemex.adr.utils.APRLogger;

import java.util.Locale;

public class ADRSetupParameter implements Cloneable {

	private boolean verbose;
	/**
	 * Stays null after construction, so checkValidity fails until setApplication is called.
	 */
	private Application application;
	private Locale forcedLocale;
	private boolean keepScreenOn;
	/**
	 * Starts as ADRDesignParameter.create() and is replaced, not merged, by setDesignParameter.
	 */
	private ADRDesignParameter designParameter;
	/**
	 * Stays null unless setLicenceKey is called; getLicenceKey turns that null into an empty
	 * string for its callers.
	 */
	private String licenceKey;
	private boolean savePreference;
	private String readerDataFolderName;
	private boolean disableScreenshots;
	private boolean fullPageZoom;
	private int previewCacheFactor;
	private int standardCacheFactor;
	private int zoomedCacheFactor;
	/**
	 * An int rather than a boolean: it defaults to the identifier of an R.bool resource, and
	 * getUseBookDisplayMode returns that int as stored.
	 */
	private int useBookDisplayMode;
	private boolean savePreviews;
	private float minScale;
	private float maxScale;
	private boolean shouldLoadAllPreviewsInMemory;
	private int subSamplingFactor;
	/**
	 * Only setSavedInManager sets this; warnIfInUse reads it. clone copies it, so a clone of an
	 * in-use instance also logs on the guarded setters.
	 */
	private boolean savedInManager;
	/**
	 * Defaults to an empty string; setPreferencesPath stores any value, including null, without
	 * checks.
	 */
	private String preferencesPath;
	private boolean articleToc;
	private boolean articleAdvertisements;
	private boolean useZones;
	/**
	 * No setter checks these font ratio fields against one another, so a minimum above its
	 * maximum, or a default outside the range, is stored as given.
	 */
	private float minFontSizeRatioForArticle;
	private float maxFontSizeRatioForArticle;
	/**
	 * With the defaults, the default 125 sits two steps above the minimum (75 + 2 × 25), and the
	 * maximum 200 sits five steps above it.
	 */
	private float fontSizeRatioStep;
	private float defaultFontSizeRatioForArticle;
	private float minFontSizeRatioForEPub;
	private float maxFontSizeRatioForEPub;
	private float defaultFontSizeRatioForEPub;
	/**
	 * Stored on a different scale from the font ratios: a fraction such as .2 rather than a value
	 * in the 75–200 range.
	 */
	private float defaultLineSpacingRatio;
	private boolean invertTopMenuDistribution;
	private boolean detectDocumentLinks;
	private boolean parseOutlines;
	private int saveStatsMode;
	private boolean cleansStreamResourcesAtEnd;
	private boolean downloadAllThumbnailsAtStart;

	/**
	 * Private, so instances come only from getNewSetupParameter. clone also goes through here and
	 * then overwrites each default with the source's value.
	 */
	private ADRSetupParameter() {

		//Caution: when updating fields update clone as well!
		articleAdvertisements = false;
		articleToc = false;
		invertTopMenuDistribution = false;
        cleansStreamResourcesAtEnd = false;
        downloadAllThumbnailsAtStart = true;
		previewCacheFactor = 8;
		standardCacheFactor = 8;
		zoomedCacheFactor = 8;
		savePreviews = true;
		minScale = 1f;
		maxScale = 5f;
		minFontSizeRatioForArticle = 75;
		minFontSizeRatioForEPub = 75;
		maxFontSizeRatioForArticle = 200;
		maxFontSizeRatioForEPub = 200;
		defaultFontSizeRatioForArticle = 125;
		defaultFontSizeRatioForEPub = 125;
		fontSizeRatioStep = 25;
		defaultLineSpacingRatio = .2f;
		shouldLoadAllPreviewsInMemory = false;
		subSamplingFactor = 1;
		fullPageZoom = false;
		// This is the resource identifier itself, not the boolean the resource holds; no Resources
		// lookup happens here.
		useBookDisplayMode = R.bool.adaptive_adr_default_use_pdf_book_mode;
		designParameter = ADRDesignParameter.create();
		readerDataFolderName = "thumbs";
		disableScreenshots = false;
		keepScreenOn = false;
		verbose = false;
		savedInManager = false;
		// An empty path is the default and is never checked here; setPreferencesPath stores any
		// value, including null.
		preferencesPath = "";
		useZones = false;
		detectDocumentLinks = false;
		parseOutlines = true;
		saveStatsMode = 0;
	}

	int getPreviewCacheFactor() {
		return previewCacheFactor;
	}

	/**
	 * Package-private, so only code in this package can mark the instance as in use. From then on,
	 * each guarded setter logs on every call.
	 */
	void setSavedInManager(boolean value) {
		savedInManager = value;
	}

	/**
	 * Maps a missing key to an empty string, so callers never receive null; checkValidity does not
	 * require a key.
	 */
	String getLicenceKey() {
		String result = licenceKey;
		if (result == null) {
			result = "";
		}
		return result;
	}

	/**
	 * Checks only these three references; numeric ranges, scales and cache factors are not
	 * validated.
	 */
	public void checkValidity() {
		if (application == null) {
			throw new IllegalArgumentException("Application should not be null");
		}
		if (readerDataFolderName == null) {
			throw new IllegalArgumentException("Thumbs folder should not be null");
		}
		if (designParameter == null) {
			throw new IllegalArgumentException("Design parameter should not be null");
		}
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		super.clone();
		ADRSetupParameter cloned = ADRSetupParameter.getNewSetupParameter();
		cloned.disableScreenshots = disableScreenshots;
		cloned.keepScreenOn = keepScreenOn;
		cloned.verbose = verbose;
		cloned.application = application;
		// Throws NullPointerException if setDesignParameter(null) was called before cloning;
		// checkValidity rejects that state.
		cloned.designParameter = (ADRDesignParameter) designParameter.clone();
		cloned.licenceKey = licenceKey;
		cloned.savePreference = savePreference;
		cloned.readerDataFolderName = readerDataFolderName;
		cloned.fullPageZoom = fullPageZoom;
		cloned.previewCacheFactor = previewCacheFactor;
		cloned.standardCacheFactor = standardCacheFactor;
		cloned.zoomedCacheFactor = zoomedCacheFactor;
		cloned.useBookDisplayMode = useBookDisplayMode;
		cloned.savePreviews = savePreviews;
		cloned.minScale = minScale;
		cloned.maxScale = maxScale;
		cloned.shouldLoadAllPreviewsInMemory = shouldLoadAllPreviewsInMemory;
		cloned.subSamplingFactor = subSamplingFactor;
		cloned.articleToc = articleToc;
		cloned.articleAdvertisements = articleAdvertisements;
		cloned.savedInManager = savedInManager;
		cloned.preferencesPath = preferencesPath;
		cloned.useZones = useZones;
		cloned.minFontSizeRatioForArticle = minFontSizeRatioForArticle;
		cloned.maxFontSizeRatioForArticle = maxFontSizeRatioForArticle;
		cloned.fontSizeRatioStep = fontSizeRatioStep;
		cloned.defaultFontSizeRatioForArticle = defaultFontSizeRatioForArticle;
		cloned.minFontSizeRatioForEPub = minFontSizeRatioForEPub;
		cloned.maxFontSizeRatioForEPub = maxFontSizeRatioForEPub;
		cloned.defaultFontSizeRatioForEPub = defaultFontSizeRatioForEPub;
		cloned.defaultLineSpacingRatio = defaultLineSpacingRatio;
		// Shared rather than copied, like application and licenceKey; Locale itself is immutable.
		cloned.forcedLocale = forcedLocale;
		cloned.invertTopMenuDistribution = invertTopMenuDistribution;
		cloned.parseOutlines = parseOutlines;
		cloned.detectDocumentLinks = detectDocumentLinks;
		cloned.saveStatsMode = saveStatsMode;
		cloned.cleansStreamResourcesAtEnd = cleansStreamResourcesAtEnd;
		cloned.downloadAllThumbnailsAtStart = downloadAllThumbnailsAtStart;

		return cloned;
	}

	String getReaderDataFolderName() {
		return readerDataFolderName;
	}

	int getStandardCacheFactor() {
		return standardCacheFactor;
	}

	int getSubSamplingFactor() {
		return subSamplingFactor;
	}

	int getZoomedCacheFactor() {
		return zoomedCacheFactor;
	}

	public Application getApplication() {
		return application;
	}

	public float getDefaultFontSizeRatioForArticle() {
		return defaultFontSizeRatioForArticle;
	}

	public float getDefaultFontSizeRatioForEPub() {
		return defaultFontSizeRatioForEPub;
	}

	public float getDefaultLineSpacingRatio() {
		return defaultLineSpacingRatio;
	}

	public ADRDesignParameter getDesignParameter() {
		return designParameter;
	}

	public float getFontSizeRatioStep() {
		return fontSizeRatioStep;
	}

	public Locale getForcedLocale() {
		return forcedLocale;
	}

	public boolean getInvertDistributionOfTopMenuElements() {
		return invertTopMenuDistribution;
	}

	public boolean getKeepScreenOn() {
		return keepScreenOn;
	}

	public float getMaxFontSizeRatioForArticle() {
		return maxFontSizeRatioForArticle;
	}

	public float getMaxFontSizeRatioForEPub() {
		return maxFontSizeRatioForEPub;
	}

	@Deprecated
	public float getMaxScale() {
		return maxScale;
	}

	public float getMinFontSizeRatioForArticle() {
		return minFontSizeRatioForArticle;
	}

	public float getMinFontSizeRatioForEPub() {
		return minFontSizeRatioForEPub;
	}

	public float getMinScale() {
		return minScale;
	}

	public String getPreferencesPath() {
		return preferencesPath;
	}

	public int getSaveStatsMode() {
		return saveStatsMode;
	}

	public int getUseBookDisplayMode() {
		return useBookDisplayMode;
	}

	public boolean getUseZones() {
		return useZones;
	}

	boolean isSavePreference() {
		return savePreference;
	}

	boolean isVerbose() {
		return verbose;
	}

	public boolean isDetectDocumentLinksAllowed() {
		return detectDocumentLinks;
	}

	public boolean isDisableScreenshots() {
		return disableScreenshots;
	}

	public boolean isFullPageZoom() {
		return fullPageZoom;
	}

	public boolean isParseOutlinesAllowed() {
		return parseOutlines;
	}

	public boolean isSavePreviews() {
		return savePreviews;
	}

	public boolean isSavedInManager() {
		return savedInManager;
	}

	public boolean isShouldLoadAllPreviewsInMemory() {
		return shouldLoadAllPreviewsInMemory;
	}

	/**
	 * This and the other setters that call warnIfInUse still apply the value; they only log when
	 * the instance is already marked in use.
	 */
	public void setApplication(Application application) {
		warnIfInUse();
		this.application = application;
	}

	public void setCleansStreamResourcesAtEnd(boolean cleansStreamResourcesAtEnd) {
        this.cleansStreamResourcesAtEnd = cleansStreamResourcesAtEnd;
    }

	public void setDefaultFontSizeRatioForArticle(float defaultFontSizeRatioForArticle) {
		this.defaultFontSizeRatioForArticle = defaultFontSizeRatioForArticle;
	}

	public void setDefaultFontSizeRatioForEPub(float defaultFontSizeRatioForEPub) {
		this.defaultFontSizeRatioForEPub = defaultFontSizeRatioForEPub;
	}

	public void setDefaultLineSpacingRatio(float defaultLineSpacingRatio) {
		this.defaultLineSpacingRatio = defaultLineSpacingRatio;
	}

	public void setDesignParameter(ADRDesignParameter designParameter) {
		warnIfInUse();
		this.designParameter = designParameter;
	}

	public void setDetectDocumentLinks(boolean detectDocumentLinks) {
		warnIfInUse();
		this.detectDocumentLinks = detectDocumentLinks;
	}

	public void setDisableScreenshots(boolean disableScreenshots) {
		this.disableScreenshots = disableScreenshots;
	}

	public void setDownloadAllThumbnailsAtStart(boolean downloadAllThumbnailsAtStart) {
        this.downloadAllThumbnailsAtStart = downloadAllThumbnailsAtStart;
    }

	public void setFontSizeRatioStep(float step) {
		fontSizeRatioStep = step;
	}

	public void setForcedLocale(Locale forcedLocale) {
		this.forcedLocale = forcedLocale;
	}

	public void setFullPageZoom(boolean fullPageZoom) {
		this.fullPageZoom = fullPageZoom;
	}

	public void setInvertDistributionOfTopMenuElements(boolean invertTopMenuDistribution) {
		this.invertTopMenuDistribution = invertTopMenuDistribution;
	}

	public void setKeepScreenOn(boolean keepScreenOn) {
		this.keepScreenOn = keepScreenOn;
	}

	public void setLicenceKey(String licenceKey) {
		warnIfInUse();
		this.licenceKey = licenceKey;
	}

	public void setMaxFontSizeRatioForArticle(float maxFontSizeRatioForArticle) {
		this.maxFontSizeRatioForArticle = maxFontSizeRatioForArticle;
	}

	public void setMaxFontSizeRatioForEPub(float maxFontSizeRatioForEPub) {
		this.maxFontSizeRatioForEPub = maxFontSizeRatioForEPub;
	}

	@Deprecated
	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	public void setMinFontSizeRatioForArticle(float minFontSizeRatioForArticle) {
		this.minFontSizeRatioForArticle = minFontSizeRatioForArticle;
	}

	public void setMinFontSizeRatioForEPub(float minFontSizeRatioForEPub) {
		this.minFontSizeRatioForEPub = minFontSizeRatioForEPub;
	}

	public void setParseOutlines(boolean parseOutlines) {
		warnIfInUse();
		this.parseOutlines = parseOutlines;
	}

	/**
	 * Unlike setApplication or setReaderDataFolderName, this setter does not call warnIfInUse.
	 */
	public void setPreferencesPath(String path) {
		preferencesPath = path;
	}

	public void setPreviewCacheFactor(int previewCacheFactor) {
		this.previewCacheFactor = previewCacheFactor;
	}

	public void setReaderDataFolderName(String readerDataFolderName) {
		warnIfInUse();
		this.readerDataFolderName = readerDataFolderName;
	}

	public void setSavePreference(boolean savePreference) {
		warnIfInUse();
		this.savePreference = savePreference;
	}

	public void setSavePreviews(boolean savePreviews) {
		this.savePreviews = savePreviews;
	}

	public void setSaveStatsMode(int saveStatsMode) {
		this.saveStatsMode = saveStatsMode;
	}

	public void setShouldLoadAllPreviewsInMemory(boolean shouldLoadAllPreviewsInMemory) {
		this.shouldLoadAllPreviewsInMemory = shouldLoadAllPreviewsInMemory;
	}

	public void setStandardCacheFactor(int standardCacheFactor) {
		this.standardCacheFactor = standardCacheFactor;
	}

	public void setSubSamplingFactor(int subSamplingFactor) {
		this.subSamplingFactor = subSamplingFactor;
	}

	public void setUseZones(boolean value) {
		useZones = value;
	}

	public void setVerbose(boolean verbose) {
		warnIfInUse();
		this.verbose = verbose;
	}

	public void setZoomedCacheFactor(int zoomedCacheFactor) {
		this.zoomedCacheFactor = zoomedCacheFactor;
	}

	public boolean shouldCleansStreamResourcesAtEnd() {
        return cleansStreamResourcesAtEnd;
    }

	public boolean shouldDownloadAllThumbnailsAtStart() {
        return downloadAllThumbnailsAtStart;
    }

	public boolean showArticleAdvertisements() {
		return articleAdvertisements;
	}

	public boolean showArticleToc() {
		return articleToc;
	}

	/**
	 * Only logs at debug level. It neither blocks the change nor resets savedInManager, so the
	 * warning repeats on every guarded call.
	 */
	private void warnIfInUse() {
		if (savedInManager) {
			APRLogger.d("ADRSetupParameter",
					"You are updating a setup parameter already used in setup. Changes would not be managed unless you call setup again");
		}
	}

	/**
	 * Each call returns a separate instance with the defaults set in the private constructor.
	 */
	public static ADRSetupParameter getNewSetupParameter() {
		return new ADRSetupParameter();
	}
}
