// Stand-in for the app's web-service server: trip calls (trips by booking or card, a booking's passengers,
// boarding passes, seats and seat payment, service codes, ticket status, baggage).
package stubs.wsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import static stubs.wsserver.WSStandInServer.*;

class WSTripApis
{
	private final WSStandInServer m_server;
	private final WSData m_data;

	WSTripApis(WSStandInServer server)
	{
		m_server = server;
		m_data = server.m_data;
	}

	/** The trip of a booking when the name is one of its passengers. */
	private JsonObject tripByPnrAndName(String strPnr, String strFirst, String strLast) throws WSFault
	{
		JsonObject trip = m_data.findTrip(strPnr);
		if (null == trip || null == m_data.findPax(trip, strFirst, strLast))
		{
			throw new WSFault(NO_DATA, "No booking matches this reference and name.");
		}
		return trip;
	}

	private static String flightKey(JsonObject itinerary)
	{
		return str(itinerary, "Flight_Number") + "/" + str(itinerary, "Departure_Date");
	}

	private static JsonObject seats(JsonObject pax)
	{
		if (!pax.has("Seats") || !pax.get("Seats").isJsonObject())
		{
			pax.add("Seats", new JsonObject());
		}
		return pax.getAsJsonObject("Seats");
	}

	/** The trip in the CITripListResp form, named after the given passenger. */
	private static JsonObject tripResp(JsonObject trip, String strFirst, String strLast)
	{
		JsonObject resp = new JsonObject();
		JsonArray itineraries = arr(trip, "Itinerary_Info");
		resp.addProperty("PNR_Id", str(trip, "PNR_Id"));
		resp.addProperty("Itinerary_Num", String.valueOf(itineraries.size()));
		resp.addProperty("Segment_Num", String.valueOf(itineraries.size()));
		int iStatus = homeStatus(itineraries);
		resp.addProperty("Status_Code", iStatus);
		resp.addProperty("Is_Select_Meal", str(trip, "Is_Select_Meal"));
		resp.addProperty("First_Name", strFirst);
		resp.addProperty("Last_Name", strLast);
		// PNR_List: the stored bookings the app sent that no longer exist (the card query fills it).
		resp.add("PNR_List", new JsonArray());
		JsonArray copies = itineraries.deepCopy();
		for (JsonElement e : copies)
		{
			e.getAsJsonObject().addProperty("Status_Code", iStatus);
		}
		resp.add("Itinerary_Info", copies);
		return resp;
	}

	private static final long HOUR = 3600000L;
	private static final long DAY = 24 * HOUR;

	/** This moment, or the instant the setting stubs.wsserver.now names (e.g. 2027-01-15T02:00:00Z). */
	static long clock()
	{
		String strNow = System.getProperty("stubs.wsserver.now");
		return (null == strNow || strNow.isEmpty()) ? System.currentTimeMillis() : Instant.parse(strNow).toEpochMilli();
	}

	private static long gmt(String strDate, String strTime)
	{
		return LocalDateTime.parse(strDate + "T" + strTime).toInstant(ZoneOffset.UTC).toEpochMilli();
	}

	/**
	 * The trip's home status (the app's CIWSHomeStatus_Code) now, from its flights' GMT times: in
	 * flight 11; landed with the next flight within a day 12 (transit); else by the time to the next
	 * departure: the last hour 2 (gate), 24 h 3 (check-in), 14 days 4, 180 days 5, later 6. With no
	 * flight left: landed within a day 0, else 999 (no ticket).
	 */
	static int homeStatus(JsonArray itineraries)
	{
		long lNow = clock();
		long lLanded = Long.MIN_VALUE;
		for (JsonElement e : itineraries)
		{
			JsonObject itinerary = e.getAsJsonObject();
			long lDeparture = gmt(str(itinerary, "Departure_Date_Gmt"), str(itinerary, "Departure_Time_Gmt"));
			long lArrival = gmt(str(itinerary, "Arrival_Date_Gmt"), str(itinerary, "Arrival_Time_Gmt"));
			if (lNow >= lArrival)
			{
				lLanded = lArrival;
				continue;
			}
			if (lNow >= lDeparture)
			{
				return 11;
			}
			long lLeft = lDeparture - lNow;
			if (Long.MIN_VALUE != lLanded && lDeparture - lLanded <= DAY)
			{
				return 12;
			}
			return lLeft <= HOUR ? 2 : lLeft <= DAY ? 3 : lLeft <= 14 * DAY ? 4 : lLeft <= 180 * DAY ? 5 : 6;
		}
		return (Long.MIN_VALUE != lLanded && lNow - lLanded <= DAY) ? 0 : 999;
	}

