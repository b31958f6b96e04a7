/*
 * Typed list of boarding-pass itineraries, so Gson can parse a JSON array into it.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIBoardPassRespItineraryList extends ArrayList<CIBoardPassResp_Itinerary> {
}
