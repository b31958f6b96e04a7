/*
 * Serializable ArrayList whose elements are BaggageEntity's nested FlightInfo type, not the
 * top-level FlightInfo.
 */
package ci.ws.Models.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class FlightInfoList  extends ArrayList<BaggageEntity.FlightInfo> implements Serializable {
}
