package ci.function.SeatSelection;

import java.io.Serializable;

import ci.ws.Models.entities.CISeatInfo;

/**
 * One passenger's seat choice, passed between the seat screens as the "SelectSeatInfo" extra.
 * m_iSeatCharge holds the charge as text ("0" when free); bChange marks a seat the user changed.
 */
public class CIPassengerSeatItem implements Serializable {

    public String  m_strPaxNum          = "";
    public String  m_strPassengerName   = "";
    public String  m_strPassengerSeat   = "";
    public String  m_strSeatMsg         = "";
    public String  m_strCurrency        = "";
    public String  m_iSeatCharge        = "0";
    public String  m_strChargeTypeName  = "";
    public String  emd_num              = "";
    public boolean bChange              = false;
    public CISeatInfo.CISeatChargeType m_Charge_type = null;
}
