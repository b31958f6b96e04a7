/*
 * Reply for one group: a Group header with dates, times and PNR, plus its member list.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CIInqueryGPSGroupInfoResp implements Serializable {
	@Expose
	public Group group;
	@Expose
	public ArrayList<Members> Members;
	
	public static class Group implements Serializable{
		@Expose
		@SerializedName("Departure_Date")
		public String Departure_Date;
		@Expose
		public String Arrival_Date;
		@Expose
		public String Arrival_Time;
		@Expose
		@SerializedName("Departure_Time")
		public String Departure_Time;
		@Expose
		public String expire_date;
		@Expose
		@SerializedName("expire_Time")
		public String expire_time;
		@Expose
		public String groupname;
		@Expose
		@SerializedName("Pnr_id")
		public String pnr_id;
		
	}
	
	public static class Members implements Serializable{
		@Expose
		public String Member_id;
		@Expose
		public String nickname;
		@Expose
		public double lat;
		/**
		 * The JSON key long is a Java keyword, so it is mapped onto longitude.
		 */
		@Expose
		@SerializedName("long")
		public double longitude;
		@Expose
		public boolean IsOwner;
		@Expose
		public boolean IsOpen;
		@Expose
		public boolean IsJoin;
		
		/**
		 * These three fields have no Expose and hold local state. Expose-filtering Gson leaves
		 * them at these defaults, false, false and empty.
		 */
		public boolean isOpenSOS          = false;
		public boolean isSelf          = false;		
		public String updateTime       = "";
		
		
	}
		
}
