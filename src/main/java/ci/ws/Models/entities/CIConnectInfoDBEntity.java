/*
 * Row of the tbl_ConnectInfo table through ORMLite, also serializable with Gson. The class can be
 * cloned and sorted, and sorting puts the newest update_time first.
 */
package ci.ws.Models.entities;

import ci.function.SettingApis.CIApisDbManager;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Calendar;

/**
 * 資料庫-連接資料
 */
@DatabaseTable(tableName = "tbl_ConnectInfo")
public class CIConnectInfoDBEntity implements Cloneable, Comparable<CIConnectInfoDBEntity>{
    /**
     * Type value that marks a row as connect information.
     */
    public final static String DEF_TYPE_CONNECT_INFO = "ConnectInfo";

    /**
     * ORMLite assigns this on insert, so it is null on a new object until saved.
     */
    @Expose
    @DatabaseField(canBeNull = false, generatedId = true)
    public Integer id;
    @Expose
    @DatabaseField
    public String type;
    @Expose
    @DatabaseField
    public String info;
    @Expose
    @DatabaseField
    public String first_name;
    @Expose
    @DatabaseField
    public String last_name;
    @Expose
    @DatabaseField
    public String update_time;

    /**
     * Object.clone makes a shallow field copy; if cloning fails, the trace is printed and null is
     * returned.
     */
    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Orders by update_time descending, parsed through CIApisDbManager; if this time is later, for
     * example the 2nd against the 1st, after() holds and -1 puts this row first.
     */
    @Override
    public int compareTo(CIConnectInfoDBEntity another) {
        Calendar thisCal = CIApisDbManager.getCalendarByString(this.update_time);
        Calendar anotherCal = CIApisDbManager.getCalendarByString(another.update_time);
        if(thisCal.before(anotherCal))
            return 1;
        else if(thisCal.after(anotherCal))
            return -1;
        else
            return 0;
    }
}
