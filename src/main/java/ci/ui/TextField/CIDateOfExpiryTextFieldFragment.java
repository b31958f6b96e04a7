/*
 * Lets the user choose one day in a date picker dialog and keeps it as a Calendar, shown in
 * yyyy-MM-dd form. A drop-down listener is registered on each resume, and each tap opens a new
 * dialog. Its range runs from the minimum day, or today when none is set, to the maximum day when
 * one is set. onDateSet clamps the chosen day to that range again, stores it in m_calendar and
 * writes it to the field. setMinDay and setMaxDay change the range for later openings.
 * setFormatedDate loads a stored day from text without touching the shown text.
 */
package ci.ui.TextField;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import ci.ui.TextField.Base.CITextFieldFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 有效期限日輸入欄位, 以日期選擇器選取.
 *  - 可選範圍 setMinDay ~ setMaxDay, 未設定最小日時為今天.
 *  - 顯示與取值格式皆為 yyyy-MM-dd.
 */
public class CIDateOfExpiryTextFieldFragment extends CITextFieldFragment {

    /**
     * Parsing and formatting both use Locale.ENGLISH, so the digits and separators do not follow
     * the device locale.
     */
    private static final String FORMAT = "yyyy-MM-dd";

    /**
     * Kept so that a second tap dismisses the earlier dialog before a new one is built.
     */
    private DatePickerDialog m_datePickerDialog = null;
    /**
     * The picked day, null until a date is chosen or loaded; an empty setFormatedDate sets it back
     * to null.
     */
    private Calendar m_calendar = null;
    /**
     * Limits in epoch milliseconds; 0 means not set.
     */
    private long m_lMinDay = 0;
    /**
     * Every check compares with > 0, so 0 or a negative value leaves the picker without an upper
     * limit.
     */
    private long m_lMaxDay = 0;

    public static CIDateOfExpiryTextFieldFragment newInstance(String hint) {
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        bundle.putString("TYPE_MODE", TypeMode.MENU_PULL_DOWN.name());
        CIDateOfExpiryTextFieldFragment fragment = new CIDateOfExpiryTextFieldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the one-argument factory, but stores the custom drop-down mode and puts the resource
     * id under CUSTOM_DROP_DOWN_RES.
     */
    public static CIDateOfExpiryTextFieldFragment newInstance(String hint, int customPullDownResId) {
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        bundle.putString("TYPE_MODE", TypeMode.CUSTOM_PULL_DOWN.name());
        bundle.putInt("CUSTOM_DROP_DOWN_RES", customPullDownResId);
        CIDateOfExpiryTextFieldFragment fragment = new CIDateOfExpiryTextFieldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    CITextFieldFragment.dropDownListener listener = new CITextFieldFragment.dropDownListener() {
        @Override
        public void onDropDown(TypeMode v, View ve, String tag) {
            if (m_datePickerDialog != null) {
                m_datePickerDialog.dismiss();
            }
            // The picker works in whole days, so the limits are taken at the start of their day.
            long min = startOfDay(getMinDay()).getTimeInMillis();
            long max = (m_lMaxDay > 0) ? startOfDay(m_lMaxDay).getTimeInMillis() : 0;
            // The stored pick is cloned so that clamping the opening day never changes it; with no
            // pick, the dialog opens at the current moment pulled into range.
            Calendar open = (m_calendar != null) ? (Calendar) m_calendar.clone() : Calendar.getInstance();
            // Example: if the maximum is the day before today and nothing is picked, now is past
            // max, so the dialog opens on that maximum day.
            if (open.getTimeInMillis() < min) open.setTimeInMillis(min);
            if (max > 0 && open.getTimeInMillis() > max) open.setTimeInMillis(max);
            m_datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, dateSetListener,
                    open.get(Calendar.YEAR), open.get(Calendar.MONTH), open.get(Calendar.DAY_OF_MONTH));
            // The minimum is always applied, so earlier days can only be picked if setMinDay gave
            // an earlier limit than today.
            m_datePickerDialog.getDatePicker().setMinDate(min);
            if (max > 0) {
                m_datePickerDialog.getDatePicker().setMaxDate(max);
            }
            m_datePickerDialog.show();
        }
    };

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar cal = Calendar.getInstance();
            // clear() before set() zeroes the time fields, so cal is midnight of the picked day
            // and equals startOfDay for that same day.
            cal.clear();
            cal.set(year, month, dayOfMonth);
            // Days outside the range are pulled to its nearest end; the limits count by day.
            if (cal.before(startOfDay(getMinDay()))) {
                cal = startOfDay(getMinDay());
            } else if (m_lMaxDay > 0 && cal.after(startOfDay(m_lMaxDay))) {
                cal = startOfDay(m_lMaxDay);
            }
            m_calendar = cal;
            setText(getFormatedDate());
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        setDropDownListener(listener);
    }

    /**
     * Read again on each call, so with no minimum set the floor follows the current clock, not the
     * time the fragment was made.
     */
    private long getMinDay() {
        return m_lMinDay > 0 ? m_lMinDay : Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Gives midnight, in the default time zone, of the day that holds millis. A limit at 15:30 on
     * some day becomes 00:00 of that day, so that whole day can still be picked.
     */
    private static Calendar startOfDay(long millis) {
        Calendar src = Calendar.getInstance();
        src.setTimeInMillis(millis);
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(src.get(Calendar.YEAR), src.get(Calendar.MONTH), src.get(Calendar.DAY_OF_MONTH));
        return cal;
    }

    /**
     * Takes epoch milliseconds; the value affects the next dialog and the next onDateSet, not a
     * date already stored.
     */
    public void setMinDay(long lMinDay) {
        m_lMinDay = lMinDay;
    }

    /**
     * Zero removes the upper limit; like setMinDay, it does not check the date already stored.
     */
    public void setMaxDay(long lMaxDay) {
        m_lMaxDay = lMaxDay;
    }

    /**
     * The picked date as yyyy-MM-dd, or "" when none is picked.
     */
    public String getFormatedDate() {
        if (m_calendar == null) return "";
        // Formats in the default time zone, the same zone the picker and startOfDay work in.
        return new SimpleDateFormat(FORMAT, Locale.ENGLISH).format(m_calendar.getTime());
    }

    /**
     * Takes a yyyy-MM-dd date as the picked date; the shown text is set by the caller.
     */
    public void setFormatedDate(String strDate) {
        if (TextUtils.isEmpty(strDate)) {
            m_calendar = null;
            return;
        }
        try {
            // The parsed day is not clamped to the min/max range; the range only applies when the
            // dialog opens or a day is chosen.
            Date date = new SimpleDateFormat(FORMAT, Locale.ENGLISH).parse(strDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            m_calendar = cal;
        } catch (ParseException e) {
            // A string that fails to parse leaves the previous pick in place and only prints the
            // stack trace.
            e.printStackTrace();
        }
    }
}
