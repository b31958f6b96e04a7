/*
 * Logout request carrying only user_id, which defaults to "".
 */
package ci.ws.Models.entities;

public class CILogoutReq {

    public String user_id = "";
}
