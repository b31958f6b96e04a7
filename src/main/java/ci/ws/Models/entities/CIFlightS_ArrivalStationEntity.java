/*
 * Stores the inherited station fields in its own arrival station table.
 */
package ci.ws.Models.entities;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CIFS_StationList_Arrival")
public class CIFlightS_ArrivalStationEntity extends CIFlightStationEntity {

}
