/*
 * One reclaim error entry with a sequence, a code and a message, all kept as strings.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CIReclaimErrorResp_Info implements Serializable
{
    @Expose
    public String seq;
    @Expose
    public String code;
    @Expose
    public String msg;
}
