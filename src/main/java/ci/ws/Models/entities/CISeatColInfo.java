/*
 * Describes a seat map column by its name and type; the type defaults to Aisle.
 */
package ci.ws.Models.entities;

public class CISeatColInfo
{
    public String ColName = "";
    public CISeatInfo.CISeatType ColType = CISeatInfo.CISeatType.Aisle;
}
