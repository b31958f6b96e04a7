package ci.function.ExtraServices;

import android.content.Context;
import android.graphics.Bitmap;

import ci.ui.view.ImageHandle;

/**
 * One card of a service list: title, summary, the URL the card opens and its picture, decoded
 * once from a drawable resource. resetText replaces the texts after a language change and keeps
 * the picture.
 */
public class CIExtraServicesItem {

    private String m_strTitle   = "";
    private String m_strContent = "";
    private String m_strUrl     = "";
    private Bitmap m_bitmap     = null;

    public CIExtraServicesItem(Context context, String strTitle, String strContent, String strUrl, int iImgResId) {
        resetText(strTitle, strContent, strUrl);
        if (null != context && 0 != iImgResId) {
            m_bitmap = ImageHandle.getLocalBitmap(context, iImgResId, 1);
        }
    }

    public void resetText(String strTitle, String strContent, String strUrl) {
        m_strTitle = strTitle;
        m_strContent = strContent;
        m_strUrl = strUrl;
    }

    public String getTitle() {
        return m_strTitle;
    }

    public String getContent() {
        return m_strContent;
    }

    public String getUrl() {
        return m_strUrl;
    }

    public Bitmap getBitmap() {
        return m_bitmap;
    }
}
