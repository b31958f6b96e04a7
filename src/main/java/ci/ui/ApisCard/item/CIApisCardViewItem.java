/*
 * Holds the text of one card row plus an optional name and id, filled by the constructors and
 * setId and read back only through the getters. The two-argument constructor leaves both names as
 * "", and the id stays -1 until setId is called.
 */
package ci.ui.ApisCard.item;

/**
 * APIS 卡片的一列: 標題與內容, 以及所屬的姓名與資料庫 id.
 */
public class CIApisCardViewItem {

    private String m_strHeadText = "";
    private String m_strBodyText = "";
    private String m_strFirstName = "";
    private String m_strLastName = "";
    private int m_iId = -1;

    public CIApisCardViewItem(String strHeadText, String strBodyText) {
        m_strHeadText = strHeadText;
        m_strBodyText = strBodyText;
    }

    public CIApisCardViewItem(String strHeadText, String strBodyText, String strFirstName, String strLastName) {
        this(strHeadText, strBodyText);
        m_strFirstName = strFirstName;
        m_strLastName = strLastName;
    }

    public String GetHeadText() {
        return m_strHeadText;
    }

    public String GetBodyText() {
        return m_strBodyText;
    }

    public String GetFirstName() {
        return m_strFirstName;
    }

    public String GetLastName() {
        return m_strLastName;
    }

    public void setId(int iId) {
        m_iId = iId;
    }

    public int GetId() {
        return m_iId;
    }
}
