/*
 * Coupon reply. The list starts empty, never null.
 */
package ci.ws.Models.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CIInquiryCouponResp implements Serializable{

    public List<CIInquiryCoupon_Info> CouponInfo = new ArrayList<>();

}
