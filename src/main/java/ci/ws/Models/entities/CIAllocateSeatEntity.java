/*
 * Seat allocation result for a passenger, with an optional message.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

public class CIAllocateSeatEntity {
    @Expose
    public String Pax_Number="";
    @Expose
    public String seat_message;
    @Expose
    public String Seat_Number="";
}
