/*
 * Card type codes as string constants, each value spelled exactly like its field name.
 */
package ci.ws.define;

public class CICardType {

	public static final String DYNA = "DYNA";
	public static final String EMER = "EMER";
	public static final String GOLD = "GOLD";
	public static final String PARA = "PARA";
	public static final String PRE = "PRE";
	public static final String SUP = "SUP";
}
