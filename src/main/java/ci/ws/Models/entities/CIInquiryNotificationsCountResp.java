/*
 * Gson target for notification counts: total, read and unread.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CIInquiryNotificationsCountResp implements Serializable {
    public static final String RT_CODE_SUCCESSS = "000";
    @Expose
    public RtDataBean rt_data;

    public static class RtDataBean implements Serializable {
        /**
         * Declared as Number rather than int, so callers convert with intValue() or longValue(),
         * and a missing key stays null instead of 0.
         */
        public Number totalCount;
        public Number readCount;
        public Number unreadCount;
    }
}
