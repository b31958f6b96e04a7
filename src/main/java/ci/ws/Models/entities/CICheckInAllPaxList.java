/*
 * A concrete list subclass fixes the element type, so Gson can read it without type tokens.
 */
package ci.ws.Models.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class CICheckInAllPaxList extends ArrayList<CICheckInPax_InfoEntity> implements Serializable {
}
