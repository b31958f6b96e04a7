/*
 * Promotion cards request whose version and language are read from CIApplication when it is
 * constructed.
 */
package ci.ws.Models.entities;

import ci.function.Core.CIApplication;

public class CIInquiryPromotionCardsReq {
    public String version = CIApplication.getVersionName();
    public String language = CIApplication.getLanguageInfo().getWSLanguage();
}
