/*
 * List of status OD station entities, as parsed from a response.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIFlightStationStatusODList extends ArrayList<CIFlightStationStatusODEntity> {
}
