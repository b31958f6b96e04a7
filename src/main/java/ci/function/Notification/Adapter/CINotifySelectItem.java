/*
 * Wraps a list of push-notification items and runs bulk operations on their isChecked flags: clear
 * all, set all, and test whether all or any are set. Every method works directly on the list given
 * to the constructor, so anyone else holding that list sees the changes. Each method needs a
 * non-null list, and the constructor accepts its argument without checking it.
 */
package ci.function.Notification.Adapter;

import ci.ws.Models.entities.CIInquiryPushNotificationsItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class CINotifySelectItem implements Serializable {
    private ArrayList<CIInquiryPushNotificationsItem> arChildList;

    public CINotifySelectItem(ArrayList<CIInquiryPushNotificationsItem> list) {
        this.arChildList = list;
    }

    public ArrayList<CIInquiryPushNotificationsItem> getChildList() {
        return this.arChildList;
    }

    /**
     * Clears the flag on every item. An empty list is left as it is.
     */
    public void removeAllSelectChild() {
        Iterator<CIInquiryPushNotificationsItem> it = this.arChildList.iterator();
        while (it.hasNext()) {
            it.next().isChecked = false;
        }
    }

    public void addAllChildSelect() {
        Iterator<CIInquiryPushNotificationsItem> it = this.arChildList.iterator();
        while (it.hasNext()) {
            it.next().isChecked = true;
        }
    }

    /**
     * Stops at the first unchecked item. An empty list returns true.
     */
    public boolean isAllChecked() {
        Iterator<CIInquiryPushNotificationsItem> it = this.arChildList.iterator();
        while (it.hasNext()) {
            if (!it.next().isChecked) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops at the first checked item. An empty list returns false, so it is never true at the
     * same time as an empty isAllChecked.
     */
    public boolean isHasChecked() {
        Iterator<CIInquiryPushNotificationsItem> it = this.arChildList.iterator();
        while (it.hasNext()) {
            if (it.next().isChecked) {
                return true;
            }
        }
        return false;
    }
}
