/*
 * Seat allocation response: a list type whose elements are CIAllocateSeatEntity records.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIAllocateSeatResp extends ArrayList<CIAllocateSeatEntity> {
}
