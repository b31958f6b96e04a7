package ci.ws.Models.entities;

import java.util.ArrayList;

/**
 * 值机取消列表
 */

public class CICancelCheckInRespList extends ArrayList<CICancelCheckInResp> {

}
