/*
 * Serializable pair of an id and an image string, both exposed to Gson.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CIRandomImageGeneratorResp implements Serializable
{
    @Expose
    public String id;
    @Expose
    public String image;

}
