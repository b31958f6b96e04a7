/*
 * Check-in counter entry parsed from JSON and saved as a row of the CheckInCounter ORMLite table;
 * clone returns a shallow copy.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * CICheckInCounterResp 值机柜台列表元素实体
 */
@DatabaseTable(tableName = "CheckInCounter")
public class CICheckInCounterResp implements Cloneable {

    public CICheckInCounterResp() {

    }

    @DatabaseField(generatedId = true)
    public int id = 0;            //自增ID

    @Expose
    @DatabaseField
    public String checkin_counter;  //柜台号

    @Expose
    @DatabaseField
    public String airport_name;     //机场名

    @Expose
    @DatabaseField
    public String stn;              //三字码

    @Expose
    @DatabaseField
    public String close_time;       //关闭时间

    @Expose
    @DatabaseField
    public String region_code;      //地区码

    @Expose
    @DatabaseField
    public String region_name;      //地区名

    @Expose
    @DatabaseField
    public String airport_url;      //机场链接

    @Override
    public Object clone() {
        // Object.clone copies every field, id included; the catch cannot run because the class
        // implements Cloneable, so in practice null is never returned.
        Object obj = null;
        try {
            obj = super.clone();
            return obj;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
