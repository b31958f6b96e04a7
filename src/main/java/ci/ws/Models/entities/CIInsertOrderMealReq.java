package ci.ws.Models.entities;

/**
 * Every field defaults to empty text, so unset values are sent as "" rather than left out.
 */
public class CIInsertOrderMealReq {
    public String pnr_Id = "";  //PNR编号
    public String itinerary_seq = "";  //航段序号
    public String pax_seq = "";  //乘客序号
    public String pax_subseq = "";  //乘客子序号
    public String pax_seat_class = "";  //舱位
    public String meal_detail = "";  //餐食详情
    public String platform = "";  //平台
    public String language = "";  //语言
    public String client_ip = "";  //ip
    public String version = "";  //版本号
    public String special_meal_code = "";//特殊餐食代码
}
