/*
 * language is read from the app's language info when the object is built. Version defaults to
 * 1.0.0.0.
 */
package ci.ws.Models.entities;

import ci.function.Core.CIApplication;

public class CIInquiryCoporateIdTokenReq {
	public String OfferCode ="";
	public String language  = CIApplication.getLanguageInfo().getWSLanguage();
	public String Version   = "1.0.0.0";

}
