/*
 * List of flight station entities, as parsed from a response.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIFlightStationList extends ArrayList<CIFlightStationEntity> {

}
