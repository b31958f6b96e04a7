/*
 * List of timetable OD station entities, as parsed from a response.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIFlightStationTimeTableODList extends ArrayList<CIFlightStationTimeTableODEntity> {

}
