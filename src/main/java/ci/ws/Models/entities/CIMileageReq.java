/*
 * Mileage request whose card number, login token, device id and language are read once, when the
 * object is created. A later login or language change does not reach an existing instance; the
 * version is fixed.
 */
package ci.ws.Models.entities;

import ci.function.Core.CIApplication;
import ci.ws.cores.CIWSShareManager;

public class CIMileageReq
{
    public String card_no = CIApplication.getLoginInfo().GetUserMemberCardNo();
    public String login_token= CIWSShareManager.getAPI().getLoginToken();
    public String device_id = CIApplication.getDeviceInfo().getAndroidId();
    public String culture_info = CIApplication.getLanguageInfo().getWSLanguage();
    public String version = "1.0.0.0";
}
