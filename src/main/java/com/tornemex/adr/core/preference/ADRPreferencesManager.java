/*
 * Holds the reader's display settings in one shared instance reached through Singleton.get(): the
 * font ratios for articles and EPUBs, line spacing, colour template and book mode. Values are
 * loaded from SharedPreferences by loadPreferences, or from a preferences.json next to the
 * configured path by importFromExternalPreferencesFile. The setters clamp or check each new value,
 * notify Observable observers and save to both stores; enableBookMode saves without notifying.
 * Limits, steps and defaults all come from the ADRManager setup parameters. The two
 * getJavascriptPreferences methods turn the current values into script lines that restyle a web
 * page.
 */
package com.tornemex.adr.core.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;

import com.tornemex.adr.ADRManager;
import com.tornemex.adr.ADRSetupParameter;
import com.tornemex.adr.R;
import com.tornemex.adr.utils.Customizer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Observable;

import org.json.JSONObject;

public class ADRPreferencesManager extends Observable {

    /**
     * Creates one plain ADRPreferencesManager on the first get() and returns that same instance
     * afterwards.
     */
    public static class Singleton extends ADRPreferencesManager {
        private static ADRPreferencesManager instance = null;

        public static ADRPreferencesManager get() {
            if (instance == null) {
                instance = new ADRPreferencesManager();
            }

            return instance;
        }
    }

    /**
     * Only EPUB selects the EPUB ratio; OTHER and ARTICLE both fall to the article ratio in every
     * ternary below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContentType {
        int OTHER = 0;
        int ARTICLE = 1;
        int EPUB = 2;
    }

    /**
     * This multiplier is read from a dimension resource in loadPreferences and applied only by
     * getTextRatio; it is never saved.
     */
    private float externalTextFactor = 1.0f;

    /**
     * Field initializers run before the constructor and already call into ADRManager, so its setup
     * parameter must exist when the instance is created. Until preferences are loaded, both ratios
     * start at their minimums.
     */
    private float articleFontRatio = getSetupParameter2().getMinFontSizeRatioForArticle();
    private float epubFontRatio = getSetupParameter2().getMinFontSizeRatioForEPub();
    private float lineSpacing = 0.0f;

    /**
     * updateTemplates fills this list in the fixed order light, alternative, dark, and the saved
     * template indexes 0–2 rely on that order.
     */
    private final ArrayList<ADRColorTemplate> templates = new ArrayList<>();

    private ADRColorTemplate currentTemplate;

    private boolean bookModeActive = true;

    ADRPreferencesManager() {
        updateTemplates();
    }

    /**
     * Writes the five persisted values under fixed keys. The template is stored as its list index,
     * which is -1 if the current template is not in the list.
     */
    private void savePreferences(Context context, boolean exportFile) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ADAPTIVE_READ_MODE_READER_PREFERENCES", Context.MODE_PRIVATE).edit();
        editor.putFloat("TEXT_RATIO_ARTICLE_KEY", articleFontRatio);
        editor.putFloat("TEXT_RATIO_EPUB_KEY", epubFontRatio);
        editor.putFloat("PARAGRAPH_INTERVAL", lineSpacing);
        editor.putInt("COLOR_TEMPLATE", templates.indexOf(currentTemplate));
        editor.putBoolean("BOOK_MODE_ACTIVE", bookModeActive);
        editor.apply();

