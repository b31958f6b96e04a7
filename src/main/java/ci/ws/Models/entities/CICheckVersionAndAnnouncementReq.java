/*
 * Request for the app version check and announcements, filled at construction with the app
 * version, a fixed device type and the web service language.
 */
package ci.ws.Models.entities;

import ci.function.Core.CIApplication;

/**
 * 檢查APP版本及公告
 */
public class CICheckVersionAndAnnouncementReq {
    public String version;//版本號
    public String deviceType;//device's type
    public String language;//語系

    /**
     * The values are read once, here, so a later language change is not reflected in an existing
     * instance.
     */
    public CICheckVersionAndAnnouncementReq() {
        version = CIApplication.getVersionName();
        deviceType = "android";
        language = CIApplication.getLanguageInfo().getWSLanguage();
    }
}
