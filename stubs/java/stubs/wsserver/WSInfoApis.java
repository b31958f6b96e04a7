// Stand-in for the app's web-service server: reference data (airports and routes, lounges,
// check-in counters, travel alerts, boarding-pass themes, nationality, meal and
// APIS lists), e-periodical access, flight tracking and the boarding pass for Google Wallet.
package stubs.wsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Locale;

import javax.imageio.ImageIO;

import static stubs.wsserver.WSStandInServer.*;

class WSInfoApis
{
	/** Stamp of the seeded route lists; a client that has them gets is_update false. */
	private static final String ROUTES_STAMP = "2026-12-01 00:00:00";

	private final WSStandInServer m_server;
	private final WSData m_data;
	private final JsonArray m_tracking = new JsonArray();

	WSInfoApis(WSStandInServer server)
	{
		m_server = server;
		m_data = server.m_data;
	}

	private JsonArray nonEmpty(String strKey) throws WSFault
	{
		JsonArray list = m_data.list(strKey);
		if (0 == list.size())
		{
			throw new WSFault(NO_DATA, "No data.");
		}
		return list.deepCopy();
	}

	private static JsonObject uri(String strUri)
	{
		JsonObject source = new JsonObject();
		source.addProperty("uri", strUri);
		JsonObject holder = new JsonObject();
		holder.add("sourceUri", source);
		return holder;
	}

	private static JsonObject localized(String strText)
	{
		JsonObject value = new JsonObject();
		value.addProperty("language", "en-US");
		value.addProperty("value", strText);
		JsonObject holder = new JsonObject();
		holder.add("defaultValue", value);
		return holder;
	}

