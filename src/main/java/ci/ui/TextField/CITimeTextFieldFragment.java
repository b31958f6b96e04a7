/*
 * Turns a text field into a time picker. Tapping the drop-down opens a TimePickerDialog seeded
 * from m_caleNow, and the chosen time is written back as text, prefixed by a morning or afternoon
 * label in 12-hour mode. getTime parses that text back into a Date, and setFormatedDate seeds the
 * picker from an HH:mm string. The drop-down listener is registered in onResume, and any open
 * dialog is dismissed in onDestroy.
 */
package ci.ui.TextField;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TimePicker;

import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.object.FormatUtil;

import com.miletra.mobile30.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CITimeTextFieldFragment extends CITextFieldFragment {
	private final String WS_FORMAT = "HH:mm";
    private TimePickerDialog m_timePickerDialog = null;
    /**
     * The time shown when the picker opens; onTimeSet and setFormatedDate both update it.
     */
    private Calendar m_caleNow = Calendar.getInstance();
    private String m_strFormateTime = "";
    
    /**
     * Controls both how onTimeSet writes the text and how getTime strips the label, so it must be
     * set before text is written.
     */
    private TimeType m_timeType = TimeType.TYPE_12;
    
    public enum TimeType {
        TYPE_12,
        TYPE_24,
    }
    
    CITextFieldFragment.dropDownListener listener = new CITextFieldFragment.dropDownListener() {

        @Override
        public void onDropDown(TypeMode v, View ve, String tag) {
            // Dismisses the previous dialog so repeated taps never leave two pickers open.
            if (m_timePickerDialog != null) {
                m_timePickerDialog.dismiss();
            }
            m_timePickerDialog = new TimePickerDialog(getActivity(),
                                                      AlertDialog.THEME_HOLO_LIGHT,
                                                      timeSetListener,
                                                      m_caleNow.get(Calendar.HOUR_OF_DAY),
                                                      m_caleNow.get(Calendar.MINUTE),
                                                      false);
            m_timePickerDialog.show();
        }
    };

    OnTimeSetListener timeSetListener = new OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Only a visible picker's choice is applied.
            if (view.isShown()) {
                // The date fields are cleared because only hour and minute are used.
                m_caleNow.set(Calendar.YEAR, 0);
                m_caleNow.set(Calendar.MONTH, 0);
                m_caleNow.set(Calendar.DAY_OF_MONTH, 0);
                m_caleNow.set(Calendar.HOUR_OF_DAY, hourOfDay);
                m_caleNow.set(Calendar.MINUTE, minute);
                m_caleNow.set(Calendar.SECOND, 0);
                m_caleNow.set(Calendar.MILLISECOND, 0);
                // In 12-hour mode 14:05 becomes the afternoon label plus "02:05"; in 24-hour mode
                // FormatUtil formats the hour.
                m_strFormateTime = getShowHour(hourOfDay) + ":"
                        + changeTimeFormate(minute);
                m_editText.setText(m_strFormateTime);
            }
        }
    };
    
	public static CITimeTextFieldFragment newInstance(String hint) {
		final Bundle bundle = new Bundle();
		bundle.putString("TEXT_HINT", hint);
		bundle.putString("TYPE_MODE", TypeMode.MENU_PULL_DOWN.name());
		final CITimeTextFieldFragment fragment = new CITimeTextFieldFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public static CITimeTextFieldFragment newInstance(String hint,
			int customPullDownResId) {
		final Bundle bundle = new Bundle();
		bundle.putString("TEXT_HINT", hint);
		bundle.putString("TYPE_MODE", TypeMode.CUSTOM_PULL_DOWN.name());
		bundle.putInt("CUSTOM_DROP_DOWN_RES", customPullDownResId);
		final CITimeTextFieldFragment fragment = new CITimeTextFieldFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		setDropDownListener(listener);
	}

	@Override
	public void onDestroy() {
		// Dismissed and cleared so the dialog does not outlive the fragment.
		if (m_timePickerDialog != null) {
			m_timePickerDialog.dismiss();
			m_timePickerDialog = null;
		}
		super.onDestroy();
	}

	private String getShowHour(int hour) {
		String strShowHour = "";
		if (m_timeType == TimeType.TYPE_12) {
			strShowHour = convertDateFormat(hour);
		} else {
			strShowHour = FormatUtil.changeTimeHourFullLength2(hour);
		}
		return strShowHour;
	}

	/**
	 * Hour 12 keeps 12 with the afternoon label, 13 to 23 drop by 12 with the same label, and 0 to
	 * 11 use the morning label, so 0 gives "00".
	 */
	private String convertDateFormat(int hour) {
		//private utility method for converting hours to 12 hour format
		if (hour == 12) {
			return getString(R.string.cobranded_personal_discount_booking_car_afternoon) + changeTimeFormate(hour);
		} else {
			if (hour > 12) {
				hour -= 12;
				return getString(R.string.cobranded_personal_discount_booking_car_afternoon) + changeTimeFormate(hour);
			} else {
				return getString(R.string.cobtanded_personal_discount_bookinf_car_morning) + changeTimeFormate(hour);
			}
		}
	}

	private String changeTimeFormate(int time) {
		// Pads single digits to two characters: 5 becomes "05", while 12 stays "12".
		return (String.valueOf(time).length() < 2) ? "0" + String.valueOf(time)
				: String.valueOf(time);
	}
	
	public Date getTime(String strTime) {
		// The date instance's pattern is replaced by HH:mm, so only hour and minute are read.
		final SimpleDateFormat sdf = (SimpleDateFormat)SimpleDateFormat.getDateInstance();
		sdf.applyPattern(WS_FORMAT);
		try {
			// In 12-hour mode the text starts with a two-character period label as written by getShowHour,
			// followed by HH:mm. After the afternoon label, "02:05" parses to 14:05.
			if (TextUtils.equals(getString(R.string.cobranded_personal_discount_booking_car_afternoon),strTime.substring(0, 2))) {
				final Date date = sdf.parse(strTime.substring(2));
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				// Afternoon "12:30" is already noon, so only hours 1 to 11 get 12 added.
				if (calendar.get(Calendar.HOUR_OF_DAY) != 12) {
					calendar.add(Calendar.HOUR_OF_DAY, 12);
				}
				return calendar.getTime();
			} else {
				// In 24-hour mode the whole text is parsed; in 12-hour mode the morning label is
				// stripped, so morning "09:15" gives 09:15.
				return sdf.parse(m_timeType == TimeType.TYPE_24 ? strTime : strTime.substring(2));
			}
		} catch (ParseException e) {
			e.printStackTrace();
			// Null is returned when the text does not match HH:mm after the label is handled.
			return null;
		}
	}
	
	public void setTimeType(TimeType timeType) {
		m_timeType = timeType;
	}
	
	public void setFormatedDate(String wsDateFormat) {
		// Seeds the next picker with the parsed hour and minute; for example "08:30" opens the
		// picker at 8:30.
		final Date date = parseWSDateFormatText(wsDateFormat);
		m_caleNow.setTime(date);
	}
	
	private Date parseWSDateFormatText(String wsDateFormat) {
		final SimpleDateFormat sdf = (SimpleDateFormat)SimpleDateFormat.getDateInstance();
		sdf.applyPattern(WS_FORMAT);
		try {
			return sdf.parse(wsDateFormat);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
