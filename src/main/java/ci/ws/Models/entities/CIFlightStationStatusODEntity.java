package ci.ws.Models.entities;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 狀態航站OD資料表
 */
@DatabaseTable(tableName = "CIFS_StationStatusODList")
public class CIFlightStationStatusODEntity extends CIBaseFlightStationODEntity {
}
