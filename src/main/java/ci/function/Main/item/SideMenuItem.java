package ci.function.Main.item;

/**
 * One entry of the app's menus: its menu id (which CISelsctMenuManager routes on), the string
 * resource of its name, and the fragment class the container screens show for it (null when the
 * entry opens a screen, a web page or a dialog of its own).
 */
public class SideMenuItem
{
	public int		iId;
	public int		iNameResId;
	public Class<?>	_class;

	public SideMenuItem(int iId, int iNameResId, Class<?> _class)
	{
		this.iId = iId;
		this.iNameResId = iNameResId;
		this._class = _class;
	}
}
