/*
 * Holds shared string keys and integer values as public static final fields, so other classes read
 * them by name rather than repeating literals.
 */
package ci.function.Core;

public class Constants {

    public static final String SURNAME = "";
    public static final String GIVEN_NAME = "";
    public static final String APP_ID = "APP_ID";
    public static final String APP_KEY = "APP_KEY";
    /**
     * Unlike the neighbouring keys, this value does not match its field name, so any code
     * comparing against the literal must use this exact text.
     */
    public static final String MAP_PARA_ITINERARY_INFO_LIST = "Itinerary_InfoList";
    public static final String MAP_PARA_PAX_BIRTHDAY = "MAP_PARA_PAX_BIRTHDAY";
    public static final String MAP_PARA_HK_OCR = "MAP_PARA_HK_OCR";
    public static final String BOARDING_LIST = "BOARDING_LIST";
    public static final String MAP_PARA_UCI = "MAP_PARA_UCI";
    public static final String FAKE_APP_ID = "";
    public static final String FAKE_API_KEY = "";
    public static final int HK_NEED_OCR_LOWEST_OLD = 11;
    public static final int BAGGAGE_DROP_TIMEOUT_CODE = -1;
}
