/*
 * Notification list entry with a title and message ids; isChecked starts false and is serialized
 * along with the others.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CIInquiryPushNotificationsItem implements Serializable {
    @Expose
    public boolean isChecked = false;
    @Expose
    public String title;
    @Expose
    public String msg_id;
    @Expose
    public String inboxMessageId;
}
