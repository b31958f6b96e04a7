package ci.ui.object;

import android.text.TextUtils;

import ci.ws.Models.entities.CITripListResp_Itinerary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 行程的日期工具: 解析日期、濾掉已出發的行程、依出發時間排序.
 */
public class CITripUtils {

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Parses "yyyy-MM-dd HH:mm" (month and day may be unpadded, e.g. "2026-1-5 00:00") in local
     * time; null when it does not parse.
     */
    public static Date getDate(String strDateTime) {
        return parse(strDateTime, TimeZone.getDefault());
    }

    private static Date parse(String strDateTime, TimeZone zone) {
        if (TextUtils.isEmpty(strDateTime)) return null;
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
        sdf.setTimeZone(zone);
        try {
            return sdf.parse(strDateTime.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Departure instant of a segment: the GMT date and time when both are given, else the displayed
     * local ones, else the plain local ones. Null when none parses.
     */
    private static Date getDepartureDate(CITripListResp_Itinerary trip) {
        if (!TextUtils.isEmpty(trip.Departure_Date_Gmt) && !TextUtils.isEmpty(trip.Departure_Time_Gmt)) {
            Date date = parse(trip.Departure_Date_Gmt + " " + trip.Departure_Time_Gmt, TimeZone.getTimeZone("GMT"));
            if (date != null) return date;
        }
        String strDate = TextUtils.isEmpty(trip.Display_Departure_Date) ? trip.Departure_Date : trip.Display_Departure_Date;
        String strTime = TextUtils.isEmpty(trip.Display_Departure_Time) ? trip.Departure_Time : trip.Display_Departure_Time;
        return getDate(strDate + " " + strTime);
    }

    /**
     * Drops the segments that have already departed, except that every segment of a PNR is kept
     * while any segment of that PNR is still to depart. Segments without a readable date are kept.
     */
    public static ArrayList<CITripListResp_Itinerary> filterTripsBeforeDateKeepSamePNRTrip(ArrayList<CITripListResp_Itinerary> trips) {
        ArrayList<CITripListResp_Itinerary> result = new ArrayList<>();
        if (trips == null) return result;
        Date now = new Date();
        HashSet<String> upcomingPNR = new HashSet<>();
        for (CITripListResp_Itinerary trip : trips) {
            Date date = getDepartureDate(trip);
            if (date == null || !date.before(now)) {
                upcomingPNR.add(trip.Pnr_Id);
            }
        }
        for (CITripListResp_Itinerary trip : trips) {
            if (upcomingPNR.contains(trip.Pnr_Id)) {
                result.add(trip);
            }
        }
        return result;
    }

    /**
     * Sorted copy, earliest departure first; segments without a readable date go last.
     */
    public static ArrayList<CITripListResp_Itinerary> getSortedTripsByDate(ArrayList<CITripListResp_Itinerary> trips) {
        ArrayList<CITripListResp_Itinerary> result = new ArrayList<>(trips);
        Collections.sort(result, new Comparator<CITripListResp_Itinerary>() {
            @Override
            public int compare(CITripListResp_Itinerary a, CITripListResp_Itinerary b) {
                Date da = getDepartureDate(a);
                Date db = getDepartureDate(b);
                if (da == null && db == null) return 0;
                if (da == null) return 1;
                if (db == null) return -1;
                return da.compareTo(db);
            }
        });
        return result;
    }
}
