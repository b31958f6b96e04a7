/*
 * Declares an empty class marked deprecated, with no fields or methods.
 */
package ci.ui.object;

@Deprecated
public class CIMrqInfoManager
{
}
