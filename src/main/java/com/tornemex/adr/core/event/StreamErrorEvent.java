/*
 * Stream event that adds an integer error code, taken from the negative constants below, and maps
 * that code to a readable name for logs. The code defaults to the general failure value, so an
 * event whose code is never set reports it as a general failure.
 */
package com.tornemex.adr.core.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StreamErrorEvent extends StreamEvent {
    /**
     * Source-only annotation with no runtime effect; as declared it lists no values, so it does
     * not restrict which ints are used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode{}
    public static final int ERROR_CODE_GENERAL_FAIL = -1;
    public static final int ERROR_CODE_FAIL_RESOURCE_NOT_LOCATED = -2;
    public static final int ERROR_CODE_FAIL_SERVER_ERROR = -3;
    public static final int ERROR_CODE_FAIL_NOT_PERMISSION = -4;
    // <id>Lost internet.</id>
    // <enus>Lost connection.</enus>
    public static final int ERROR_CODE_GENERAL_CONNECTION_LOST = -5;

    public static final int ERROR_CODE_GENERAL_FAIL_SEEMS_NOT_CONNECTION = -6;
    /**
     * Starts at -1, the general failure code, until the sender assigns another value.
     */
    public int errorCode = ERROR_CODE_GENERAL_FAIL;

    public String getLiteralCurrentError(){

        switch (errorCode){
            case StreamErrorEvent.ERROR_CODE_GENERAL_FAIL: return "ERROR_CODE_GENERAL_FAIL";
            case StreamErrorEvent.ERROR_CODE_GENERAL_CONNECTION_LOST: return "ERROR_CODE_GENERAL_CONNECTION_LOST";
            case StreamErrorEvent.ERROR_CODE_FAIL_RESOURCE_NOT_LOCATED: return "ERROR_CODE_FAIL_RESOURCE_NOT_LOCATED";
            case StreamErrorEvent.ERROR_CODE_FAIL_SERVER_ERROR: return "ERROR_CODE_FAIL_SERVER_ERROR";
            case StreamErrorEvent.ERROR_CODE_FAIL_NOT_PERMISSION: return "ERROR_CODE_FAIL_NOT_PERMISSION";
            case StreamErrorEvent.ERROR_CODE_GENERAL_FAIL_SEEMS_NOT_CONNECTION: return "ERROR_CODE_GENERAL_FAIL_SEEMS_NOT_CONNECTION";
            // Any value outside the six constants, such as 0 or -7, gets this generic label.
            default: return "Generic error";
        }
    }

    @Override
    public String toString() {
        // Appends to the base stream fields, for example "StreamEvent{...}.
        // StreamErrorEvent{errorCode=-5}".
        return super.toString() + ". StreamErrorEvent{" +
                "errorCode=" + errorCode +
                '}';
    }
}
