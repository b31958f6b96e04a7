/*
 * token starts as the MD5 of a fixed placeholder string until the reply sets it.
 */
package ci.ws.Models.entities;

import ci.function.Core.Encryption;

public class CIInquiryCoporateIdTokenResp {
	public String token = Encryption.getInstance().MD5("temp");

}
