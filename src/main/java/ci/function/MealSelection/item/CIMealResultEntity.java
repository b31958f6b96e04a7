/*
 * Pairs a name string with a list of meal info entities in a serializable holder; both start empty
 * rather than null.
 */
package ci.function.MealSelection.item;

import ci.ws.Models.entities.CIMealInfoEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class CIMealResultEntity implements Serializable
{
	public String																strName					= "";
	public ArrayList< CIMealInfoEntity > arMealInfoList			= new ArrayList< CIMealInfoEntity >();
}
