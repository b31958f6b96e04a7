package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * Status of one flight on one day.
 */
public class CIFlightStatus_infoEntity implements Serializable
{
}
