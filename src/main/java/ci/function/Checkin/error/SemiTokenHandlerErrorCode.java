/*
 * Maps integer error codes to a string resource id for the message shown to the user. fromCode
 * scans every constant for a matching code and falls back to NONE, whose description is 0 rather
 * than a string resource.
 */
package ci.function.Checkin.error;

import com.miletra.mobile30.R;

public enum SemiTokenHandlerErrorCode {

    NONE(-1999999293, 0),
    GENERAL_ERROR(-1, R.string.semi_token_create_error),
    INVALID_INPUT(-2, R.string.semi_token_create_error),
    TD_NOT_ELIGIBLE(-6, R.string.semi_token_create_error);

    private final int code;
    private final int description;

    private SemiTokenHandlerErrorCode(int code, int description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return this.code;
    }

    public int getDescription() {
        return this.description;
    }

    /**
     * Linear scan over values(); for example fromCode(-6) returns TD_NOT_ELIGIBLE and fromCode(-3)
     * returns NONE.
     */
    public static SemiTokenHandlerErrorCode fromCode(int code) {
        for (SemiTokenHandlerErrorCode semiTokenHandlerErrorCode : values()) {
            if (semiTokenHandlerErrorCode.code == code) {
                return semiTokenHandlerErrorCode;
            }
        }

        return NONE;
    }
}
