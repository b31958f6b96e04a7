package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * One award redemption record.
 */
public class CIInquiryAwardRecordResp implements Serializable
{
}