	/** The trips of a member card (the card's own bookings). */
	private JsonArray tripsOfCard(String strCard)
	{
		JsonArray list = new JsonArray();
		for (JsonElement e : m_data.list("trips"))
		{
			if (str(e.getAsJsonObject(), "card_no").equalsIgnoreCase(strCard))
			{
				list.add(e);
			}
		}
		return list;
	}

	/** The e-periodical trip form: card, booking status and the flights. */
	private JsonObject ePeriodicalResp(JsonObject trip, String strFirst, String strLast)
	{
		JsonObject member = m_data.findMember(str(trip, "card_no"));
		JsonObject resp = new JsonObject();
		resp.addProperty("Card_Id", str(trip, "card_no"));
		resp.addProperty("Card_Type", null == member ? "" : str(member, "card_type"));
		JsonObject status = new JsonObject();
		status.addProperty("PNR_Id", str(trip, "PNR_Id"));
		status.addProperty("First_Name", strFirst);
		status.addProperty("Last_Name", strLast);
		resp.add("PNR_Status", status);
		JsonArray flights = arr(trip, "Itinerary_Info").deepCopy();
		// E-periodicals can be read on flights not yet flown; each flight gets its own reading token.
		String strToday = LocalDate.now().toString();
		for (JsonElement e : flights)
		{
			JsonObject flight = e.getAsJsonObject();
			flight.addProperty("Can_Read", str(flight, "Departure_Date").compareTo(strToday) >= 0 ? "Y" : "N");
			flight.addProperty("Token", WSMemberApis.md5(str(trip, "PNR_Id") + "|" + str(flight, "Flight_Number") + "|" + str(flight, "Departure_Date")));
		}
		resp.add("Itinerary_Info", flights);
		return resp;
	}

	/**
	 * The bar-coded boarding pass of one passenger on one flight (IATA BCBP, format M, one leg, the
	 * 60 characters of the mandatory items): name, e-ticket, booking, from, to, carrier, flight,
	 * day of the year, compartment (the flight's booking class, as the e-ticket shows it), seat, check-in
	 * sequence (the passenger's number in the booking), status "checked in", no conditional items.
	 */
	static String bcbp(JsonObject trip, JsonObject itinerary, JsonObject pax, String strSeat)
	{
		String strName = (str(pax, "Last_Name") + "/" + str(pax, "First_Name")).toUpperCase();
		String strFlight = str(itinerary, "Flight_Number");
		int iDay = LocalDate.parse(str(itinerary, "Departure_Date")).getDayOfYear();
		return String.format("M1%-20.20sE%-7s%-3s%-3s%-3s%-5s%03d%-1.1s%4s%04d 100", strName, str(trip, "PNR_Id"),
				str(itinerary, "Departure_Station"), str(itinerary, "Arrival_Station"), str(itinerary, "Airlines"),
				"0000".substring(Math.min(4, strFlight.length())) + strFlight, iDay, str(itinerary, "Booking_Class"),
				"0000".substring(Math.min(4, strSeat.length())) + strSeat, Integer.parseInt(str(pax, "Pax_Number")));
	}

