/*
 * Theme reply with per-theme background image URLs, lists of theme tags to add and to delete, and
 * a time flag for each list.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CIInquiryBPThemeResp  {
    @Expose
    @SerializedName("Urls")
    public ArrayList<ThemeDataInfo> urls;
    @Expose
    @SerializedName("AddThemeTags")
    public ArrayList<String> addThemeTagList;
    @Expose
    @SerializedName("AddTimeFlag")
    public String addTimeFlag;
    @Expose
    @SerializedName("DeleteThemeTags")
    public ArrayList<String> deleteThemeTagList;
    @Expose
    @SerializedName("DeleteTimeFlag")
    public String deleteTimeFlag;
    /**
     * One theme: its tag and its set of default-size background URLs.
     */
    public static class ThemeDataInfo{
        @Expose
        @SerializedName("AddThemeTag")
        public String themeTag;
        @Expose
        @SerializedName("DefaultSizeUrls")
        public SizeUrls sizeUrls;

    }
    /**
     * URLs for the top, both and bottom background images of a theme.
     */
    public static class SizeUrls{
        @Expose
        @SerializedName("BGTopUrl")
        public String bgTopUrl;
        @Expose
        @SerializedName("BGBothUrl")
        public String bgBothUrl;
        @Expose
        @SerializedName("BGBottomUrl")
        public String bgBottomUrl;
    }

}
