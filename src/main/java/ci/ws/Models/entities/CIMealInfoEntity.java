package ci.ws.Models.entities;

import java.io.Serializable;
import com.google.gson.annotations.Expose;

/**
 * One meal choice.
 */
public class CIMealInfoEntity implements Serializable
{
}
