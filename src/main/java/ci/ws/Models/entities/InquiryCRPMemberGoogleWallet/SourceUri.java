/*
 * Bean for the innermost level of a program logo, read by Gson from the keys uri, description and
 * localizedDescription. The uri is a string. Both description fields are typed Object, so Gson
 * keeps whatever JSON type is present, such as a string, a map for an object, or null. Accessors
 * only store and return the values.
 */
package ci.ws.Models.entities.InquiryCRPMemberGoogleWallet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SourceUri {

    /**
     * Gson maps a JSON string here to a String and a JSON object to a map. Callers must test the
     * runtime type before casting.
     */
    @SerializedName("description")
    @Expose
    private Object description;
    @SerializedName("localizedDescription")
    @Expose
    private Object localizedDescription;
    /**
     * The only strongly typed field in this bean; it is null when the key is absent.
     */
    @SerializedName("uri")
    @Expose
    private String uri;

    /**
     * 
     * @return
     *     The description
     */
    public Object getDescription() {
        return description;
    }

    /**
     * 
     * @param description
     *     The description
     */
    public void setDescription(Object description) {
        this.description = description;
    }

    /**
     * 
     * @return
     *     The localizedDescription
     */
    public Object getLocalizedDescription() {
        return localizedDescription;
    }

    /**
     * 
     * @param localizedDescription
     *     The localizedDescription
     */
    public void setLocalizedDescription(Object localizedDescription) {
        this.localizedDescription = localizedDescription;
    }

    /**
     * 
     * @return
     *     The uri
     */
    public String getUri() {
        return uri;
    }

    /**
     * 
     * @param uri
     *     The uri
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

}
