/*
 * Request body carrying one field, the wallet key, serialized under its field name walletUniKey.
 */
package ci.ws.Models.entities;

public class CIInquiryGooglePayObjectsReq {
    public String walletUniKey;
}
