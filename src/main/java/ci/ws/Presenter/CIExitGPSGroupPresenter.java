/*
 * Sends an exit-GPS-group request through a lazily built model and passes the model's success or
 * error codes to one registered listener on the Android main thread. getInstance returns the
 * shared instance, creates the main-looper Handler once, and replaces the stored listener.
 * ExitGPSGroupFromWS then hands the request to the model, whose results the inner callback posts
 * to the UI thread.
 */
package ci.ws.Presenter;

import android.os.Handler;
import android.os.Looper;

import ci.ws.Models.CIExitGPSGroupModel;
import ci.ws.Models.entities.CIExitGPSGroupReq;

public class CIExitGPSGroupPresenter {
    /****    变量定义 ****/
    private static Handler s_hdUIThreadhandler = null;//UI线程句柄
    /*** 数据变量定义 ***/
    private static CIExitGPSGroupPresenter s_Instance = null;
    /**
     * Stores a single listener; a later getInstance call replaces it, so results then go to the
     * newest caller.
     */
    private CIExitGPSGroupModel.InquiryCallback m_Listener = null;
    private CIExitGPSGroupModel m_Model = null;

    /*
   * 功能描述：	创建单例实例
   * 输入参数：	callback
   * 返回参数：	CIExitGPSGroupPresenter 类实例指针
   */
    public static CIExitGPSGroupPresenter getInstance(CIExitGPSGroupModel.InquiryCallback callback) {
        if (s_Instance == null) {
            s_Instance = new CIExitGPSGroupPresenter();
        }
        //UI线程句柄为空，则获取主线程句柄
        if (s_hdUIThreadhandler == null) {
            s_hdUIThreadhandler = new Handler(Looper.getMainLooper());
        }
        s_Instance.setCallBack(callback);
        return s_Instance;
    }

    /**
     * Unlike the create flow, success carries only the return code and message, with no response
     * object.
     */
    CIExitGPSGroupModel.InquiryCallback callback = new CIExitGPSGroupModel.InquiryCallback() {
        @Override
        public void onSuccess(final String rt_code, final String rt_msg) {
            s_hdUIThreadhandler.post(new Runnable() {
                @Override
                public void run() {
                    if (m_Listener != null) {
                        m_Listener.onSuccess(rt_code, rt_msg);
                    }
                }
            });
        }

        @Override
        public void onError(final String rt_code, final String rt_msg) {
            // Errors take the same main-thread path as success, and the listener is null-checked
            // only when the Runnable runs.
            s_hdUIThreadhandler.post(new Runnable() {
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
* 功能描述：	请求退出 GPS 组
* 输入参数：	req 请求参数
* 返回参数：	None
*/
    public void ExitGPSGroupFromWS(CIExitGPSGroupReq req) {
        if (m_Model == null) {
            m_Model = new CIExitGPSGroupModel();
        }
        // The model is reused across requests, and its callback is set again before each exit
        // request is sent.
        m_Model.setCallback(callback);
        m_Model.ExitGPSGroup(req);
    }

    /*
    * 功能描述：	设置回调对象
    * 输入参数：	m_Listener
    * 返回参数：	None
    */
    private void setCallBack(final CIExitGPSGroupModel.InquiryCallback m_Listener) {
        this.m_Listener = m_Listener;
    }

}
