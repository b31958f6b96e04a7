/*
 * Reads a member's loyalty object from JSON: ids, account, barcode and two points balances. Fields
 * are private with getters only and no setters, so Gson fills them by reflection and callers only
 * read them. Any getter returns null when its key was missing from the JSON.
 */
package ci.ws.Models.entities.InquiryCRPMemberGoogleWallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The member's loyalty object as the service sends it (Google Wallet JSON names).
 */
public class LoyaltyObject {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("classId")
    @Expose
    private String classId;
    @SerializedName("accountId")
    @Expose
    private String accountId;
    @SerializedName("accountName")
    @Expose
    private String accountName;
    @SerializedName("barcode")
    @Expose
    private Barcode barcode;
    @SerializedName("loyaltyPoints")
    @Expose
    private LoyaltyPoints loyaltyPoints;
    /**
     * Uses the same LoyaltyPoints type as loyaltyPoints, each with its own label and balance.
     */
    @SerializedName("secondaryLoyaltyPoints")
    @Expose
    private LoyaltyPoints secondaryLoyaltyPoints;

    /**
     * A labelled points balance.
     */
    public static class LoyaltyPoints {
        @SerializedName("label")
        @Expose
        private String label;
        @SerializedName("balance")
        @Expose
        private Balance balance;

        /**
         * The text shown with the balance.
         */
        public String getLabel() {
            return label;
        }

        /**
         * Can be null when the JSON had no balance object.
         */
        public Balance getBalance() {
            return balance;
        }
    }

    /**
     * A balance given as text.
     */
    public static class Balance {
        /**
         * The Java field matches the JSON key "string" by name.
         */
        @SerializedName("string")
        @Expose
        private String string;

        /**
         * The balance as text; it is not parsed to a number here.
         */
        public String getString() {
            return string;
        }
    }

    public String getId() {
        return id;
    }

    public String getClassId() {
        return classId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public Barcode getBarcode() {
        return barcode;
    }

    public LoyaltyPoints getLoyaltyPoints() {
        return loyaltyPoints;
    }

    public LoyaltyPoints getSecondaryLoyaltyPoints() {
        return secondaryLoyaltyPoints;
    }
}
