package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * One promotion card shown on the home page.
 */
public class CIInquiryPromotionCardsEntity implements Serializable
{
}
