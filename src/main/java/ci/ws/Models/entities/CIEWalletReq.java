/*
 * Request for electronic wallet data; the string fields start empty, not null.
 */
package ci.ws.Models.entities;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 請求電子錢包資料
 */
public class CIEWalletReq implements Serializable {
    public String Card_Id = "";
    public String First_Name_C = "";
    public String Last_Name_C = "";
    /**
     * LinkedHashSet drops duplicate PNR entries and keeps the order they were added.
     */
    public Set<String> Pnr_List = new LinkedHashSet<>();
    public String PNR_ID = "";
    public String First_Name_P = "";
    public String Last_Name_P = "";
    public String Ticket = "";
    public String First_Name_T = "";
    public String Last_Name_T = "";
    public String Language = "";
    public String Version = "";
}
