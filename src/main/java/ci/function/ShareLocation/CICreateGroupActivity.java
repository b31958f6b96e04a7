/*
 * Builds a form for creating a location-sharing group from a nickname, a group name, a chosen
 * flight and an expiry date and time. Every edit in the five field fragments re-runs checkInput,
 * which enables the create button only while all five are non-empty. Choosing a flight hands back
 * the request object holding the flight's departure and arrival in GMT+0, and the expiry date
 * picker's range is set from those times. Pressing create checks the expiry against the same
 * window before filling in the rest of the request and sending it through the presenter. On
 * success the result is returned to the caller. mCreateGPSGroupReq is assigned only in the flight
 * callback, so both the validation and the send read it after a flight has been chosen.
 */
package ci.function.ShareLocation;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Core.CIApplication;
import ci.function.Main.BaseActivity;
import ci.ui.TextField.Base.CIBaseTextFieldFragment;
import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.TextField.CIChooseFlightTextFieldFragment;
import ci.ui.TextField.CIDateOfExpiryTextFieldFragment;
import ci.ui.TextField.CINormalTextFieldFragment;
import ci.ui.TextField.CITimeTextFieldFragment;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ws.Models.CICreateGPSGroupModel;
import ci.ws.Models.entities.CICreateGPSGroupReq;
import ci.ws.Models.entities.CICreateGPSGroupResp;
import ci.ws.Presenter.CICreateGPSGroupPresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CICreateGroupActivity extends BaseActivity implements View.OnClickListener, CIBaseTextFieldFragment.afterTextChangedListener {

    /**
     * Assigned in initView; its interface is taken in setOnParameterAndListener.
     */
    private NavigationBar m_Navigationbar = null;
    private Button m_btnCreate;
    private Button m_btnCancel;
    private CINormalTextFieldFragment m_myNicknameFragment = null;
    private CINormalTextFieldFragment m_groupNameFragment = null;
    private CIChooseFlightTextFieldFragment m_flightFragment = null;
    private CITextFieldFragment m_groupCloseDateFragment = null;
    private CITimeTextFieldFragment m_groupCloseTimeFragment = null;
    private NavigationBar.onNavigationbarInterface m_interFace;
    /**
     * Request built by the flight picker; it stays null until a flight is chosen, and this screen
     * adds the identity, names, expiry and language to it before sending.
     */
    private CICreateGPSGroupReq mCreateGPSGroupReq = null;

    @Override
    protected void initialLayoutComponent() {
        initView();
        findViewById(R.id.root).setOnTouchListener(m_onBackgroundTouchListener);
    }

    /**
     * Any touch on the root layout hides the keyboard. Returning false leaves the event
     * unconsumed, so the touch still reaches normal handling.
     */
    View.OnTouchListener m_onBackgroundTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            HidekeyBoard();
            return false;
        }
    };
    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef _do) {
        // Skips scaling when the layout has no root view.
        if (findViewById(R.id.root) == null) {
            return;
        }
        _do.selfAdjustAllView(findViewById(R.id.root));
    }

    @Override
    protected void setOnParameterAndListener() {
        m_interFace = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
    }

    @Override
    protected void registerFragment(FragmentManager _fragmentManager) {

    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_create_group;
    }

    private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {

        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            return getString(R.string.share_location_create_team);
        }
    };

    private final NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onDeleteClick() {

        }

        @Override
        public void onBackClick() {
            onBackPress();
        }

        @Override
        public void onLeftMenuClick() {

        }

        @Override
        public void onRightMenuClick() {

        }

        @Override
        public void onDemoModeClick() {

        }
    };

    /**
     * Closes the screen with the left-in/right-out animation; overridePendingTransition is called
     * after finish so that animation replaces the default exit.
     */
    private void onBackPress() {
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_create_group) {
            onClickCreate();
        } else if(v.getId() == R.id.btn_cancel) {
            onBackPress();
        }
    }

    @Override
    public void afterTextChangedListener(Editable s) {
        checkInput();
    }

    private void initView() {
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // 初始化我的暱稱輸入框
        m_myNicknameFragment = CINormalTextFieldFragment.newInstance(getString(R.string.share_location_create_team_nickname), 50);
        // Each field registers this activity so checkInput runs on every change.
        m_myNicknameFragment.setAfterTextChangedListener(this);
        // 初始化群組名稱輸入框
        m_groupNameFragment = CINormalTextFieldFragment.newInstance(getString(R.string.share_location_create_team_team_name), 50);
        m_groupNameFragment.setAfterTextChangedListener(this);
        // 初始化選擇航班輸入框
        m_flightFragment = CIChooseFlightTextFieldFragment.newInstance(getString(R.string.share_location_create_team_choice_flight));
        m_flightFragment.setAfterTextChangedListener(this);
        // The flight picker reports the selected flight's request data here, and this immediately
        // narrows the expiry date range.
        m_flightFragment.setOnCIChooseFlightTextFragmentClick(new CIChooseFlightTextFieldFragment.OnCIChooseFlightTextFragmentClick() {
            @Override
            public void setDatePickerInfo(CICreateGPSGroupReq model) {
                mCreateGPSGroupReq = model;
                setDateFragmentInfo();
            }

            @Override
            public String getFlight() {
                return m_flightFragment.getFlight();
            }
        });
        // 初始化群組失效的日期輸入框
        m_groupCloseDateFragment = CIDateOfExpiryTextFieldFragment.newInstance(getString(R.string.share_location_create_team_close_date), R.drawable.icon_18_date_picker);
        m_groupCloseDateFragment.setAfterTextChangedListener(this);
        // 初始化群組失效的時間輸入框
        m_groupCloseTimeFragment = CITimeTextFieldFragment.newInstance(getString(R.string.share_location_create_team_close_time), R.drawable.icon_18_time_picker);
        m_groupCloseTimeFragment.setAfterTextChangedListener(this);
        // Uses a 24-hour clock, matching the HH pattern used when the expiry is parsed.
        m_groupCloseTimeFragment.setTimeType(CITimeTextFieldFragment.TimeType.TYPE_24);

        // All five fields are attached in one transaction; commitAllowingStateLoss lets it commit
        // even after the state has been saved.
        fragmentManager.beginTransaction()
                .replace(R.id.fl_my_nickname, m_myNicknameFragment)
                .replace(R.id.fl_group_name, m_groupNameFragment)
                .replace(R.id.fl_group_flight, m_flightFragment)
                .replace(R.id.fl_group_close_date, m_groupCloseDateFragment)
                .replace(R.id.fl_group_close_time, m_groupCloseTimeFragment)
                .commitAllowingStateLoss();

        // 初始化創建按鈕
        m_btnCreate = findViewById(R.id.btn_create_group);
        m_btnCreate.setOnClickListener(this);

        // 初始化取消按鈕
        m_btnCancel = findViewById(R.id.btn_cancel);
        m_btnCancel.setOnClickListener(this);
    }

    private void setDateFragmentInfo() {
        // Date and time are joined with no separator, so the pattern has none between dd and HH;
        // parsing in GMT+0 gives the true flight instants.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm");
        //請求資料為GMT+0換算方式,與顯示時間選擇器的時候都必須以GMT+0時間格式換算.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-ddHH:mm");
        //要顯示給user看的時間需要設定使用者的time-zone. 因為formatter會自動轉換為該時間的格式.
        formatter.setTimeZone(TimeZone.getDefault());
        Calendar calendarMin = Calendar.getInstance();
        Calendar calendarMax = Calendar.getInstance();
        try {
            // A ParseException here stops the method at the catch, so no range is set on the date
            // fragment.
            Date startDate = sdf.parse(mCreateGPSGroupReq.departure_Date + mCreateGPSGroupReq.Departure_Time);
            Date endDate = sdf.parse(mCreateGPSGroupReq.arrival_Date + mCreateGPSGroupReq.arrival_Time);
            long startDateTime = startDate.getTime();
            long endDateTime = endDate.getTime();

            // Formatting and re-parsing in the device zone returns the same instant at minute
            // precision.
            startDate = formatter.parse(formatter.format(startDateTime));
            endDate = formatter.parse(formatter.format(endDateTime));
            // The default window starts two days before departure; once departure has passed, the
            // offset becomes 0 and the start is now.
            int fromWhere = 0 - CILocationManager.iTimeLastCloseTimeDate;
            if(startDate.before(new Date())) {
                fromWhere = 0;
                startDate = new Date();
            }
            // Example: a departure five days ahead gives a minimum three days ahead. A departure
            // one day ahead gives a minimum one day in the past, which the next check clamps to
            // now.
            calendarMin.setTime(startDate);
            calendarMin.add(Calendar.DAY_OF_MONTH, fromWhere);
            if(calendarMin.getTime().before(new Date())) {
                calendarMin.setTime(new Date());
            }
            calendarMax.setTime(endDate);
            // The latest allowed expiry is two days after arrival, e.g. an arrival at 10:00 GMT+0
            // allows an expiry up to 10:00 GMT+0 two days later.
            calendarMax.add(Calendar.DAY_OF_MONTH, CILocationManager.iTimeLastCloseTimeDate);
            // The limits are passed as epoch milliseconds.
            if(m_groupCloseDateFragment != null) {
                ((CIDateOfExpiryTextFieldFragment)m_groupCloseDateFragment).setMinDay(calendarMin.getTime().getTime());
                ((CIDateOfExpiryTextFieldFragment)m_groupCloseDateFragment).setMaxDay(calendarMax.getTime().getTime());
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void onClickCreate() {
        // Sends only when the expiry lies inside the flight window; otherwise it shows a failure
        // dialog and leaves the form as it is.
        if(checkTimeIsValid()) {
            sendCreateGPSGroup();
        } else {
            showDialog(getString(R.string.share_location_create_team_fail_title), getString(R.string.share_location_create_team_fail_content));
        }
    }

    private void sendCreateGPSGroup() {
        // Identifies the user by member card number when logged in with the DynastyFlyer type;
        // otherwise it falls back to the Android ID.
        if(CIApplication.getLoginInfo().GetLoginStatus() &&
                CIApplication.getLoginInfo().GetLoginType().equals("DynastyFlyer")) {
            mCreateGPSGroupReq.card_no = CIApplication.getLoginInfo().GetUserMemberCardNo();
        } else {
            mCreateGPSGroupReq.device_id = CIApplication.getDeviceInfo().getAndroidId();
        }
        mCreateGPSGroupReq.nickname = m_myNicknameFragment.getText();
        mCreateGPSGroupReq.groupName = m_groupNameFragment.getText();
        // Converts the entered local expiry to GMT+0. The result must hold a space between the
        // date and the time, because it is split at the first space.
        String expireDateTime = CILocationManager.getInstance(this).changeTimeToGMT0(m_groupCloseDateFragment.getText(), m_groupCloseTimeFragment.getText());
        int cutIndex = expireDateTime.indexOf(" ");
        mCreateGPSGroupReq.expire_date = expireDateTime.substring(0, cutIndex);
        mCreateGPSGroupReq.expire_Time = expireDateTime.substring(cutIndex + 1);
        mCreateGPSGroupReq.Language = CIApplication.getLanguageInfo().getWSLanguage();

        CICreateGPSGroupPresenter.getInstance(mListener).CreateGPSGroupFromWS(mCreateGPSGroupReq);
    }

    /**
     * On success the screen closes with RESULT_OK and the LocationIsCreate extra set to true; on
     * error the title is shown as a warning and the form stays open.
     */
    CICreateGPSGroupModel.InquiryCallback mListener = new CICreateGPSGroupModel.InquiryCallback(){
        @Override
        public void onSuccess(String message, String title, CICreateGPSGroupResp data) {
            Intent intent = new Intent();
            intent.putExtra("LocationIsCreate", true);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onError(String message, String title) {
            showDialog(getString(R.string.warning), title);
        }
    };

    /**
     * 檢查群組失效時間是否在航班起迄時間的允許範圍內
     */
    private boolean checkTimeIsValid() {
        // Stays false unless both bounds pass; a parse failure also leaves it false.
        boolean checkResult = false;
        String expire_date = m_groupCloseDateFragment.getText();
        String expire_time = m_groupCloseTimeFragment.getText();

        // The entered date and time are parsed in the default zone, as the user typed them.
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        sdf.applyPattern("yyyy-MM-dd HH:mm");
        SimpleDateFormat formatterGmt0 = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        //請求資料為GMT+0換算方式,與顯示時間選擇器的時候都必須以GMT+0時間格式換算.
        formatterGmt0.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        formatterGmt0.applyPattern("yyyy-MM-dd HH:mm");
        //要顯示給user看的時間需要設定使用者的time-zone. 因為formatter會自動轉換為該時間的格式.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        formatter.setTimeZone(TimeZone.getDefault());

        try {
            Date expireTimeDate = sdf.parse(expire_date + " " + expire_time);
            Date departureTimeDate = formatterGmt0.parse(mCreateGPSGroupReq.departure_Date + " " + mCreateGPSGroupReq.Departure_Time);
            departureTimeDate = formatter.parse(formatter.format(departureTimeDate.getTime()));

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(departureTimeDate);
            calendar.add(Calendar.DAY_OF_MONTH, 0 - CILocationManager.iTimeLastCloseTimeDate);
            // Clamps the lower bound to now when departure minus two days has already passed.
            if(calendar.getTime().before(new Date())) {
                calendar.setTime(new Date());
            }
            // The round trip through the minute pattern drops seconds. With now at 14:37:25, the
            // lower bound becomes 14:37:00, so an expiry of 14:37 passes.
            departureTimeDate = formatter.parse(formatter.format(calendar.getTime()));

            Date arrivalTimeTemp = formatterGmt0.parse(mCreateGPSGroupReq.arrival_Date + " " + mCreateGPSGroupReq.arrival_Time);
            Date arrivalTimeDate = formatter.parse(formatter.format(arrivalTimeTemp.getTime()));

            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(arrivalTimeDate);
            // Upper bound is arrival plus two days; both bounds are inclusive through the equals
            // checks below.
            calendar2.add(Calendar.DAY_OF_MONTH, CILocationManager.iTimeLastCloseTimeDate);
            arrivalTimeDate = formatter.parse(formatter.format(calendar2.getTime()));

            if(expireTimeDate.before(arrivalTimeDate) || expireTimeDate.equals(arrivalTimeDate)) {
                if(expireTimeDate.after(departureTimeDate) || expireTimeDate.equals(departureTimeDate)) {
                    checkResult = true;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return checkResult;
    }

    private void checkInput() {
        // A field counts as filled when its text is non-empty; contents are not checked here.
        m_btnCreate.setEnabled(!(TextUtils.isEmpty(m_myNicknameFragment.getText())) &&
                !(TextUtils.isEmpty(m_groupNameFragment.getText())) &&
                !(TextUtils.isEmpty(m_flightFragment.getText())) &&
                !(TextUtils.isEmpty(m_groupCloseDateFragment.getText())) &&
                !(TextUtils.isEmpty(m_groupCloseTimeFragment.getText())));
    }
}
