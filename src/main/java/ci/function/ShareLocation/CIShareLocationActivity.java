/*
 * Shows the user's location-sharing groups, split into groups they created and groups they joined,
 * and runs an SOS switch plus a chain of battery and location-permission prompts that lets
 * location services start. On creation, initialLayoutComponent builds the views and registers the
 * result launchers. It then starts the chain at checkBatteryOpt, which flows through the
 * launchers' callbacks to checkGpsProvider. Every onResume re-queries the group list from the web
 * service and re-syncs the SOS switch from the flag stored under SHAREPREF_KEY_IS_SOS_OPEN.
 * m_bIsManualChange is shared between the switch listener and the code that flips the switch
 * itself, so that only user flips send the emergency request.
 */
package ci.function.ShareLocation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import ci.function.Base.CommonDataManager;
import ci.function.Core.CIApplication;
import ci.function.Core.SLog;
import ci.function.Main.BaseActivity;
import ci.function.ShareLocation.LoactionMap.CILocationMapActivity;
import ci.function.ShareLocation.ScanQRCode.CILocationScanQRCodeActivity;
import ci.ui.ShareLocation.CIShareLocationCategoryView;
import ci.ui.ShareLocation.CISlideSwitchView;
import ci.ui.define.ViewScaleDef;
import ci.ui.toast.CIToastView;
import ci.ui.view.NavigationBar;
import ci.ws.Models.CIInquiryGPSGroupListModel;
import ci.ws.Models.CISettingEmergencyModel;
import ci.ws.Models.entities.CIInquiryGPSGroupListReq;
import ci.ws.Models.entities.CIInquiryGPSGroupListResp;
import ci.ws.Models.entities.CISettingEmergencyReq;
import ci.ws.Presenter.CIInquiryGPSGroupListPresenter;
import ci.ws.Presenter.CISettingEmergencyPresenter;

import java.util.ArrayList;

public class CIShareLocationActivity extends BaseActivity implements CIShareLocationCategoryView.onCategoryItemListener {

    private CIShareLocationCategoryView m_categoryView;
    private ConstraintLayout m_clEmptyView, m_clToast;
    private TextView m_tvEmptyTitle, m_tvEmptyContent, m_tvToastContent, m_tvToastKnow;
    private CISlideSwitchView m_ssvSOS;
    private CIShareLocationAdapter m_Adapter;
    private NavigationBar.onNavigationbarInterface m_interFace;
    private NavigationBar m_Navigationbar = null;
    /**
     * Selects which half of the group list is shown: true for created groups, false for joined
     * ones. It is set by the category tabs and by the QR-scan result.
     */
    private boolean m_bIsCreate = true;
    /**
     * When false, the next switch callback counts as programmatic: it stores the state but sends
     * no request, and resets this flag to true.
     */
    private boolean m_bIsManualChange = true;
    /**
     * True once the app is exempt from battery optimisation. It decides whether background
     * location is requested on API 29+ and whether the background location service is started.
     */
    private boolean m_bIsAgreeBackgroundService = false;
    /**
     * Set by the battery-settings result so that the next granted permission result goes on to
     * checkBackgroundPermission instead of straight to checkGpsProvider. It is cleared when used.
     */
    private boolean m_bIsFirstAskPermissionFromBattery = false;
    private ActivityResultLauncher<String[]> gpsPermissionLauncher;
    private ActivityResultLauncher<Intent> batteryOptLauncher;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_share_location;
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    /**
     * Both launchers must exist before checkBatteryOpt runs, since it may launch either of them at
     * once.
     */
    @Override
    protected void initialLayoutComponent() {
        initView();
        initResultLauncher();

        checkBatteryOpt();
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef objViewScaleDef) {
        objViewScaleDef.setViewSize(m_Navigationbar, -1, 56);
        objViewScaleDef.setMargins(m_ssvSOS, 0, 0 , 0, 32);

        objViewScaleDef.setTextSize(14, m_tvEmptyTitle);
        objViewScaleDef.setMargins(m_tvEmptyContent, 4, 0 , 0, 0);
        objViewScaleDef.setTextSize(12, m_tvEmptyContent);

        objViewScaleDef.setViewSize(m_clToast, 0, 48);
        objViewScaleDef.setMargins(m_clToast, 10, 0 , 10, 31);
        objViewScaleDef.setTextSize(14, m_tvToastContent);
        objViewScaleDef.setMargins(m_tvToastContent, 16, 0 , 0, 0);
        objViewScaleDef.setTextSize(14, m_tvToastKnow);
        objViewScaleDef.setViewSize(m_tvToastKnow, 67, 40);
        objViewScaleDef.setMargins(m_tvToastKnow, 16, 0 , 8, 0);
    }

