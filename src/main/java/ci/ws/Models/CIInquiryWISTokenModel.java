/*
 * Calls the InquiryWISToken endpoint and hands the raw response back through InquiryCallback; this
 * class sets no request body. setRequestAndDoConnection starts the request, and the base class
 * then calls one of the two DecodeResponse hooks, which forward the result to the callback.
 */
package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.define.WSConfig;

public class CIInquiryWISTokenModel extends CIWSBaseModel {


    private static final String API_NAME = "/CIAPP/api/InquiryWISToken";

    @Override
    public String getAPINAME() {
        return API_NAME;
    }


    private InquiryCallback m_Callback;

    public CIInquiryWISTokenModel(InquiryCallback callback) {
        this.m_Callback = callback;
    }

    public void setRequestAndDoConnection() {
        this.DoConnection();
    }


    @Override
    protected void DecodeResponse_Success(CIWSResult result, String jsonString) {
        if (this.m_Callback != null) {
            this.m_Callback.onSuccess(result.rt_code, result.rt_msg, result.strData);
        }
    }

    @Override
    protected void DecodeResponse_Error(String code, String message, Exception e) {
        // In test mode a failure is sent on to the success handler, so the callback gets onSuccess
        // instead of onError.
        if(WSConfig.WS_TESTMODE){
            String jsonStr = "";
            CIWSResult cIWSResultForTesst = ResultCodeCheck(getJsonFile(jsonStr));
            DecodeResponse_Success(cIWSResultForTesst, jsonStr);
        }else {
            if (this.m_Callback != null) {
                this.m_Callback.onError(code, message);
            }
        }
    }

    public interface InquiryCallback {
        public void onSuccess(String rt_code, String rt_msg, String obj);

        public void onError(String code, String message);
    }
}