	/** Boarding passes of a booking (CIBoardPassResp_PnrInfo), one itinerary per flight. */
	private JsonObject boardPassPnrInfo(JsonObject trip)
	{
		JsonObject pnrInfo = new JsonObject();
		pnrInfo.addProperty("rt_code", SUCCESS);
		pnrInfo.addProperty("rt_msg", "OK");
		pnrInfo.addProperty("Pnr_Id", str(trip, "PNR_Id"));
		JsonArray itineraries = new JsonArray();
		for (JsonElement e : arr(trip, "Itinerary_Info"))
		{
			JsonObject itinerary = e.getAsJsonObject();
			JsonObject bp = new JsonObject();
			for (String key : new String[]{"Pnr_Id", "Flight_Number", "Departure_Station", "Arrival_Station", "Departure_Date"})
			{
				bp.addProperty(key, str(itinerary, key));
			}
			JsonArray paxList = new JsonArray();
			for (JsonElement p : arr(trip, "Pax"))
			{
				JsonObject pax = p.getAsJsonObject();
				String strSeat = str(seats(pax), flightKey(itinerary));
				boolean bCheckedIn = "Y".equals(str(pax, "Is_Check_In")) && !strSeat.isEmpty();
				JsonObject bpPax = new JsonObject();
				bpPax.addProperty("First_Name", str(pax, "First_Name"));
				bpPax.addProperty("Last_Name", str(pax, "Last_Name"));
				bpPax.addProperty("Seat_Number", strSeat);
				bpPax.addProperty("Is_Check_In", bCheckedIn ? "Y" : "N");
				bpPax.addProperty("Is_Display_Boarding_Pass", bCheckedIn ? "Y" : "N");
				bpPax.addProperty("Boarding_Pass", bCheckedIn ? bcbp(trip, itinerary, pax, strSeat) : "");
				paxList.add(bpPax);
			}
			bp.add("Pax_Info", paxList);
			itineraries.add(bp);
		}
		pnrInfo.add("Itinerary", itineraries);
		return pnrInfo;
	}

	/** The flight of a booking a seat request names. */
	private JsonObject itineraryOf(JsonObject trip, JsonObject req) throws WSFault
	{
		for (JsonElement e : arr(trip, "Itinerary_Info"))
		{
			JsonObject itinerary = e.getAsJsonObject();
			if (str(itinerary, "Flight_Number").equals(str(req, "Flight_Number")) && str(itinerary, "Departure_Date").equals(str(req, "Departure_Date")))
			{
				return itinerary;
			}
		}
		throw new WSFault(NO_DATA, "This booking has no such flight.");
	}

	/** Who holds a seat on a flight: "PNR/Pax_Number", or null. */
	private String seatHolder(String strFlightKey, String strSeat)
	{
		for (JsonElement t : m_data.list("trips"))
		{
			for (JsonElement p : arr(t.getAsJsonObject(), "Pax"))
			{
				JsonObject pax = p.getAsJsonObject();
				if (strSeat.equalsIgnoreCase(str(seats(pax), strFlightKey)) || strSeat.equalsIgnoreCase(str(pax.getAsJsonObject("Held_Seats"), strFlightKey)))
				{
					return str(t.getAsJsonObject(), "PNR_Id") + "/" + str(pax, "Pax_Number");
				}
			}
		}
		return null;
	}

	/** The flight a seat payment's pnr_seq names. */
	private static JsonObject itineraryAt(JsonObject trip, String strSeq)
	{
		return arr(trip, "Itinerary_Info").get(Math.max(0, parseInt(strSeq, 1) - 1) % arr(trip, "Itinerary_Info").size()).getAsJsonObject();
	}

	/** Frees the seats held on this flight for the listed passengers, whose card was not paid. */
	private static void release(JsonObject trip, String strFlightKey, JsonArray paxInfo)
	{
		for (JsonElement p : arr(trip, "Pax"))
		{
			for (JsonElement e : paxInfo)
			{
				if (p.getAsJsonObject().has("Held_Seats") && str(p.getAsJsonObject(), "Pax_Number").equals(str(e.getAsJsonObject(), "Pax_Number")))
				{
					p.getAsJsonObject().getAsJsonObject("Held_Seats").remove(strFlightKey);
				}
			}
		}
	}

