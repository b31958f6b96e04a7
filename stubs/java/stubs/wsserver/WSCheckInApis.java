// Stand-in for the app's web-service server: online check-in and its cancellation. A passenger of
// a stored booking is checked in (Is_Check_In "Y") when every flight sent belongs to the booking
// and the travel document is given; cancelling sets it back to "N".
package stubs.wsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubs.wsserver.WSStandInServer.*;

class WSCheckInApis
{
	private final WSStandInServer m_server;
	private final WSData m_data;

	WSCheckInApis(WSStandInServer server)
	{
		m_server = server;
		m_data = server.m_data;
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
			boolean bFound = false;
			for (JsonElement t : arr(trip, "Itinerary_Info"))
			{
				JsonObject itinerary = t.getAsJsonObject();
				if (str(itinerary, "Departure_Station").equalsIgnoreCase(str(leg, "Departure_Station"))
						&& str(itinerary, "Arrival_Station").equalsIgnoreCase(str(leg, "Arrival_Station")))
				{
					bFound = true;
				}
			}
			if (!bFound)
			{
				throw new WSFault(PARAMETER_ERROR, "The flight " + str(leg, "Departure_Station") + "-" + str(leg, "Arrival_Station") + " is not in this booking.");
			}
		}
		return pax;
	}

	private JsonArray checkIn(JsonObject req, boolean bCheckIn) throws WSFault
	{
		JsonArray list = arr(req, "Pax_Info");
		if (0 == list.size())
		{
			throw new WSFault(PARAMETER_ERROR, "No passenger to check in.");
		}
		JsonArray result = new JsonArray();
		for (JsonElement e : list)
		{
			JsonObject paxReq = e.getAsJsonObject();
			JsonObject pax = paxOf(paxReq);
			if (bCheckIn)
			{
				for (JsonElement leg : arr(paxReq, "Itinerary_Info"))
				{
					if (str(leg.getAsJsonObject(), "Nationality").isEmpty())
					{
						throw new WSFault(PARAMETER_ERROR, "The travel document of " + str(paxReq, "First_Name") + " " + str(paxReq, "Last_Name") + " is missing.");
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

	void register()
	{
		m_server.api("/CIAPP/api/CheckIn", req -> checkIn(req, true));
		m_server.api("/CIAPP/api/CancelCheckIn", req -> {
			JsonObject resp = new JsonObject();
			resp.add("Pax_Info", checkIn(req, false));
			return resp;
		});
	}
}
