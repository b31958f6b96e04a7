/*
 * Response as a list of lists, each inner list of extra service entries.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIExtraServiceResp extends ArrayList<CIEWallet_ExtraService_List> {
}
