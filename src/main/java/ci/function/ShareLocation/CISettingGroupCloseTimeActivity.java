/*
 * Lets the user change when a location-sharing group closes. It takes the group from the shared
 * CILocationManager instance and the group id from the "LocationGroupId" extra, and shows the
 * stored GMT+0 close time as local date and time fields. The date picker is limited to a window
 * from two days before departure, never earlier than now, to two days after arrival. On confirm it
 * checks the same window, converts the choice back to GMT+0 and sends it. On success it writes the
 * new close time into the shared group and returns it under "ResultDataTime" with RESULT_OK.
 */
package ci.function.ShareLocation;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import ci.function.Core.CIApplication;
import ci.function.Main.BaseActivity;
import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.TextField.CIDateOfExpiryTextFieldFragment;
import ci.ui.TextField.CITimeTextFieldFragment;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ws.Models.CISettingGPSGroupInfoModel;
import ci.ws.Models.entities.CIInqueryGPSGroupInfoResp;
import ci.ws.Models.entities.CISettingGPSGroupInfoReq;
import ci.ws.Presenter.CISettingGPSGroupInfoPresenter;

import com.miletra.mobile30.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CISettingGroupCloseTimeActivity extends BaseActivity implements View.OnClickListener{
    private NavigationBar.onNavigationbarInterface m_interFace;
    private NavigationBar m_Navigationbar = null;
    private CITextFieldFragment m_groupCloseDateFragment = null;
    private CITextFieldFragment m_groupCloseTimeFragment = null;
    private Button m_btnConfirm;
    private Button m_btnCancel;
    /**
     * This is the same object the shared manager holds, and its date and time strings are in
     * GMT+0.
     */
    private CIInqueryGPSGroupInfoResp.Group m_groupInfo = null;
    private String m_groupId = "";
    /**
     * Holds the GMT+0 date and time last sent, so the success callback can copy them into the
     * shared group.
     */
    private String m_strSendReqDate = "";
    private String m_strSendReqTime = "";

    private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {

        @Override
        public String GetTitle() {
            return getString(R.string.share_location_create_team_close_time);
        }

        @Override
        public Boolean GetToolbarType() {
            return false;
        }
    };

    private final NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {

        @Override
        public void onBackClick() {
            //返回鍵
            onBackPress();
        }

        @Override
        public void onRightMenuClick() {

        }

        @Override
        public void onLeftMenuClick() {

        }

        @Override
        public void onDemoModeClick() {

        }

        @Override
        public void onDeleteClick() {

        }
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_setting_group_close_time;
    }

    @Override
    protected void initialLayoutComponent() {
        // The group info must already be set on CILocationManager before this screen opens,
        // because initView reads its fields right away.
        m_groupInfo = CILocationManager.getInstance(this).getGroupInfo();
        m_groupId = getIntent().getStringExtra("LocationGroupId");

        initView();
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected void registerFragment(@NonNull FragmentManager manager) {

    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef scale) {
        View view = findViewById(R.id.root);

        if (view == null) {
            return;
        }

        scale.selfAdjustAllView(findViewById(R.id.root));
    }

    @Override
    protected boolean bOtherHandleMessage(@Nullable Message action) {
        return false;
    }

    @Override
    protected void setOnParameterAndListener() {
        m_interFace = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);

    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    /**
     * Used by both the navigation back button and Cancel. It closes with a slide animation and
     * sets no result, so the caller gets the default canceled result.
     */
    private void onBackPress() {
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            onClickConfirm();

        } else if (v.getId() == R.id.btn_cancel) {
            onBackPress();
        }
    }

    private void initView() {
        m_Navigationbar = (NavigationBar)findViewById(R.id.toolbar);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Both fields get their value, limits and format before the fragments are committed in one
        // transaction.
        m_groupCloseDateFragment = CIDateOfExpiryTextFieldFragment.newInstance(
                getString(R.string.share_location_create_team_close_date), R.drawable.icon_18_date_picker);

        setDateFragmentInfo();

        m_groupCloseTimeFragment = CITimeTextFieldFragment.newInstance(
                getString(R.string.share_location_create_team_close_time), R.drawable.icon_18_time_picker);

        //預設顯示日期與時間
        setTimeFragmentInfo();

        fragmentManager.beginTransaction()
                .replace(R.id.fl_group_close_date, m_groupCloseDateFragment)
                .replace(R.id.fl_group_close_time, m_groupCloseTimeFragment)
                .commitAllowingStateLoss();

        m_btnConfirm = findViewById(R.id.btn_confirm);
        m_btnConfirm.setOnClickListener(this);

        m_btnCancel = findViewById(R.id.btn_cancel);
        m_btnCancel.setOnClickListener(this);

        //onCreate 之後更新資料
        View mView = findViewById(R.id.root);
        // The field text is set later, by posting to the root view, because the fragments were
        // only just committed. runInitData repeats the GMT+0-to-local conversion for the shown
        // values.
        mView.post(runInitData);

    }

    /**
     * Shows the local close date and gives the picker its limits as epoch milliseconds, time of
     * day included. Departure and arrival are joined with no space, which is why the pattern has
     * none. For example, a departure five days ahead gives a minimum three days ahead. A departure
     * tomorrow gives yesterday, which is raised to now, and a departure already past starts at
     * now. On a ParseException no limits are set here.
     */
    private void setDateFragmentInfo() {
        // 設置/ui
        String dateTimeFormate = CILocationManager.getInstance(this).changeTimeToLocalGMT(m_groupInfo.expire_date, m_groupInfo.expire_time);
        // The converted value has the form "date time", so the text before the first space is the
        // date.
        int index = dateTimeFormate.indexOf(" ");
        ((CIDateOfExpiryTextFieldFragment) m_groupCloseDateFragment).setFormatedDate(dateTimeFormate.substring(0, index));

        String mTemp = "yyyy-MM-ddHH:mm";
        Calendar calendarMin = Calendar.getInstance();
        Calendar calendarMax = Calendar.getInstance();

        //最小日期 = 出發日期 - 2天 與 今天 取較晚者
        //最大日期 = 回程日期 + 2天
        SimpleDateFormat dateFormat = new SimpleDateFormat(mTemp);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));

        SimpleDateFormat dateFormatLocal = new SimpleDateFormat(mTemp);
        dateFormatLocal.setTimeZone(TimeZone.getDefault());
        try {
            Date groupDate = dateFormat.parse(m_groupInfo.Departure_Date + m_groupInfo.Departure_Time);    //出發日
            Date groupDateArrival = dateFormat.parse(m_groupInfo.Arrival_Date + m_groupInfo.Arrival_Time); //回程日
            long timestramp_departure = groupDate.getTime();
            long timestramp_arrival = groupDateArrival.getTime();

            //Local Time
            Date departureDate = dateFormatLocal.parse(dateFormatLocal.format(timestramp_departure));
            Date arrivalDate = dateFormatLocal.parse(dateFormatLocal.format(timestramp_arrival));

            int minDay = 0;
            if(departureDate.before(new Date())) { //當天為minDay
                departureDate = new Date();

            } else { //顯示minDay = 出發日期 - 2天
                minDay = 0 - CILocationManager.iTimeLastCloseTimeDate;
            }

            calendarMin.setTime(departureDate);
            calendarMin.add(Calendar.DAY_OF_MONTH, minDay);
            if(calendarMin.getTime().before(new Date())) { //minDay小於今天時，以今天為minDate
                calendarMin.setTime(new Date());

            }

            // The maximum is the local arrival plus iTimeLastCloseTimeDate days.
            calendarMax.setTime(arrivalDate);
            calendarMax.add(Calendar.DAY_OF_MONTH, CILocationManager.iTimeLastCloseTimeDate);

            if(m_groupCloseDateFragment != null) {
                ((CIDateOfExpiryTextFieldFragment) m_groupCloseDateFragment).setMinDay(calendarMin.getTime().getTime());
                ((CIDateOfExpiryTextFieldFragment) m_groupCloseDateFragment).setMaxDay(calendarMax.getTime().getTime());

            }

        } catch (ParseException e) {
            e.printStackTrace();

        }

    }

    /**
     * Switches the time field to 24-hour mode and shows the text after the first space of the
     * converted close time.
     */
    private void setTimeFragmentInfo() {
        // 設置/ui
        String dateTimeFormate = CILocationManager.getInstance(this).changeTimeToLocalGMT(m_groupInfo.expire_date, m_groupInfo.expire_time);
        int index = dateTimeFormate.indexOf(" ");

        ((CITimeTextFieldFragment) m_groupCloseTimeFragment).setTimeType(CITimeTextFieldFragment.TimeType.TYPE_24);
        ((CITimeTextFieldFragment) m_groupCloseTimeFragment).setFormatedDate(dateTimeFormate.substring(index + 1));
    }

    private void onClickConfirm() {
        if(checkTimeIsValid()) {
            sendSettingGPSGroupInfo();

        } else {
            String strTitle = getString(R.string.share_location_create_team_fail_title);
            String strContent = getString(R.string.share_location_create_team_fail_content);
            showDialog(strTitle, strContent);
        }
    }

    //日期格式比較
    private boolean checkTimeIsValid() {
        // Repeats the picker's window check on the entered text, in local time, with both ends
        // inclusive: departure minus two days (raised to now) ≤ choice ≤ arrival plus two days.
        // Any ParseException, including one from empty fields, returns false and leads to the
        // failure dialog.
        String strDate = m_groupCloseDateFragment.getText();
        String strTime = m_groupCloseTimeFragment.getText();

        // getDateInstance uses the default time zone, so the chosen text is read as local time.
        // The group's departure and arrival, joined with a space here, are read as GMT+0.
        SimpleDateFormat srcFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        srcFormat.applyPattern("yyyy-MM-dd HH:mm");

        SimpleDateFormat dateFormat = (SimpleDateFormat)SimpleDateFormat.getDateInstance();
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        dateFormat.applyPattern("yyyy-MM-dd HH:mm");

        SimpleDateFormat dateFormatLocal = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateFormatLocal.setTimeZone(TimeZone.getDefault());

        boolean bRetResult = false;

        try {
            Date selectDate = srcFormat.parse(strDate  + " " + strTime);
            Date groupDate = dateFormat.parse(m_groupInfo.Departure_Date + " " + m_groupInfo.Departure_Time);

            long timestramp = groupDate.getTime();
            String strTemp = dateFormatLocal.format(timestramp);

            Calendar calendar = Calendar.getInstance();
            Date groupDate_Local = dateFormatLocal.parse(strTemp);
            calendar.setTime(groupDate_Local);
            calendar.add(Calendar.DAY_OF_MONTH, 0 - CILocationManager.iTimeLastCloseTimeDate);

            if(calendar.getTime().before(new Date())) { //若計算後的minDay < 今天時，以今天為minDate
                calendar.setTime(new Date());
            }

            groupDate_Local = calendar.getTime();
            // Formatting and re-parsing with a minutes-only pattern drops seconds and
            // milliseconds. So when the minimum was raised to a current time of 10:15:42, it
            // becomes 10:15, and a choice of 10:15 still passes.
            Date minDateToDay = dateFormatLocal.parse(dateFormatLocal.format(groupDate_Local));

            Date groupDate_Arrival = dateFormat.parse(m_groupInfo.Arrival_Date + " " + m_groupInfo.Arrival_Time);
            long timestramp_arrival = groupDate_Arrival.getTime();
            String strTemp_Arrival = dateFormatLocal.format(timestramp_arrival);

            Calendar calendar_arrival = Calendar.getInstance();
            Date groupDateArrival_Local = dateFormatLocal.parse(strTemp_Arrival);
            calendar_arrival.setTime(groupDateArrival_Local);
            calendar_arrival.add(Calendar.DAY_OF_MONTH, CILocationManager.iTimeLastCloseTimeDate);

            // The upper bound is the local arrival plus iTimeLastCloseTimeDate days, also cut to
            // the minute.
            Date plusArrivalOneDay = dateFormatLocal.parse(dateFormatLocal.format(calendar_arrival.getTime()));

            // Both ends count as valid because each test pairs before or after with equals.
            if( (selectDate.before(plusArrivalOneDay) || selectDate.equals(plusArrivalOneDay))
			   && (selectDate.after(minDateToDay) || selectDate.equals(minDateToDay))) {
                bRetResult = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return bRetResult;
    }

    /**
     * Identifies the sender by member card number when logged in with login type "DynastyFlyer",
     * and otherwise by the device's Android id. Only one of the two is filled.
     */
    private void sendSettingGPSGroupInfo() {
        CISettingGPSGroupInfoReq req = new CISettingGPSGroupInfoReq();
        if (CIApplication.getLoginInfo().GetLoginStatus() && CIApplication.getLoginInfo().GetLoginType().equals("DynastyFlyer")) {
            //會員
            req.card_no   = CIApplication.getLoginInfo().GetUserMemberCardNo();
        } else {
            //device
            req.device_id = CIApplication.getDeviceInfo().getAndroidId();
        }

        req.group_id = m_groupId;
        // Pnr_id comes from the manager's current group, while the other group fields come from
        // m_groupInfo. Both refer to the object read when the screen opened, unless setGroupInfo
        // has been called since.
        req.Pnr_id = CILocationManager.getInstance(this).getGroupInfo().pnr_id;
        req.Arrival_Date = m_groupInfo.Arrival_Date;
        req.Arrival_Time = m_groupInfo.Arrival_Time;

        // The local date and time from the fields are converted to GMT+0 and split at the first
        // space. The two halves are kept in fields for the success callback.
        String strGMT0Time = CILocationManager.getInstance(this).changeTimeToGMT0(m_groupCloseDateFragment.getText(), m_groupCloseTimeFragment.getText());
        int index = strGMT0Time.indexOf(" ");
        m_strSendReqDate = strGMT0Time.substring(0, index);
        m_strSendReqTime = strGMT0Time.substring(index + 1);
        req.expire_date = m_strSendReqDate;
        req.expire_Time = m_strSendReqTime;

        req.Language = CIApplication.getLanguageInfo().getWSLanguage();

        // The result arrives through mListener.
        CISettingGPSGroupInfoPresenter.getInstance(mListener).SettingGPSGroupInfoFromWS(req);
    }

    private final Runnable runInitData = new Runnable() {
        @Override
        public void run() {
            // Fills both fields from the shared group's close time after converting it to local
            // time and splitting it at the first space.
            String dateTimeFormate = CILocationManager.getInstance(CISettingGroupCloseTimeActivity.this).changeTimeToLocalGMT(m_groupInfo.expire_date, m_groupInfo.expire_time);
            int index = dateTimeFormate.indexOf(" ");
            m_groupCloseDateFragment.setText(dateTimeFormate.substring(0, index));
            m_groupCloseTimeFragment.setText(dateTimeFormate.substring(index + 1));
        }
    };

    /**
     * On success, the shared group is updated in place with the GMT+0 values that were sent, so
     * later conversions to local time still work. The local text shown in the fields is passed
     * back to the caller.
     */
    CISettingGPSGroupInfoModel.InquiryCallback mListener = new CISettingGPSGroupInfoModel.InquiryCallback() {
        @Override
        public void onSuccess(String successCode, String successMsg) {
            CIInqueryGPSGroupInfoResp.Group group = CILocationManager.getInstance(CISettingGroupCloseTimeActivity.this).getGroupInfo();
            group.expire_date = m_strSendReqDate;
            group.expire_time = m_strSendReqTime;
            CILocationManager.getInstance(CISettingGroupCloseTimeActivity.this).setGroupInfo(group);

            Intent intent = new Intent();
            intent.putExtra("ResultDataTime", m_groupCloseDateFragment.getText() + " " + m_groupCloseTimeFragment.getText());
            setResult(RESULT_OK, intent);

            finish();
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
        }

        @Override
        public void onError(String errorCode, String errorMessageg) {
            //通用提示訊息
            showDialog(getString(R.string.warning), errorMessageg);
        }
    };
}
