/*
 * Shared code and name pair, both fields exposed to Gson.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

/**
 * 用code找name的共用資料型別
 */
public class CICodeNameEntity {

    @Expose
    public String Code;
    @Expose
    public String Name;
}
