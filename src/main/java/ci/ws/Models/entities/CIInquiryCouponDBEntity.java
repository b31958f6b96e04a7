/*
 * Coupon wallet rows. It has no fields of its own, so all its columns come from the wallet base
 * entity.
 */
package ci.ws.Models.entities;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName ="eWallet_Coupon")
public class CIInquiryCouponDBEntity extends CIBaseEwalletDBEntity{
}
