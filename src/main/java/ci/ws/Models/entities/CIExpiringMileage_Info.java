package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * Miles that expire on one date.
 */
public class CIExpiringMileage_Info implements Serializable
{
}
