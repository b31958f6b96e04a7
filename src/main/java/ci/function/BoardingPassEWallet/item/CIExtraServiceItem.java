/*
 * Pairs a list of extra-service entries with an expired flag that the constructor sets and
 * getIsExpired reads.
 */
package ci.function.BoardingPassEWallet.item;

import ci.ws.Models.entities.CIEWallet_ExtraService_Info;

import java.util.ArrayList;

public class CIExtraServiceItem
{
    public static final String DEF_IS_EXPIRED_TAG = "Expired_Tag";

    /**
     * Public and starts empty; callers fill and read it directly.
     */
    public ArrayList<CIEWallet_ExtraService_Info> m_arExtraServiceDataList = new ArrayList<> ();

    //新增一變數確認此航班是不是的過期航班
    boolean m_bIsExpired = false;
    public CIExtraServiceItem( boolean bIsExpired)
    {
        m_bIsExpired = bIsExpired;
    }

    public boolean getIsExpired()
    {
        return m_bIsExpired;
    }
}
