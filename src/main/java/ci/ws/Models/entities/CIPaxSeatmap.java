/*
 * Holds one passenger's name and number, together with an upper and a lower seat floor and two
 * lists of floors.
 */
package ci.ws.Models.entities;

import ci.ws.Models.CISeatFloor;

import java.util.ArrayList;

public class CIPaxSeatmap
{
    public String first_name;
    public String last_name;
    public String pax_number;

    /**
     * The fully qualified name refers to the same CISeatFloor class that the import brings in.
     */
    public ci.ws.Models.CISeatFloor Up_SeatFloor = null;
    public ArrayList<CISeatFloor> arUpSeatFloorList = null;
    public ci.ws.Models.CISeatFloor Down_SeatFloor = null;
    public ArrayList<CISeatFloor> arMainSeatFloorList = null;

    /**
     * Sets every field to an empty string, a new floor or an empty list, so no field is null after
     * construction.
     */
    public CIPaxSeatmap()
    {
        first_name = "";
        last_name = "";
        pax_number = "";
        Up_SeatFloor = new ci.ws.Models.CISeatFloor();
        Down_SeatFloor = new ci.ws.Models.CISeatFloor();
        arUpSeatFloorList = new ArrayList<CISeatFloor>();
        arMainSeatFloorList = new ArrayList<CISeatFloor>();
    }
}
