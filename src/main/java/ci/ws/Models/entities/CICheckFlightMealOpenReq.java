package ci.ws.Models.entities;

/**
 * CICallCenterWs_checkFlightMealOpen  请求参数
 * 该接口用于检查航段机上餐是否开放。
 */
public class CICheckFlightMealOpenReq {

    /**
     * Empty-string defaults keep every key present in the serialized request, even when unset.
     */
    public String flight_company = "";          //航空公司代码
    public String flight_num = "";              //航班号
    public String flight_sector = "";           //航段
    public String flight_date = "";             //航班日期
    public String pnr_status = "";              //PNR状态
    public String seat_class = "";              //舱位
}
