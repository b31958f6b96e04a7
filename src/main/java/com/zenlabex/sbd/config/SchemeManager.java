/*
 * Holds one process-wide set of UI styling values, chosen from an id: colors, typefaces,
 * progress-bar drawable ids and a button corner radius. The id is hashed with SHA-256 through
 * RetrieveTravelDocument.sha256String. getAirlineCode maps the hash to a two-letter code, and
 * initSchemeManager fills every field from the branch for that code; the getters only read those
 * fields back. getConnectionString hashes the id again against its own table to pick one of three
 * gateway base URLs, without touching the styling state. Callers get the shared object through
 * getInstance and must call initSchemeManager before any getter, because until then the int fields
 * are 0 and the typefaces are null.
 */
package com.zenlabex.sbd.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.zenlabex.sbd.R;
import com.zenlabex.sbd.RetrieveTravelDocument.RetrieveTravelDocument;

/**
 * A lazily created singleton: every caller of getInstance shares the same fields, so a second
 * initSchemeManager call with a different id overwrites the scheme for all readers.
 */
public class SchemeManager {

    /**
     * Color fields hold packed ARGB ints from Color.parseColor; a six-digit string such as
     * "#FFFFFF" yields a fully opaque value, 0xFFFFFFFF.
     */
    private int buttonColor;
    private int mainColor;
    private int backgroundColor;
    private int foregroundColor;
    private int fontColor;
    private int headerColor;
    private int titleColor;

    /**
     * These hold R.drawable resource ids, not color values, chosen per scheme from the
     * ssbd_progress_bar_1 and ssbd_progress_bar_2 sets.
     */
    private int progress_bar_1;
    private int progress_bar_2;

    /**
     * Plain int set per scheme: 15 for HX and BR, 24 for CI, 6 for SQ, and 0 for HB and the
     * default branch.
     */
    private int buttonRadius;
    /**
     * Differs from buttonColor only in the SQ scheme; every other branch assigns the same color to
     * both fields.
     */
    private int pressedButtonColor;

    /**
     * Typefaces loaded through ResourcesCompat.getFont with the Context passed to
     * initSchemeManager; they stay null until that call.
     */
    private Typeface MAIN_FONT;
    private Typeface FONT_HEADER;
    private Typeface FONT_TITLE;

    // Instance of the class SchemeManager.
    private static SchemeManager instance;
    /**
     * @return the loaded singleton instance of the
     * {@link SchemeManager}
     */
    public static SchemeManager getInstance() {
        // Creates the instance on the first call and returns the same one afterwards. Construction
        // sets no field, so the returned object is unstyled until initSchemeManager runs.
        if (instance == null) instance = new SchemeManager();
        return instance;
    }

