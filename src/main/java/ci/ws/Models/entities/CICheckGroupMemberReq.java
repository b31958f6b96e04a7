/*
 * Request to look up the members of a group itinerary, identified by group id and PNR, with the
 * caller's language, device and member details.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 拼团行程成员查询请求参数
 */

public class CICheckGroupMemberReq implements Serializable {
    @Expose
    public String Language;         //语种
    @Expose
    public String group_id;         //行程ID
    @Expose
    public String Pnr_id;           //PNRNO
    @Expose
    public String device_id;        //设备ID
    @Expose
    public String nickname;         //会员昵称
    @Expose
    public String card_no;          //会员卡号
    @Expose
    public String Member_id;        //会员id
    /**
     * Sent as a JSON boolean and is false unless set.
     */
    @Expose
    public boolean approve;
}
