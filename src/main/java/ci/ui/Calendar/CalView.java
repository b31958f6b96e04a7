/*
 * Draws one month on a 7×7 grid: row 0 holds the weekday letters and rows 1 to 6 hold the days,
 * placed from the weekday of the 1st. Drawing and touch hit-testing both rely on getFirstColumn
 * and getDaysInMonth, so the cell a day is drawn in is the cell that reports it. The range bounds
 * are trimmed to midnight in the constructor so that the checks compare whole dates. A touch
 * reports a day only on ACTION_UP over a day that isDayEnabled accepts.
 */
package ci.ui.Calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.miletra.mobile30.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 單月日曆. 第一列為星期, 其下每列一週(週日起).
 *  - 月份 setCalYear / setCalMonth (月份 1~12).
 *  - 起始標記 setStartYear / setStartMonth / setStartDay, setIsStart(true) 時畫出.
 *  - 航班狀態模式(setIsFlightStatus)只能點選建構時給的日期範圍內的日子, 範圍外以灰色顯示.
 *  - 點選日子時以 CalOnClickListener 回傳年、月(1~12)、日.
 */
public class CalView extends View {

    public interface CalOnClickListener {
        void CalOnClick(CalView oneCal, int year, int month, int day);
    }

    /**
     * Sunday comes first, matching getFirstColumn, where column 0 is Sunday.
     */
    private static final String[] WEEK = {"S", "M", "T", "W", "T", "F", "S"};
    /**
     * One header row plus six week rows, the most any month spans: if the 1st falls in column 6
     * and the month has 31 days, day 31 has index 36, which is week row 36/7+1 = 6.
     */
    private static final int ROWS = 7;
    private static final int COLUMNS = 7;

    /**
     * Copies trimmed to midnight; the caller's Calendar objects are not kept.
     */
    private final Calendar m_startDate;
    private final Calendar m_endDate;
    private int m_iCalYear;
    /**
     * Month is 1 to 12 while Calendar uses 0 to 11, so every Calendar.set in this class subtracts
     * 1.
     */
    private int m_iCalMonth;
    private int m_iStartYear = 0;
    private int m_iStartMonth = 0;
    private int m_iStartDay = 0;
    /**
     * When true, onDraw circles the start day, but only while the shown year and month match it.
     */
    private boolean m_bIsStart = false;
    /**
     * When true, days outside the constructor's range are drawn grey and cannot be tapped; when
     * false, every day is enabled.
     */
    private boolean m_bIsFlightStatus = false;
    private int m_iBackYear = 0;
    private int m_iBackMonth = 0;
    private int m_iBackDay = 0;
    private CalOnClickListener m_listener = null;

    private final Paint m_paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_paintMark = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The colours are resolved once, in the constructor.
     */
    private final int m_iColorText;
    private final int m_iColorDisable;
    private final int m_iColorMark;

    /**
     * @param startDate first day that can be picked in flight status mode
     * @param endDate   last day that can be picked in flight status mode
     */
    public CalView(Context context, Calendar startDate, Calendar endDate) {
        super(context);
        // Trimming means a start date of 23:00 still enables that whole day, since a day cell,
        // also at midnight, is then not before it.
        m_startDate = dayOnly(startDate);
        m_endDate = dayOnly(endDate);
        Calendar now = Calendar.getInstance();
        m_iCalYear = now.get(Calendar.YEAR);
        // Opens on the current month until setCalYear or setCalMonth change it.
        m_iCalMonth = now.get(Calendar.MONTH) + 1;
        m_iColorText = context.getResources().getColor(R.color.ui_calendar_text, null);
        m_iColorDisable = context.getResources().getColor(R.color.ui_calendar_disable, null);
        m_iColorMark = context.getResources().getColor(R.color.ui_calendar_mark, null);
        m_paintText.setTextAlign(Paint.Align.CENTER);
        m_paintMark.setColor(m_iColorMark);
        m_paintMark.setStyle(Paint.Style.FILL);
    }

