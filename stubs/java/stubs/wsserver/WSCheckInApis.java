// Stand-in for the app's web-service server: online check-in and its cancellation, the passengers
// a booking offers for check-in, and the APIS (travel documents, address, contacts) sent before
// it. A passenger of a stored booking is checked in (Is_Check_In "Y") when every flight sent
// belongs to the booking and the passenger's APIS are kept; a flight without a seat then gets the
// first free seat of the cabin. Cancelling sets it back to "N"; a passenger not checked in is refused.
package stubs.wsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import static stubs.wsserver.WSStandInServer.*;

class WSCheckInApis
{
	/** The fields the first document of an APIS edit must have. */
	private static final String[] DOCUMENT_FIELDS = {"Document_Type", "Document_No", "Issue_Country", "Docuemnt_Eff_Date", "Pax_Birth", "Pax_Sex", "Nationality"};
	private static final String[] EMERGENCY_FIELDS = {"Emergency_Last_name", "Emergency_Nationality", "Emergency_Phone"};
	private static final String[] ADDRESS_FIELDS = {"Country_Sub_Entity", "Traveler_City", "Traveler_Address", "Traveler_Postcode"};

	private final WSStandInServer m_server;
	private final WSData m_data;

	WSCheckInApis(WSStandInServer server)
	{
		m_server = server;
		m_data = server.m_data;
	}

	/** The booking's flight a sent leg names by its stations, or null. */
	private static JsonObject itineraryOf(JsonObject trip, JsonObject leg)
	{
		for (JsonElement t : arr(trip, "Itinerary_Info"))
		{
			JsonObject itinerary = t.getAsJsonObject();
			if (str(itinerary, "Departure_Station").equalsIgnoreCase(str(leg, "Departure_Station"))
					&& str(itinerary, "Arrival_Station").equalsIgnoreCase(str(leg, "Arrival_Station")))
			{
				return itinerary;
			}
		}
		return null;
	}

	private JsonObject paxOf(JsonObject req) throws WSFault
	{
		JsonObject trip = m_data.findTrip(need(req, "Pnr_Id"));
		JsonObject pax = (null == trip) ? null : m_data.findPax(trip, need(req, "First_Name"), need(req, "Last_Name"));
		if (null == pax)
		{
			throw new WSFault(NO_DATA, "No booking matches this reference and name.");
		}
		for (JsonElement e : arr(req, "Itinerary_Info"))
		{
			JsonObject leg = e.getAsJsonObject();
			if (null == itineraryOf(trip, leg))
			{
				throw new WSFault(PARAMETER_ERROR, "The flight " + str(leg, "Departure_Station") + "-" + str(leg, "Arrival_Station") + " is not in this booking.");
			}
		}
		return pax;
	}

	private boolean isUSA(String strStation)
	{
		for (JsonElement e : m_data.list("stations"))
		{
			if (str(e.getAsJsonObject(), "IATA").equalsIgnoreCase(strStation))
			{
				return "US".equals(str(e.getAsJsonObject(), "country"));
			}
		}
		return false;
	}

	private static void needAll(JsonObject obj, String[] fields, String strWhat) throws WSFault
	{
		for (String strField : fields)
		{
			if (str(obj, strField).isEmpty())
			{
				throw new WSFault(PARAMETER_ERROR, strWhat + " lacks " + strField + ".");
			}
		}
	}

	/** The first seat of the free rows that no one holds on this flight ("flight number/date"). */
	private String freeSeat(String strFlightKey) throws WSFault
	{
		Set<String> held = new HashSet<String>();
		for (JsonElement t : m_data.list("trips"))
		{
			for (JsonElement p : arr(t.getAsJsonObject(), "Pax"))
			{
				JsonElement seats = p.getAsJsonObject().get("Seats");
				if (null != seats && seats.isJsonObject())
				{
					held.add(str(seats.getAsJsonObject(), strFlightKey));
				}
			}
		}
		JsonObject cabin = m_data.object("seat_prices");
		for (JsonElement row : arr(cabin, "free_rows"))
		{
			for (char col : str(cabin, "columns").toCharArray())
			{
				if (!held.contains(row.getAsString() + col))
				{
					return row.getAsString() + col;
				}
			}
		}
		throw new WSFault(CONFLICT, "No seat is free on this flight.");
	}