        // Export file if needed.
        if (exportFile) {
            // Import passes false here because its values just came from the JSON file, so that
            // file is not rewritten.
            exportPreferencesFile();
        }
    }

    private ADRSetupParameter getSetupParameter2() {
        return ADRManager.Singleton.get().getSetupParameter();
    }

    /**
     * Serialises the same values into preferences.json, overwriting the file. With no configured
     * path nothing is written, and any failure is dropped silently.
     */
    private void exportPreferencesFile() {
        File file = getPreferencesFile();
        if (file == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("article_font_ratio", articleFontRatio);
            json.put("epub_font_ratio", epubFontRatio);
            json.put("interline_spacing", lineSpacing);
            json.put("color_template", templates.indexOf(currentTemplate));
            json.put("book_mode_active", bookModeActive);

            FileWriter writer = new FileWriter(file);
            try {
                writer.write(json.toString());
                writer.flush();
            } finally {
                writer.close();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Example: an article ratio of 85 with step 10 gives 75, and with a minimum of 80 setFontRatio
     * raises it to 80.
     */
    public void decreaseFontRatio(int contentType) {
        setFontRatio(contentType, (contentType == ContentType.EPUB ? epubFontRatio : articleFontRatio) - ADRManager.Singleton.get().getSetupParameter().getFontSizeRatioStep());
    }

    public void decreaseLineSpace() {
        // setLineSpace ignores any result outside 0..1, so for example 0.05 - 0.1 leaves the value
        // unchanged.
        setLineSpace(lineSpacing - 0.1f);
    }

    /**
     * Returns without saving when the value is unchanged.
     */
    public void enableBookMode(boolean enable) {
        if (bookModeActive == enable)
            return;

        bookModeActive = enable;

        savePreferences(ADRManager.Singleton.get().getSetupParameter().getApplication(), true);
    }

    public ArrayList<ADRColorTemplate> getAvailableTemplates() {
        return templates;
    }

    public ADRColorTemplate getCurrentTemplate() {
        return currentTemplate;
    }

    /**
     * Returns -1 when the current template is not one of the listed objects.
     */
    public int getCurrentTemplateIndex() {
        return templates.indexOf(currentTemplate);
    }

    /**
     * Each line sets one CSS custom property on the root element. Locale.US keeps a dot in the %f
     * values, so ratio 100 prints as "100.000000%". Colours lose their alpha byte and print as six
     * uppercase hex digits, e.g. 0xFF1A2B3C gives #1A2B3C. Header lines reuse the text colour; the
     * secondary and dark lines reuse the background colour.
     */
    public String getJavascriptPreferences(Context context) {
        String fontScript = String.format(Locale.US, "%1$s%2$f%3$s", "document.documentElement.style.setProperty(\"--font-size-ratio\", \"", getTextRatio(ContentType.ARTICLE), "%\");");
        String lineIntervalScript = String.format(Locale.US, "%1$s%2$f%3$s", "document.documentElement.style.setProperty(\"--line-spacing-ratio\", \"", getLineSpace(), "em\");");
        String backgroundColorScript = String.format("%1$s%2$s%3$s", "document.documentElement.style.setProperty(\"--color-primary-bg\", \"", String.format("#%06X", (currentTemplate.getBackgroundColor() & 0xFFFFFF)), "\");");
        String fontColorScript = String.format("%1$s%2$s%3$s", "document.documentElement.style.setProperty(\"--color-primary-fg\", \"", String.format("#%06X", (currentTemplate.getTextColor() & 0xFFFFFF)), "\");");
        String headerColorScript = String.format("%1$s%2$s%3$s", "document.documentElement.style.setProperty(\"--color-primary-fg-highlight\", \"", String.format("#%06X", (currentTemplate.getTextColor() & 0xFFFFFF)), "\");");
        String marginScript = String.format("%1$s%2$s%3$s", "document.documentElement.style.setProperty(\"--color-secondary-bg\", \"", String.format("#%06X", (currentTemplate.getBackgroundColor() & 0xFFFFFF)), "\");");
        String barScript = String.format("%1$s%2$s%3$s", "document.documentElement.style.setProperty(\"--color-secondary-fg\", \"", String.format("#%06X", (currentTemplate.getBackgroundColor() & 0xFFFFFF)), "\");");


        // The ninth argument is the margin line from getMarginScript, whose default is used only
        // when context is null.
        return String.format("%1$s\n%2$s\n%3$s\n%4$s\n%5$s\n%6$s\n%7$s\n%8$s\n%9$s\n%10$s\n%10$s",
                fontScript,
                lineIntervalScript,
                backgroundColorScript,
                fontColorScript,
                headerColorScript,
                marginScript,
                barScript,
                "document.body.style.height = \"unset\"",
                getMarginScript(context, "document.body.style.margin = \"0px 5% 0px\";"),
                String.format("%1$s%2$s%3$s", "document.documentElement.style.setProperty(\"--color-primary-dark-bg\", \"", String.format("#%06X", (currentTemplate.getBackgroundColor() & 0xFFFFFF)), "\");")
        );
    }

    /**
     * Variant that sets plain CSS properties instead of custom ones. line-height is the spacing
     * plus 1.1em, so 0.3 gives "1.400000em". Its 8% margin default applies only when context is
     * null; otherwise getMarginScript uses 5%.
     */
    public String getJavascriptPreferencesAndroid4_4(Context context) {
        String fontScript = String.format(Locale.US, "%1$s%2$f%3$s", "document.documentElement.style.setProperty(\"font-size\", \"", getTextRatio(ContentType.ARTICLE), "%\");");
        String lineIntervalScript = String.format(Locale.US, "%1$s%2$f%3$s", "document.documentElement.style.setProperty(\"line-height\", \"", getLineSpace() + 1.1f, "em\");");
        String backgroundColorScript = String.format("%1$s%2$s%3$s", "document.documentElement.style.setProperty(\"background\", \"", String.format("#%06X", (currentTemplate.getBackgroundColor() & 0xFFFFFF)), "\");");
        String fontColorScript = String.format("%1$s%2$s%3$s", "document.documentElement.style.setProperty(\"color\", \"", String.format("#%06X", (currentTemplate.getTextColor() & 0xFFFFFF)), "\");");

        return String.format("%1$s\n%2$s\n%3$s\n%4$s\n%5$s\n%6$s\n",
                fontScript,
                lineIntervalScript,
                backgroundColorScript,
                fontColorScript,
                "document.body.style.height = \"unset\"",
                getMarginScript(context, "document.body.style.margin = \"0px 8% 0px\";")
        );
    }

    public float getLineSpace() {
        return lineSpacing;
    }

    public float getTextRatio(int type) {
        // Example: a stored ratio of 100 with externalTextFactor 1.2 returns 120; the factor stays
        // 1.0 until loadPreferences reads it.
        return type == ContentType.EPUB ? epubFontRatio * externalTextFactor : articleFontRatio * externalTextFactor;
    }

    /**
     * With no path or no file, it falls back to SharedPreferences and writes the file from them.
     * Otherwise it reads the whole file, takes each key or its setup default, and saves to
     * SharedPreferences only. This branch neither notifies observers nor refreshes
     * externalTextFactor, and malformed JSON is swallowed before any field changes.
     */
    public void importFromExternalPreferencesFile(Context context) {
        File file = getPreferencesFile();
        if (file == null || !file.exists()) {
            loadPreferences(context);
            exportPreferencesFile();
        } else {
            try {
                StringBuilder sb = new StringBuilder();
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new FileReader(file));
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                        sb.append('\n');
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        br.close();
                    } catch (Exception ignored) {
                    }
                }

                JSONObject json = new JSONObject(sb.toString());
                // optDouble returns the default when a key is missing or not numeric.
                articleFontRatio = (float) json.optDouble("article_font_ratio", ADRManager.Singleton.get().getSetupParameter().getDefaultFontSizeRatioForArticle());
                epubFontRatio = (float) json.optDouble("epub_font_ratio", ADRManager.Singleton.get().getSetupParameter().getDefaultFontSizeRatioForEPub());
                lineSpacing = (float) json.optDouble("interline_spacing", ADRManager.Singleton.get().getSetupParameter().getDefaultLineSpacingRatio());
                bookModeActive = json.optBoolean("book_mode_active", true);

                int template = json.optInt("color_template", 0);
                // Only indexes past the end are reset; 0, 1 and 2 select light, alternative and
                // dark.
                if (template >= templates.size()) {
                    template = 0;
                }
                currentTemplate = templates.get(template);

                savePreferences(context, false);
            } catch (Exception ignored) {
            }
        }
    }

    public void increaseFontRatio(final int contentType) {
        setFontRatio(contentType, (contentType == ContentType.EPUB ? epubFontRatio : articleFontRatio) + ADRManager.Singleton.get().getSetupParameter().getFontSizeRatioStep());
    }

    public void increaseLineSpace() {
        setLineSpace(lineSpacing + 0.1f);
    }

    public boolean isBookModeActive() {
        return bookModeActive;
    }

    /**
     * A ratio exactly at the limit already counts as max, and the same holds for min below.
     */
    public boolean isFontRatioMax(int contentType) {
        return contentType == ContentType.EPUB ? epubFontRatio >= ADRManager.Singleton.get().getSetupParameter().getMaxFontSizeRatioForEPub() : articleFontRatio >= ADRManager.Singleton.get().getSetupParameter().getMaxFontSizeRatioForArticle();
    }

    public boolean isFontRatioMin(int contentType) {
        return contentType == ContentType.EPUB ? epubFontRatio <= ADRManager.Singleton.get().getSetupParameter().getMinFontSizeRatioForEPub() : articleFontRatio <= ADRManager.Singleton.get().getSetupParameter().getMinFontSizeRatioForArticle();
    }

    /**
     * The thresholds are 0.9 and 0.1, one step inside the 0..1 range that setLineSpace accepts.
     */
    public boolean isLineSpacingMax() {
        return lineSpacing > 0.9f;
    }

    public boolean isLineSpacingMin() {
        return lineSpacing < 0.1f;
    }

    /**
     * Reads the resource factor, then each stored value or its setup default. A stored template
     * index past the end becomes 0. It notifies observers but saves nothing.
     */
    public void loadPreferences(Context context) {
        TypedValue typedValue = new TypedValue();
        Resources r = context.getResources();
        r.getValue(R.dimen.adaptive_external_factor_text_size, typedValue, true);
        externalTextFactor = typedValue.getFloat();

        SharedPreferences preferences = context.getSharedPreferences("ADAPTIVE_READ_MODE_READER_PREFERENCES", Context.MODE_PRIVATE);
        int template = preferences.getInt("COLOR_TEMPLATE", 0);
        if (template >= templates.size()) {
            template = 0;
        }
        currentTemplate = templates.get(template);

        articleFontRatio = preferences.getFloat("TEXT_RATIO_ARTICLE_KEY", ADRManager.Singleton.get().getSetupParameter().getDefaultFontSizeRatioForArticle());
        epubFontRatio = preferences.getFloat("TEXT_RATIO_EPUB_KEY", ADRManager.Singleton.get().getSetupParameter().getDefaultFontSizeRatioForEPub());
        lineSpacing = preferences.getFloat("PARAGRAPH_INTERVAL", ADRManager.Singleton.get().getSetupParameter().getDefaultLineSpacingRatio());
        bookModeActive = preferences.getBoolean("BOOK_MODE_ACTIVE", true);

        setChanged();
        notifyObservers();
    }

    /**
     * index must lie within the template list (0..2 after updateTemplates); otherwise
     * ArrayList.get throws and nothing changes.
     */
    public void setTemplateIndex(int index) {
        currentTemplate = templates.get(index);

        setChanged();
        notifyObservers();

        savePreferences(ADRManager.Singleton.get().getSetupParameter().getApplication(), true);
    }

    public void updateTemplates()  {
        ADRColorTemplate  lightTemplate = Customizer.getLightTemplate(ADRManager.Singleton.get().getDesignParameter());
        ADRColorTemplate  alternativeTemplate = Customizer.getAlternativeTemplate(ADRManager.Singleton.get().getDesignParameter());
        ADRColorTemplate  darkTemplate = Customizer.getDarkTemplate(ADRManager.Singleton.get().getDesignParameter());

        templates.clear();
        templates.add(lightTemplate);
        templates.add(alternativeTemplate);
        templates.add(darkTemplate);

        // ADRColorTemplate does not override equals, so contains matches by identity. The current
        // choice survives only if Customizer returned that very object; otherwise it falls back to
        // the light template at index 0.
        if (currentTemplate == null || !templates.contains(currentTemplate)) {
            currentTemplate = templates.get(0);
        }
    }

    /**
     * A path ending in .pdf or .xml is first cut back to its directory. Example: "/books/a.pdf"
     * and "/books" both become "/books/preferences.json".
     */
    private File getPreferencesFile() {
        String preferencesPath = ADRManager.Singleton.get().getSetupParameter().getPreferencesPath();
        if (preferencesPath == null || TextUtils.isEmpty(preferencesPath)) return null;
        if (preferencesPath.endsWith(".pdf") || preferencesPath.endsWith(".xml")) {
            preferencesPath = preferencesPath.substring(0, preferencesPath.lastIndexOf(File.separator) + 1);
        }
        if (!preferencesPath.endsWith(File.separator)) {
            preferencesPath += File.separator;
        }
        preferencesPath += "preferences.json";
        return new File(preferencesPath);
    }

    private String getMarginScript(Context context, String defaultMarginScript) {
        if (context != null) {
            Resources resources = context.getResources();
            // The bottom margin is the adaptive_adr_next_article_height dimension divided by the
            // system display density, e.g. 144px at density 3 gives "0px 5% 48px".
            return "document.body.style.margin = \"0px 5% " + (int) (resources.getDimension(R.dimen.adaptive_adr_next_article_height) / Resources.getSystem().getDisplayMetrics().density) + "px\";";
        } else {
            return defaultMarginScript;
        }
    }

    /**
     * Clamps the ratio into [min, max] for the content type, e.g. 130 with a max of 120 stores
     * 120, then notifies observers and saves to both stores.
     */
    private void setFontRatio(int contentType, float newRatio) {
        float min = contentType == ContentType.EPUB ? ADRManager.Singleton.get().getSetupParameter().getMinFontSizeRatioForEPub() : ADRManager.Singleton.get().getSetupParameter().getMinFontSizeRatioForArticle();
        float max = contentType == ContentType.EPUB ? ADRManager.Singleton.get().getSetupParameter().getMaxFontSizeRatioForEPub() : ADRManager.Singleton.get().getSetupParameter().getMaxFontSizeRatioForArticle();
        float finalValue = Math.min(Math.max(newRatio, min), max);

        if (contentType == ContentType.EPUB)
            epubFontRatio = finalValue;
        else
            articleFontRatio = finalValue;

        setChanged();
        notifyObservers();

        savePreferences(ADRManager.Singleton.get().getSetupParameter().getApplication(), true);
    }

    private void setLineSpace(float newRatio) {
        // The negated range test also rejects NaN, because both comparisons are false for it.
        if (!(newRatio >= 0 && newRatio <= 1)) {
            // Values outside 0..1 are ignored.
            return;
        }

        lineSpacing = newRatio;

        setChanged();
        notifyObservers();

        savePreferences(ADRManager.Singleton.get().getSetupParameter().getApplication(), true);
    }
}
