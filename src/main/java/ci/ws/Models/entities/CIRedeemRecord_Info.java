package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * One miles redemption record.
 */
public class CIRedeemRecord_Info implements Serializable
{
}
