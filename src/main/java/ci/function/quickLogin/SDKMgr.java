/*
 * Acts as a singleton entry point for quick login, built on values kept in CommonDataManager: the
 * SMID, the quick-login type and a verify-info string. Each public call either answers at once
 * through the caller's CallBack, or launches SDKPageActivity with a request Bundle holding the
 * mode, type, maximum error count and a Parcelable listener. Results from that page come back
 * through ResultListenerImpl, which forwards them to the static mCallBack. setDomain must run
 * before any path that touches mContext, because the lock messages and startActivity both depend
 * on it.
 */
package ci.function.quickLogin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import ci.function.Base.CommonDataManager;
import ci.function.quickLogin.resp.ResponseBuilder;
import ci.function.quickLogin.resultListener.ResultListener;
import ci.function.quickLogin.resultListener.ResultListenerObj;

import com.miletra.mobile30.R;

public class SDKMgr {
    /**
     * Created eagerly. The callback and context are static, so every caller shares them no matter
     * which reference it holds.
     */
    private static SDKMgr mSDKMgr = new SDKMgr();
    /**
     * Replaced by every call that launches the page, so only the callback from the most recent
     * launch receives the forwarded result.
     */
    private static CallBack mCallBack;
    /**
     * Only setDomain assigns this. The DOMAIN argument is not kept.
     */
    private static Context mContext;


    /**
     * Returns the single shared instance. The method carries the class's own name.
     */
    public static SDKMgr SDKMgr() {
        return mSDKMgr;
    }

    public interface CallBack {
        void result(Bundle resp);
    }

    public void setDomain(String DOMAIN, Context context) {
        mContext = context;
    }

    public void setSMID(String smid) {
        CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_SMID", smid);
    }

    /**
     * Always reports the success code, even when the stored SMID is empty, and returns the stored
     * SMID under the key "SHAREPREF_KEY_SMID".
     */
    public Bundle getSMID() {
        ResponseBuilder builder = new ResponseBuilder();
        return builder.createResp(builder.createData(
                new String[]{Define.sKEY_RESP_CODE, Define.sKEY_RESP_MSG, "SHAREPREF_KEY_SMID"},
                new String[]{Define.sRESP_CODE_SUCCESS, Define.sRESP_MSG_SUCCESS, CommonDataManager.getInstance().getCommonData("SHAREPREF_KEY_SMID")}));
    }

    /**
     * Rejects an empty smid first, then any smid that differs from the stored one, using the same
     * SMID message for both. Only an exact match returns the stored type. For example, if "A1" is
     * stored, "A1" succeeds and "B2" fails.
     */
    public Bundle getQuickLoginType(String smid) {
        ResponseBuilder builder = new ResponseBuilder();
        if ("".equals(smid))
            return builder.createResp(builder.createData(
                    new String[]{Define.sKEY_RESP_CODE, Define.sKEY_RESP_MSG},
                    new String[]{Define.sRESP_CODE_FAIL, Define.sRESP_MSG_FAIL_SMID}));
        else if (!CommonDataManager.getInstance().getCommonData("SHAREPREF_KEY_SMID").equals(smid))
            return builder.createResp(builder.createData(
                    new String[]{Define.sKEY_RESP_CODE, Define.sKEY_RESP_MSG},
                    new String[]{Define.sRESP_CODE_FAIL, Define.sRESP_MSG_FAIL_SMID}));
        else
            return builder.createResp(builder.createData(
                    new String[]{Define.sKEY_RESP_CODE, Define.sKEY_RESP_MSG, "SHAREPREF_KEY_QUICK_LOGIN_TYPE"},
                    new String[]{Define.sRESP_CODE_SUCCESS, Define.sRESP_MSG_SUCCESS, CommonDataManager.getInstance().getCommonData("SHAREPREF_KEY_QUICK_LOGIN_TYPE")}));
    }