    /**
     * @param context  the context of activity.
     * @param fallId   the id whose SHA-256 hash selects the airline scheme.
     * @param language the language code; "ENG" selects the Roboto font for CI.
     */
    public void initSchemeManager(Context context, String fallId,String language) {
        // The id is hashed first because getAirlineCode only recognizes SHA-256 hex digests. An id
        // missing from its table yields an empty code, which falls through to the default branch
        // below.
        String code = getAirlineCode(RetrieveTravelDocument.sha256String(fallId));
        // Every case assigns all fourteen fields, so no value from an earlier call survives a
        // re-initialization. For example, an id whose digest is one of the three HX entries in
        // getAirlineCode lands in the first case and ends with buttonRadius 15.
        switch (code) {
            case "HX":
                mainColor = Color.parseColor("#C1182E");
                backgroundColor = Color.parseColor("#F3F3F3");
                foregroundColor = Color.parseColor("#C1182E");
                headerColor = Color.parseColor("#FFFFFF");
                titleColor = Color.parseColor("#000000");
                buttonColor = Color.parseColor("#C1182E");
                pressedButtonColor = Color.parseColor("#C1182E");
                fontColor = Color.parseColor("#000000");
                MAIN_FONT = ResourcesCompat.getFont(context, R.font.notosans);
                FONT_HEADER = ResourcesCompat.getFont(context, R.font.notosans_bold);
                FONT_TITLE = ResourcesCompat.getFont(context, R.font.notosans_bold);
                progress_bar_1 = R.drawable.ssbd_progress_bar_1_hx;
                progress_bar_2 = R.drawable.ssbd_progress_bar_2_hx;
                buttonRadius = 15;
                break;
            // CI is the only scheme whose fonts depend on language. language must be non-null on
            // this path because equals is called on it; the other branches never read it.
            case "CI":
                mainColor = Color.parseColor("#17181C");
                backgroundColor = Color.parseColor("#F1F3F6");
                foregroundColor = Color.parseColor("#F1F3F6");
                headerColor = Color.parseColor("#17181C");
                titleColor = Color.parseColor("#17181C");
                buttonColor = Color.parseColor("#23569D");
                pressedButtonColor = Color.parseColor("#23569D");
                fontColor = Color.parseColor("#17181C");

                // Select the font by the language
                if (language.equals("ENG")) {
                    // The match on "ENG" is exact and case-sensitive, so it selects roboto_regular
                    // for all three typefaces. Any other value, including "eng", takes the
                    // notosans branch.
                    MAIN_FONT = ResourcesCompat.getFont(context, R.font.roboto_regular);
                    FONT_HEADER = ResourcesCompat.getFont(context, R.font.roboto_regular);
                    FONT_TITLE = ResourcesCompat.getFont(context, R.font.roboto_regular);
                }else{
                    MAIN_FONT = ResourcesCompat.getFont(context, R.font.notosans);
                    FONT_HEADER = ResourcesCompat.getFont(context, R.font.notosans);
                    FONT_TITLE = ResourcesCompat.getFont(context, R.font.notosans);
                }
                progress_bar_1 = R.drawable.ssbd_progress_bar_1_ci;
                progress_bar_2 = R.drawable.ssbd_progress_bar_2_ci;
                buttonRadius = 24;
                break;
            // SQ is the only scheme that uses three different typefaces for body, header and
            // title, and a pressed color distinct from its button color.
            case "SQ":
                mainColor = Color.parseColor("#00266B");
                backgroundColor = Color.parseColor("#F0F0F0");
                foregroundColor = Color.parseColor("#FFFFFF");
                headerColor = Color.parseColor("#00266B");
                titleColor = Color.parseColor("#946E31");
                buttonColor = Color.parseColor("#00266B");
                pressedButtonColor = Color.parseColor("#0C234C");
                fontColor = Color.parseColor("#2C2C2C");
                MAIN_FONT = ResourcesCompat.getFont(context, R.font.proximanova_regular);
                FONT_HEADER = ResourcesCompat.getFont(context, R.font.sigvar_serial_bold);
                FONT_TITLE = ResourcesCompat.getFont(context, R.font.proximanova_bold);
                progress_bar_1 = R.drawable.ssbd_progress_bar_1_sq;
                progress_bar_2 = R.drawable.ssbd_progress_bar_2_sq;
                buttonRadius = 6;
                break;
            case "HB":
                mainColor = Color.parseColor("#0085AD");
                backgroundColor = Color.parseColor("#FFFFFF");
                foregroundColor = Color.parseColor("#0085AD");
                headerColor = Color.parseColor("#FFFFFF");
                titleColor = Color.parseColor("#000000");
                buttonColor = Color.parseColor("#0085AD");
                pressedButtonColor = Color.parseColor("#0085AD");
                fontColor = Color.parseColor("#000000");
                MAIN_FONT = ResourcesCompat.getFont(context, R.font.notosans);
                FONT_HEADER = ResourcesCompat.getFont(context, R.font.notosans);
                FONT_TITLE = ResourcesCompat.getFont(context, R.font.notosans);
                progress_bar_1 = R.drawable.ssbd_progress_bar_1_hb;
                progress_bar_2 = R.drawable.ssbd_progress_bar_2_hb;
                buttonRadius = 0;
                break;
            case "BR":
                mainColor = Color.parseColor("#4a7d6b");
                backgroundColor = Color.parseColor("#FFFFFF");
                foregroundColor = Color.parseColor("#4a7d6b");
                headerColor = Color.parseColor("#FFFFFF");
                titleColor = Color.parseColor("#878787");
                buttonColor = Color.parseColor("#4a7d6b");
                pressedButtonColor = Color.parseColor("#4a7d6b");
                fontColor = Color.parseColor("#878787");
                MAIN_FONT = ResourcesCompat.getFont(context, R.font.montserrat_regular);
                FONT_HEADER = ResourcesCompat.getFont(context, R.font.montserrat_regular);
                FONT_TITLE = ResourcesCompat.getFont(context, R.font.montserrat_regular);
                progress_bar_1 = R.drawable.ssbd_progress_bar_1_br;
                progress_bar_2 = R.drawable.ssbd_progress_bar_2_br;
                buttonRadius = 15;
                break;
            // UO shares its body with default. Codes that have no case of their own, namely "TS",
            // "XX" and the empty string returned for unknown digests, therefore get exactly the UO
            // styling.
            case "UO":
            default:
                mainColor = Color.parseColor("#6f2b90");
                backgroundColor = Color.parseColor("#FFFFFF");
                foregroundColor = Color.parseColor("#6f2b90");
                titleColor = Color.parseColor("#6f2b90");
                headerColor = Color.parseColor("#FFFFFF");
                buttonColor = Color.parseColor("#6f2b90");
                pressedButtonColor = Color.parseColor("#6f2b90");
                fontColor = Color.parseColor("#6f2b90");
                MAIN_FONT = ResourcesCompat.getFont(context, R.font.pluto_medium);
                FONT_HEADER = ResourcesCompat.getFont(context, R.font.pluto_bold);
                FONT_TITLE = ResourcesCompat.getFont(context, R.font.pluto_bold);
                // The default drawables use the unsuffixed resource names, unlike the _hx, _ci,
                // _sq, _hb and _br variants chosen above.
                progress_bar_1 = R.drawable.ssbd_progress_bar_1;
                progress_bar_2 = R.drawable.ssbd_progress_bar_2;
                buttonRadius = 0;
        }
    }

