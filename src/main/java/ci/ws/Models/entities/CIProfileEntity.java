package ci.ws.Models.entities;

import java.io.Serializable;

/**
 * Member profile handed between screens.
 */
public class CIProfileEntity implements Serializable
{
}
