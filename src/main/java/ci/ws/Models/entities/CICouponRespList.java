/*
 * List of coupon info entries, as parsed from a response array.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CICouponRespList extends ArrayList<CIInquiryCoupon_Info> {
}