	private JsonArray checkIn(JsonObject req, boolean bCheckIn) throws WSFault
	{
		JsonArray list = arr(req, "Pax_Info");
		if (0 == list.size())
		{
			throw new WSFault(PARAMETER_ERROR, "No passenger to check in.");
		}
		// Every passenger is checked before any is changed: a refusal leaves them all as they were.
		for (JsonElement e : list)
		{
			JsonObject paxReq = e.getAsJsonObject();
			JsonObject pax = paxOf(paxReq);
			if (!bCheckIn && !"Y".equals(str(pax, "Is_Check_In")))
			{
				throw new WSFault(CONFLICT, str(pax, "First_Name") + " " + str(pax, "Last_Name") + " is not checked in.");
			}
			if (bCheckIn)
			{
				for (JsonElement leg : arr(paxReq, "Itinerary_Info"))
				{
					if (str(leg.getAsJsonObject(), "Nationality").isEmpty() || !pax.has("APIS"))
					{
						throw new WSFault(PARAMETER_ERROR, "The travel document of " + str(paxReq, "First_Name") + " " + str(paxReq, "Last_Name") + " is missing.");
					}
				}
			}
		}
		JsonArray result = new JsonArray();
		for (JsonElement e : list)
		{
			JsonObject paxReq = e.getAsJsonObject();
			JsonObject pax = paxOf(paxReq);
			if (bCheckIn)
			{
				JsonObject trip = m_data.findTrip(str(paxReq, "Pnr_Id"));
				if (!pax.has("Seats") || !pax.get("Seats").isJsonObject())
				{
					pax.add("Seats", new JsonObject());
				}
				for (JsonElement leg : arr(paxReq, "Itinerary_Info"))
				{
					JsonObject itinerary = itineraryOf(trip, leg.getAsJsonObject());
					String strKey = str(itinerary, "Flight_Number") + "/" + str(itinerary, "Departure_Date");
					if (str(pax.getAsJsonObject("Seats"), strKey).isEmpty())
					{
						pax.getAsJsonObject("Seats").addProperty(strKey, freeSeat(strKey));
					}
				}
			}
			pax.addProperty("Is_Check_In", bCheckIn ? "Y" : "N");
			JsonObject item = new JsonObject();
			item.addProperty("Pnr_Id", str(paxReq, "Pnr_Id"));
			item.addProperty("First_Name", str(pax, "First_Name"));
			item.addProperty("Last_Name", str(pax, "Last_Name"));
			item.addProperty("Is_Check_In", str(pax, "Is_Check_In"));
			item.addProperty("rt_code", SUCCESS);
			result.add(item);
		}
		return result;
	}

