package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * Passenger result of a check-in cancel.
 */
public class CICancelCheckInResp_PaxInfo implements Serializable
{
}
