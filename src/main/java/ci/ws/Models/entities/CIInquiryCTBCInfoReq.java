/*
 * Nested request envelope: a request id and time wrap requestdata, which holds a header and a
 * body.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

public class CIInquiryCTBCInfoReq {

	@Expose
	public String apimreqid;
	@Expose
	public String apimreqtime;
	@Expose
	public CTBCData requestdata;

	/**
	 * Pairs the header (search source, transaction number) with the body (customer id, function
	 * code).
	 */
	public static class CTBCData {
		@Expose
		public CTBCHDR reqhdr;
		@Expose
		public CTBCBDY reqbdy;
	}
	public static class CTBCHDR {
		@Expose
		public String searchsource;
		@Expose
		public String trnnum;
	}
	public static class CTBCBDY {
		@Expose
		public String customerid;
		@Expose
		public String funcode;
	}

}
