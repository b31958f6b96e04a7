// Stand-in for the app's web-service server: group location sharing ("/CIAPP_GPS/GPS/..."):
// groups of travellers of one booking, joined by QR code, approved by the leader, sharing positions.
package stubs.wsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static stubs.wsserver.WSStandInServer.*;

class WSGPSApis
{
	private static final String PATH = "/CIAPP_GPS/GPS/";

	private final WSStandInServer m_server;
	private final WSData m_data;

	WSGPSApis(WSStandInServer server)
	{
		m_server = server;
		m_data = server.m_data;
	}

	/** Who is calling: the card number, or the device for travellers without one. */
	private static String caller(JsonObject req) throws WSFault
	{
		String strCard = str(req, "card_no");
		return strCard.isEmpty() ? need(req, "device_id") : strCard;
	}

	private JsonObject group(JsonObject req) throws WSFault
	{
		closePast();
		JsonObject group = m_data.m_mapGroup.get(need(req, "group_id"));
		if (null == group)
		{
			throw new WSFault(NO_DATA, "This group no longer exists.");
		}
		return group;
	}

	private static JsonObject member(JsonObject group, String strId)
	{
		for (JsonElement e : arr(group, "members"))
		{
			if (str(e.getAsJsonObject(), "Member_id").equalsIgnoreCase(strId))
			{
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject memberOf(JsonObject group, JsonObject req) throws WSFault
	{
		JsonObject member = member(group, caller(req));
		if (null == member)
		{
			throw new WSFault(NO_DATA, "You are not a member of this group.");
		}
		return member;
	}

	private static void checkLeader(JsonObject group, JsonObject req) throws WSFault
	{
		if (!str(group, "leader").equalsIgnoreCase(caller(req)))
		{
			throw new WSFault(CONFLICT, "Only the group leader can do this.");
		}
	}

	private JsonObject position(String strId)
	{
		JsonObject position = m_data.m_mapPosition.get(strId);
		if (null == position)
		{
			position = new JsonObject();
			position.addProperty("lat", 0.0);
			position.addProperty("long", 0.0);
			// The time of the last position, as "yyyy-MM-dd'T'HH:mm:ss" (at first, when the member started sharing).
			position.addProperty("time", now().replace(' ', 'T'));
			position.addProperty("emergency", false);
			m_data.m_mapPosition.put(strId, position);
		}
		return position;
	}

	private static JsonObject newMember(String strId, String strDevice, String strNickname, boolean bOwner)
	{
		JsonObject member = new JsonObject();
		member.addProperty("Member_id", strId);
		member.addProperty("device_id", strDevice);
		member.addProperty("nickname", strNickname);
		member.addProperty("IsOwner", bOwner);
		member.addProperty("IsJoin", bOwner);
		member.addProperty("IsOpen", true);
		return member;
	}

	/** The group's close time (stored in GMT), or null when it has none. */
	private static Date closeTime(JsonObject group)
	{
		try
		{
			SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
			gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			return gmt.parse(str(group, "expire_date") + " " + str(group, "expire_time"));
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	/** Until when a QR code asked for now is valid: half an hour, but not past the group's close time. */
	private static Date expiry(JsonObject group)
	{
		Date date = new Date(System.currentTimeMillis() + 30 * 60 * 1000L);
		Date close = closeTime(group);
		return (null != close && close.before(date)) ? close : date;
	}

	/** Drops the group and its QR codes with their expiry. */
	private void close(JsonObject group)
	{
		m_data.m_mapGroup.remove(str(group, "group_id"));
		for (Iterator<Map.Entry<String, String>> it = m_data.m_mapQRCode.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry<String, String> code = it.next();
			if (code.getValue().equals(str(group, "group_id")))
			{
				m_data.m_mapQRCodeExpiry.remove(code.getKey());
				it.remove();
			}
		}
	}

	/** Closes the groups whose close time has come (by the stand-in's clock), as their leaders' close does. */
	private void closePast()
	{
		for (JsonObject group : m_data.m_mapGroup.values().toArray(new JsonObject[0]))
		{
			Date close = closeTime(group);
			if (null != close && close.getTime() <= WSTripApis.clock())
			{
				close(group);
			}
		}
	}

	void register()
	{
		m_server.api(PATH + "CreateGPSGroup", req -> {
			String strId = caller(req);
			String strGroup = m_data.newId("GRP");
			JsonObject group = new JsonObject();
			group.addProperty("group_id", strGroup);
			group.addProperty("groupname", need(req, "groupname"));
			group.addProperty("pnr_id", str(req, "Pnr_id"));
			group.addProperty("leader", strId);
			group.addProperty("Departure_Date", str(req, "departure_Date"));
			group.addProperty("Departure_Time", str(req, "Departure_Time"));
			group.addProperty("Arrival_Date", str(req, "Arrival_Date"));
			group.addProperty("Arrival_Time", str(req, "Arrival_Time"));
			group.addProperty("expire_date", str(req, "expire_date"));
			group.addProperty("expire_time", str(req, "expire_Time"));
			group.addProperty("departure_station", str(req, "departure_station"));
			group.addProperty("arrival_station", str(req, "arrival_station"));
			group.addProperty("flight_date", str(req, "flight_date"));
			JsonArray members = new JsonArray();
			members.add(newMember(strId, str(req, "device_id"), str(req, "nickname"), true));
			group.add("members", members);
			m_data.m_mapGroup.put(strGroup, group);
			JsonObject resp = new JsonObject();
			resp.addProperty("group_id", strGroup);
			return resp;
		});
		m_server.api(PATH + "InquiryGPSGroupList", req -> {
			closePast();
			String strId = caller(req);
			JsonArray groups = new JsonArray();
			for (JsonObject group : m_data.m_mapGroup.values())
			{
				JsonObject member = member(group, strId);
				if (null == member)
				{
					continue;
				}
				int count = 0;
				for (JsonElement e : arr(group, "members"))
				{
					if (e.getAsJsonObject().get("IsJoin").getAsBoolean())
					{
						count++;
					}
				}
				JsonObject item = new JsonObject();
				item.addProperty("group_id", str(group, "group_id"));
				item.addProperty("pnr_id", str(group, "pnr_id"));
				item.addProperty("trip_name", str(group, "groupname"));
				item.addProperty("departure_station", str(group, "departure_station"));
				item.addProperty("arrival_station", str(group, "arrival_station"));
				// The list gives the flight date as a date-time ("yyyy-MM-dd'T'HH:mm:ss").
				String strFlightDate = str(group, "flight_date");
				item.addProperty("flight_date", 10 == strFlightDate.length() ? strFlightDate + "T00:00:00" : strFlightDate);
				item.addProperty("IsLeader", member.get("IsOwner").getAsBoolean());
				item.addProperty("memberCnt", count);
				item.addProperty("groupStatus", member.get("IsJoin").getAsBoolean() ? 1 : 0);
				groups.add(item);
			}
			JsonObject resp = new JsonObject();
			resp.add("groups", groups);
			resp.addProperty("emergency", position(strId).get("emergency").getAsBoolean());
			return resp;
		});
		m_server.api(PATH + "InqueryGPSGroupInfo", req -> {
			JsonObject group = group(req);
			memberOf(group, req);
			JsonObject info = new JsonObject();
			for (String key : new String[]{"Departure_Date", "Arrival_Date", "Arrival_Time", "Departure_Time", "expire_date", "groupname"})
			{
				info.addProperty(key, str(group, key));
			}
			// The app reads these two as "expire_Time" and "Pnr_id".
			info.addProperty("expire_Time", str(group, "expire_time"));
			info.addProperty("Pnr_id", str(group, "pnr_id"));
			JsonArray members = new JsonArray();
			for (JsonElement e : arr(group, "members"))
			{
				JsonObject member = e.getAsJsonObject();
				JsonObject position = position(str(member, "Member_id"));
				JsonObject item = new JsonObject();
				item.addProperty("Member_id", str(member, "Member_id"));
				item.addProperty("nickname", str(member, "nickname"));
				item.add("lat", position.get("lat"));
				item.add("long", position.get("long"));
				item.add("IsOwner", member.get("IsOwner"));
				item.add("IsOpen", member.get("IsOpen"));
				item.add("IsJoin", member.get("IsJoin"));
				members.add(item);
			}
			JsonObject resp = new JsonObject();
			resp.add("group", info);
			resp.add("Members", members);
			return resp;
		});
		m_server.api(PATH + "InquiryGPSQRCode", req -> {
			JsonObject group = group(req);
			memberOf(group, req);
			String strTag = m_data.newId("QR");
			m_data.m_mapQRCode.put(strTag, str(group, "group_id"));
			Date expiry = expiry(group);
			m_data.m_mapQRCodeExpiry.put(strTag, expiry.getTime());
			JsonObject resp = new JsonObject();
			resp.addProperty("QRCode_tag", strTag);
			// The app counts the code's validity down in minutes and seconds; it reads "yyyyMMdd'T'HH:mm:ss" in its own zone.
			resp.addProperty("exp_time", new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss", Locale.ENGLISH).format(expiry));
			return resp;
		});
		m_server.api(PATH + "CheckGroupQrcode", req -> {
			closePast();
			String strGroup = m_data.m_mapQRCode.get(need(req, "QRCode_tag"));
			JsonObject group = (null == strGroup) ? null : m_data.m_mapGroup.get(strGroup);
			if (null == group || m_data.m_mapQRCodeExpiry.get(str(req, "QRCode_tag")) < System.currentTimeMillis())
			{
				throw new WSFault(NO_DATA, "This QR code is not valid.");
			}
			JsonObject resp = new JsonObject();
			resp.addProperty("group_id", str(group, "group_id"));
			resp.addProperty("groupname", str(group, "groupname"));
			resp.addProperty("Pnr_id", str(group, "pnr_id"));
			return resp;
		});
		m_server.api(PATH + "JoinGPSGroup", req -> {
			closePast();
			String strGroup = m_data.m_mapQRCode.get(need(req, "QRCode_tag"));
			JsonObject group = (null == strGroup) ? null : m_data.m_mapGroup.get(strGroup);
			if (null == group || !strGroup.equals(str(req, "group_id")))
			{
				throw new WSFault(NO_DATA, "This QR code is not valid.");
			}
			String strId = caller(req);
			if (null != member(group, strId))
			{
				throw new WSFault(CONFLICT, "You are already in this group.");
			}
			// Joining members wait for the leader's approval.
			group.getAsJsonArray("members").add(newMember(strId, str(req, "device_id"), str(req, "nickname"), false));
			return new JsonObject();
		});
		m_server.api(PATH + "CheckGroupMember", req -> {
			JsonObject group = group(req);
			checkLeader(group, req);
			JsonObject member = member(group, need(req, "Member_id"));
			if (null == member)
			{
				throw new WSFault(NO_DATA, "This traveller has not asked to join.");
			}
			if (bool(req, "approve"))
			{
				member.addProperty("IsJoin", true);
			}
			else
			{
				group.getAsJsonArray("members").remove(member);
			}
			return new JsonObject();
		});
		m_server.api(PATH + "ModifyGroupMember", req -> {
			JsonObject group = group(req);
			checkLeader(group, req);
			for (JsonElement e : arr(req, "members"))
			{
				JsonObject change = e.getAsJsonObject();
				JsonObject member = member(group, str(change, "Member_id"));
				if (null == member || member.get("IsOwner").getAsBoolean())
				{
					continue;
				}
				// Selected members are taken out of the group; the others keep it with the nickname sent.
				if (bool(change, "bIsSelect"))
				{
					group.getAsJsonArray("members").remove(member);
				}
				else if (!str(change, "nickname").isEmpty())
				{
					member.addProperty("nickname", str(change, "nickname"));
				}
			}
			return new JsonObject();
		});
		m_server.api(PATH + "ModifyNickNameByGroup", req -> {
			memberOf(group(req), req).addProperty("nickname", need(req, "nickname"));
			return new JsonObject();
		});
		m_server.api(PATH + "SendGPSInfo", req -> {
			JsonObject position = position(caller(req));
			position.add("lat", req.get("lat"));
			position.add("long", req.get("long"));
			position.addProperty("time", now().replace(' ', 'T'));
			position.addProperty("received", position.has("received") ? position.get("received").getAsInt() + 1 : 1);
			return new JsonObject();
		});
		m_server.api(PATH + "GetMembersGPSInfo", req -> {
			JsonObject group = group(req);
			memberOf(group, req);
			JsonArray members = new JsonArray();
			for (JsonElement e : arr(group, "members"))
			{
				// Every member of the group, as the group info lists them; the map draws those who joined and share.
				JsonObject member = e.getAsJsonObject();
				JsonObject position = position(str(member, "Member_id"));
				JsonObject item = new JsonObject();
				item.addProperty("Member_id", str(member, "Member_id"));
				item.addProperty("nickname", str(member, "nickname"));
				item.add("lat", position.get("lat"));
				item.add("long", position.get("long"));
				item.addProperty("Update_time", str(position, "time"));
				item.add("IsOpen", member.get("IsOpen"));
				item.add("emergency", position.get("emergency"));
				members.add(item);
			}
			JsonObject resp = new JsonObject();
			resp.add("Members", members);
			return resp;
		});
		m_server.api(PATH + "SettingGPSInfo", req -> {
			memberOf(group(req), req).addProperty("IsOpen", bool(req, "IsGpsOpen"));
			return new JsonObject();
		});
		m_server.api(PATH + "SettingEmergency", req -> {
			position(caller(req)).addProperty("emergency", bool(req, "emergency"));
			return new JsonObject();
		});
		m_server.api(PATH + "SettingGPSGroupInfo", req -> {
			JsonObject group = group(req);
			checkLeader(group, req);
			String[][] fields = {{"groupname", "groupname"}, {"expire_date", "expire_date"}, {"expire_Time", "expire_time"}, {"Pnr_id", "pnr_id"},
					{"Arrival_Date", "Arrival_Date"}, {"Arrival_Time", "Arrival_Time"}};
			for (String[] field : fields)
			{
				if (!str(req, field[0]).isEmpty())
				{
					group.addProperty(field[1], str(req, field[0]));
				}
			}
			return new JsonObject();
		});
		m_server.api(PATH + "ExitGPSGroup", req -> {
			JsonObject group = group(req);
			JsonObject member = memberOf(group, req);
			if (member.get("IsOwner").getAsBoolean())
			{
				throw new WSFault(CONFLICT, "The leader closes the group instead of leaving it.");
			}
			group.getAsJsonArray("members").remove(member);
			return new JsonObject();
		});
		m_server.api(PATH + "CloseGPSGroup", req -> {
			JsonObject group = group(req);
			checkLeader(group, req);
			close(group);
			return new JsonObject();
		});
	}
}
