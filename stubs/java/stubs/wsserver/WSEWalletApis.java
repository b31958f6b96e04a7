// Stand-in for the app's web-service server: the e-wallet's coupons and extra services. A
// member's coupons are those of the card asked; the extra services are the paid baggage services
// on the tickets of the card's bookings and the bookings sent, listed per flight.
package stubs.wsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

import static stubs.wsserver.WSStandInServer.*;

class WSEWalletApis
{
	private final WSStandInServer m_server;
	private final WSData m_data;

	WSEWalletApis(WSStandInServer server)
	{
		m_server = server;
		m_data = server.m_data;
	}

	private JsonObject coupons(JsonObject req)
	{
		JsonArray list = new JsonArray();
		for (JsonElement e : m_data.list("coupons"))
		{
			JsonObject coupon = e.getAsJsonObject();
			if (!str(req, "Card_Id").isEmpty() && str(coupon, "card_no").equalsIgnoreCase(str(req, "Card_Id")))
			{
				JsonObject item = new JsonObject();
				for (String strKey : new String[]{"Coupon_No", "Coupon_Name", "Expiry_Date"})
				{
					item.addProperty(strKey, str(coupon, strKey));
				}
				list.add(item);
			}
		}
		JsonObject resp = new JsonObject();
		resp.add("CouponInfo", list);
		return resp;
	}

	private JsonArray extraServices(JsonObject req)
	{
		Set<String> pnrs = new LinkedHashSet<String>();
		for (JsonElement e : m_data.list("trips"))
		{
			if (!str(req, "Card_Id").isEmpty() && str(e.getAsJsonObject(), "card_no").equalsIgnoreCase(str(req, "Card_Id")))
			{
				pnrs.add(str(e.getAsJsonObject(), "PNR_Id"));
			}
		}
		for (JsonElement e : arr(req, "Pnr_List"))
		{
			pnrs.add(e.getAsString());
		}
		JsonArray flights = new JsonArray();
		for (String strPnr : pnrs)
		{
			JsonObject trip = m_data.findTrip(strPnr);
			for (JsonElement t : arr(trip, "Itinerary_Info"))
			{
				JsonObject itinerary = t.getAsJsonObject();
				JsonArray services = new JsonArray();
				for (JsonElement p : arr(trip, "Pax"))
				{
					JsonObject pax = p.getAsJsonObject();
					for (JsonElement s : m_data.list("bag_services"))
					{
						JsonObject service = s.getAsJsonObject();
						if (!str(service, "ticket").equals(str(pax, "ticket")) || bool(service, "refunded"))
						{
							continue;
						}
						JsonObject item = new JsonObject();
						item.addProperty("Pnr_Id", strPnr);
						for (String strKey : new String[]{"Flight_Number", "Departure_Station", "Arrival_Station", "Departure_Date"})
						{
							item.addProperty(strKey, str(itinerary, strKey));
						}
						item.addProperty("First_Name", str(pax, "First_Name"));
						item.addProperty("Last_Name", str(pax, "Last_Name"));
						item.addProperty("Service_Name", str(service, "service"));
						item.addProperty("Amount", str(service, "amount"));
						item.addProperty("Currency", str(service, "currency"));
						services.add(item);
					}
				}
				if (services.size() > 0)
				{
					flights.add(services);
				}
			}
		}
		return flights;
	}

	void register()
	{
		m_server.api("/CIAPP/api/InquiryCoupon", this::coupons);
		m_server.api("/CIAPP/api/InquiryExtraServices", this::extraServices);
	}
}
