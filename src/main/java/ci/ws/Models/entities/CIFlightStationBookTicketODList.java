/*
 * List of booking OD station entities, as parsed from a response.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIFlightStationBookTicketODList extends ArrayList<CIFlightStationBookTicketODEntity> {

}
