/*
 * Lets the user pick one date from a scrolling list of month calendars, covering three days before
 * today to 43 days after, and returns it to the caller as epoch milliseconds under the "date"
 * extra. initialLayoutComponent reads the launch extras and counts the months the range touches.
 * It then builds one inflated layout holding a CalView per month, wires the click listeners and
 * hands the prebuilt layouts to a ListView adapter. An accepted click stores the day in the click
 * fields and moves every CalView's start marker to it. Every click then goes through
 * onBackPressed, which the toolbar back action also calls, so both end the screen.
 */
package ci.function.FlightStatus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.Calendar.CalView;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CISelectDateActivity extends BaseActivity
{
    //==============================================================================================
    // private variable
    //==============================================================================================
    private RelativeLayout rl_flight = null; 
    private NavigationBar m_Navigationbar = null;
    private ListView m_lvCalendarPick = null;
    private ImageView m_tvTitleImage = null;
    /**
     * The launching intent itself; the result "date" is put on it, so the caller gets its own
     * extras back along with the chosen date.
     */
    private Intent m_putIntent = null;
    private ViewScaleDef m_vScaleDef;
    
    private ArrayList<CalView> m_arCalList;
    private ArrayList<RelativeLayout> m_arrLayoutList;
    private Calendar startDate;// 日曆開始日期
    private Calendar endDate;// 日曆結束日期
    /**
     * Replaced in initialLayoutComponent by the number of months the start-to-end range touches;
     * it is also the adapter's row count.
     */
    private int m_iTotalMonth = 12;// 月份數量
    private BaseAdapter m_baseAdapter = null;
    
    /**
     * Chosen date with a 1-based month; all zero until a click is accepted, which onBackPressed
     * treats as "fall back to the start date".
     */
    private int clickYear = 0;
    private int clickMonth = 0;
    private int clickDay = 0;
    
    private int backYear = 0;
    private int backMonth = 0;
    private int backDay = 0;
    
    /**
     * Today minus three days, with the month 0-based as Calendar gives it; addCalendar adds 1
     * before passing it to CalView, while onBackPressed uses it unchanged.
     */
    private int startYear = 0;
    private int startMonth = 0;
    private int startDay = 0;
    
    /**
     * End of the range, today plus 43 days, month 0-based; onBackPressed uses it as the upper
     * limit for a returned date.
     */
    private int endYear = 0;
    private int endMonth = 0;
    private int endDay = 0;
    
    private final String DATE_FORMAT_3 = "MMM, yyyy";
    
    private Long m_lDeparture = 0L;
    
    /**
     * Selects the toolbar title; read from the "isDepart" extra.
     */
    private boolean m_bIsDeparture = true;

    @Override
    protected void initialLayoutComponent() 
    {
        rl_flight = (RelativeLayout)findViewById(R.id.flight_select);
        // The flight_select block is kept hidden on this screen.
        rl_flight.setVisibility(View.GONE);
        
        m_Navigationbar = (NavigationBar)findViewById(R.id.toolbar);
        m_lvCalendarPick = (ListView)findViewById(R.id.calendar_view);
        m_tvTitleImage = (ImageView)findViewById(R.id.title_flight_image);
        
        m_putIntent = getIntent();
        
        // Must run before addCalendar, which reads the start fields this fills.
        setStartAndBackDate();
        
        m_vScaleDef = ViewScaleDef.getInstance(m_Context);
        m_arCalList = new ArrayList<>();
        m_arrLayoutList = new ArrayList<>();
        startDate = Calendar.getInstance();
        // The selectable range starts three days back, matching the start fields.
        startDate.add(Calendar.DAY_OF_MONTH, -3);
        
        // sDMonth is 1-based while eDMonth below is 0-based, which is why eDMonth + 1 is compared
        // with it.
        int sDMonth = startDate.get(Calendar.MONTH) + 1;
        endDate = Calendar.getInstance();
        endDate.add(Calendar.DAY_OF_MONTH, 43);
      
        int eDMonth = endDate.get(Calendar.MONTH);
        
        // A non-positive month difference means the range crossed into the next year, so 12 is
        // added. Example: start in December (sDMonth 12) and end in January (eDMonth 0) give 1 -
        // 12 = -11, then 13 - 12 = 1, so two months. Start in March and end in April give 4 - 3 =
        // 1, also two months.
        int totalDays = (eDMonth + 1) - sDMonth;
        if (totalDays <= 0)
        {
            totalDays = (eDMonth + 13) - sDMonth;
            this.m_iTotalMonth = totalDays + 1;
        }
        else
        {
            this.m_iTotalMonth = totalDays + 1;
        }
        
        endYear = endDate.get(Calendar.YEAR);
        endMonth = endDate.get(Calendar.MONTH);
        endDay = endDate.get(Calendar.DATE);
        
        // Order matters: addCalendar fills the lists, setCalendar attaches listeners to those
        // CalViews, and setListView shows the layouts.
        addCalendar();
        setCalendar();
        setListView();
    }
    
    private void setStartAndBackDate()
    {
        // getExtras is dereferenced directly, so the caller must start this activity with extras;
        // a missing key reads as false or 0.
        Bundle bData = m_putIntent.getExtras();

        m_bIsDeparture = bData.getBoolean("isDepart");
        
        m_lDeparture = bData.getLong("Departure_date");
        
        Calendar startCal = Calendar.getInstance();
        startCal.add(Calendar.DAY_OF_MONTH, -3);
        
        startYear = startCal.get(Calendar.YEAR);
        startMonth = startCal.get(Calendar.MONTH);
        startDay = startCal.get(Calendar.DAY_OF_MONTH);
        
    }
    
    private void addCalendar()
    {
        for (int i = 0; i < m_iTotalMonth; ++i)
        {
            RelativeLayout LayoutCalendar = (RelativeLayout)LayoutInflater.from(m_Context).inflate(R.layout.layout_calendar, null);
            RelativeLayout rl_calendarTitle = (RelativeLayout)LayoutCalendar.findViewById(R.id.rl_title);
            RelativeLayout rl_showMonth = (RelativeLayout)LayoutCalendar.findViewById(R.id.rl_day);
            m_vScaleDef.selfAdjustAllView(rl_showMonth);
            
            TextView tv_title = (TextView)LayoutCalendar.findViewById(R.id.tv_centerline);
            
            // Every title is scaled; only titles after the first also get 16.0 as the last
            // setMargins argument, which spaces the months apart.
            if (i == 0)
            {
                m_vScaleDef.selfAdjustAllView(rl_calendarTitle);
            }
            else
            {
                m_vScaleDef.selfAdjustAllView(rl_calendarTitle);
                m_vScaleDef.setMargins(rl_calendarTitle, 0.0, 0.0, 0.0, 16.0);
            }
            
            // Each CalView gets the full selectable range and today minus three days as its start
            // marker, with the month converted to 1-based.
            CalView calView = new CalView(this, startDate, endDate);
            calView.setStartYear(startYear);
            calView.setStartMonth(startMonth + 1);
            calView.setStartDay(startDay);
            calView.setIsStart(true);
            calView.setIsFlightStatus(true);
            // Each month view is full width and 253 scaled units high.
            RelativeLayout.LayoutParams calParam =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    m_vScaleDef.getLayoutHeight(253.0));
            Calendar curCal = (Calendar) startDate.clone();
            // This is the 0-based start month plus the row offset; values past 11 belong to next
            // year.
            int totalMonth = curCal.get(Calendar.MONTH) + i;
            // Example: in December (11) with i = 2, totalMonth is 13, so overMonth is 1 (February,
            // 0-based). CalView gets month 2 of next year, and the title is formatted from
            // February of next year.
            if (totalMonth > 11)
            {
                int overMonth = totalMonth - 12;
                totalMonth = totalMonth - 11;
                calView.setCalMonth(totalMonth);
                calView.setCalYear(curCal.get(Calendar.YEAR) + 1);
                curCal.add(Calendar.YEAR, 1);
                curCal.set(Calendar.MONTH, overMonth);
                // Pinning the day to 1 stops a day such as 31 from rolling the title into the
                // following month.
                curCal.set(Calendar.DAY_OF_MONTH, 1);
                tv_title.setText(convertDateFormat(DATE_FORMAT_3, curCal));
            }
            else
            {
                // Same year: CalView takes the 1-based month, while the Calendar takes the 0-based
                // one for the title.
                calView.setCalYear(curCal.get(Calendar.YEAR));
                curCal.set(Calendar.MONTH, totalMonth);
                calView.setCalMonth(totalMonth + 1);
                
                curCal.set(Calendar.MONTH, totalMonth);
                curCal.set(Calendar.DAY_OF_MONTH, 1);
                tv_title.setText(convertDateFormat(DATE_FORMAT_3, curCal));
            }
            
            calView.invalidate();
            calView.setLayoutParams(calParam);
            // Both lists grow in step, so index i in m_arCalList and m_arrLayoutList is the same
            // month and the same adapter row.
            m_arCalList.add(calView);
            
            rl_showMonth.addView(calView);
            m_arrLayoutList.add(LayoutCalendar);
        }
    }
    
    private void setCalendar()
    {
        for (int i = 0; i < m_arCalList.size(); i++)
        {
            // There is one listener per month view, but all of them share the activity's click
            // fields and update every CalView, not only the one clicked.
            m_arCalList.get(i).setCalOnClickListener(new CalView.CalOnClickListener() {
                
                @Override
                public void CalOnClick(CalView oneCal, int year, int month, int day)
                {
                    // srcCal supplies today's date fields; startCal and cueCal are re-parsed from
                    // text so both sit at midnight and compare by date alone.
                    Calendar srcCal = Calendar.getInstance();
                    Calendar startCal = Calendar.getInstance();
                    Calendar cueCal = Calendar.getInstance();
                    
                    DateFormat formatter;
                    // The parse accepts unpadded numbers, so a month of 3 built by string
                    // concatenation still reads correctly.
                    formatter = new SimpleDateFormat("yyyy/MM/dd");
                    
                    int startYear = srcCal.get(Calendar.YEAR);
                    int startMonth = srcCal.get(Calendar.MONTH) + 1;
                    int startDay = srcCal.get(Calendar.DAY_OF_MONTH);
                    
                    try
                    {
                        startCal.setTime(formatter.parse(startYear + "/" + startMonth + "/" + startDay));
                        cueCal.setTime(formatter.parse(year + "/" + month + "/" + day));
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                    
                    // a date before today is always taken; later dates must not pass the return date
                    if (!cueCal.after(startCal) && !cueCal.equals(startCal))
                    {
                        clickYear = year;
                        clickMonth = month;
                        clickDay = day;
                        
                        srcCal.set(clickYear, clickMonth - 1, clickDay);
                        
                        // Moving every view's start marker to the chosen day and redrawing keeps
                        // all months showing the same selection.
                        for (int i = 0; i < m_arCalList.size(); i++)
                        {
                            m_arCalList.get(i).setStartYear(clickYear);
                            m_arCalList.get(i).setStartMonth(clickMonth);
                            m_arCalList.get(i).setStartDay(clickDay);
                            m_arCalList.get(i).invalidate();
                        }
                    }
                    else if (oneCal.getBackYear() != 0)
                    {
                        Calendar backCal = Calendar.getInstance();
                        backCal.setTime(oneCal.getCalBackDate());
                        if (cueCal.equals(backCal) || cueCal.before(backCal))
                        {
                            clickYear = year;
                            clickMonth = month;
                            clickDay = day;
                            
                            srcCal.set(clickYear, clickMonth - 1, clickDay);
                            
                            for (int i = 0; i < m_arCalList.size(); i++)
                            {
                                m_arCalList.get(i).setStartYear(clickYear);
                                m_arCalList.get(i).setStartMonth(clickMonth);
                                m_arCalList.get(i).setStartDay(clickDay);
                                m_arCalList.get(i).invalidate();
                            }
                        }
                    }
                    else
                    {
                        clickYear = year;
                        clickMonth = month;
                        clickDay = day;
                        
                        srcCal.set(clickYear, clickMonth - 1, clickDay);
                        
                        for (int i = 0; i < m_arCalList.size(); i++)
                        {
                            m_arCalList.get(i).setStartYear(clickYear);
                            m_arCalList.get(i).setStartMonth(clickMonth);
                            m_arCalList.get(i).setStartDay(clickDay);
                            m_arCalList.get(i).invalidate();
                        }
                    }
                    
                    // Runs for every click, accepted or not, so the screen always closes after one
                    // tap.
                    onBackPressed();
                }
            });
        }
    }
    
    private void setListView()
    {
        setBaseAdapter();
        m_lvCalendarPick.setAdapter(m_baseAdapter);
        // A null divider leaves no line between months.
        m_lvCalendarPick.setDivider(null);
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.activity_search_date;
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef vScaleDef)
    {
        // Scales the whole root tree, then gives the title image a fixed 30 by 30 scaled size.
        vScaleDef.selfAdjustAllView(findViewById(R.id.root));
        vScaleDef.selfAdjustSameScaleView(m_tvTitleImage, 30.0, 30.0);
    }

    @Override
    protected void registerFragment(FragmentManager uiFragmentMgr)
    {
    }

    @Override
    protected void onLanguageChangeUpdateUI()
    {
    }
    
    @Override
    public void onBackPressed()
    {
        // Both calendars come from getInstance, so besides the fields set below they keep the
        // current time of day, and the returned millis carry it too.
        Calendar outboundCalendar = Calendar.getInstance();
        Calendar outboundLimitCalendar = Calendar.getInstance();
       
        // The limit is the range end, today plus 43 days; endMonth is already 0-based.
        outboundLimitCalendar.set(endYear, endMonth, endDay);
        
        // A fully set click date is returned only if it is not after the limit; otherwise no
        // result is set here and the screen just closes.
        if (clickMonth != 0 && clickDay != 0 && clickYear != 0)
        {
            // clickMonth is 1-based, hence the - 1.
            outboundCalendar.set(clickYear, clickMonth - 1, clickDay);
            
            if (!outboundLimitCalendar.before(outboundCalendar))
            {
                m_putIntent.putExtra("date", outboundCalendar.getTimeInMillis());

                setResult(Activity.RESULT_OK, m_putIntent);
            }
        }
        else if (clickMonth != 0 && clickDay != 0)
        {
            // This branch is reached when the year is still zero; startMonth is 0-based so it is
            // used unchanged, and the caller gets today minus three days.
            outboundCalendar.set(startYear, startMonth, startDay);
            m_putIntent.putExtra("date", outboundCalendar.getTimeInMillis());
            setResult(Activity.RESULT_OK, m_putIntent);
        }
       
        else
        {
            // No accepted click: the start of the range is returned.
            outboundCalendar.set(startYear, startMonth, startDay);
            m_putIntent.putExtra("date", outboundCalendar.getTimeInMillis());
            setResult(Activity.RESULT_OK, m_putIntent);
        }
        // finish runs on every path, whether or not a result was set; overridePendingTransition
        // follows it so the exit uses these animations.
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    protected void setOnParameterAndListener()
    {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter,
            m_onNavigationbarListener);
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg)
    {
        return false;
    }
    
    /**
     * Builds a new formatter per call in the default locale; with DATE_FORMAT_3 it yields the
     * abbreviated month name, a comma and the four-digit year.
     */
    private String convertDateFormat(String format, Calendar date)
    {
        SimpleDateFormat mFormat = new SimpleDateFormat(format);
        return mFormat.format(date.getTime());
    }
    
    /**
     * The toolbar title chooses the departure or arrival text from m_bIsDeparture.
     */
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter()
    {     
        @Override
        public String GetTitle()
        {  
            if (m_bIsDeparture)
            {
                return m_Context.getString(R.string.select_departure_date_title);
            }
            else
            {
                return m_Context.getString(R.string.select_arrival_date_title);
            }
        }
        
        @Override
        public Boolean GetToolbarType()
        {
            return false;
        }
    };
    
    /**
     * Only the back action is handled; it goes through onBackPressed so the result is set the same
     * way as with the system back key.
     */
    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener()
    {
        @Override
        public void onDemoModeClick()
        {
        }

        @Override
        public void onLeftMenuClick()
        {
        }

        @Override
        public void onRightMenuClick()
        {
        }

        @Override
        public void onBackClick()
        {
            onBackPressed();
        }

        @Override
        public void onDeleteClick()
        {
        }
        
    };
    
    /**
     * Rows are the layouts prebuilt in addCalendar. getView ignores convertView and returns the
     * stored view for the position, so all months stay in memory while scrolling. getCount stays
     * within m_arrLayoutList because both come from m_iTotalMonth.
     */
    public void setBaseAdapter()
    {
        m_baseAdapter = new BaseAdapter(){
            @Override
            public int getCount()
            {
                return m_iTotalMonth;
            }
            
            @Override
            public Object getItem(int position)
            {
                return null;
            }
            
            @Override
            public long getItemId(int position)
            {
                return 0;
            }
            
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                return m_arrLayoutList.get(position);
            }
        };
    }

    @Override
    protected void removeOtherHandleMessage()
    {
        
    }
}
