/*
 * Holds one name and value pair, both starting as empty strings.
 */
package ci.function.quickLogin.resp;

public class RespData
{
    public String name = "";
    public String value = "";
}
