/*
 * Adds no fields to CILoginResp, so a quick-login reply parses the same as a normal login.
 */
package ci.ws.Models.entities;

public class CILoginQuickResp extends CILoginResp {

}
