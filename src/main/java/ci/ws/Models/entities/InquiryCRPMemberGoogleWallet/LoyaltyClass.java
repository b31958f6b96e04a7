/*
 * Bean for a loyalty program's class record, mapped by Gson from the JSON keys named in each
 * @SerializedName. Most fields are flat strings. The logo is nested as LoyaltyClass to ProgramLogo
 * to SourceUri, and each level is deserialized into its own bean. Getters and setters only read
 * and write the private fields. No field is validated, defaulted or derived from another, so any
 * key missing from the JSON leaves its getter returning null.
 */
package ci.ws.Models.entities.InquiryCRPMemberGoogleWallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoyaltyClass {

    @SerializedName("accountIdLabel")
    @Expose
    private String accountIdLabel;
    @SerializedName("accountNameLabel")
    @Expose
    private String accountNameLabel;
    /**
     * Kept as the raw string from the JSON and never parsed here, so any format check or color
     * conversion is up to the caller.
     */
    @SerializedName("hexBackgroundColor")
    @Expose
    private String hexBackgroundColor;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("issuerName")
    @Expose
    private String issuerName;
    /**
     * A nested JSON object that Gson builds into a ProgramLogo, and then a SourceUri inside it. If
     * the key is absent, this whole branch stays null.
     */
    @SerializedName("programLogo")
    @Expose
    private ProgramLogo programLogo;
    @SerializedName("programName")
    @Expose
    private String programName;
    /**
     * Free-form string with no enum or allowed set enforced, so any value in the JSON is accepted
     * as it is.
     */
    @SerializedName("reviewStatus")
    @Expose
    private String reviewStatus;
    /**
     * Holds a value separate from rewardsTierLabel, and neither is filled from the other; each
     * comes only from its own JSON key.
     */
    @SerializedName("rewardsTier")
    @Expose
    private String rewardsTier;
    @SerializedName("rewardsTierLabel")
    @Expose
    private String rewardsTierLabel;

    /**
     * 
     * @return
     *     The accountIdLabel
     */
    public String getAccountIdLabel() {
        // Returns null until Gson or the setter assigns a value.
        return accountIdLabel;
    }

    /**
     * 
     * @param accountIdLabel
     *     The accountIdLabel
     */
    public void setAccountIdLabel(String accountIdLabel) {
        this.accountIdLabel = accountIdLabel;
    }

    /**
     * 
     * @return
     *     The accountNameLabel
     */
    public String getAccountNameLabel() {
        return accountNameLabel;
    }

    /**
     * 
     * @param accountNameLabel
     *     The accountNameLabel
     */
    public void setAccountNameLabel(String accountNameLabel) {
        this.accountNameLabel = accountNameLabel;
    }

    /**
     * 
     * @return
     *     The hexBackgroundColor
     */
    public String getHexBackgroundColor() {
        return hexBackgroundColor;
    }

    /**
     * 
     * @param hexBackgroundColor
     *     The hexBackgroundColor
     */
    public void setHexBackgroundColor(String hexBackgroundColor) {
        this.hexBackgroundColor = hexBackgroundColor;
    }

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The issuerName
     */
    public String getIssuerName() {
        return issuerName;
    }

    /**
     * 
     * @param issuerName
     *     The issuerName
     */
    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }

    /**
     * 
     * @return
     *     The programLogo
     */
    public ProgramLogo getProgramLogo() {
        // Returns the live nested object, not a copy, so changes made through it show up in this
        // LoyaltyClass. Reaching the logo address takes getProgramLogo().getSourceUri().getUri(),
        // and any step can be null.
        return programLogo;
    }

    /**
     * 
     * @param programLogo
     *     The programLogo
     */
    public void setProgramLogo(ProgramLogo programLogo) {
        // Replaces the whole nested logo. Passing null clears it, and Gson leaves the key out when
        // serializing unless serializeNulls is enabled.
        this.programLogo = programLogo;
    }

    /**
     * 
     * @return
     *     The programName
     */
    public String getProgramName() {
        return programName;
    }

    /**
     * 
     * @param programName
     *     The programName
     */
    public void setProgramName(String programName) {
        this.programName = programName;
    }

    /**
     * 
     * @return
     *     The reviewStatus
     */
    public String getReviewStatus() {
        return reviewStatus;
    }

    /**
     * 
     * @param reviewStatus
     *     The reviewStatus
     */
    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    /**
     * 
     * @return
     *     The rewardsTier
     */
    public String getRewardsTier() {
        return rewardsTier;
    }

    /**
     * 
     * @param rewardsTier
     *     The rewardsTier
     */
    public void setRewardsTier(String rewardsTier) {
        this.rewardsTier = rewardsTier;
    }

    /**
     * 
     * @return
     *     The rewardsTierLabel
     */
    public String getRewardsTierLabel() {
        return rewardsTierLabel;
    }

    /**
     * 
     * @param rewardsTierLabel
     *     The rewardsTierLabel
     */
    public void setRewardsTierLabel(String rewardsTierLabel) {
        this.rewardsTierLabel = rewardsTierLabel;
    }

}
