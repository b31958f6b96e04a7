/*
 * Sends a create-GPS-group request through a lazily built model and passes the model's success or
 * error result to one registered listener on the Android main thread. Callers get the shared
 * instance from getInstance, which also swaps in their listener, and then call
 * CreateGPSGroupFromWS. The inner callback posts each result through a main-looper Handler, so the
 * listener's methods run on the UI thread whichever thread the model reports from.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CICreateGPSGroupModel;
import ci.ws.Models.entities.CICreateGPSGroupReq;
import ci.ws.Models.entities.CICreateGPSGroupResp;

public class CICreateGPSGroupPresenter {
    /****    变量定义 ****/
    private static Handler m_hdUIThreadhandler = null;//UI线程句柄
    /*** 数据变量定义 ***/
    private static CICreateGPSGroupPresenter s_Instance = null;
    /**
     * Only one listener is held at a time; each getInstance call overwrites it, so an earlier
     * caller stops getting results, including those of requests it already started.
     */
    private CICreateGPSGroupModel.InquiryCallback m_Listener = null;
    private CICreateGPSGroupModel m_model = null;

    /*
    * 功能描述：	创建单例实例
    * 输入参数：	callback
    * 返回参数：	CICreateGPSGroupPresenter 类实例指针
    */
    public static CICreateGPSGroupPresenter getInstance(CICreateGPSGroupModel.InquiryCallback callback) {
        if (s_Instance == null) {
            s_Instance = new CICreateGPSGroupPresenter();
        }
        //UI线程句柄为空，则获取主线程句柄
        if (m_hdUIThreadhandler == null) {
            m_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
        s_Instance.setCallBack(callback);
        return s_Instance;
    }

    /**
     * m_Listener is read when the posted Runnable runs, not when the model reports, so the
     * listener set at delivery time gets the result, and a null listener drops it silently.
     */
    CICreateGPSGroupModel.InquiryCallback callback = new CICreateGPSGroupModel.InquiryCallback() {
        @Override
        public void onSuccess(final String rt_code, final String rt_msg, final CICreateGPSGroupResp resp) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (m_Listener != null) {
                        m_Listener.onSuccess(rt_code, rt_msg, resp);
                    }
                }
            });
        }

        @Override
        public void onError(final String rt_code, final String rt_msg) {
            m_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (m_Listener != null) {
                        m_Listener.onError(rt_code, rt_msg);
                    }
                }
            });
        }
    };


    /*
   * 功能描述：	请求创建 GPS 组
   * 输入参数：	req 请求参数
  * 返回参数：	None
  */
    public void CreateGPSGroupFromWS(CICreateGPSGroupReq req) {
        if (m_model == null) {
            m_model = new CICreateGPSGroupModel();
        }
        // The callback is set again before every request, then the model is asked to create the
        // group.
        m_model.setCallback(callback);
        m_model.CreateGPSGroup(req);
    }

    /*
    * 功能描述：	设置回调对象
    * 输入参数：	m_Listener
    * 返回参数：	None
    */
    private void setCallBack(final CICreateGPSGroupModel.InquiryCallback m_Listener) {
        this.m_Listener = m_Listener;
    }

}
