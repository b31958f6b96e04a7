/*
 * Request to change a group's members. It carries card, device, group and PNR ids, plus a list of
 * member ids with nicknames.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class CIModifyGroupMemberReq implements Serializable
{
    @Expose
    public String card_no;
    @Expose
    public String device_id;
    @Expose
    public String group_id;
    @Expose
    public String Pnr_id;
    @Expose
    public ArrayList<Members> members;


    public static class Members implements Serializable
    {
        @Expose
        public String Member_id;
        @Expose
        public String nickname;

        public boolean bIsSelect = false;
    }
}
