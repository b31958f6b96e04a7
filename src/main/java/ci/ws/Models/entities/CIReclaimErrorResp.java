/*
 * A named list type of reclaim error entries that adds no members of its own.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIReclaimErrorResp extends ArrayList<CIReclaimErrorResp_Info>
{
}
