package ci.ws.Models.entities;

import java.util.ArrayList;

/**
 * CICheckInCounterList 值机柜台列表实体集合
 */

public class CICheckInCounterList extends ArrayList<CICheckInCounterResp> {
}
