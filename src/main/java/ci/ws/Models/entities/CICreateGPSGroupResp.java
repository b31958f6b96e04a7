/*
 * Response carrying the id of a newly created GPS group.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CICreateGPSGroupResp implements Serializable {
    @Expose
    public String group_id;

}
