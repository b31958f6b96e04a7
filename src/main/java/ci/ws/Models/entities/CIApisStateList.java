/*
 * ArrayList subtype holding CIApisStateEntity items, adding no members.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIApisStateList extends ArrayList<CIApisStateEntity>{
}