    /**
     * All getters return whatever the last initSchemeManager call stored; none of them computes a
     * value or supplies a fallback.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getMainColor() {
        return mainColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getHeaderColor() {
        return headerColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    /**
     * Returns a drawable resource id, not a color; the value is 0 before initialization.
     */
    public int getProgress_bar_1() {
        return progress_bar_1;
    }

    public int getProgress_bar_2() {
        return progress_bar_2;
    }

    public Typeface getFONT_TITLE() {
        return FONT_TITLE;
    }

    public Typeface getFONT_HEADER() {
        return FONT_HEADER;
    }

    public Typeface getMAIN_FONT() {
        return MAIN_FONT;
    }

    public int getButtonRadius() {
        return buttonRadius;
    }

    /**
     * Used for the pressed state; it equals getButtonColor except in the SQ scheme.
     */
    public int getPressedButtonColor() {
        return pressedButtonColor;
    }

    /**
     * @param fallIdHash the SHA-256 hash of the id.
     * @return the two-letter airline code, or an empty string if the hash is unknown.
     */
    public String getAirlineCode(String fallIdHash) {
        // The match against the full lowercase hex digest is exact, and several digests map to one
        // code. Any other input, including the same digest in uppercase, reaches the empty-string
        // return.
        switch (fallIdHash) {
            case "c0031ad510745b28993e5cd9bb83ee830dec0329a3195a5f75eb1f963baa818d":
            case "1cc5e95feaa66db04f8b30f597b90426271cec00c724f2a4b1cff9e15046ff7e":
            case "55b24be5c1ef57359772f4bf47555ad759cb9e596d917f965a437b50c87fdbaf":
                return "HX";

            case "3ca6b25466f80bfa2946029d4c3fcff55186315a365a3a05c7c4691e70c8e54b":
            case "89d69ecff5644df1e4a17ecb9d92c6feaaf9e0d32bce3e01e73bc3f2287fd1da":
            case "f44fe395196673eec3f1b1729d09502a8f98d07416dd6554febeda3e9c83f31e":
                return "CI";

            case "2359a6f818d8692ee77184f190de106b1459db5ae617a55bfd50c01d4a74f21c":
            case "e341805a004ed781aa66f132d9c2a9f21d807bb2b6247733358906e3a0a7fc40":
            case "4397b39906e35a5f6cfdb784e6423efda1cb585255b1f0eae2722e3114a135e1":
                return "UO";

            case "586fd348533c0a66edaeb30e5e7a61742c89e44213bdb329988505483dd1b0c2":
            case "d5c252a61b4f1251811231ebe19acabf19e7799e472df942ceaf29945776b5c5":
            case "aacbcdd90fdd16a805c8c9db917872db572e40659fca66bf1ae7c8fa3236b4ff":
                return "BR";

            // TS has two entries and, like XX below, no case in initSchemeManager, so those ids
            // get the default styling.
            case "2bd66e833582d0f98d2e2c38f397a3cdf56371a1f488939d8561619a304cb07a":
            case "f9a8d0e41e6ab6dde9c5b0c71bac8e30d8c8f72c6ebf87fcc46e6d86b71400f2":
                return "TS";

            case "376c3bc0f34d57edb41a621e73f7da10d64c083dc3dac4f852c9f58bd2981d35":
            case "ecbbd1659b3c0ff78c6e7c9c89ed06ef02f9d81203dc9c53d80183535930f11b":
            case "387e5f32607acfe1a54af6d57f53c30235e76df2a16c5e248e2b5b8f4fd268d2":
                return "SQ";

            case "7b27ae53682147794b32495ed769633af144a931ac8f8ec7d4a56f5385559540":
            case "cb22627d96530e6d0a9ec2f9febc09fa833c27a70e250727c31f5d04004bdb0f":
            case "6ae28d89cfbccc096988a65a155a55427a0597eac975a4ddbe7ba6a13f01c99d":
                return "HB";

            case "3cf90b71e5efd82b8080a9394f7c890e97c66bc81134192cf189b08cf06aa1b7":
                return "XX";
        }
        // The empty string marks an unknown digest; initSchemeManager sends it to its default
        // branch.
        return "";
    }

