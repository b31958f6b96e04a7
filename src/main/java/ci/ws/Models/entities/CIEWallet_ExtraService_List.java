/*
 * List of extra service info entries for the wallet.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIEWallet_ExtraService_List extends ArrayList<CIEWallet_ExtraService_Info> {
}
