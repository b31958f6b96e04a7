/*
 * Holds the constants shared by the quick-login flow: the Bundle keys that SDKMgr writes into a
 * request Intent, the mode values for sign-up (0) and verify (1), the lock-type codes stored as
 * strings, and the response code and message pairs that callers receive in a result Bundle.
 */
package ci.function.quickLogin;

public class Define {
    public static final int iMODE_SIGN_UP = 0;
    public static final int iMODE_VERIFY = 1;

    public static final String sKEY_MODE = "KEY_MODE";
    public static final String sKEY_QUICK_LOGIN_TYPE = "KEY_QUICK_LOGIN_TYPE";
    public static final String sQUICK_LOGIN_TYPE_FINGERPRINT_LOCK = "1";
    public static final String sQUICK_LOGIN_TYPE_GRAPHIC_LOCK = "2";

    public static final String sKEY_MAX_ERROR_COUNT = "KEY_MAX_ERROR_COUNT";
    public static final int iPASS_ERROR_COUNT_NON = -1;
    /**
     * SDKMgr formats this value into its lock alert whenever it refuses a flow because the stored
     * verify state reads Y.
     */
    public static final int iPASS_ERROR_COUNT_MAX = 3;

    public static final int iPASS_SUM_MIN = 6;
    public static final int iPASS_SUM_MAX = 9;

    public static final String sKEY_RESP_CODE = "KEY_RESP_CODE";
    public static final String sKEY_RESP_MSG = "KEY_RESP_MSG";

    public static final String sRESP_CODE_SUCCESS = "000000";
    public static final String sRESP_MSG_SUCCESS = "success";

    public static final String sRESP_CODE_CANCEL = "100000";
    public static final String sRESP_MSG_CANCEL = "cancel";

    public static final String sRESP_CODE_FAIL = "999999";
    public static final String sRESP_MSG_FAIL = "fail";
    public static final String sRESP_MSG_FAIL_SMID = "fail：SMID Incorrect";
    public static final String sRESP_MSG_FAIL_FINGERPRINT_ERROR_LOCKOUT = "fail：";

    public static final String sKEY_CALL_BACK = "KEY_CALL_BACK";
}
