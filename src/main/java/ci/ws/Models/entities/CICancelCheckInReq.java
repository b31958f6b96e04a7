/*
 * Check-in cancellation request whose passenger list starts empty, so callers can add to it
 * directly.
 */
package ci.ws.Models.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 取消值机
 */

public class CICancelCheckInReq implements Serializable {
    public List<CICancelCheckInReq_PaxInfo> Pax_Info = new ArrayList<>();//乘机人信息列表
}
