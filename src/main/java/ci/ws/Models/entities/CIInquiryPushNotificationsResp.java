/*
 * Push notification reply. Each entry can carry an inbox message from the marketing cloud SDK, and
 * its read state then wins over the server's is_read flag.
 */
package ci.ws.Models.entities;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.salesforce.marketingcloud.messages.inbox.InboxMessage;

import java.io.Serializable;
import java.util.ArrayList;

public class CIInquiryPushNotificationsResp implements Serializable {
    public static final String RT_CODE_SUCCESSS = "000";
    @Expose
    public ArrayList<RtDataBean> rt_data;

    public static class RtDataBean implements Serializable {
        public String title;
        public String msg_id;
        public String is_read;
        public String content;
        public String date;
        public InboxMessage inboxMessage;

        /**
         * Returns the inbox message's read() when one is attached; otherwise it is true only when
         * is_read is exactly "Y". For example, "y", "N" and null all give false, since
         * TextUtils.equals is null-safe and case-sensitive.
         */
        public boolean isMsgRead() {
            boolean isRead = false;
            if (inboxMessage != null) {
                isRead = inboxMessage.read();
            } else {
                isRead = TextUtils.equals("Y", is_read);
            }
            return isRead;
        }
    }
}
