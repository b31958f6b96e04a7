/*
 * Holds fixed lookup data for APIS handling: nationality codes, a route-type enum and five
 * airport-code sets, each tested by its own public method through one shared helper. The sets are
 * built once when the class loads and are only read afterwards, so the tests carry no other state.
 */
package ci.function.SettingApis;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * APIS constants: the nationality codes the forms compare against, the route types check-in
 * derives from an itinerary, and station tests that tell which country an airport code is in.
 */
public class CIAPISDef {

    public static final String NATIONAL_TWN = "TWN";
    public static final String NATIONAL_CHN = "CHN";
    public static final String NATIONAL_HKG = "HKG";
    public static final String NATIONAL_MAC = "MAC";
    public static final String NATIONAL_USA = "USA";
    public static final String NATIONAL_CAN = "CAN";

    /**
     * Route shapes that decide which documents a check-in passenger must give.
     */
    public enum CIRouteType {
        normal,
        departureHKGArrivalTWN,
        departureHKGTransitTWN,
        arrivalHKG,
        arrivalHKGTransitTWN,
        arrivalCHN,
        arrivalCHNCrossstraitOnly,
        arrivalUSA,
        arrivalCAN,
        departureCHNArrivalTWN,
        departureCHNTransitTWN
    }

    /**
     * Station codes are separate from the nationality codes above: "CAN" is a member of the
     * Chinese set, so bIsCNStation("CAN") is true while bIsCANStation("CAN") is false.
     */
    private static final Set<String> TWN_STATIONS = new HashSet<>(Arrays.asList(
            "TPE", "TSA", "KHH", "RMQ", "TNN", "CYI", "HUN", "TTT", "MZG", "KNH", "LZN", "MFK", "GNI", "KYD"));
    /**
     * A one-element set keeps the Hong Kong test in the same shape as the others.
     */
    private static final Set<String> HKG_STATIONS = new HashSet<>(Arrays.asList("HKG"));
    private static final Set<String> CHN_STATIONS = new HashSet<>(Arrays.asList(
            "PEK", "PKX", "PVG", "SHA", "CAN", "SZX", "CTU", "TFU", "CKG", "XMN", "HGH", "NKG", "WUH", "XIY",
            "KMG", "CSX", "TAO", "DLC", "SHE", "TSN", "FOC", "NGB", "CGO", "HAK", "SYX", "WNZ", "NNG", "KWE",
            "TNA", "HRB", "CGQ", "YNT", "SJW", "TYN", "HFE", "KHN", "YNJ", "WUX", "CZX", "NTG", "YTY", "JJN"));
    private static final Set<String> USA_STATIONS = new HashSet<>(Arrays.asList(
            "JFK", "EWR", "LGA", "LAX", "SFO", "SEA", "ONT", "HNL", "ANC", "ORD", "IAH", "DFW", "ATL", "BOS",
            "IAD", "MIA", "LAS", "PHX", "DEN", "DTW", "MSP", "PHL", "SAN", "GUM"));
    private static final Set<String> CAN_STATIONS = new HashSet<>(Arrays.asList(
            "YVR", "YYZ", "YUL", "YYC", "YEG", "YOW", "YWG", "YHZ"));

    /**
     * Null or empty input gives false. Otherwise the code is trimmed and upper-cased with an
     * English locale, so " tpe " matches "TPE" whatever the device language.
     */
    private static boolean bIsIn(Set<String> stations, String strStation) {
        if (TextUtils.isEmpty(strStation)) {
            return false;
        }
        return stations.contains(strStation.trim().toUpperCase(Locale.ENGLISH));
    }

    public static boolean bIsTWNStation(String strStation) {
        return bIsIn(TWN_STATIONS, strStation);
    }

    public static boolean bIsHKGStation(String strStation) {
        return bIsIn(HKG_STATIONS, strStation);
    }

    public static boolean bIsCNStation(String strStation) {
        return bIsIn(CHN_STATIONS, strStation);
    }

    public static boolean bIsUSAStation(String strStation) {
        return bIsIn(USA_STATIONS, strStation);
    }

    public static boolean bIsCANStation(String strStation) {
        return bIsIn(CAN_STATIONS, strStation);
    }
}
