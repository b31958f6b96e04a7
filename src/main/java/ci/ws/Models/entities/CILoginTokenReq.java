/*
 * Token request carrying only a card number, which defaults to "".
 */
package ci.ws.Models.entities;

public class CILoginTokenReq {

    public String card_no = "";
}
