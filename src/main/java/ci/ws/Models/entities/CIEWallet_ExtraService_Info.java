package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * A paid extra service kept in the e-wallet.
 */
public class CIEWallet_ExtraService_Info implements Serializable
{
}
