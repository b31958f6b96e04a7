/*
 * Request carrying a card number, a new nickname, a group id and a device id, all marked for Gson.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

public class CIModifyNickNameByGroupReq
{
    @Expose
    public String card_no;
    @Expose
    public String nickname;
    @Expose
    public String group_id;
    @Expose
    public String device_id;
}
