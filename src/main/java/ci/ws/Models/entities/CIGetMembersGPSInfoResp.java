/*
 * Reply listing group members' positions. Gson fills one Members entry per element of the JSON
 * Members array.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CIGetMembersGPSInfoResp implements Serializable{
	@Expose
	public ArrayList<Members> Members;
	
	public static class Members implements Serializable {
		@Expose
		public String nickname;
		@Expose
		public double lat;
		/**
		 * The JSON key is long, which is a Java keyword, so SerializedName maps it onto longitude.
		 */
		@Expose
		@SerializedName("long")
		public double longitude;
		@Expose
		public String Update_time;
		@Expose
		public boolean IsOpen;
		@Expose
		public String Member_id;
		@Expose
		public boolean emergency;
	}
}
