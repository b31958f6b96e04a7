/*
 * HTTP verbs; name() becomes the connection's request method string.
 */
package ci.ws.cores.object;

public enum EMethod
{
    GET,
    POST,
}
