/*
 * Extends ArrayList, so the reply is parsed from a top-level JSON array straight into this list.
 */
package ci.ws.Models.entities;

import java.util.ArrayList;

public class CIInquiryPromotionCardsResp extends ArrayList<CIInquiryPromotionCardsEntity> {


}