    /**
     * clear() zeroes every field before the date is set, so the result is midnight of that day in
     * the default time zone, with no hours, minutes or milliseconds left that could skew
     * before/after.
     */
    private static Calendar dayOnly(Calendar src) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(src.get(Calendar.YEAR), src.get(Calendar.MONTH), src.get(Calendar.DAY_OF_MONTH));
        return cal;
    }

    public void setCalYear(int year) {
        m_iCalYear = year;
    }

    /**
     * @param month 1~12
     */
    public void setCalMonth(int month) {
        m_iCalMonth = month;
    }

    public void setStartYear(int year) {
        m_iStartYear = year;
    }

    public void setStartMonth(int month) {
        m_iStartMonth = month;
    }

    public void setStartDay(int day) {
        m_iStartDay = day;
    }

    public void setIsStart(boolean bIsStart) {
        m_bIsStart = bIsStart;
    }

    public void setIsFlightStatus(boolean bIsFlightStatus) {
        m_bIsFlightStatus = bIsFlightStatus;
    }

    public void setCalOnClickListener(CalOnClickListener listener) {
        m_listener = listener;
    }

    /**
     * 回程年, 未設定回程為 0.
     */
    public int getBackYear() {
        return m_iBackYear;
    }

    /**
     * Builds the date at midnight from the stored back year, month (1 to 12) and day.
     */
    public Date getCalBackDate() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(m_iBackYear, m_iBackMonth - 1, m_iBackDay);
        return cal.getTime();
    }

    /**
     * Column of the 1st of the month (0 = Sunday).
     */
    private int getFirstColumn() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(m_iCalYear, m_iCalMonth - 1, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting SUNDAY gives 0 to 6. A
        // month starting on a Wednesday gives 4 - 1 = 3.
        return cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int getDaysInMonth() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(m_iCalYear, m_iCalMonth - 1, 1);
        // getActualMaximum takes leap years into account: February 2024 gives 29, February 2023
        // gives 28.
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * In flight status mode only days inside the range can be picked; otherwise every day can.
     */
    private boolean isDayEnabled(int day) {
        if (!m_bIsFlightStatus) return true;
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(m_iCalYear, m_iCalMonth - 1, day);
        // Both ends are inclusive: the start day and the end day themselves can be tapped.
        return !cal.before(m_startDate) && !cal.after(m_endDate);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Float division lets the seven cells fill the whole width with no leftover pixels.
        float cellW = getWidth() / (float) COLUMNS;
        float cellH = getHeight() / (float) ROWS;
        m_paintText.setTextSize(cellH * 0.4f);
        // ascent is negative and descent positive, so their mean is the offset from the baseline
        // to the middle of the glyphs; subtracting it from a cell centre centres the text
        // vertically.
        float textOffset = (m_paintText.descent() + m_paintText.ascent()) / 2;

        m_paintText.setColor(m_iColorText);
        for (int c = 0; c < COLUMNS; c++) {
            canvas.drawText(WEEK[c], cellW * c + cellW / 2, cellH / 2 - textOffset, m_paintText);
        }

        int firstColumn = getFirstColumn();
        int days = getDaysInMonth();
        for (int day = 1; day <= days; day++) {
            // For example, with the 1st in column 3, day 10 has index 12: column 12 % 7 = 5, row
            // 12 / 7 + 1 = 2.
            int index = firstColumn + day - 1;
            float cx = cellW * (index % COLUMNS) + cellW / 2;
            float cy = cellH * (index / COLUMNS + 1) + cellH / 2;
            // The marked day is drawn white on the circle whether or not it lies in the enabled
            // range.
            boolean bMarked = m_bIsStart && m_iStartYear == m_iCalYear && m_iStartMonth == m_iCalMonth && m_iStartDay == day;
            if (bMarked) {
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, m_paintMark);
                m_paintText.setColor(Color.WHITE);
            } else {
                m_paintText.setColor(isDayEnabled(day) ? m_iColorText : m_iColorDisable);
            }
            canvas.drawText(String.valueOf(day), cx, cy - textOffset, m_paintText);
        }
    }

    /**
     * Day under the point, or 0 for the week row, an empty cell or a point outside.
     */
    private int getDayAt(float x, float y) {
        // Returns 0 before layout, while the size is still zero, as well as for points outside the
        // view.
        if (getWidth() <= 0 || getHeight() <= 0 || x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) return 0;
        int column = (int) (x / (getWidth() / (float) COLUMNS));
        int row = (int) (y / (getHeight() / (float) ROWS));
        if (row == 0) return 0;
        // This inverts the drawing formula: row 2, column 5 with the 1st in column 3 gives 7 + 5 -
        // 3 + 1 = 10.
        int day = (row - 1) * COLUMNS + column - getFirstColumn() + 1;
        return (day >= 1 && day <= getDaysInMonth()) ? day : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming ACTION_DOWN is what makes the view receive the ACTION_UP that follows.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int day = getDayAt(event.getX(), event.getY());
            if (day > 0 && isDayEnabled(day) && m_listener != null) {
                m_listener.CalOnClick(this, m_iCalYear, m_iCalMonth, day);
            }
            // performClick is called on every ACTION_UP, even on an empty or disabled cell, so
            // click handling and accessibility see the tap.
            performClick();
            return true;
        }
        // Other actions, such as moves, go to the default View handling.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
