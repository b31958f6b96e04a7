/*
 * ORMLite row for the eWallet_BoardingPass table that stores one reply string per string key.
 */
package ci.ws.Models.entities;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName ="eWallet_BoardingPass")
public class CIInquiryBoardPassDBEntity {
    public static final String GROUP_ID_1 = "Group1";
    public static final String GROUP_ID_2 = "Group2";

    /**
     * useGetSet makes ORMLite go through getId and setId. id = true makes this the primary key, so
     * each key maps to at most one row.
     */
    @DatabaseField(useGetSet = true, id = true, canBeNull = false)
    private String id;
    // key --> PriKey

    @DatabaseField(dataType = DataType.STRING_BYTES)
    public String respResult;
    // value --> respResult

    public void setId(String sid) {
        id = sid;
    }

    public String getId() {

        return id;
    }
}
