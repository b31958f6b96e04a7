/*
 * Holds the service's upgrade-eligibility answer as a string, not a boolean.
 */
package ci.ws.Models.entities;

import java.io.Serializable;

/**
 * 查询常客公务舱票价升舱信息
 */

public class CICheckForUpgradeResp implements Serializable {
    public String CanPayUpgrade;        // 是否可升舱
}
