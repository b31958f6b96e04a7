/*
 * Empty reply type, so a reply parsed into it keeps no data.
 */
package ci.ws.Models.entities;

public class CIInquiryCTBCBookingResp {


}
