package ci.function.quickLogin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;

import ci.function.quickLogin.resultListener.ResultListener;

/**
 * Singleton facade that forwards quick-login calls to SDKMgr and adapts each SDKMgr.CallBack to a
 * ResultListener.
 */
public class SMSDKMgr {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static SMSDKMgr mSMSDKMgr = new SMSDKMgr();

    public static SMSDKMgr getInstance() {
        return mSMSDKMgr;
    }

    /**
     * Set only by setDomain; checkFingerprint dereferences it, so setDomain must run before any
     * fingerprint check.
     */
    private Context mContext;

    /** set sign up and login domain
     * @param domain
     * @param context
     */
    public void setDomain(String domain,Context context) {
        mContext = context;
        SDKMgr.SDKMgr().setDomain(domain,context);
    }

    /** get sm id, to bind the android device
     */
    public Bundle getSMID(){
        return SDKMgr.SDKMgr().getSMID();
    }

    public void setSMID(String smid){
        SDKMgr.SDKMgr().setSMID(smid);
    }

    /** get sign up and login type
     * @param UserName
     */
    public Bundle getQuickLoginType(String UserName) {
        return SDKMgr.SDKMgr().getQuickLoginType(UserName);
    }

    /** sign up
     * @param UserName
     * @param Password
     * @param iOTPLength
     * @param listern
     */
    public void signUp(String UserName, String Password, int iOTPLength, ResultListener listern) {
        // The SDK bundle is passed through unchanged; listern must be non-null or the callback
        // throws when the result arrives.
        SDKMgr.SDKMgr().signUp(UserName, Password, iOTPLength, new SDKMgr.CallBack() {
            @Override
            public void result(Bundle bundle) {
                listern.result(bundle);
            }
        });
    }


    /** 0-1 OTP Verify
     *
     * @param UserName
     * @param iOTPLength
     * @param listern
     */
    public void verifyLoginOTP( String UserName, int iOTPLength,ResultListener listern) {
        SDKMgr.SDKMgr().verifyLoginOTP(UserName, iOTPLength, new SDKMgr.CallBack() {
            @Override
            public void result(Bundle bundle) {
                listern.result(bundle);
            }
        });
    }

    /** Used to change the pin code, change the graphic lock style or change graphic lock password
     * @param UserName
     * @param iType
     * @param newValue
     * @param listern
     */
    public void changeSetting( String UserName,int iType,String newValue,ResultListener listern) {
        SDKMgr.SDKMgr().changeSetting(UserName, iType, newValue, new SDKMgr.CallBack() {
            @Override
            public void result(Bundle bundle) {
                listern.result(bundle);
            }
        });
    }

    /** Used to delete local authentications
     * @param UserName
     * @param listern
     */
    public void remove( String UserName,ResultListener listern) {
        SDKMgr.SDKMgr().remove(UserName, new SDKMgr.CallBack() {
            @Override
            public void result(Bundle bundle) {
                listern.result(bundle);
            }
        });
    }

    /**
     * Returns true only when the permission is granted, the fingerprint service exists, hardware
     * is detected and at least one fingerprint is enrolled.
     */
    public boolean checkFingerprint()
    {
        // Context.checkSelfPermission exists from API 23, so this needs API 23 or later.
        if (mContext.checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED)
        {
            // The null check covers devices where no fingerprint service is available.
            FingerprintManager fingerprintManager = (FingerprintManager) mContext.getSystemService(mContext.FINGERPRINT_SERVICE);
            if (fingerprintManager != null && fingerprintManager .isHardwareDetected() && fingerprintManager .hasEnrolledFingerprints())
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }
}
