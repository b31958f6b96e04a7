/*
 * Trip lookup by ticket number and passenger name, with every field starting empty; is_pnr_status
 * defaults to PNR_STATUS_Y, the first of its two constants.
 */
package ci.ws.Models.entities;

public class CITripbyTicketReq
{

	// is_pnr_status 的可用值
	public static final String PNR_STATUS_Y = "Y" ;
	public static final String PNR_STATUS_N = "N" ;

	public String Ticket = "" ;
	public String First_Name = "" ;
	public String Last_Name = "" ;
	public String is_pnr_status = PNR_STATUS_Y ;

	public CITripbyTicketReq()
	{

	}
}
