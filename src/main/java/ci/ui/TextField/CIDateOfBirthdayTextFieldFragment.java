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
 * 生日輸入欄位, 以日期選擇器選取.
 *  - 最晚可選日期為今天加上 MAX_YEAR 年 (負值, 例 -2 表示至少滿 2 歲).
 *  - 顯示與取值格式皆為 yyyy-MM-dd.
 */
public class CIDateOfBirthdayTextFieldFragment extends CITextFieldFragment {

    private static final String MAX_YEAR = "MAX_YEAR";
    private static final String FORMAT = "yyyy-MM-dd";

    private DatePickerDialog m_datePickerDialog = null;
    private Calendar m_calendar = null;
    private int m_iMaxYear = 0;

    public static CIDateOfBirthdayTextFieldFragment newInstance(String hint) {
        return newInstance(hint, 0);
    }

    /**
     * @param iMaxYear years added to today for the latest date that can be picked, e.g. -12.
     */
    public static CIDateOfBirthdayTextFieldFragment newInstance(String hint, int iMaxYear) {
        Bundle bundle = new Bundle();
        bundle.putString("TEXT_HINT", hint);
        bundle.putString("TYPE_MODE", TypeMode.MENU_PULL_DOWN.name());
        bundle.putInt(MAX_YEAR, iMaxYear);
        CIDateOfBirthdayTextFieldFragment fragment = new CIDateOfBirthdayTextFieldFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            m_iMaxYear = getArguments().getInt(MAX_YEAR, 0);
        }
    }

    CITextFieldFragment.dropDownListener listener = new CITextFieldFragment.dropDownListener() {
        @Override
        public void onDropDown(TypeMode v, View ve, String tag) {
            if (m_datePickerDialog != null) {
                m_datePickerDialog.dismiss();
            }
            Calendar maxDay = getMaxDay();
            // Opens at the date already chosen, or at the latest date allowed.
            Calendar open = (m_calendar != null) ? m_calendar : maxDay;
            m_datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, dateSetListener,
                    open.get(Calendar.YEAR), open.get(Calendar.MONTH), open.get(Calendar.DAY_OF_MONTH));
            m_datePickerDialog.getDatePicker().setMaxDate(maxDay.getTimeInMillis());
            m_datePickerDialog.show();
        }
    };

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.set(year, month, dayOfMonth);
            // A date after the limit is pulled back to it.
            if (cal.after(getMaxDay())) {
                cal = getMaxDay();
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

    private Calendar getMaxDay() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR), month = cal.get(Calendar.MONTH), day = cal.get(Calendar.DAY_OF_MONTH);
        cal.clear();
        cal.set(year, month, day);
        cal.add(Calendar.YEAR, m_iMaxYear);
        return cal;
    }

    /**
     * The picked date as yyyy-MM-dd, or "" when none is picked.
     */
    public String getFormatedDate() {
        if (m_calendar == null) return "";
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
            Date date = new SimpleDateFormat(FORMAT, Locale.ENGLISH).parse(strDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            m_calendar = cal;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The picked date in seconds since 1970, or 0 when none is picked.
     */
    public int getIntForDate() {
        if (m_calendar == null) return 0;
        return (int) (m_calendar.getTimeInMillis() / 1000);
    }
}
