/*
 * Plain ArrayList of CIApisEntity records, adding no members of its own.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIApisList extends ArrayList<CIApisEntity>{
}
