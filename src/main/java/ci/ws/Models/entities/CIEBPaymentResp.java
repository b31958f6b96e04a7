package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * Answer of an EB payment request.
 */
public class CIEBPaymentResp implements Serializable
{
}
