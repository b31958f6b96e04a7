/*
 * Plain data holder with public fields. It starts in the no-ticket status with empty names and an
 * empty segment list, and stays Serializable together with its lists.
 */
package ci.ui.object.item;

import ci.ws.Models.entities.CICheckInPax_InfoEntity;
import ci.ws.Models.entities.CITripListResp_Itinerary;
import ci.ws.define.CIWSHomeStatus_Code;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首頁狀態: 首頁行程的狀態碼、訂位代號與旅客姓名, 以及報到資料.
 */
public class CIHomeStatusEntity implements Serializable {

    /** 狀態碼, 見 CIWSHomeStatus_Code */
    public int iStatus_Code = CIWSHomeStatus_Code.TYPE_A_NO_TICKET;

    /**
     * These start as "" rather than null, but CIPNRStatusManager copies the trip's values over
     * them, and those can be null.
     */
    public String PNR_Id = "";
    public String strFirst_name = "";
    public String strLast_name = "";

    /** 首頁行程的所有航段 */
    public ArrayList<CITripListResp_Itinerary> AllItineraryInfo = new ArrayList<>();

    /** 是否已有報到(CPR)資料 */
    public boolean bHaveCPRData = false;
    /** 報到旅客資料 */
    public ArrayList<CICheckInPax_InfoEntity> CheckInResp = null;
    /** 是否以新版網站線上報到 */
    public boolean bIsNewSiteOnlineCheckIn = false;
}
