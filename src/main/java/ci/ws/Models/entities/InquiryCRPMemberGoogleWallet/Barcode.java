/*
 * Bean for one barcode that Gson reads and writes through the serialized names on its private
 * fields; callers then reach it only through the getter and setter pairs. The accessors store and
 * return values as they are, with no checks or copies. A key missing from the JSON leaves its
 * field null, so the matching getter returns null.
 */
package ci.ws.Models.entities.InquiryCRPMemberGoogleWallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Barcode {

    @SerializedName("alternateText")
    @Expose
    private String alternateText;
    @SerializedName("renderEncoding")
    @Expose
    private String renderEncoding;
    /**
     * Typed as Object, so Gson keeps whatever JSON type arrives: true becomes a Boolean, 1 becomes
     * the Double 1.0, and a nested object becomes a map. Callers must check the type before
     * casting.
     */
    @SerializedName("showCodeText")
    @Expose
    private Object showCodeText;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("value")
    @Expose
    private String value;

    /**
     * 
     * @return
     *     The alternateText
     */
    public String getAlternateText() {
        return alternateText;
    }

    /**
     * 
     * @param alternateText
     *     The alternateText
     */
    public void setAlternateText(String alternateText) {
        this.alternateText = alternateText;
    }

    /**
     * 
     * @return
     *     The renderEncoding
     */
    public String getRenderEncoding() {
        return renderEncoding;
    }

    /**
     * 
     * @param renderEncoding
     *     The renderEncoding
     */
    public void setRenderEncoding(String renderEncoding) {
        this.renderEncoding = renderEncoding;
    }

    /**
     * 
     * @return
     *     The showCodeText
     */
    public Object getShowCodeText() {
        return showCodeText;
    }

    /**
     * 
     * @param showCodeText
     *     The showCodeText
     */
    public void setShowCodeText(Object showCodeText) {
        this.showCodeText = showCodeText;
    }

    /**
     * 
     * @return
     *     The type
     */
    public String getType() {
        return type;
    }

    /**
     * 
     * @param type
     *     The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 
     * @return
     *     The value
     */
    public String getValue() {
        return value;
    }

    /**
     * 
     * @param value
     *     The value
     */
    public void setValue(String value) {
        this.value = value;
    }

}
