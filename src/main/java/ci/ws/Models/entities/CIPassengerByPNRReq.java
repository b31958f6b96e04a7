/*
 * Request fields for the passengers under one PNR; all start empty except the segment number,
 * which stays null.
 */
package ci.ws.Models.entities;

public class CIPassengerByPNRReq
{
    public String pnr_Id = "";
    public String departure_station = "";
    public String arrival_station = "";
    public String pnr_seq = "";
    public String card_id = "";
    public String Segment_Number;
}
