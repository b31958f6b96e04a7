/*
 * Asks the CheckForUpgrade service about one booking: getCanPayUpgradeFrowWS puts the PNR and the
 * current service language into m_jsBody and then calls DoConnection. The reply comes back through
 * the two decode overrides, which hand the return code, the message and the raw data string to the
 * InquiryCallback given to the constructor. The body has to be built before DoConnection runs,
 * which is why both steps sit in the same method.
 */
package ci.ws.Models;

import android.util.Log;

import ci.function.Core.CIApplication;
import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIWSResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CICheckForUpgradeModel extends CIWSBaseModel
{
    //<editor-fold desc="Field">
    private InquiryCallback m_Callback = null;

    /**
     * Each constant carries its JSON key in strTag, and that key comes from the constructor
     * argument rather than the constant name, so renaming a constant alone does not change the key
     * sent.
     */
    private enum eParaTag {
        pnr("pnr"),
        language("language");

        public String getString()
        {
            return strTag;
        }
        eParaTag(String tag)
        {
            this.strTag = tag;
        }

        private String strTag = "";
    }
    //</editor-fold>

    //<editor-fold desc="Public">
    @Override
    public String getAPINAME() { return "/CIAPP/api/CheckForUpgrade"; }

    public CICheckForUpgradeModel(InquiryCallback pcallback){
        m_Callback = pcallback;
    }

    public void getCanPayUpgradeFrowWS(String pPNR){

        m_jsBody = new JSONObject();
        try{
            m_jsBody.put(eParaTag.pnr.getString(), pPNR);
            m_jsBody.put(eParaTag.language.getString(), CIApplication.getLanguageInfo().getWSLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DoConnection();
    }

    //</editor-fold>

    @Override
    protected void DecodeResponse_Success(CIWSResult pWSResult, String responseString) {
        Log.d("aA","DecodeResponse_Success: ");
        String strData = pWSResult.strData;
        // A missing data string is reported as a parse error and never reaches the callback.
        if(strData == null){
            SendError_Response_can_not_parse();
        }else{
           if(m_Callback != null){m_Callback.onSuccess(pWSResult.rt_code, pWSResult.rt_msg, strData);}
        }
    }

    @Override
    protected void DecodeResponse_Error(String rt_code, String rt_msg, Exception ex) {
        m_Callback.onError(rt_code, rt_msg);
    }

    public interface InquiryCallback
    {
        public void onSuccess(String rt_code, String rt_message, String strData);
        public void onError(String rt_code, String rt_message);

    }
}
