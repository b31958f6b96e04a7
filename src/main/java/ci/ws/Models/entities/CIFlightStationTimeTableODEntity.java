package ci.ws.Models.entities;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 時刻表航站OD資料表
 */
@DatabaseTable(tableName = "CIFS_StationTimeTableODList")
public class CIFlightStationTimeTableODEntity extends CIBaseFlightStationODEntity {
}
