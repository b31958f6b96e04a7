/*
 * ORMLite row for a saved APIS record: its own apis_id, an info string, English first and last
 * name, a type and an update time. clone gives a shallow field copy, and compareTo orders records
 * newest first by parsing update_time through CIApisDbManager.
 */
package ci.ws.Models.entities;

import ci.function.SettingApis.CIApisDbManager;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Calendar;

@DatabaseTable(tableName = "tbl_APISsInfo")
public class CIApisDBEntity implements Cloneable,Comparable<CIApisDBEntity> {
    /**
     * Database-generated primary key, separate from apis_id.
     */
    @DatabaseField(generatedId = true, canBeNull = false)
    @Expose
    public Integer id;

    @DatabaseField
    @Expose
    public String apis_id;

    @DatabaseField
    @Expose
    public String apis_info;

    @DatabaseField
    @Expose
    public String first_name;   //英文名

    @DatabaseField
    @Expose
    public String last_name;  //英文姓

    @DatabaseField
    @Expose
    public String apis_type;


    @DatabaseField
    @Expose
    public String update_time;

    @Override
    public Object clone() {
        Object o = null;
        try {
            // super.clone copies every field shallowly, so the copy shares the same String
            // objects.
            o = (CIApisDBEntity)super.clone();
        }catch (CloneNotSupportedException e){
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public int compareTo(CIApisDBEntity another) {
        Calendar calen1 = CIApisDbManager.getCalendarByString(this.update_time);
        Calendar calen2 = CIApisDbManager.getCalendarByString(another.update_time);
        // An earlier update time returns 1, so a sort places the latest record first; equal times
        // return 0.
        if (calen1.before(calen2)){
            return 1;
        }else if(calen1.after(calen2)){
            return -1;
        }else{
            return 0;
        }
    }
}
