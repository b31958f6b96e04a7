/*
 * Promo-code token request; language comes from CIApplication at construction, and Version is a
 * fixed literal.
 */
package ci.ws.Models.entities;

import ci.function.Core.CIApplication;

public class CIInquiryPromoteCodeTokenReq {
    public String OfferCode = "";
    public String language = CIApplication.getLanguageInfo().getWSLanguage();
    public String Version = "1.0.0.0";
}
