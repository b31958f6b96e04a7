/*
 * Requests a member's wallet pass data from the service and converts the reply into Google Wallet
 * client model objects. setAllReq must run first: it serializes the request into the body and sets
 * the API path, which getAPINAME returns as empty until then. On success, the response entity's
 * loyalty class and loyalty object are copied field by field into new LoyaltyClass and
 * LoyaltyObject instances, which go to the callback. On error, the callback receives the code and
 * message. In test mode, a locally loaded JSON reply is run through the success path instead.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIInquiryCRPMemberGoogleWalletReq;
import ci.ws.Models.entities.CIInquiryCRPMemberGoogleWalletResp;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.define.WSConfig;

import com.google.api.services.walletobjects.model.Barcode;
import com.google.api.services.walletobjects.model.Image;
import com.google.api.services.walletobjects.model.ImageUri;
import com.google.api.services.walletobjects.model.LoyaltyClass;
import com.google.api.services.walletobjects.model.LoyaltyObject;
import com.google.api.services.walletobjects.model.LoyaltyPoints;
import com.google.api.services.walletobjects.model.LoyaltyPointsBalance;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CIInquiryCRPMemberGoogleWalletModel extends CIWSBaseModel
{
    private static final String API_NAME = "/CIAPP/api/InquiryCRPMemberGoogleWallet";
    /**
     * Empty until setAllReq copies API_NAME into it.
     */
    private String m_strAPI = "";

    public interface InquiryCRPMemberGoogleWalletCallBack
    {
        void onInquiryCRPMemberGoogleWalletSuccess(String strCode, String strMsg, LoyaltyClass loyaltyClass, LoyaltyObject loyaltyObject);
        void onInquiryCRPMemberGoogleWalletError(String strCode, String strMessage);
    }

    private InquiryCRPMemberGoogleWalletCallBack m_Callback;

    public CIInquiryCRPMemberGoogleWalletModel(InquiryCRPMemberGoogleWalletCallBack callBack)
    {
        m_Callback = callBack;
    }

    @Override
    public String getAPINAME()
    {
        return m_strAPI;
    }

    public void setAllReq(CIInquiryCRPMemberGoogleWalletReq req)
    {
        Gson gson = new Gson();
        // The request entity's field names become the JSON keys of the body.
        String strRequest = gson.toJson(req);
        this.m_strAPI = API_NAME;

        try {
            // Replaces the whole body; on a JSONException the previous body stays, while m_strAPI
            // has already been set.
            m_jsBody = new JSONObject(strRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The parameter uses the fully qualified entity type because it shares the simple name
     * LoyaltyClass with the Google model class.
     */
    private LoyaltyClass assignLoyaltyClass(ci.ws.Models.entities.InquiryCRPMemberGoogleWallet.LoyaltyClass l) {
        LoyaltyClass loyaltyClass = new LoyaltyClass();
        loyaltyClass.setAccountIdLabel(l.getAccountIdLabel());
        loyaltyClass.setAccountNameLabel(l.getAccountNameLabel());
        loyaltyClass.setHexBackgroundColor(l.getHexBackgroundColor());
        loyaltyClass.setId(l.getId());
        loyaltyClass.setIssuerName(l.getIssuerName());
        loyaltyClass.setProgramName(l.getProgramName());
        loyaltyClass.setReviewStatus(l.getReviewStatus());
        loyaltyClass.setRewardsTier(l.getRewardsTier());
        loyaltyClass.setRewardsTierLabel(l.getRewardsTierLabel());
        Image iImage= new Image();
        ImageUri iUri = new ImageUri();
        // Only the logo URI is carried over, into new Image and ImageUri objects; a response
        // without a program logo or source URI throws NullPointerException here.
        iUri.setUri( l.getProgramLogo().getSourceUri().getUri() );
        iImage.setSourceUri(iUri);
        loyaltyClass.setProgramLogo(iImage);

        return loyaltyClass;
    }

    private LoyaltyObject assignLoyaltyObject(ci.ws.Models.entities.InquiryCRPMemberGoogleWallet.LoyaltyObject o) {
        LoyaltyObject loyaltyObject = new LoyaltyObject();
        loyaltyObject.setAccountId(o.getAccountId());
        loyaltyObject.setAccountName(o.getAccountName());
        loyaltyObject.setClassId(o.getClassId());
        loyaltyObject.setId( o.getId() );
        // The state is always ACTIVE, whatever the response holds.
        loyaltyObject.setState("ACTIVE");

        Barcode barcode = new Barcode();
        // The barcode, loyalty points and secondary loyalty points must all be present in the
        // response, or these chained getters throw NullPointerException.
        barcode.setAlternateText(o.getBarcode().getAlternateText());
        barcode.setRenderEncoding(o.getBarcode().getRenderEncoding());
        barcode.setType(o.getBarcode().getType());
        barcode.setValue(o.getBarcode().getValue());
        loyaltyObject.setBarcode(barcode);

        LoyaltyPoints loyaltyPoints1 = new LoyaltyPoints();
        LoyaltyPointsBalance loyaltyPointsBalance = new LoyaltyPointsBalance();
        // Only the string form of each balance and its label are copied.
        loyaltyPointsBalance.setString(o.getLoyaltyPoints().getBalance().getString());
        loyaltyPoints1.setBalance(loyaltyPointsBalance);
        loyaltyPoints1.setLabel(o.getLoyaltyPoints().getLabel());
        loyaltyObject.setLoyaltyPoints(loyaltyPoints1);


        LoyaltyPoints loyaltyPoints2 = new LoyaltyPoints();
        LoyaltyPointsBalance secondaryLoyaltyPointsBalance = new LoyaltyPointsBalance();
        secondaryLoyaltyPointsBalance.setString(o.getSecondaryLoyaltyPoints().getBalance().getString());
        loyaltyPoints2.setBalance(secondaryLoyaltyPointsBalance);
        loyaltyPoints2.setLabel(o.getSecondaryLoyaltyPoints().getLabel());
        loyaltyObject.setSecondaryLoyaltyPoints(loyaltyPoints2);

        return loyaltyObject;
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult objR, String strJSON)
    {
        Gson gson = new Gson();
        // Gson returns null for empty input, and that case is reported as unparsable.
        CIInquiryCRPMemberGoogleWalletResp resp = gson.fromJson(objR.strData, CIInquiryCRPMemberGoogleWalletResp.class);

        if( resp == null ) {
            SendError_Response_can_not_parse();
            return;
        }

        LoyaltyClass loyaltyClass = assignLoyaltyClass( resp.getLoyaltyClass());
        LoyaltyObject loyaltyObject = assignLoyaltyObject( resp.getLoyaltyObject());

        m_Callback.onInquiryCRPMemberGoogleWalletSuccess(objR.rt_code, objR.rt_msg, loyaltyClass, loyaltyObject);
    }

    @Override
    protected void DecodeResponse_Error(String strCode, String strMessage, Exception ex)
    {
        // In test mode the original error is ignored: a JSON file from getJsonFile is checked by
        // ResultCodeCheck and decoded as if the call had succeeded.
        if (WSConfig.WS_TESTMODE)
        {
            String strRespPreCheckJSON = getJsonFile("");
            CIWSResult objR = ResultCodeCheck(strRespPreCheckJSON);
            DecodeResponse_Success(objR, "");
        }
        else
            if( m_Callback != null )
                m_Callback.onInquiryCRPMemberGoogleWalletError(strCode, strMessage);
    }

}
