/*
 * Response wrapper whose rt_data is a bean with no fields, plus the constant string 000 named for
 * the success code.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CIUpdateDeleteNotificationsResp implements Serializable
{

	// 000
	public static final String RT_CODE_SUCCESSS = "000" ;
	@Expose
	public RtDataBean rt_data ;

	public static class RtDataBean implements Serializable
	{
		public RtDataBean()
		{
		}
	}
}