	/**
	 * Gives each listed passenger the seat asked for when no one else holds it; a charged (exit-row)
	 * seat is only held for the passenger ("Held_Seats") until SeatPayment, paid, writes it. The
	 * passenger's next seat frees the hold, as does an unpaid card.
	 */
	private JsonArray allocate(JsonObject req, boolean bCheckIn) throws WSFault
	{
		JsonObject trip = m_data.findTrip(need(req, "PNR_Id"));
		if (null == trip)
		{
			throw new WSFault(NO_DATA, "No booking has this reference.");
		}
		String strKey = flightKey(itineraryOf(trip, req));
		JsonArray result = new JsonArray();
		for (JsonElement e : arr(req, "pax_info"))
		{
			JsonObject ask = e.getAsJsonObject();
			JsonObject pax = null;
			for (JsonElement p : arr(trip, "Pax"))
			{
				if (str(p.getAsJsonObject(), "Pax_Number").equals(str(ask, "Pax_Number")))
				{
					pax = p.getAsJsonObject();
				}
			}
			if (null == pax)
			{
				throw new WSFault(PARAMETER_ERROR, "Passenger " + str(ask, "Pax_Number") + " is not on this booking.");
			}
			String strSeat = need(ask, "Seat_Number").toUpperCase();
			String strHolder = seatHolder(strKey, strSeat);
			JsonObject item = new JsonObject();
			item.addProperty("Pax_Number", str(pax, "Pax_Number"));
			if (null != strHolder && !strHolder.equals(str(trip, "PNR_Id") + "/" + str(pax, "Pax_Number")))
			{
				item.addProperty("Seat_Number", str(seats(pax), strKey));
				item.addProperty("seat_message", "Seat " + strSeat + " is already taken.");
			}
			else
			{
				boolean bCharged = arr(m_data.object("seat_prices"), "exit_rows").contains(text(strSeat.replaceAll("\\D", "")));
				if (pax.has("Held_Seats"))
				{
					pax.getAsJsonObject("Held_Seats").remove(strKey);
				}
				else if (bCharged)
				{
					pax.add("Held_Seats", new JsonObject());
				}
				(bCharged ? pax.getAsJsonObject("Held_Seats") : seats(pax)).addProperty(strKey, strSeat);
				if (bCheckIn)
				{
					pax.addProperty("Is_Check_In", "Y");
				}
				item.addProperty("Seat_Number", strSeat);
				item.addProperty("seat_message", "");
			}
			result.add(item);
		}
		return result;
	}

