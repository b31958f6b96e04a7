/*
 * Plain data for one menu entry: the adapter shows its name and drawable and uses iId as row id.
 */
package ci.function.CoBrandedCard.item;

public class CICoBrandedMenuItem {

	public int iId;
	public int iNameResId;
	public int iDrawableId;
	public Class<?> _class;
	
	public CICoBrandedMenuItem(int roId,int roNameResId,int roDrawableId,Class<?> roClass){
		iId =  roId;
		iNameResId = roNameResId;
		iDrawableId = roDrawableId;
		_class = roClass;
	}
}
