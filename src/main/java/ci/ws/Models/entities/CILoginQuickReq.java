/*
 * Quick-login request; bio_token starts as an MD5 digest until a caller sets it.
 */
package ci.ws.Models.entities;

import ci.function.Core.Encryption;

public class CILoginQuickReq {

    public String card_no = "";
    public String bio_token = Encryption.getInstance().MD5("temp");

}
