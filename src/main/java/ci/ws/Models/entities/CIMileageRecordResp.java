/*
 * A named list type of mileage record entries that adds no members of its own.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIMileageRecordResp extends ArrayList<CIMileageRecord_Info>
{
}
