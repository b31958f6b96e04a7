/*
 * Serializable pair of baggage numbers; @SerializedName fixes the JSON keys, so renaming a field
 * keeps the same JSON.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CIBaggageInfoNumEntity implements Serializable{
    @SerializedName("Baggage_BarcodeNumber")
    @Expose
    public String Baggage_BarcodeNumber;
    @SerializedName("Baggage_ShowNumber")
    @Expose
    public String Baggage_ShowNumber;

}
