/*
 * Request carrying a card number and a culture_info value for a ticket status lookup.
 */
package ci.ws.Models.entities;

public class CIInquiryMemberTicketStatusReq {
    public String culture_info;
    public String card_no;
}
