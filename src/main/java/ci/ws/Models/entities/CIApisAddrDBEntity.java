/*
 * ORMLite row for a stored APIS address, holding the address text and the time it was updated.
 * clone gives a shallow field copy, and compareTo orders entries newest first by parsing
 * update_time through CIApisDbManager.
 */
package ci.ws.Models.entities;

import ci.function.SettingApis.CIApisDbManager;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Calendar;

@DatabaseTable(tableName = "tbl_APISsAddrInfo")
public class CIApisAddrDBEntity implements Cloneable,Comparable<CIApisAddrDBEntity>{
    /**
     * Primary key assigned by the database on insert.
     */
    @DatabaseField(generatedId = true, canBeNull = false)
    @Expose
    public Integer id;
    @DatabaseField
    @Expose
    public String addr_info;        //原始地址名字

    @DatabaseField
    @Expose
    public String update_time;

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = (CIApisAddrDBEntity)super.clone();
        }catch (CloneNotSupportedException e){
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public int compareTo(CIApisAddrDBEntity another) {
        Calendar calen1 = CIApisDbManager.getCalendarByString(this.update_time);
        Calendar calen2 = CIApisDbManager.getCalendarByString(another.update_time);
        // Reversed order: an earlier time returns 1 and ranks after a later one, so sorting puts
        // the most recent address first.
        if (calen1.before(calen2)){
            return 1;
        }else if(calen1.after(calen2)){
            return -1;
        }else{
            return 0;
        }
    }
}
