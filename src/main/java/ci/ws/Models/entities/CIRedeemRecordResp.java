/*
 * A named list type of redeem record entries that adds no members of its own.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIRedeemRecordResp extends ArrayList<CIRedeemRecord_Info>
{
}
