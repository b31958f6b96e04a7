/*
 * Holds the app-wide visual theme and gateway choice, both keyed by an app identifier string. A
 * caller gets the single lazily created instance and calls initSchemeManager once with a Context,
 * the identifier and a language code. After that it reads colors, typefaces, corner radii,
 * drawable ids and the bypassDG flag through the getters. initSchemeManager resolves the
 * identifier to a two-letter code through getAirlineCode and fills every field from the matching
 * branch. getConnectionString maps identifiers to a WebSocket gateway address without touching the
 * theme state. Until initialization runs, the int getters return 0, isBypassDG returns false and
 * the Typeface getters return null.
 */
package com.obvonia.ssbd.common.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.obvonia.ssbd.R;

/**
 * Every theme field is written only inside initSchemeManager, so a second call replaces the whole
 * theme at once rather than merging with the previous one.
 */
public class SchemeManager {

    /**
     * Created on the first getInstance call and then held for as long as the class stays loaded;
     * the private constructor keeps other code from making further instances.
     */
    private static SchemeManager instance;

    /**
     * The first call constructs the object and later calls return that same object. It stays
     * unthemed until initSchemeManager has been called on it.
     */
    public static SchemeManager getInstance() {
        if (instance == null) {
            instance = new SchemeManager();
        }
        return instance;
    }

    /**
     * Packed ARGB ints as produced by Color.parseColor, so they can be handed straight to Android
     * color setters without further parsing.
     */
    private int backgroundColor;
    /**
     * In every branch this uses the same RGB as backgroundColor but with alpha BF, which is 191 of
     * 255, roughly 75% opaque; for HX, #F3F3F3 becomes #BFF3F3F3.
     */
    private int opticalBackgroundColor;
    private int mainColor;
    private int foregroundColor;
    private int headerColor;
    private int titleColor;
    private int buttonColor;
    private int cardviewColor;
    private int fontColor;
    /**
     * Plain ints whose unit is left to the caller. Across the branches they range from 0 for UO to
     * 24 for CI.
     */
    private int buttonRadius;
    private int cardRadius;
    /**
     * Drawable resource ids from R.drawable, not loaded images; callers resolve them against their
     * own Context.
     */
    private int img_pax;
    private int img_plane;
    /**
     * True for BR, SQ and any code without its own branch; false for HX, CI and UO.
     */
    private boolean bypassDG;

    /**
     * Body, header and title typefaces; several branches load the same font resource into all
     * three.
     */
    private Typeface MAIN_FONT;
    private Typeface FONT_HEADER;
    private Typeface FONT_TITLE;

    private SchemeManager() {
    }

