package ci.ws.Models.entities;

import java.util.ArrayList;

/**
 * Seat maps of the passengers of one flight.
 */
public class CISeatInfoList extends ArrayList<CIPaxSeatmap>
{
}
