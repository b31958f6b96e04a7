/*
 * List of expiring mileage entries parsed from a response array.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIExpiringMileageResp extends ArrayList<CIExpiringMileage_Info>{
}
