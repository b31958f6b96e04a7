/*
 * Response holding a page URL and the token that goes with it.
 */
package ci.ws.Models.entities;

import java.io.Serializable;

public class CICCPageResp implements Serializable {
    public String url;
    public String Token;
}
