/*
 * ArrayList subtype holding CIApisNationalEntity items with no extra behavior.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIApisNationalList extends ArrayList<CIApisNationalEntity>{

}
