/*
 * Deprecated passenger record with PNR id, name and Uci, and a Boolean Is_Black that may be null.
 */
package ci.ws.Models.entities;

/**
 * 单个乘机人实体
 */
@Deprecated
public class CICheckInPaxEntity {
    public String Pnr_Id;
    public String Last_Name;
    public String First_Name;
    public String Uci;
    public Boolean Is_Black;
}
