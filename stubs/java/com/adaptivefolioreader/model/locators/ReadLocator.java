// Stand-in for the EPUB engine's com.adaptivefolioreader.model.locators.ReadLocator (outside
// library not on Maven Central): a reading position (book, chapter href, progression in the book),
// kept by the host as JSON.
package com.adaptivefolioreader.model.locators;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadLocator {

    private final String bookId;
    private final String href;
    private final float progression;

    public ReadLocator(String bookId, String href, float progression) {
        this.bookId = bookId;
        this.href = href;
        this.progression = progression;
    }

    public String getHref() {
        return href;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("bookId", bookId);
            json.put("href", href);
            json.put("progression", (double) progression);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    /**
     * @return the locator, or null when the text holds no chapter href
     */
    public static ReadLocator fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String href = object.optString("href", "");
            if (href.isEmpty()) {
                return null;
            }
            return new ReadLocator(object.optString("bookId", ""), href, (float) object.optDouble("progression", 0));
        } catch (JSONException e) {
            return null;
        }
    }
}
