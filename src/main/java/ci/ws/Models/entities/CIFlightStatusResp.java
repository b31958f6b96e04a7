/*
 * Flight status results grouped by date, starting as an empty list.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIFlightStatusResp {
    public ArrayList<CIFlightStatusInfo_ByDateEntity> arFlightList = new ArrayList<>();
}