	/**
	 * Keeps each passenger's APIS once all are complete: the first document of every flight, the
	 * phone and e-mail, and for a flight into the USA the emergency contact and, at the journey's
	 * end, the address there.
	 */
	private JsonObject editApis(JsonObject req) throws WSFault
	{
		JsonArray list = arr(req, "Pax_Info");
		if (0 == list.size())
		{
			throw new WSFault(PARAMETER_ERROR, "No passenger's APIS to keep.");
		}
		for (JsonElement e : list)
		{
			JsonObject paxReq = e.getAsJsonObject();
			paxOf(paxReq);
			String strName = str(paxReq, "First_Name") + " " + str(paxReq, "Last_Name");
			needAll(paxReq, new String[]{"Phone_Number1", "EMail"}, "The contact of " + strName);
			JsonArray legs = arr(paxReq, "Itinerary_Info");
			for (int i = 0; i < legs.size(); i++)
			{
				JsonObject leg = legs.get(i).getAsJsonObject();
				JsonArray docs = arr(leg, "Apis_Info");
				if (0 == docs.size())
				{
					throw new WSFault(PARAMETER_ERROR, "The travel document of " + strName + " is missing.");
				}
				JsonObject doc = docs.get(0).getAsJsonObject();
				needAll(doc, DOCUMENT_FIELDS, "The travel document of " + strName);
				if (str(doc, "Docuemnt_Eff_Date").compareTo(str(leg, "Departure_Date")) <= 0)
				{
					throw new WSFault(PARAMETER_ERROR, "The travel document of " + strName + " expires before the flight.");
				}
				if (isUSA(str(leg, "Arrival_Station")))
				{
					JsonObject doca = leg.has("Doca_Info") && leg.get("Doca_Info").isJsonObject() ? leg.getAsJsonObject("Doca_Info") : new JsonObject();
					needAll(doca, EMERGENCY_FIELDS, "The emergency contact of " + strName);
					if (i == legs.size() - 1)
					{
						needAll(doca, ADDRESS_FIELDS, "The address of " + strName);
					}
				}
			}
		}
		for (JsonElement e : list)
		{
			paxOf(e.getAsJsonObject()).add("APIS", e.deepCopy());
		}
		return new JsonObject();
	}

	/** The passengers of a booking one of them asks for, with its flights (pax_info). */
	private JsonObject allPax(JsonObject req) throws WSFault
	{
		JsonObject trip = m_data.findTrip(need(req, "Pnr_Id"));
		if (null == trip || null == m_data.findPax(trip, str(req, "First_Name"), str(req, "Last_Name")))
		{
			throw new WSFault(NO_DATA, "No booking matches this reference and name.");
		}
		JsonArray list = new JsonArray();
		for (JsonElement p : arr(trip, "Pax"))
		{
			JsonObject pax = p.getAsJsonObject();
			JsonObject item = new JsonObject();
			item.addProperty("Pnr_Id", str(trip, "PNR_Id"));
			item.addProperty("First_Name", str(pax, "First_Name"));
			item.addProperty("Last_Name", str(pax, "Last_Name"));
			item.addProperty("Pax_Type", str(pax, "Pax_Type"));
			JsonArray legs = new JsonArray();
			for (JsonElement t : arr(trip, "Itinerary_Info"))
			{
				JsonObject itinerary = t.getAsJsonObject();
				JsonObject leg = new JsonObject();
				for (String strKey : new String[]{"Departure_Station", "Arrival_Station", "Departure_Date", "Segment_Number", "Flight_Number"})
				{
					leg.addProperty(strKey, str(itinerary, strKey));
				}
				leg.addProperty("Carrier", str(itinerary, "Airlines"));
				leg.addProperty("Display_Departure_Date_Gmt", str(itinerary, "Departure_Date_Gmt"));
				leg.addProperty("Display_Departure_Time_Gmt", str(itinerary, "Departure_Time_Gmt"));
				leg.addProperty("Display_Arrival_Date_Gmt", str(itinerary, "Arrival_Date_Gmt"));
				leg.addProperty("Display_Arrival_Time_Gmt", str(itinerary, "Arrival_Time_Gmt"));
				leg.addProperty("Is_Check_In", str(pax, "Is_Check_In"));
				legs.add(leg);
			}
			item.add("Itinerary_Info", legs);
			list.add(item);
		}
		JsonObject resp = new JsonObject();
		resp.add("pax_info", list);
		return resp;
	}

	void register()
	{
		m_server.api("/CIAPP/api/InquiryCheckInAllPaxInfo", this::allPax);
		m_server.api("/CIAPP/api/EditAPIS", this::editApis);
		m_server.api("/CIAPP/api/CheckIn", req -> checkIn(req, true));
		m_server.api("/CIAPP/api/CancelCheckIn", req -> {
			JsonObject resp = new JsonObject();
			resp.add("Pax_Info", checkIn(req, false));
			return resp;
		});
	}
}