    @Override
    protected void setOnParameterAndListener() {
        // registerFragment uses the m_interFace returned here, so this must have run before it.
        m_interFace = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
        m_categoryView.setItemClickListener(this);
    }

    @Override
    protected void registerFragment(FragmentManager supportFragmentManager) {
        // The scan and add buttons take their own room beside the title, so it needs no end margin.
        m_interFace.setTitleStartEndMargin(0, 0);
        m_interFace.showBackButton();
        m_interFace.showScanButton();
        m_interFace.showAddButton();
    }


    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Activity results arrive before onResume. So this refresh already uses an m_bIsCreate
        // updated by the QR-scan result, and it also picks up groups made in the create-group
        // screen, which is started without a result callback.
        sendInquiryGPSGroupList();

        checkSOSIsOpened();
    }

    private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }
        @Override
        public String GetTitle() {
            return getString(R.string.share_location_title);
        }
    };

    private final NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        // Registered as a field initializer, so it is created while the activity itself is
        // constructed, before it starts, as launcher registration requires. The scan screen
        // reports which tab to show through the LocationIsCreate extra. A missing data intent
        // defaults to created groups, and a non-OK result leaves the tab unchanged.
        final ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (result.getData() != null) {
                        m_bIsCreate = result.getData().getBooleanExtra("LocationIsCreate", true);
                    } else {
                        m_bIsCreate = true;
                    }
                    m_categoryView.changeTextViewStatus(m_bIsCreate);
                }
            }
        });

        @Override
        public void onLeftMenuClick() {
            Intent intent = new Intent(CIShareLocationActivity.this, CILocationScanQRCodeActivity.class);
            launcher.launch(intent);
            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        }

        @Override
        public void onBackClick() {
            onBackPress();
        }

        @Override
        public void onRightMenuClick() {
            Intent intent = new Intent(CIShareLocationActivity.this, CICreateGroupActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        }

        @Override
        public void onDemoModeClick() {
        }

        @Override
        public void onDeleteClick() {
        }
    };

    /**
     * Uses the reverse of the right-in/left-out animation used when opening the child screens.
     */
    private void onBackPress() {
        this.finish();
        this.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    private void initView() {
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);// 關連到Toolbar
        FrameLayout flTitleBar = findViewById(R.id.flTitleBar);
        m_categoryView = new CIShareLocationCategoryView(CIShareLocationActivity.this);
        flTitleBar.addView(m_categoryView);

        m_clEmptyView = findViewById(R.id.clEmpty);
        m_tvEmptyTitle = findViewById(R.id.tvEmptyTitle);
        m_tvEmptyContent = findViewById(R.id.tvEmptyContent);
        m_ssvSOS = findViewById(R.id.ssvSOS);
        // Fires for both user and programmatic flips and always stores the new state. It only
        // sends the emergency setting when m_bIsManualChange is true. checkSOSIsOpened and the
        // error rollback clear the flag first, so one callback is kept from sending a request.
        m_ssvSOS.setListener((isOpen) -> {
            CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_IS_SOS_OPEN", isOpen);
            if (!m_bIsManualChange) {
                m_bIsManualChange = true;
            } else {
                sendSettingEmergency(isOpen);
            }
        });

        RecyclerView rvContent = findViewById(R.id.rvContent);
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; updateInfo replaces the rows after each successful query.
        m_Adapter = new CIShareLocationAdapter(this, new ArrayList<>(), m_ShareLocationAdapterListener);
        rvContent.setAdapter(m_Adapter);

        m_clToast = findViewById(R.id.clToast);
        m_clToast.setVisibility(View.GONE);
        m_tvToastContent = findViewById(R.id.tvToastContent);
        m_tvToastKnow = findViewById(R.id.tvToastKnow);
        // The toast bar is shown by the emergency success callback when SOS is on; this button
        // only hides it.
        m_tvToastKnow.setOnClickListener((view) -> m_clToast.setVisibility(View.GONE));
    }

    @Override
    public void onItemClick(GroupType type) {
        if (type == GroupType.CREATE) {
            m_tvEmptyTitle.setText(getString(R.string.share_location_none_team_title));
            m_tvEmptyContent.setText(getString(R.string.share_location_none_team_content_create));
            m_bIsCreate = true;
        } else if (type == GroupType.JOIN) {
            m_tvEmptyTitle.setText(getString(R.string.share_location_none_team_title_join));
            m_tvEmptyContent.setText(getString(R.string.share_location_none_team_content_join));
            m_bIsCreate = false;
        }
        sendInquiryGPSGroupList();
    }

    private final CIShareLocationAdapter.OnShareLocationListener m_ShareLocationAdapterListener = new CIShareLocationAdapter.OnShareLocationListener() {
        @Override
        public void getGroupDetailInfo(CIInquiryGPSGroupListResp.Groups data) {
            Intent intent = new Intent(CIShareLocationActivity.this, CILocationMapActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("LocationGroupSelfIsOwner", m_categoryView.getChooseType() == GroupType.CREATE);
            bundle.putSerializable("LocationGroupInfo", data);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void showVerifyDialog() {
            showDialog(getString(R.string.share_location_verifying), getString(R.string.share_location_verifying_content));
        }
    };

    private void sendInquiryGPSGroupList() {
        // Hidden again in both onSuccess and onError of listListener.
        showProgressDialog();

        CIInquiryGPSGroupListReq request = new CIInquiryGPSGroupListReq();

        // A logged-in user of the login type checked here is identified by card number, and anyone
        // else by Android ID, so exactly one of the two fields is set. sendSettingEmergency
        // follows the same rule.
        if (CIApplication.getLoginInfo().GetLoginStatus() && CIApplication.getLoginInfo().GetLoginType().equals("DynastyFlyer")) {
            request.card_no = CIApplication.getLoginInfo().GetUserMemberCardNo();
        } else {
            request.device_id = CIApplication.getDeviceInfo().getAndroidId();
        }
        request.Language = CIApplication.getLanguageInfo().getWSLanguage();

        CIInquiryGPSGroupListPresenter.getInstance(listListener).InquiryGPSGroupListFromWS(request);
    }

    private void sendSettingEmergency(boolean isOpen) {
        CISettingEmergencyReq request = new CISettingEmergencyReq();

        if (CIApplication.getLoginInfo().GetLoginStatus() && CIApplication.getLoginInfo().GetLoginType().equals("DynastyFlyer")) {
            request.card_no = CIApplication.getLoginInfo().GetUserMemberCardNo();
        } else {
            request.device_id = CIApplication.getDeviceInfo().getAndroidId();
        }
        // Carries the switch's new state, already stored locally by the switch listener.
        request.emergency = isOpen;
        request.Language = CIApplication.getLanguageInfo().getWSLanguage();

        CISettingEmergencyPresenter.getInstance(emergencyListener).SettingEmergencyForWS(request);
    }

    CIInquiryGPSGroupListModel.InquiryCallback listListener = new CIInquiryGPSGroupListModel.InquiryCallback() {
        @Override
        public void onSuccess(String code, String msg, CIInquiryGPSGroupListResp data) {
            hideProgressDialog();

            CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_IS_SOS_OPEN", data.emergency);
            checkSOSIsOpened();

            CILocationManager.getInstance(CIShareLocationActivity.this).setGroupData(data.groups);
            // The background service follows the groups: it runs while one is left (after a create
            // or join) and stops with none (after a leave or close).
            if (((CIApplication) getApplicationContext()).CIMainActivity != null) {
                ((CIApplication) getApplicationContext()).CIMainActivity.checkOpenBackgroundLocationService();
            }
            m_Adapter.updateInfo(CILocationManager.getInstance(CIShareLocationActivity.this).getGroupList(m_bIsCreate));
            checkHasData();
        }

        @Override
        public void onError(String code, String msg) {
            hideProgressDialog();
            showDialog(getString(R.string.warning), msg);
        }
    };

    CISettingEmergencyModel.InquiryCallback emergencyListener = new CISettingEmergencyModel.InquiryCallback() {
        @Override
        public void onSuccess(String code, String msg) {
            m_clToast.setVisibility(m_ssvSOS.isOpen() ? View.VISIBLE:View.GONE);
            checkToOpenSound();
        }

        @Override
        public void onError(String code, String msg) {
            showDialog(getString(R.string.warning), msg);

            m_bIsManualChange = false;
            m_ssvSOS.toggle();
            checkToOpenSound();
        }
    };

    private void checkHasData() {
        // The empty state is visible exactly when the adapter has zero rows after filtering.
        if (m_Adapter.getItemCount() == 0 ) {
            m_clEmptyView.setVisibility(View.VISIBLE);
        } else {
            m_clEmptyView.setVisibility(View.GONE);
        }
    }

    private void initResultLauncher() {
        // The map goes from permission name to granted. isGranted stays true only if every entry
        // is non-null and true; for example, fine location granted with coarse denied gives false.
        gpsPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), map -> {
            boolean isGranted = true;
            for (Boolean result : map.values()) {
                if (result == null || isGranted && !result) {
                    isGranted = false;
                }
            }

            // Looks at the first permission for which no rationale can be shown. If the request
            // was not fully granted, it shows a toast, stores the background-agreement state in
            // CILocationManager and ends the chain. If it was granted, it just leaves the loop.
            for (String permission : map.keySet()) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    if (!isGranted) {
                        CIToastView.makeText(this, getString(R.string.gps_permissions_msg)).show();
                        CILocationManager.getInstance(m_Context).updateLocalOpenLocationSetting(m_bIsAgreeBackgroundService);
                        return;
                    }
                    break;
                }
            }

            // On a grant after the battery step, the background permission is checked next;
            // otherwise the provider check follows. A denial where a rationale can still be shown
            // re-requests through checkGpsPermission.
            if (isGranted) {
                if (m_bIsFirstAskPermissionFromBattery) {
                    m_bIsFirstAskPermissionFromBattery = false;
                    checkBackgroundPermission();
                } else {
                    checkGpsProvider();
                }
            } else {
                checkGpsPermission();
            }
        });

        // The result code is not used; the exemption is read back from PowerManager. Foreground
        // permission is asked first, and the flag set here routes the next result to the
        // background step.
        batteryOptLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            m_bIsFirstAskPermissionFromBattery = true;
            m_bIsAgreeBackgroundService = ((PowerManager) getSystemService(POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName());
            checkForegroundPermission();
        });
    }

    /**
     * If the app is already exempt, foreground and, on API 29+, background permissions are asked
     * in one request. Otherwise the system exemption dialog is opened, and batteryOptLauncher's
     * callback resumes the chain.
     */
    private void checkBatteryOpt() {
        String packageName = getPackageName();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager.isIgnoringBatteryOptimizations(packageName)) {
            m_bIsAgreeBackgroundService = true;
            checkGpsPermission();
        } else {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + packageName));
            batteryOptLauncher.launch(intent);
        }
    }

    private void checkGpsPermission() {
        String[] gpsPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // API 29 is where ACCESS_BACKGROUND_LOCATION became a separate permission. It is only
        // asked for when the battery exemption was given.
        if ((Build.VERSION.SDK_INT >= 29 && m_bIsAgreeBackgroundService)) {
            gpsPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        }
        // The granted check mirrors the requested set, so the prompt is skipped only when every
        // requested permission is already held.
        boolean result = (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        if ((Build.VERSION.SDK_INT >= 29 && m_bIsAgreeBackgroundService)) {
            result = (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED);
        }
        if (result) {
            checkGpsProvider();
        } else {
            gpsPermissionLauncher.launch(gpsPermissions);
        }
    }

    private void checkForegroundPermission() {
        // Asks only for foreground location, so background location comes in a later, separate
        // request through checkBackgroundPermission.
        String[] gpsPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        boolean result = (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        if (result) {
            if (m_bIsFirstAskPermissionFromBattery) {
                m_bIsFirstAskPermissionFromBattery = false;
                checkBackgroundPermission();
            } else {
                checkGpsProvider();
            }
        } else {
            gpsPermissionLauncher.launch(gpsPermissions);
        }
    }

    private void checkBackgroundPermission() {
        // Below API 29, or without the exemption, there is no background permission to ask for, so
        // it goes straight to the provider check.
        if (Build.VERSION.SDK_INT >= 29 && m_bIsAgreeBackgroundService) {
            String[] gpsPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
            boolean result = (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED);
            if (result) {
                checkGpsProvider();
            } else {
                gpsPermissionLauncher.launch(gpsPermissions);
            }
        } else {
            checkGpsProvider();
        }
    }

    private void checkGpsProvider() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider is enough. The services start only while the main
        // activity exists; otherwise nothing is saved. Background location is saved and started
        // only with the exemption, while foreground always is. With both providers off, only a log
        // line is written.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (((CIApplication) getApplicationContext()).CIMainActivity != null) {
                if (m_bIsAgreeBackgroundService) {
                    CILocationManager.getInstance(this).saveOpenBackgroundLocation();
                    ((CIApplication) getApplicationContext()).CIMainActivity.checkOpenBackgroundLocationService();
                }
                CILocationManager.getInstance(this).saveOpenForegroundLocation();
                ((CIApplication) getApplicationContext()).CIMainActivity.checkOpenForegroundLocationService();
            }
        } else {
            SLog.d("Provider Enabled false");
        }
    }

    private void checkSOSIsOpened() {
        // The flag is cleared before the flip so the listener stores the state without sending a
        // request. The flip is posted through runOnUiThread, so it works whatever thread the
        // caller is on.
        m_bIsManualChange = false;
        runOnUiThread(() -> {
            if (CommonDataManager.getInstance().getCommonDataAsBool("SHAREPREF_KEY_IS_SOS_OPEN")) {
                m_ssvSOS.toOpen();
            } else {
                m_ssvSOS.toClose();
            }
        });
    }

    private void checkToOpenSound() {
        // Sound is played or stopped through the main activity to match the switch, and nothing
        // happens when that activity is absent.
        if (((CIApplication) getApplicationContext()).CIMainActivity != null) {
            if (m_ssvSOS.isOpen()) {
                ((CIApplication) getApplicationContext()).CIMainActivity.playSound();
            } else {
                ((CIApplication) getApplicationContext()).CIMainActivity.stopSound();
            }
        }
    }

    /**
     * Tab values reported by the category view. CREATE marks groups the user owns and becomes the
     * owner flag passed to the map screen.
     */
    public enum GroupType {
        CREATE,
        JOIN
    }
}
