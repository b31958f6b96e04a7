/*
 * Reply carrying a loyalty class and a loyalty object. Gson sets the private fields directly, and
 * callers use the getters and setters.
 */
package ci.ws.Models.entities;

import ci.ws.Models.entities.InquiryCRPMemberGoogleWallet.LoyaltyClass;
import ci.ws.Models.entities.InquiryCRPMemberGoogleWallet.LoyaltyObject;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CIInquiryCRPMemberGoogleWalletResp implements Serializable{

    /**
     * Explicit no-argument constructor, which Gson can use to create the object before filling the
     * fields.
     */
    public CIInquiryCRPMemberGoogleWalletResp() {
    }

    @Expose
    @SerializedName("LoyaltyClass")
    private LoyaltyClass loyaltyClass;

    @Expose
    @SerializedName("LoyaltyObject")
    private LoyaltyObject loyaltyObject;

    public LoyaltyClass getLoyaltyClass() {
        return loyaltyClass;
    }

    public void setLoyaltyClass(LoyaltyClass loyaltyClass) {
        this.loyaltyClass = loyaltyClass;
    }

    public LoyaltyObject getLoyaltyObject() {
        return loyaltyObject;
    }

    public void setLoyaltyObject(LoyaltyObject loyaltyObject) {
        this.loyaltyObject = loyaltyObject;
    }
}