    /**
     * @param fallId the id, which is hashed with SHA-256 to pick the gateway.
     * @return the url of the gateway, or an empty string if the id is unknown.
     */
    public String getConnectionString(String fallId) {
        // The id is hashed here on its own, so this lookup does not depend on initSchemeManager
        // having run. The groups do not follow airline codes: the three HX digests, for instance,
        // are split across all three gateways. Some digests here appear in no getAirlineCode case,
        // so those ids get a gateway but only the default styling.
        switch (RetrieveTravelDocument.sha256String(fallId)) {
            case "c0031ad510745b28993e5cd9bb83ee830dec0329a3195a5f75eb1f963baa818d":
            case "3ca6b25466f80bfa2946029d4c3fcff55186315a365a3a05c7c4691e70c8e54b":
            case "376c3bc0f34d57edb41a621e73f7da10d64c083dc3dac4f852c9f58bd2981d35":
            case "91ffaccee6684f088755b1f8962cc531c0aa7e2de7734f7db1cd1a06f76b31a4":
            case "cb22627d96530e6d0a9ec2f9febc09fa833c27a70e250727c31f5d04004bdb0f":
            case "d5c252a61b4f1251811231ebe19acabf19e7799e472df942ceaf29945776b5c5":
            case "f9a8d0e41e6ab6dde9c5b0c71bac8e30d8c8f72c6ebf87fcc46e6d86b71400f2":
            case "4397b39906e35a5f6cfdb784e6423efda1cb585255b1f0eae2722e3114a135e1":
            case "3cf90b71e5efd82b8080a9394f7c890e97c66bc81134192cf189b08cf06aa1b7":
                // Nine digests share this first gateway, including the single XX digest.
                return "https://gateway-one.example:2053/FRSMobileGateway/";

            case "f28ea35520e9f3e7c743b9e9bedbd69e9578a59dda5dc7c225ed7548c6625b2d":
            case "586fd348533c0a66edaeb30e5e7a61742c89e44213bdb329988505483dd1b0c2":
            case "1cc5e95feaa66db04f8b30f597b90426271cec00c724f2a4b1cff9e15046ff7e":
            case "e341805a004ed781aa66f132d9c2a9f21d807bb2b6247733358906e3a0a7fc40":
            case "f44fe395196673eec3f1b1729d09502a8f98d07416dd6554febeda3e9c83f31e":
            case "387e5f32607acfe1a54af6d57f53c30235e76df2a16c5e248e2b5b8f4fd268d2":
            case "6ae28d89cfbccc096988a65a155a55427a0597eac975a4ddbe7ba6a13f01c99d":
                // Seven digests share the second gateway; each airline group contributes at most
                // one entry.
                return "https://gateway-two.example:2053/FRSMobileGateway/";

            case "2359a6f818d8692ee77184f190de106b1459db5ae617a55bfd50c01d4a74f21c":
            case "2bd66e833582d0f98d2e2c38f397a3cdf56371a1f488939d8561619a304cb07a":
            case "89d69ecff5644df1e4a17ecb9d92c6feaaf9e0d32bce3e01e73bc3f2287fd1da":
            case "7b27ae53682147794b32495ed769633af144a931ac8f8ec7d4a56f5385559540":
            case "ecbbd1659b3c0ff78c6e7c9c89ed06ef02f9d81203dc9c53d80183535930f11b":
            case "55b24be5c1ef57359772f4bf47555ad759cb9e596d917f965a437b50c87fdbaf":
            case "d818e584e9123b21b79d1fe578750f38c3b09fbd3182e8954f34860e5016f447":
            case "aacbcdd90fdd16a805c8c9db917872db572e40659fca66bf1ae7c8fa3236b4ff":
                return "https://gateway-three.example:2053/FRSMobileGateway/";
        }
        // An unrecognized id gets an empty string rather than a fallback gateway. This differs
        // from the styling, which always falls back to the default scheme.
        return "";
    }
}
