/*
 * Request to delete an ordered meal; every field starts empty, never null.
 */
package ci.ws.Models.entities;

/**
 * -刪除餐點
 */
public class CIDeleteOrderMealReq {
    public String pnr_Id = "";
    public String itinerary_seq = "";
    public String ssr_seq = "";
    public String pono_num = "";
    public String platform = "";
    public String language = "";
    public String client_ip = "";
    public String version = "";
    public String special_meal_code = "";


}
