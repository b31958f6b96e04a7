package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * One passenger of a booking.
 */
public class CIPassengerListResp_PaxInfo implements Serializable
{
}