	void register()
	{
		m_server.api("/CIAPP/api/InquiryTripByPNR", req -> tripResp(
				tripByPnrAndName(need(req, "Pnr_id"), str(req, "First_Name"), str(req, "Last_Name")), str(req, "First_Name"), str(req, "Last_Name")));
		m_server.api("/CIAPP/api/InquiryTripByCard", req -> {
			JsonArray trips = tripsOfCard(need(req, "Card_Id"));
			int page = Math.max(1, parseInt(str(req, "Page_Number"), 1));
			int count = Math.max(1, parseInt(str(req, "Page_Count"), 10));
			JsonArray list = new JsonArray();
			for (int i = (page - 1) * count; i < trips.size() && i < page * count; i++)
			{
				JsonObject trip = trips.get(i).getAsJsonObject();
				list.add(tripResp(trip, str(trip, "First_Name"), str(trip, "Last_Name")));
			}
			JsonArray gone = new JsonArray();
			for (JsonElement pnr : arr(req, "Pnr_List"))
			{
				boolean bFound = false;
				for (JsonElement e : m_data.list("trips"))
				{
					bFound |= str(e.getAsJsonObject(), "PNR_Id").equalsIgnoreCase(pnr.getAsString());
				}
				if (!bFound)
				{
					gone.add(pnr);
				}
			}
			for (JsonElement resp : list)
			{
				resp.getAsJsonObject().add("PNR_List", gone);
			}
			if (0 == list.size())
			{
				throw new WSFault(NO_DATA, "No more bookings for this card.");
			}
			return list;
		});
		m_server.api("/CIAPP/api/InquiryTripByPNRForEPeriodical", req -> ePeriodicalResp(
				tripByPnrAndName(need(req, "Pnr_Id"), str(req, "First_Name"), str(req, "Last_Name")), str(req, "First_Name"), str(req, "Last_Name")));
		m_server.api("/CIAPP/api/InquiryTripByCardForEPeriodical", req -> {
			JsonArray trips = tripsOfCard(need(req, "Card_Id"));
			if (0 == trips.size())
			{
				throw new WSFault(NO_DATA, "No bookings for this card.");
			}
			JsonObject trip = trips.get(0).getAsJsonObject();
			return ePeriodicalResp(trip, str(trip, "First_Name"), str(trip, "Last_Name"));
		});
		m_server.api("/CIAPP/api/InquiryBoardPass", req -> {
			JsonArray pnrInfo = new JsonArray();
			Set<String> pnrs = new LinkedHashSet<String>();
			for (JsonElement e : tripsOfCard(str(req, "card_no")))
			{
				pnrs.add(str(e.getAsJsonObject(), "PNR_Id"));
			}
			for (JsonElement e : arr(req, "pnr_list"))
			{
				pnrs.add(e.getAsString());
			}
			for (String strPnr : pnrs)
			{
				JsonObject trip = m_data.findTrip(strPnr);
				if (null != trip)
				{
					pnrInfo.add(boardPassPnrInfo(trip));
				}
			}
			if (0 == pnrInfo.size())
			{
				throw new WSFault(NO_DATA, "No boarding passes were found.");
			}
			JsonObject resp = new JsonObject();
			resp.add("Pnr_Info", pnrInfo);
			return resp;
		});
		m_server.api("/CIAPP/api/InquiryGroupBoardingPass", req -> {
			JsonObject trip = tripByPnrAndName(need(req, "pnr_id"), str(req, "first_name"), str(req, "last_name"));
			JsonArray pnrInfo = new JsonArray();
			pnrInfo.add(boardPassPnrInfo(trip));
			JsonObject resp = new JsonObject();
			resp.add("Pnr_Info", pnrInfo);
			return resp;
		});
		m_server.api("/CIAPP/api/GetSeatMap", req -> {
			// Each asked passenger's map lists the seats of the cabin: the exit rows at the exit-row price, the others free.
			JsonObject trip = m_data.findTrip(need(req, "PNR_Id"));
			if (null == trip)
			{
				throw new WSFault(NO_DATA, "No booking has this reference.");
			}
			itineraryOf(trip, req);
			JsonObject prices = m_data.object("seat_prices");
			JsonArray seatList = new JsonArray();
			for (int row = parseInt(str(prices, "first_row"), 1); row <= parseInt(str(prices, "last_row"), 0); row++)
			{
				boolean bExit = arr(prices, "exit_rows").contains(text(String.valueOf(row)));
				for (char col : str(prices, "columns").toCharArray())
				{
					JsonObject seat = new JsonObject();
					seat.addProperty("SeatNumber", String.valueOf(row) + col);
					seat.addProperty("ChargeType", bExit ? "Exit_Row_Seat" : "Free");
					seat.addProperty("Charge", bExit ? str(prices, "exit_row") : "0");
					seat.addProperty("Currency", str(prices, "currency"));
					seatList.add(seat);
				}
			}
			JsonArray maps = new JsonArray();
			for (JsonElement e : arr(req, "pax_info"))
			{
				JsonObject floor = new JsonObject();
				floor.add("arSeatList", seatList);
				JsonArray floors = new JsonArray();
				floors.add(floor);
				JsonObject map = new JsonObject();
				map.addProperty("pax_number", str(e.getAsJsonObject(), "pax_number"));
				map.addProperty("first_name", str(e.getAsJsonObject(), "first_name"));
				map.addProperty("last_name", str(e.getAsJsonObject(), "last_name"));
				map.add("arMainSeatFloorList", floors);
				maps.add(map);
			}
			return maps;
		});
		m_server.api("/CIAPP/api/InquiryPassengerByPNR", req -> {
			// The booking's passengers with their seat on the asked flight (segment) and their meal.
			JsonObject trip = m_data.findTrip(need(req, "pnr_Id"));
			if (null == trip)
			{
				throw new WSFault(NO_DATA, "No booking has this reference.");
			}
			JsonArray itineraries = arr(trip, "Itinerary_Info");
			int segment = parseInt(str(req, "Segment_Number"), 1);
			if (segment < 1 || segment > itineraries.size())
			{
				throw new WSFault(NO_DATA, "This booking has no such flight.");
			}
			String strKey = flightKey(itineraries.get(segment - 1).getAsJsonObject());
			JsonArray paxList = new JsonArray();
			for (JsonElement p : arr(trip, "Pax"))
			{
				JsonObject pax = p.getAsJsonObject();
				JsonObject item = new JsonObject();
				for (String key : new String[]{"Pax_Number", "First_Name", "Last_Name", "Meal_Code"})
				{
					item.addProperty(key, str(pax, key));
				}
				item.addProperty("Seat_Number", str(seats(pax), strKey));
				paxList.add(item);
			}
			JsonObject resp = new JsonObject();
			resp.add("Pax_Info", paxList);
			return resp;
		});
		m_server.api("/CIAPP/api/AllocateSeat", req -> allocate(req, false));
		m_server.api("/CIAPP/api/AllocateSeatCheckIn", req -> allocate(req, true));
		m_server.api("/CIAPP/api/SeatPayment", req -> {
			JsonObject trip = m_data.findTrip(need(req, "pnr_id"));
			if (null == trip)
			{
				throw new WSFault(NO_DATA, "No booking has this reference.");
			}
			JsonObject card = m_data.m_mapCardToken.get(str(req, "Token"));
			if (null == card || !bool(card, "paid"))
			{
				throw new WSFault(VERIFY_FAILED, "The seats have not been paid for.");
			}
			JsonObject itinerary = itineraryAt(trip, str(req, "pnr_seq"));
			String strPrice = str(m_data.object("seat_prices"), "exit_row");
			String strCurrency = str(m_data.object("seat_prices"), "currency");
			JsonArray paxResp = new JsonArray();
			int total = 0;
			for (JsonElement e : arr(req, "pax_info"))
			{
				JsonObject ask = e.getAsJsonObject();
				for (JsonElement p : arr(trip, "Pax"))
				{
					JsonObject pax = p.getAsJsonObject();
					if (str(pax, "Pax_Number").equals(str(ask, "Pax_Number")))
					{
						String strSeat = need(ask, "Seat_Number").toUpperCase();
						String strHolder = seatHolder(flightKey(itinerary), strSeat);
						if (null != strHolder && !strHolder.equals(str(trip, "PNR_Id") + "/" + str(pax, "Pax_Number")))
						{
							throw new WSFault(CONFLICT, "Seat " + strSeat + " is already taken.");
						}
						seats(pax).addProperty(flightKey(itinerary), strSeat);
						if (pax.has("Held_Seats"))
						{
							pax.getAsJsonObject("Held_Seats").remove(flightKey(itinerary));
						}
						JsonObject item = new JsonObject();
						item.addProperty("pax_num", str(pax, "Pax_Number"));
						item.addProperty("seat_num", strSeat);
						item.addProperty("emd_num", "297" + m_data.digits(10));
						item.addProperty("amount", strPrice);
						item.addProperty("first_name", str(pax, "First_Name"));
						item.addProperty("last_name", str(pax, "Last_Name"));
						item.addProperty("seat_type", "PAID");
						paxResp.add(item);
						total += parseInt(strPrice, 0);
					}
				}
			}
			JsonObject resp = new JsonObject();
			resp.addProperty("pnr_id", str(trip, "PNR_Id"));
			resp.addProperty("pnr_seq", str(req, "pnr_seq"));
			resp.addProperty("departure_date", str(itinerary, "Departure_Date"));
			resp.addProperty("departure_station", str(itinerary, "Departure_Station"));
			resp.addProperty("arrival_station", str(itinerary, "Arrival_Station"));
			resp.addProperty("purchase_date", now());
			resp.addProperty("ttl_amount", String.valueOf(total));
			resp.addProperty("ttl_currency", strCurrency);
			resp.add("pax_info", paxResp);
			return resp;
		});
		m_server.api("/CIAPP/api/CCPage", req -> {
			JsonObject trip = m_data.findTrip(need(req, "pnr_id"));
			if (null == trip)
			{
				throw new WSFault(NO_DATA, "No booking has this reference.");
			}
			String strToken = m_data.newId("CC");
			JsonObject card = new JsonObject();
			card.addProperty("amount", str(m_data.object("seat_prices"), "currency") + " "
					+ arr(req, "pax_info").size() * parseInt(str(m_data.object("seat_prices"), "exit_row"), 0));
			card.addProperty("paid", false);
			card.addProperty("pnr_id", str(trip, "PNR_Id"));
			card.addProperty("pnr_seq", str(req, "pnr_seq"));
			card.add("pax_info", arr(req, "pax_info"));
			m_data.m_mapCardToken.put(strToken, card);
			JsonObject resp = new JsonObject();
			resp.addProperty("url", "https://" + m_server.getHost() + "/CIAPP/CCPage/Pay?token=" + strToken);
			resp.addProperty("Token", strToken);
			return resp;
		});
		m_server.api("/CIAPP/api/InsertServiceCode", req -> {
			JsonObject trip = m_data.findTrip(need(req, "pnr"));
			if (null == trip)
			{
				throw new WSFault(NO_DATA, "No booking has this reference.");
			}
			String strKey = str(trip, "PNR_Id") + "|" + str(req, "fltno") + "|" + need(req, "serv_code");
			if (m_data.m_mapServiceCode.containsKey(strKey))
			{
				throw new WSFault(CONFLICT, "This service code is already on the flight.");
			}
			m_data.m_mapServiceCode.put(strKey, str(req, "cardno"));
			JsonObject resp = new JsonObject();
			resp.addProperty("RtnCode", "0");
			resp.addProperty("RtnDesc", "Service code added.");
			return resp;
		});
		m_server.api("/CIAPP/api/InquiryMemberTicketStatus", req -> {
			JsonArray list = new JsonArray();
			for (JsonElement t : tripsOfCard(need(req, "card_no")))
			{
				JsonObject trip = t.getAsJsonObject();
				for (JsonElement p : arr(trip, "Pax"))
				{
					JsonObject ticket = new JsonObject();
					ticket.addProperty("ticket_no", str(p.getAsJsonObject(), "ticket"));
					JsonArray flights = new JsonArray();
					for (JsonElement i : arr(trip, "Itinerary_Info"))
					{
						JsonObject itinerary = i.getAsJsonObject();
						JsonObject flight = new JsonObject();
						flight.addProperty("dep_stn", str(itinerary, "Departure_Station"));
						flight.addProperty("arv_stn", str(itinerary, "Arrival_Station"));
						flight.addProperty("flight_no", str(itinerary, "Flight_Number"));
						flight.addProperty("dep_date", str(itinerary, "Departure_Date"));
						flight.addProperty("status", "Y".equals(str(p.getAsJsonObject(), "Is_Check_In")) ? "C" : "O");
						flight.addProperty("booking_class", str(itinerary, "Booking_Class"));
						flights.add(flight);
					}
					ticket.add("itinerary_Info", flights);
					list.add(ticket);
				}
			}
			return list;
		});
		m_server.api("/CIAPP/api/InquiryBaggageInfo", req -> {
			// tag -> the last name asked with it (a saved bag carries its own passenger name)
			Map<String, String> tags = new HashMap<String, String>();
			for (JsonElement e : arr(req, "Baggage_List"))
			{
				tags.put(str(e.getAsJsonObject(), "Baggage_Number"), str(e.getAsJsonObject(), "Last_Name"));
			}
			Set<String> pnrs = new HashSet<String>();
			for (JsonElement e : arr(req, "Pnr_List"))
			{
				pnrs.add(e.getAsString());
			}
			Map<String, JsonObject> flights = new LinkedHashMap<String, JsonObject>();
			for (JsonElement e : m_data.list("baggage"))
			{
				JsonObject bag = e.getAsJsonObject();
				String strTagName = tags.get(str(bag, "Baggage_Number"));
				boolean bMine = (str(bag, "Last_Name").equalsIgnoreCase(str(req, "Last_Name")) && (pnrs.contains(str(bag, "Pnr")) || null != strTagName))
						|| (null != strTagName && str(bag, "Last_Name").equalsIgnoreCase(strTagName));
				if (!bMine)
				{
					continue;
				}
				String strKey = str(bag, "Departure_Station") + str(bag, "Arrival_Station") + str(bag, "Departure_Date");
				JsonObject flight = flights.get(strKey);
				if (null == flight)
				{
					flight = new JsonObject();
					for (String key : new String[]{"Departure_Station", "Arrival_Station", "Departure_Date", "Arrival_Date"})
					{
						flight.addProperty(key, str(bag, key));
					}
					JsonObject pax = new JsonObject();
					pax.addProperty("First_Name", str(bag, "First_Name"));
					pax.addProperty("Last_Name", str(bag, "Last_Name"));
					pax.add("Baggage_Number", new JsonArray());
					JsonArray paxList = new JsonArray();
					paxList.add(pax);
					flight.add("Pax", paxList);
					flights.put(strKey, flight);
				}
				JsonObject number = new JsonObject();
				number.addProperty("Baggage_BarcodeNumber", str(bag, "Baggage_Number"));
				number.addProperty("Baggage_ShowNumber", str(bag, "Baggage_Number"));
				flight.getAsJsonArray("Pax").get(0).getAsJsonObject().getAsJsonArray("Baggage_Number").add(number);
			}
			if (flights.isEmpty())
			{
				throw new WSFault(NO_DATA, "No baggage was found for these details.");
			}
			JsonArray list = new JsonArray();
			for (JsonObject flight : flights.values())
			{
				list.add(flight);
			}
			return list;
		});
		m_server.page("/CIAPP/CCPage/Pay", body -> {
			// The card page of a seat payment. No card is charged: a submitted card is answered with
			// the token's state, "unpaid" unless a test marked it paid (WSStandInServer.markPaid);
			// unpaid, the seats held for the payment are freed.
			Map<String, String> form = form(body);
			JsonObject card = m_data.m_mapCardToken.get(form.get("token"));
			if (null == card)
			{
				throw new WSFault(NO_DATA, "No payment has this token.");
			}
			if (form.containsKey("card"))
			{
				if (!bool(card, "paid"))
				{
					JsonObject trip = m_data.findTrip(str(card, "pnr_id"));
					release(trip, flightKey(itineraryAt(trip, str(card, "pnr_seq"))), arr(card, "pax_info"));
				}
				return "<html><body><script>alert('" + (bool(card, "paid") ? "success" : "unpaid") + "');</script></body></html>";
			}
			return "<html><body><h3>Card payment</h3><p>" + escape(str(card, "amount")) + "</p><form method=\"post\">"
					+ "<p><input name=\"card\" placeholder=\"Card number\"></p><p><input name=\"expiry\" placeholder=\"MM/YY\"></p>"
					+ "<p><button type=\"submit\">Pay</button></p></form></body></html>";
		});
		m_server.page("/CIAPP/ExtraServices/RefundBag", body -> {
			Map<String, String> form = form(body);
			for (JsonElement e : m_data.list("bag_services"))
			{
				JsonObject service = e.getAsJsonObject();
				if (str(service, "ticket").equals(form.get("tktno")) && str(service, "last_name").equalsIgnoreCase(form.get("lastname")))
				{
					String strState = service.get("refunded").getAsBoolean() ? "was already refunded" : "is refunded";
					service.addProperty("refunded", true);
					return "<html><body><h3>Extra baggage refund</h3><p>" + escape(str(service, "service")) + " (" + escape(str(service, "amount"))
							+ " " + escape(str(service, "currency")) + ") on ticket " + escape(str(service, "ticket")) + " " + strState + ".</p></body></html>";
				}
			}
			throw new WSFault(NO_DATA, "No paid baggage service was found for this ticket and name.");
		});
	}

	static int parseInt(String strValue, int iDefault)
	{
		try
		{
			return Integer.parseInt(strValue.trim());
		}
		catch (NumberFormatException e)
		{
			return iDefault;
		}
	}
}
