/*
 * Excess baggage request: PNR data plus one EB entry per passenger, with language read at
 * construction.
 */
package ci.ws.Models.entities;

import ci.function.Core.CIApplication;

import java.io.Serializable;
import java.util.ArrayList;

public class CIInquiryExcessBaggageInfoReq implements Serializable{

	public String pnr_id   = "";
	public String pnr_seq  = "";
	public ArrayList<EB> eb = new ArrayList<EB>();
	public String version  = "1.0.0.0";
	public String language = CIApplication.getLanguageInfo().getWSLanguage();
	/**
	 * One passenger's name, number and SSR amount and type. These fields have no defaults, so they
	 * stay null unless set.
	 */
	public static class EB implements Serializable{
		public String first_name;
		public String last_name;
		public String pax_num;
		public String ssrAmount;
		public String ssrType;
	}
}
