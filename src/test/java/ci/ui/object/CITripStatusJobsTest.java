package ci.ui.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import ci.ui.object.item.CIHomeStatusEntity;
import ci.ws.Models.entities.CITripListResp;
import ci.ws.Models.entities.CITripListResp_Itinerary;

/**
 * Stored bookings (find my booking, my trips, share location) and the trip date rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CITripStatusJobsTest {

    private static CITripListResp trip(String pnr, int status) {
        CITripListResp resp = new CITripListResp();
        resp.PNR_Id = pnr;
        resp.Status_Code = status;
        resp.First_Name = "AN";
        resp.Last_Name = "LIN";
        return resp;
    }

    @Test
    public void homePageShowsTheLastBookingFoundForIt() {
        CIPNRStatusManager manager = CIPNRStatusManager.getInstance(null);
        assertNull(manager.getHomeStatusFromMemory());

        manager.insertOrUpdatePNRDataToDB(trip("AAAAAA", 6), true, false, null, null);
        manager.insertOrUpdatePNRDataToDB(trip("BBBBBB", 3), false, true, null, null);
        assertEquals("AAAAAA", manager.getHomePagePNRTrip().PNR_Id);

        // A second booking retrieved for the home page replaces the first one there.
        manager.insertOrUpdatePNRDataToDB(trip("CCCCCC", 4), true, false, "MEI", null);
        CIHomeStatusEntity status = manager.getHomeStatusFromMemory();
        assertEquals("CCCCCC", status.PNR_Id);
        assertEquals(4, status.iStatus_Code);
        assertEquals("MEI", status.strFirst_name);
        assertEquals(1, manager.getAllTripDataForOnlyVisibleInHome().size());
        assertEquals(3, manager.getAllPNRListData().size());
        assertTrue(manager.getAllPNRData().get("BBBBBB"));
        assertFalse(manager.getPNRstatusModel().findTripDataByPNR("AAAAAA").isVisibleAtHome);

        manager.deleteTripDataByPNR(new ArrayList<>(Arrays.asList("CCCCCC")));
        assertNull(manager.getHomePagePNRTrip());
        assertEquals(2, manager.getAllTripData().size());
    }

    private static CITripListResp_Itinerary seg(String pnr, Date date) {
        CITripListResp_Itinerary it = new CITripListResp_Itinerary();
        it.Pnr_Id = pnr;
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat t = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        it.Display_Departure_Date = d.format(date);
        it.Display_Departure_Time = t.format(date);
        return it;
    }

    @Test
    public void upcomingTripsKeepTheirPastLegsAndSortByDeparture() {
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        CITripListResp_Itinerary pastOnly = seg("OLD111", new Date(now - 3 * day));
        CITripListResp_Itinerary outbound = seg("RTN222", new Date(now - day));
        CITripListResp_Itinerary inbound = seg("RTN222", new Date(now + 5 * day));
        CITripListResp_Itinerary soon = seg("NEW333", new Date(now + 2 * day));

        ArrayList<CITripListResp_Itinerary> kept = CITripUtils.filterTripsBeforeDateKeepSamePNRTrip(
                new ArrayList<>(Arrays.asList(pastOnly, inbound, soon, outbound)));
        assertEquals(Arrays.asList(inbound, soon, outbound), kept);
        assertEquals(Arrays.asList(outbound, soon, inbound), CITripUtils.getSortedTripsByDate(kept));

        assertEquals(new Date(131, 0, 5, 0, 0), CITripUtils.getDate("2031-1-5 00:00"));
        assertNull(CITripUtils.getDate("not a date"));
    }
}
