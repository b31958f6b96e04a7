/*
 * List of CIApisDocmuntTypeEntity items, usable wherever an ArrayList is expected.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIApisDocmuntTypeList extends ArrayList<CIApisDocmuntTypeEntity>{
}
