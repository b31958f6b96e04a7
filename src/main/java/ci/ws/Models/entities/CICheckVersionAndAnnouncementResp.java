package ci.ws.Models.entities;

import java.util.ArrayList;

/**
 * -檢查APP版本及公告
 */
public class CICheckVersionAndAnnouncementResp extends ArrayList<CICheckVersionAndAnnouncementEntity> {

}
