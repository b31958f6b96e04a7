/*
 * Request body that sends one member card's device position, latitude and longitude as doubles,
 * together with a language.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CISendGPSInfoReq implements Serializable
{

	@Expose
	public String card_no ;     // 卡號

	@Expose
	public String device_id ;     // 裝置 ID

	@Expose
	public double lat ;      // lat: 緯度(Latitude) ;long : 經度(Longitude)

	/**
	 * A Java field can't be named long, so SerializedName maps this field to the JSON key long.
	 */
	@SerializedName("long")
	@Expose
	public double longitude ;

	@Expose
	public String Language ;      // 語系

}
