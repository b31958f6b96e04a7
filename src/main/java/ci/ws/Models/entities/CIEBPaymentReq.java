/*
 * Excess baggage payment request; the token, version and language are set when the object is
 * created.
 */
package ci.ws.Models.entities;

import ci.function.Core.CIApplication;
import ci.function.Core.Encryption;

import java.util.ArrayList;

/**
 * 付費接口
 */
public class CIEBPaymentReq {
    public String pnr_id = "";
    public String pnr_seq = "";
    public String token = Encryption.getInstance().MD5("temp");
    /**
     * Baggage items to pay for, starting empty so serialization yields an empty array.
     */
    public ArrayList<CIInquiryExcessBaggageInfoReq.EB> eb = new ArrayList<>();
    public String version = "1.0.0.0";
    public String language = CIApplication.getLanguageInfo().getWSLanguage();


}