	/** The Google Wallet flight class and object of one passenger's flight, key "PNR-PaxNumber-Segment". */
	private JsonObject flightPass(String strKey) throws WSFault
	{
		String[] parts = strKey.split("-");
		JsonObject trip = (parts.length < 2) ? null : m_data.findTrip(parts[0]);
		if (null == trip)
		{
			throw new WSFault(NO_DATA, "No boarding pass has this wallet key.");
		}
		JsonObject pax = null;
		for (JsonElement p : arr(trip, "Pax"))
		{
			if (str(p.getAsJsonObject(), "Pax_Number").equals(parts[1]))
			{
				pax = p.getAsJsonObject();
			}
		}
		int segment = (parts.length > 2) ? WSTripApis.parseInt(parts[2], 1) : 1;
		JsonArray itineraries = arr(trip, "Itinerary_Info");
		if (null == pax || segment < 1 || segment > itineraries.size())
		{
			throw new WSFault(NO_DATA, "No boarding pass has this wallet key.");
		}
		JsonObject itinerary = itineraries.get(segment - 1).getAsJsonObject();
		String strSeat = str(pax.getAsJsonObject("Seats"), str(itinerary, "Flight_Number") + "/" + str(itinerary, "Departure_Date"));
		if (!"Y".equals(str(pax, "Is_Check_In")) || strSeat.isEmpty())
		{
			throw new WSFault(CONFLICT, "The passenger is not checked in on this flight.");
		}
		String strClassId = "stand-in.flight." + str(itinerary, "Flight_Number") + "." + str(itinerary, "Departure_Date");
		JsonObject carrier = new JsonObject();
		carrier.addProperty("carrierIataCode", str(itinerary, "Airlines"));
		carrier.add("airlineName", localized(str(itinerary, "Airlines_Name")));
		carrier.add("airlineLogo", uri("https://127.0.0.1/airline.png"));
		carrier.add("airlineAllianceLogo", uri("https://127.0.0.1/alliance.png"));
		JsonObject header = new JsonObject();
		header.add("carrier", carrier);
		header.add("operatingCarrier", carrier.deepCopy());
		header.addProperty("flightNumber", str(itinerary, "Flight_Number"));
		JsonObject origin = new JsonObject();
		origin.addProperty("airportIataCode", str(itinerary, "Departure_Station"));
		origin.add("airportNameOverride", localized(str(itinerary, "Departure_Station_Name")));
		origin.addProperty("terminal", str(itinerary, "Departure_Terminal"));
		origin.addProperty("gate", "");
		JsonObject destination = new JsonObject();
		destination.addProperty("airportIataCode", str(itinerary, "Arrival_Station"));
		destination.add("airportNameOverride", localized(str(itinerary, "Arrival_Station_Name")));
		destination.addProperty("terminal", str(itinerary, "Arrival_Terminal"));
		destination.addProperty("gate", "");
		String strDeparture = str(itinerary, "Departure_Date") + "T" + str(itinerary, "Departure_Time");
		String strArrival = str(itinerary, "Arrival_Date_Gmt") + "T" + str(itinerary, "Arrival_Time");
		JsonObject image = new JsonObject();
		image.addProperty("id", "main");
		image.add("mainImage", uri("https://127.0.0.1/pass.png"));
		JsonArray images = new JsonArray();
		images.add(image);
		JsonObject flightClass = new JsonObject();
		flightClass.addProperty("id", strClassId);
		flightClass.add("imageModulesData", images);
		flightClass.addProperty("hexBackgroundColor", "#1b4f8a");
		flightClass.addProperty("issuerName", str(itinerary, "Airlines_Name"));
		flightClass.addProperty("localScheduledDepartureDateTime", strDeparture);
		flightClass.addProperty("localEstimatedOrActualDepartureDateTime", strDeparture);
		flightClass.addProperty("localBoardingDateTime", strDeparture);
		flightClass.addProperty("localScheduledArrivalDateTime", strArrival);
		flightClass.addProperty("localEstimatedOrActualArrivalDateTime", strArrival);
		flightClass.add("origin", origin);
		flightClass.add("destination", destination);
		flightClass.add("flightHeader", header);
		flightClass.addProperty("flightStatus", "scheduled");
		JsonObject seating = new JsonObject();
		seating.addProperty("seatNumber", strSeat);
		seating.addProperty("seatClass", str(itinerary, "Booking_Class"));
		seating.addProperty("boardingGroup", "");
		JsonObject frequent = new JsonObject();
		frequent.addProperty("frequentFlyerNumber", str(trip, "card_no"));
		frequent.add("frequentFlyerProgramName", localized("Stand-in Miles"));
		JsonObject reservation = new JsonObject();
		reservation.addProperty("confirmationCode", str(trip, "PNR_Id"));
		reservation.addProperty("eticketNumber", str(pax, "ticket"));
		reservation.add("frequentFlyerInfo", frequent);
		JsonObject barcode = new JsonObject();
		barcode.addProperty("type", "PDF_417");
		barcode.addProperty("renderEncoding", "UTF_8");
		barcode.addProperty("value", WSTripApis.bcbp(trip, itinerary, pax, strSeat));
		barcode.addProperty("alternateText", strSeat);
		JsonObject flightObject = new JsonObject();
		flightObject.addProperty("id", strClassId + "." + str(trip, "PNR_Id") + "." + str(pax, "Pax_Number"));
		flightObject.addProperty("passengerName", str(pax, "Last_Name") + "/" + str(pax, "First_Name"));
		flightObject.add("securityProgramLogo", uri("https://127.0.0.1/security.png"));
		flightObject.add("boardingAndSeatingInfo", seating);
		flightObject.add("reservationInfo", reservation);
		flightObject.add("barcode", barcode);
		// The pass exists in the wallet before the app updates it there.
		m_server.wallet().create("flightClass", flightClass);
		m_server.wallet().create("flightObject", flightObject);
		JsonObject resp = new JsonObject();
		resp.add("FlightClass", flightClass);
		resp.add("FlightObject", flightObject);
		return resp;
	}

