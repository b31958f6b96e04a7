/*
 * Every field defaults to an empty string, so none is null when the request is serialized.
 */
package ci.ws.Models.entities;

import java.io.Serializable;

/**
 * 团队電子登機證請求
 *
 */
public class CIGroupBPReq implements Serializable{
	public String pnr_id = "";
	public String first_name = "";
	public String last_name = "";
	public String passport_number = "";
	
	
}