    /**
     * Unlike the other flows, sign-up does not compare smid against the stored value. It checks
     * only the lock state.
     */
    public void signUp(String smid, String quickLoginType, int maxErrorCount, CallBack callBack) {
        // The first space-separated token of the verify info decides the lock: "Y 2" gives "Y" and
        // is locked, while an empty string splits to [""] and is not locked, so a first-time
        // sign-up goes ahead.
        boolean isLock = CommonDataManager.getInstance().getCommonData("SHAREPREF_KEY_QUICK_LOGIN_VERIFY_INFO").split(" ")[0].equals("Y") ? true : false;
        if (isLock) {
            ResponseBuilder builder = new ResponseBuilder();
            callBack.result(builder.createResp(builder.createData(
                    new String[]{Define.sKEY_RESP_CODE, Define.sKEY_RESP_MSG},
                    new String[]{Define.sRESP_CODE_FAIL, String.format(mContext.getString(R.string.quick_login_lock_alert_wrong_limited), Define.iPASS_ERROR_COUNT_MAX)})));
        } else {
            // The callback is stored before the page starts, so ResultListenerImpl has a target
            // when the result comes back.
            ResultListenerImpl mResultListenerImpl = new ResultListenerImpl();
            ResultListenerObj resultListenerObj = new ResultListenerObj(mContext, mResultListenerImpl);
            mCallBack = callBack;
            Bundle requestBundle = new Bundle();
            requestBundle.putParcelable(Define.sKEY_CALL_BACK, resultListenerObj);
            requestBundle.putString(Define.sKEY_QUICK_LOGIN_TYPE, quickLoginType);
            requestBundle.putInt(Define.sKEY_MODE, Define.iMODE_SIGN_UP);
            requestBundle.putInt(Define.sKEY_MAX_ERROR_COUNT, maxErrorCount);
            Intent intent = new Intent(mContext, SDKPageActivity.class);
            intent.putExtras(requestBundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * Validates smid in the same way as getQuickLoginType, then applies a stricter lock test than
     * signUp before opening the verify page.
     */
    public void verifyLoginOTP(String smid, int maxErrorCount, CallBack callBack) {
        ResponseBuilder builder = new ResponseBuilder();
        if ("".equals(smid))
            callBack.result(builder.createResp(builder.createData(
                    new String[]{Define.sKEY_RESP_CODE, Define.sKEY_RESP_MSG},
                    new String[]{Define.sRESP_CODE_FAIL, Define.sRESP_MSG_FAIL_SMID})));
        else if (!CommonDataManager.getInstance().getCommonData("SHAREPREF_KEY_SMID").equals(smid))
            callBack.result(builder.createResp(builder.createData(
                    new String[]{Define.sKEY_RESP_CODE, Define.sKEY_RESP_MSG},
                    new String[]{Define.sRESP_CODE_FAIL, Define.sRESP_MSG_FAIL_SMID})));
        else {
            // For example, "N 1" gives "N" and the page opens, while "" or "Y 3" refuses the
            // request.
            String verifyState = CommonDataManager.getInstance().getCommonData("SHAREPREF_KEY_QUICK_LOGIN_VERIFY_INFO").split(" ")[0];
            // an empty state (nothing signed up) is refused like a lock
            boolean isLock = "".equals(verifyState) || "Y".equals(verifyState);
            if (isLock) {
                callBack.result(builder.createResp(builder.createData(
                        new String[]{Define.sKEY_RESP_CODE, Define.sKEY_RESP_MSG},
                        new String[]{Define.sRESP_CODE_FAIL, String.format(mContext.getString(R.string.quick_login_lock_alert_wrong_limited), Define.iPASS_ERROR_COUNT_MAX)})));
                // Returning here keeps the page from opening after the refusal has already been
                // delivered.
                return;
            }
            ResultListenerImpl mResultListenerImpl = new ResultListenerImpl();
            mCallBack = callBack;
            ResultListenerObj resultListenerObj = new ResultListenerObj(mContext, mResultListenerImpl);
            // Verify uses the stored type, whereas changeSetting sends the type the caller passes
            // in.
            String quickLoginType = CommonDataManager.getInstance().getCommonData("SHAREPREF_KEY_QUICK_LOGIN_TYPE");
            Bundle requestBundle = new Bundle();
            requestBundle.putParcelable(Define.sKEY_CALL_BACK, resultListenerObj);
            requestBundle.putString(Define.sKEY_QUICK_LOGIN_TYPE, quickLoginType);
            requestBundle.putInt(Define.sKEY_MODE, Define.iMODE_VERIFY);
            requestBundle.putInt(Define.sKEY_MAX_ERROR_COUNT, maxErrorCount);
            Intent intent = new Intent(mContext, SDKPageActivity.class);
            intent.putExtras(requestBundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * Runs the sign-up flow again with the requested type after the SMID checks. Unlike signUp and
     * verifyLoginOTP, this path has no lock check.
     */
    public void changeSetting(String smid, int maxErrorCount, String changeQuickLoginType, CallBack callBack) {
        ResponseBuilder builder = new ResponseBuilder();
        if ("".equals(smid))
            callBack.result(builder.createResp(builder.createData(
                    new String[]{Define.sKEY_RESP_CODE, Define.sKEY_RESP_MSG},
                    new String[]{Define.sRESP_CODE_FAIL, Define.sRESP_MSG_FAIL_SMID})));
        else if (!CommonDataManager.getInstance().getCommonData("SHAREPREF_KEY_SMID").equals(smid))
            callBack.result(builder.createResp(builder.createData(
                    new String[]{Define.sKEY_RESP_CODE, Define.sKEY_RESP_MSG},
                    new String[]{Define.sRESP_CODE_FAIL, Define.sRESP_MSG_FAIL_SMID})));
        else {
            ResultListenerImpl mResultListenerImpl = new ResultListenerImpl();
            ResultListenerObj resultListenerObj = new ResultListenerObj(mContext, mResultListenerImpl);
            mCallBack = callBack;
            String quickLoginType = changeQuickLoginType;
            Bundle requestBundle = new Bundle();
            requestBundle.putParcelable(Define.sKEY_CALL_BACK, resultListenerObj);
            requestBundle.putString(Define.sKEY_QUICK_LOGIN_TYPE, quickLoginType);
            // The sign-up mode makes the page treat the request as a new registration of the
            // requested type.
            requestBundle.putInt(Define.sKEY_MODE, Define.iMODE_SIGN_UP);
            requestBundle.putInt(Define.sKEY_MAX_ERROR_COUNT, maxErrorCount);
            Intent intent = new Intent(mContext, SDKPageActivity.class);
            intent.putExtras(requestBundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * After the SMID checks, clears all three stored values and reports success. After that, the
     * old smid fails every SMID check, because the stored SMID is now empty.
     */
    public void remove(String smid, CallBack callBack) {
        ResponseBuilder builder = new ResponseBuilder();
        if ("".equals(smid))
            callBack.result(builder.createResp(builder.createData(
                    new String[]{Define.sKEY_RESP_CODE, Define.sKEY_RESP_MSG},
                    new String[]{Define.sRESP_CODE_FAIL, Define.sRESP_MSG_FAIL_SMID})));
        else if (!CommonDataManager.getInstance().getCommonData("SHAREPREF_KEY_SMID").equals(smid))
            callBack.result(builder.createResp(builder.createData(
                    new String[]{Define.sKEY_RESP_CODE, Define.sKEY_RESP_MSG},
                    new String[]{Define.sRESP_CODE_FAIL, Define.sRESP_MSG_FAIL_SMID})));
        else {
            // All three values are cleared before success is reported, so a callback that queries
            // state straight away sees the cleared values.
            CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_SMID", "");
            CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_QUICK_LOGIN_TYPE", "");
            CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_QUICK_LOGIN_VERIFY_INFO", "");
            callBack.result(builder.createResp(builder.createData(
                    new String[]{Define.sKEY_RESP_CODE, Define.sKEY_RESP_MSG},
                    new String[]{Define.sRESP_CODE_SUCCESS, Define.sRESP_MSG_SUCCESS})));
        }
    }

    /**
     * Carries no fields and writes nothing to the parcel. Every instance, including one rebuilt
     * from a parcel, forwards to the static mCallBack within this process.
     */
    public static class ResultListenerImpl implements ResultListener, Parcelable {

        @Override
        public void result(Bundle resp) {
            // Delivers the page's result Bundle unchanged to whichever callback the last launching
            // call stored.
            mCallBack.result(resp);
        }

        @Override
        public int describeContents() {
            // Zero declares that the parcel holds no special objects such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        /**
         * Rebuilds an empty instance, which works because the class has no state to restore.
         */
        public static final Creator<ResultListenerImpl> CREATOR = new Creator<ResultListenerImpl>() {
            @Override
            public ResultListenerImpl createFromParcel(Parcel in) {
                return new ResultListenerImpl(in);
            }

            @Override
            public ResultListenerImpl[] newArray(int size) {
                return new ResultListenerImpl[size];
            }
        };

        public ResultListenerImpl(Parcel in) {

        }

        public ResultListenerImpl() {
        }
    }
}