	/** A PNG band of one colour, 360 wide, as a data URL. */
	private static String bandPicture(String strColor, int height)
	{
		BufferedImage image = new BufferedImage(360, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.decode(strColor));
		g.fillRect(0, 0, 360, height);
		g.dispose();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try
		{
			ImageIO.write(image, "png", bos);
		}
		catch (IOException e)
		{
			return "";
		}
		return "data:image/png;base64," + Base64.getEncoder().encodeToString(bos.toByteArray());
	}

	/**
	 * Flights of the schedule by route (departure and arrival station) or by flight number, for the
	 * day asked and the day before and after, one entry per day.
	 */
	private JsonElement flightStatus(JsonObject req) throws WSFault
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		Calendar day = Calendar.getInstance();
		try
		{
			day.setTime(format.parse(need(req, "flight_date")));
		}
		catch (ParseException e)
		{
			throw new WSFault(PARAMETER_ERROR, "flight_date must be yyyy-MM-dd.");
		}
		String strNumber = str(req, "flight_number");
		boolean bByFlight = !strNumber.isEmpty();
		if (!bByFlight && (str(req, "departure_station").isEmpty() || str(req, "arrival_station").isEmpty()))
		{
			throw new WSFault(PARAMETER_ERROR, "A route or a flight number is required.");
		}
		JsonArray days = new JsonArray();
		boolean bAny = false;
		day.add(Calendar.DAY_OF_MONTH, -1);
		for (int i = 0; i < 3; i++, day.add(Calendar.DAY_OF_MONTH, 1))
		{
			String strDate = format.format(day.getTime());
			JsonArray flights = new JsonArray();
			for (JsonElement e : m_data.list("flight_schedule"))
			{
				JsonObject flight = e.getAsJsonObject();
				boolean bMatch = bByFlight
						? WSTripApis.parseInt(str(flight, "Flight_Number"), -1) == WSTripApis.parseInt(strNumber, -2)
						: str(flight, "Departure_Station").equalsIgnoreCase(str(req, "departure_station"))
						&& str(flight, "Arrival_Station").equalsIgnoreCase(str(req, "arrival_station"));
				if (bMatch)
				{
					JsonObject item = flight.deepCopy();
					item.addProperty("Departure_Date", strDate);
					item.addProperty("Arrival_Date", strDate);
					item.addProperty("Flight_Status", "On time");
					flights.add(item);
				}
			}
			bAny |= flights.size() > 0;
			JsonObject byDate = new JsonObject();
			byDate.addProperty("code", flights.size() > 0 ? SUCCESS : NO_DATA);
			byDate.addProperty("message", flights.size() > 0 ? "OK" : "No flights on this day.");
			byDate.addProperty("date", strDate);
			JsonObject info = new JsonObject();
			info.add("flight_info", flights);
			byDate.add("flight_info_by_date", info);
			days.add(byDate);
		}
		if (!bAny)
		{
			throw new WSFault(NO_DATA, "No flights match this search.");
		}
		return days;
	}

	void register()
	{
		m_server.api("/CIAPP/api/InquiryVIPLounge", req -> {
			JsonObject resp = new JsonObject();
			resp.add("infoList", nonEmpty("vip_lounges"));
			resp.add("facilitiesInfoList", nonEmpty("vip_facilities"));
			return resp;
		});
		m_server.api("/CIAPP/api/InquiryCheckinCounter", req -> nonEmpty("checkin_counters"));
		m_server.api("/CIAPP/api/InquiryStationList", req -> nonEmpty("stations"));
		m_server.api("/CIAPP/api/InquiryODList", req -> {
			JsonElement routes = m_data.object("routes").get(need(req, "source"));
			if (null == routes)
			{
				throw new WSFault(PARAMETER_ERROR, "Unknown route list " + str(req, "source") + ".");
			}
			JsonObject resp = new JsonObject();
			String strLast = str(req, "last_update_date");
			if (!strLast.isEmpty() && strLast.compareTo(ROUTES_STAMP) >= 0)
			{
				resp.addProperty("is_update", false);
				return resp;
			}
			JsonArray station = new JsonArray();
			for (JsonElement e : routes.getAsJsonArray())
			{
				JsonObject route = e.getAsJsonObject();
				JsonObject item = new JsonObject();
				item.addProperty("departure_iata", str(route, "departure_iata"));
				JsonArray arrival = new JsonArray();
				for (JsonElement a : arr(route, "arrival"))
				{
					JsonObject iata = new JsonObject();
					iata.addProperty("IATA", a.getAsString());
					arrival.add(iata);
				}
				item.add("arrival", arrival);
				station.add(item);
			}
			resp.addProperty("is_update", true);
			resp.add("station", station);
			return resp;
		});
		m_server.api("/CIAPP/api/InquiryCMSTravelAlert", req -> m_data.list("travel_alerts").deepCopy());
		m_server.api("/CIAPP/api/InquiryBPTheme", req -> {
			JsonObject themes = m_data.object("bp_themes").deepCopy();
			// The pictures of each added theme: its top, middle (both) and bottom bands in the
			// theme's colours, as data URLs.
			JsonArray urls = new JsonArray();
			for (JsonElement tag : arr(themes, "AddThemeTags"))
			{
				JsonObject colors = themes.getAsJsonObject("Colors").getAsJsonObject(tag.getAsString());
				JsonObject sizes = new JsonObject();
				sizes.addProperty("BGTopUrl", bandPicture(str(colors, "top"), 48));
				sizes.addProperty("BGBothUrl", bandPicture(str(colors, "both"), 160));
				sizes.addProperty("BGBottomUrl", bandPicture(str(colors, "bottom"), 48));
				JsonObject url = new JsonObject();
				url.addProperty("AddThemeTag", tag.getAsString());
				url.add("DefaultSizeUrls", sizes);
				urls.add(url);
			}
			themes.remove("Colors");
			themes.add("Urls", urls);
			// Themes the client already has (its add stamp is not older) are not sent again.
			if (str(req, "AddTimeFlag").compareTo(str(themes, "AddTimeFlag")) >= 0)
			{
				themes.add("AddThemeTags", new JsonArray());
				themes.add("Urls", new JsonArray());
			}
			if (str(req, "DeleteTimeFlag").compareTo(str(themes, "DeleteTimeFlag")) >= 0)
			{
				themes.add("DeleteThemeTags", new JsonArray());
			}
			return themes;
		});
		m_server.api("/CIAPP/api/InquiryNationalList", req -> nonEmpty("nationals"));
		m_server.api("/CIAPP/api/InquiryMealList", req -> nonEmpty("meals"));
		m_server.api("/CIAPP/api/InquiryApisList", req -> m_data.object("apis_lists").deepCopy());
		m_server.api("/CIAPP/api/InquiryEPeriodicalIP", req -> {
			for (JsonElement e : arr(m_data.object("e_periodical"), "allowed_ips"))
			{
				if (e.getAsString().equals(str(req, "ip")))
				{
					return text("Y");
				}
			}
			return text("N");
		});
		m_server.api("/CIAPP/api/InquiryEPeriodicalToken", req -> text(WSMemberApis.md5(str(req, "Device_Id") + "|" + m_data.newId("E"))));
		m_server.api("/CIAPP/api/InsertFlightStatusTrackingPush", req -> {
			need(req, "deviceid");
			need(req, "flight_number");
			for (JsonElement e : m_tracking)
			{
				JsonObject t = e.getAsJsonObject();
				if (str(t, "deviceid").equals(str(req, "deviceid")) && str(t, "flight_number").equals(str(req, "flight_number"))
						&& str(t, "flight_date").equals(str(req, "flight_date")))
				{
					throw new WSFault(CONFLICT, "This flight is already tracked on this device.");
				}
			}
			m_tracking.add(req.deepCopy());
			return new JsonObject();
		});
		m_server.api("/CIAPP/api/InquiryGooglePayObjects", req -> flightPass(need(req, "walletUniKey")));
		m_server.api("/CIAPP/api/InquiryFlightStatus", this::flightStatus);
	}
}
