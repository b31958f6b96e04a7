package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * Baggage data; FlightInfo is one flight leg of a tag.
 */
public class BaggageEntity implements Serializable
{
	/** One flight leg of a baggage tag. */
	public static class FlightInfo implements Serializable
	{
	}
}
