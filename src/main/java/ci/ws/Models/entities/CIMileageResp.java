/*
 * Holds a member card number and its mileage, both kept as strings.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

public class CIMileageResp
{
    @Expose
    public String card_no;
    @Expose
    public String mileage;
}
