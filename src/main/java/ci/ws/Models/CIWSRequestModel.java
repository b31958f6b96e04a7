package ci.ws.Models;

import ci.ws.Models.cores.CIWSBaseModel;
import ci.ws.Models.entities.CIWSResult;
import ci.ws.cores.object.GsonTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model of the calls whose answer the presenter reads itself: posts a request object (as JSON) to
 * one API and returns rt_code, rt_msg and the raw rt_data text.
 */
public class CIWSRequestModel extends CIWSBaseModel {

    public interface CallBack {
        void onSuccess(String rt_code, String rt_msg, String strData);

        void onError(String rt_code, String rt_msg);
    }

    private final String m_strApiName;

    private CallBack m_Callback = null;

    public CIWSRequestModel(String strApiName, CallBack callBack) {
        m_strApiName = strApiName;
        m_Callback = callBack;
    }

    @Override
    public String getAPINAME() {
        return m_strApiName;
    }

    /**
     * Sends the public fields of req (Gson names) plus the extra key/value pairs given.
     */
    public void send(Object req, String... extraKeyValues) {
        try {
            m_jsBody = (null == req) ? new JSONObject() : new JSONObject(GsonTool.toJson(req));
            for (int i = 0; i + 1 < extraKeyValues.length; i += 2) {
                m_jsBody.put(extraKeyValues[i], extraKeyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            m_jsBody = new JSONObject();
        }
        DoConnection();
    }

    @Override
    protected void DecodeResponse_Success(CIWSResult result, String strResponse) {
        if (null != m_Callback) {
            m_Callback.onSuccess(result.rt_code, result.rt_msg, result.strData);
        }
    }

    @Override
    protected void DecodeResponse_Error(String code, String msg, Exception e) {
        if (null != m_Callback) {
            m_Callback.onError(code, msg);
        }
    }
}
