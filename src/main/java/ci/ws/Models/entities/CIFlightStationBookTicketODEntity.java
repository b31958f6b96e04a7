package ci.ws.Models.entities;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 訂位航站訂位OD資料表
 */
@DatabaseTable(tableName = "CIFS_StationBookTicketODList")
public class CIFlightStationBookTicketODEntity extends CIBaseFlightStationODEntity {
}
