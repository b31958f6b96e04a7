package ci.ws.Models;

/**
 * One deck of a passenger's seat map.
 */
public class CISeatFloor
{
}
