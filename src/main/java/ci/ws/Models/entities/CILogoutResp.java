/*
 * Empty logout reply type; parsing into it keeps none of the reply's fields.
 */
package ci.ws.Models.entities;

public class CILogoutResp {
}
