package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * Flight segment an APIS edit applies to.
 */
public class CICheckInEditAPIS_ItineraryInfo_Req implements Serializable
{
}