    /**
     * Resolves appId to a code and overwrites every theme field from exactly one switch branch.
     * appId must be non-null, because a switch on a null String throws NullPointerException. An
     * unknown appId yields an empty code, which lands in default. language is read only in the CI
     * branch.
     */
    public void initSchemeManager(Context context, String appId, String language) {
        String airlineCode = getAirlineCode(appId);
        // Codes that getAirlineCode can return but that have no case here, namely XX, TS and HB,
        // fall through to default and get the same values as BR.
        switch (airlineCode) {
            case "HX":
                mainColor = Color.parseColor("#C1182E");
                backgroundColor = Color.parseColor("#F3F3F3");
                opticalBackgroundColor = Color.parseColor("#BFF3F3F3");
                foregroundColor = Color.parseColor("#C1182E");
                headerColor = Color.parseColor("#FFFFFF");
                titleColor = Color.parseColor("#000000");
                buttonColor = Color.parseColor("#C1182E");
                cardviewColor = Color.parseColor("#FFFFFF");
                fontColor = Color.parseColor("#000000");
                MAIN_FONT = ResourcesCompat.getFont(context, R.font.notosans);
                FONT_HEADER = ResourcesCompat.getFont(context, R.font.notosans_bold);
                FONT_TITLE = ResourcesCompat.getFont(context, R.font.notosans_bold);
                buttonRadius = 15;
                cardRadius = 15;
                img_pax = R.drawable.display_info_pax;
                img_plane = R.drawable.flight_black;
                bypassDG = false;
                break;
            case "CI":
                mainColor = Color.parseColor("#17181C");
                backgroundColor = Color.parseColor("#F1F3F6");
                opticalBackgroundColor = Color.parseColor("#BFF1F3F6");
                foregroundColor = Color.parseColor("#F1F3F6");
                headerColor = Color.parseColor("#17181C");
                titleColor = Color.parseColor("#17181C");
                buttonColor = Color.parseColor("#23569D");
                cardviewColor = Color.parseColor("#FFFFFF");
                fontColor = Color.parseColor("#17181C");
                // Exact, case-sensitive match: only ENG selects roboto_regular, and any other
                // value, including eng, selects notosans. A null language throws here, but only
                // when the code is CI.
                if (language.equals("ENG")) {
                    MAIN_FONT = ResourcesCompat.getFont(context, R.font.roboto_regular);
                    FONT_HEADER = ResourcesCompat.getFont(context, R.font.roboto_regular);
                    FONT_TITLE = ResourcesCompat.getFont(context, R.font.roboto_regular);
                }else{
                    MAIN_FONT = ResourcesCompat.getFont(context, R.font.notosans);
                    FONT_HEADER = ResourcesCompat.getFont(context, R.font.notosans);
                    FONT_TITLE = ResourcesCompat.getFont(context, R.font.notosans);
                }
                buttonRadius = 24;
                cardRadius = 24;
                img_pax = R.drawable.display_info_pax;
                img_plane = R.drawable.flight;
                bypassDG = false;
                break;
            case "BR":
                mainColor = Color.parseColor("#4a7d6b");
                backgroundColor = Color.parseColor("#FFFFFF");
                opticalBackgroundColor = Color.parseColor("#BFFFFFFF");
                foregroundColor = Color.parseColor("#4a7d6b");
                headerColor = Color.parseColor("#FFFFFF");
                titleColor = Color.parseColor("#878787");
                buttonColor = Color.parseColor("#4a7d6b");
                cardviewColor = Color.parseColor("#F3F3F3");
                fontColor = Color.parseColor("#878787");
                MAIN_FONT = ResourcesCompat.getFont(context, R.font.montserrat_regular);
                FONT_HEADER = ResourcesCompat.getFont(context, R.font.montserrat_regular);
                FONT_TITLE = ResourcesCompat.getFont(context, R.font.montserrat_regular);
                buttonRadius = 15;
                cardRadius = 15;
                img_pax = R.drawable.display_info_pax;
                img_plane = R.drawable.flight_black;
                bypassDG = true;
                break;
            case "UO":
                mainColor = Color.parseColor("#6f2b90");
                backgroundColor = Color.parseColor("#FFFFFF");
                opticalBackgroundColor = Color.parseColor("#BFFFFFFF");
                foregroundColor = Color.parseColor("#6f2b90");
                titleColor = Color.parseColor("#6f2b90");
                headerColor = Color.parseColor("#FFFFFF");
                buttonColor = Color.parseColor("#6f2b90");
                cardviewColor = Color.parseColor("#FFFFFF");
                fontColor = Color.parseColor("#6f2b90");
                MAIN_FONT = ResourcesCompat.getFont(context, R.font.pluto_medium);
                FONT_HEADER = ResourcesCompat.getFont(context, R.font.pluto_bold);
                FONT_TITLE = ResourcesCompat.getFont(context, R.font.pluto_bold);
                // The only branch with zero radius for both buttons and cards.
                buttonRadius = 0;
                cardRadius = 0;
                img_pax = R.drawable.display_info_pax;
                img_plane = R.drawable.flight_black;
                bypassDG = false;
                break;
            // The only branch with its own passenger and plane drawables and three distinct
            // typefaces.
            case "SQ":
                mainColor = Color.parseColor("#00266B");
                backgroundColor = Color.parseColor("#F0F0F0");
                opticalBackgroundColor = Color.parseColor("#BFF0F0F0");
                foregroundColor = Color.parseColor("#FFFFFF");
                headerColor = Color.parseColor("#00266B");
                titleColor = Color.parseColor("#946E31");
                buttonColor = Color.parseColor("#00266B");
                cardviewColor = Color.parseColor("#FFFFFF");
                fontColor = Color.parseColor("#2C2C2C");
                MAIN_FONT = ResourcesCompat.getFont(context, R.font.proximanova_regular);
                FONT_HEADER = ResourcesCompat.getFont(context, R.font.sigvar_serial_bold);
                FONT_TITLE = ResourcesCompat.getFont(context, R.font.proximanova_bold);
                buttonRadius = 6;
                cardRadius = 6;
                img_pax = R.drawable.pax_sq;
                img_plane = R.drawable.flight_sq;
                bypassDG = true;
                break;
            // Repeats the BR branch value for value, so a change to BR is not picked up here; both
            // branches need editing to keep them equal.
            default:
                mainColor = Color.parseColor("#4a7d6b");
                backgroundColor = Color.parseColor("#FFFFFF");
                opticalBackgroundColor = Color.parseColor("#BFFFFFFF");
                foregroundColor = Color.parseColor("#4a7d6b");
                headerColor = Color.parseColor("#FFFFFF");
                titleColor = Color.parseColor("#878787");
                buttonColor = Color.parseColor("#4a7d6b");
                cardviewColor = Color.parseColor("#F3F3F3");
                fontColor = Color.parseColor("#878787");
                MAIN_FONT = ResourcesCompat.getFont(context, R.font.montserrat_regular);
                FONT_HEADER = ResourcesCompat.getFont(context, R.font.montserrat_regular);
                FONT_TITLE = ResourcesCompat.getFont(context, R.font.montserrat_regular);
                buttonRadius = 15;
                cardRadius = 15;
                img_pax = R.drawable.display_info_pax;
                img_plane = R.drawable.flight_black;
                bypassDG = true;
                break;
        }

    }

