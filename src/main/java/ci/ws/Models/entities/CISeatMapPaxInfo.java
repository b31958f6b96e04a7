/*
 * Passenger fields for a seat map; the names and did start empty, while pax_number starts null.
 */
package ci.ws.Models.entities;

public class CISeatMapPaxInfo
{
    public String first_name = "";
    public String last_name = "";
    public String did = "";
    public String pax_number = null;
}
