/*
 * Callback contract for a location lookup: one method receives the detected Location on success,
 * and the other is called with no arguments when detection fails.
 */
package ci.function.Core.Location;

import android.location.Location;

public interface ILocationListener
{
    /**********************************************************************************************
     * <pre>
     * 方法功能：當位置偵測成功
     * </pre>
     *
     * @param fto_location 偵測位置
     *
     **********************************************************************************************/
    void onLocationChanged(final Location fto_location);

    /**********************************************************************************************
     * <pre>
     * 方法功能：當位置偵測失敗處理
     * </pre>
     *
     **********************************************************************************************/
    void onFailed();
}
