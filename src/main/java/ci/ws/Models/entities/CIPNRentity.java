/*
 * Holds a list of itinerary entries, which the constructor starts empty instead of null.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIPNRentity
{
    public ArrayList<CITripListResp_Itinerary> arPNRList = null;

    public CIPNRentity()
    {
        arPNRList = new ArrayList<CITripListResp_Itinerary>();
    }
}
