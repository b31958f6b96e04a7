/*
 * Reply envelope with ids, return code, time, message and returndata. returndata nests a header
 * with a response code and a body of paired at* and vp* result fields.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CIInquiryCTBCInfoResp {
	@SerializedName("apimreqid")
	@Expose
	public String apimreqid;
	@SerializedName("apimreturncode")
	@Expose
	public String apimreturncode;
	@SerializedName("apimreturntime")
	@Expose
	public String apimreturntime;
	@SerializedName("transactionid")
	@Expose
	public String transactionid;
	@SerializedName("returnmessage")
	@Expose
	public String returnmessage;
	@SerializedName("returndata")
	@Expose
	public ReData returndata;

	public class ReData {

		@SerializedName("reqhdr")
		@Expose
		public ReqHDR reqhdr;
		@SerializedName("reqbdy")
		@Expose
		public ReqBDY reqbdy;

	}
	public class ReqHDR {

		@SerializedName("rspcode")
		@Expose
		public String rspcode;
		@SerializedName("trnnum")
		@Expose
		public String trnnum;

	}
	public class ReqBDY {

		@SerializedName("atrspcode")
		@Expose
		public String atrspcode;
		@SerializedName("atavailable")
		@Expose
		public String atavailable;
		/**
		 * int reads as 0 when the key is missing, but the Integer atlefttimes stays null, so
		 * absent and zero can be told apart.
		 */
		@SerializedName("atmaxtimes")
		@Expose
		public int atmaxtimes;
		@SerializedName("atlefttimes")
		@Expose
		public Integer atlefttimes;
		@SerializedName("atpassstandard")
		@Expose
		public String atpassstandard;
		@SerializedName("vprspcode")
		@Expose
		public String vprspcode;
		@SerializedName("vpavailable")
		@Expose
		public String vpavailable;
		/**
		 * Same split as above: vpmaxtimes defaults to 0, while vplefttimes stays null when the key
		 * is absent.
		 */
		@SerializedName("vpmaxtimes")
		@Expose
		public int vpmaxtimes;
		@SerializedName("vplefttimes")
		@Expose
		public Integer vplefttimes;
		@SerializedName("vppassstandard")
		@Expose
		public String vppassstandard;

	}

}
