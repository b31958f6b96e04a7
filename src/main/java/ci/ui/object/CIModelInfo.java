/*
 * Stores the time-table OD last-update stamp as plain text in a private preferences file, and
 * reads fall back to a fixed starting stamp until a value is saved.
 */
package ci.ui.object;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存資料模型的更新資訊, 例如時刻表航點清單上次更新的時間.
 */
public class CIModelInfo {

    private static final String PREF_NAME = "CI_MODEL_INFO";
    private static final String KEY_TIMETABLE_OD_LAST_UPDATE = "TIMETABLE_OD_LAST_UPDATE_DATE";
    /**
     * Before any update the whole list is asked for, starting from this stamp.
     */
    private static final String DEF_LAST_UPDATE_DATE = "2016-01-01 00:00:00";

    private final SharedPreferences m_sp;

    public CIModelInfo(Context context) {
        m_sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String GetTimeTableODLastUpdateDate() {
        return m_sp.getString(KEY_TIMETABLE_OD_LAST_UPDATE, DEF_LAST_UPDATE_DATE);
    }

    /**
     * apply() makes the new value visible to later reads at once and writes it to disk in the
     * background.
     */
    public void SetTimeTableODLastUpdateDate(String strDate) {
        m_sp.edit().putString(KEY_TIMETABLE_OD_LAST_UPDATE, strDate).apply();
    }
}
