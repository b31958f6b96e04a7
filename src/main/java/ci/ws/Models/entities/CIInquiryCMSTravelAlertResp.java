/*
 * Travel alert reply whose entries Gson reads from rt_data and ORMLite stores in the
 * CMS_TravelAlertList table.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

public class CIInquiryCMSTravelAlertResp implements Serializable {
    /**
     * Has no Expose, so Gson fills this list only when it does not filter on Expose.
     */
    public ArrayList<RtDataBean> rt_data;

    @DatabaseTable(tableName = "CMS_TravelAlertList")
public static class RtDataBean implements Serializable{

    @DatabaseField
    @Expose
    public String Description;
    @DatabaseField
    @Expose
    public String Id;
    @DatabaseField
    @Expose
    public String Title;
    @DatabaseField
    @Expose
    public String RevisionDate;
    /**
     * The column defaults to N when a row is inserted without a value.
     */
    @DatabaseField(defaultValue = "N")
    @Expose
    public String Is_Read;
    @DatabaseField
    @Expose
    public String Serialnumber;

    }
}