    /**
     * This and the following getters return the values last written by initSchemeManager without
     * recomputing anything.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getOpticalBackgroundColor() {
        return opticalBackgroundColor;
    }

    public int getMainColor() {
        return mainColor;
    }

    public int getForegroundColor() {
        return foregroundColor;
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

    public int getCardviewColor() {
        return cardviewColor;
    }

    /**
     * Returns null if initSchemeManager has not yet run.
     */
    public Typeface getMAIN_FONT() {
        return MAIN_FONT;
    }

    public Typeface getFONT_HEADER() {
        return FONT_HEADER;
    }

    public Typeface getFONT_TITLE() {
        return FONT_TITLE;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getButtonRadius() {
        return buttonRadius;
    }

    public int getCardRadius() {
        return cardRadius;
    }

    public int getImg_pax() {
        return img_pax;
    }

    public int getImg_plane() {
        return img_plane;
    }

    /**
     * Only reports the flag; nothing in this class acts on it.
     */
    public boolean isBypassDG() {
        return bypassDG;
    }

    /**
     * Maps an appId to one of three wss gateway addresses on port 2087 that share one path. This
     * table is separate from getAirlineCode, so a new appId has to be added to both to get a theme
     * and a server. Matching is exact and case-sensitive, and a null appId throws.
     */
    public String getConnectionString(String appId){
        String server;
        switch (appId) {
            case "c0031ad510745b28993e5cd9bb83ee830dec0329a3195a5f75eb1f963baa818d":
            case "3ca6b25466f80bfa2946029d4c3fcff55186315a365a3a05c7c4691e70c8e54b":
            case "376c3bc0f34d57edb41a621e73f7da10d64c083dc3dac4f852c9f58bd2981d35":
            case "91ffaccee6684f088755b1f8962cc531c0aa7e2de7734f7db1cd1a06f76b31a4":
            case "cb22627d96530e6d0a9ec2f9febc09fa833c27a70e250727c31f5d04004bdb0f":
            case "d5c252a61b4f1251811231ebe19acabf19e7799e472df942ceaf29945776b5c5":
            case "f9a8d0e41e6ab6dde9c5b0c71bac8e30d8c8f72c6ebf87fcc46e6d86b71400f2":
            case "4397b39906e35a5f6cfdb784e6423efda1cb585255b1f0eae2722e3114a135e1":
            case "3cf90b71e5efd82b8080a9394f7c890e97c66bc81134192cf189b08cf06aa1b7":
                server = "wss://gateway-one.example:2087/FRSMobileGateway/SBD";
                break;
            case "f28ea35520e9f3e7c743b9e9bedbd69e9578a59dda5dc7c225ed7548c6625b2d":
            case "586fd348533c0a66edaeb30e5e7a61742c89e44213bdb329988505483dd1b0c2":
            case "1cc5e95feaa66db04f8b30f597b90426271cec00c724f2a4b1cff9e15046ff7e":
            case "e341805a004ed781aa66f132d9c2a9f21d807bb2b6247733358906e3a0a7fc40":
            case "f44fe395196673eec3f1b1729d09502a8f98d07416dd6554febeda3e9c83f31e":
            case "387e5f32607acfe1a54af6d57f53c30235e76df2a16c5e248e2b5b8f4fd268d2":
            case "6ae28d89cfbccc096988a65a155a55427a0597eac975a4ddbe7ba6a13f01c99d":
                server = "wss://gateway-two.example:2087/FRSMobileGateway/SBD";
                break;
            case "2359a6f818d8692ee77184f190de106b1459db5ae617a55bfd50c01d4a74f21c":
            case "2bd66e833582d0f98d2e2c38f397a3cdf56371a1f488939d8561619a304cb07a":
            case "89d69ecff5644df1e4a17ecb9d92c6feaaf9e0d32bce3e01e73bc3f2287fd1da":
            case "7b27ae53682147794b32495ed769633af144a931ac8f8ec7d4a56f5385559540":
            case "ecbbd1659b3c0ff78c6e7c9c89ed06ef02f9d81203dc9c53d80183535930f11b":
            case "55b24be5c1ef57359772f4bf47555ad759cb9e596d917f965a437b50c87fdbaf":
            case "d818e584e9123b21b79d1fe578750f38c3b09fbd3182e8954f34860e5016f447":
            case "aacbcdd90fdd16a805c8c9db917872db572e40659fca66bf1ae7c8fa3236b4ff":
                server = "wss://gateway-three.example:2087/FRSMobileGateway/SBD";
                break;
            // An unknown appId yields an empty string, never null, so callers can test isEmpty to
            // detect that no gateway is known.
            default:
                server = "";
                break;
        }
        return server;
    }

    /**
     * Looks up the two-letter code by exact, case-sensitive match on the full appId string;
     * several appIds share one code. It reads no fields, so it can be called before the theme is
     * initialized. Unknown appIds return an empty string, which initSchemeManager handles through
     * its default branch.
     */
    public String getAirlineCode(String appId) {
        switch (appId) {
            // XX has no case in initSchemeManager, so this appId receives the default theme.
            case "3cf90b71e5efd82b8080a9394f7c890e97c66bc81134192cf189b08cf06aa1b7":
                return "XX";
            case "c0031ad510745b28993e5cd9bb83ee830dec0329a3195a5f75eb1f963baa818d":
            case "1cc5e95feaa66db04f8b30f597b90426271cec00c724f2a4b1cff9e15046ff7e":
            case "55b24be5c1ef57359772f4bf47555ad759cb9e596d917f965a437b50c87fdbaf":
                return "HX";
            case "3ca6b25466f80bfa2946029d4c3fcff55186315a365a3a05c7c4691e70c8e54b":
            case "89d69ecff5644df1e4a17ecb9d92c6feaaf9e0d32bce3e01e73bc3f2287fd1da":
            case "f44fe395196673eec3f1b1729d09502a8f98d07416dd6554febeda3e9c83f31e":
                return "CI";
            case "d5c252a61b4f1251811231ebe19acabf19e7799e472df942ceaf29945776b5c5":
            case "586fd348533c0a66edaeb30e5e7a61742c89e44213bdb329988505483dd1b0c2":
            case "aacbcdd90fdd16a805c8c9db917872db572e40659fca66bf1ae7c8fa3236b4ff":
                return "BR";
            // TS, like HB further down, has no theme branch and also ends in the default theme.
            case "2bd66e833582d0f98d2e2c38f397a3cdf56371a1f488939d8561619a304cb07a":
            case "f9a8d0e41e6ab6dde9c5b0c71bac8e30d8c8f72c6ebf87fcc46e6d86b71400f2":
                return "TS";
            case "376c3bc0f34d57edb41a621e73f7da10d64c083dc3dac4f852c9f58bd2981d35":
            case "ecbbd1659b3c0ff78c6e7c9c89ed06ef02f9d81203dc9c53d80183535930f11b":
            case "387e5f32607acfe1a54af6d57f53c30235e76df2a16c5e248e2b5b8f4fd268d2":
                return "SQ";
            case "cb22627d96530e6d0a9ec2f9febc09fa833c27a70e250727c31f5d04004bdb0f":
            case "7b27ae53682147794b32495ed769633af144a931ac8f8ec7d4a56f5385559540":
            case "6ae28d89cfbccc096988a65a155a55427a0597eac975a4ddbe7ba6a13f01c99d":
                return "HB";
            case "2359a6f818d8692ee77184f190de106b1459db5ae617a55bfd50c01d4a74f21c":
            case "e341805a004ed781aa66f132d9c2a9f21d807bb2b6247733358906e3a0a7fc40":
            case "4397b39906e35a5f6cfdb784e6423efda1cb585255b1f0eae2722e3114a135e1":
                return "UO";
            default:
                return "";
        }
    }


}
