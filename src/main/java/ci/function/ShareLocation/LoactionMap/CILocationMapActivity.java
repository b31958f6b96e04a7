/*
 * Shows a location-sharing group on a map with a bottom-sheet member list, and keeps member
 * positions current by polling a web service. On start the activity loads the group through
 * sendInqueryGPSGroupInfo. That builds LocationMapFragment, whose ready callback supplies the
 * marker list. In parallel, checkBatteryOpt runs a chain of battery-optimisation and
 * location-permission checks. Only when both the marker data and the permission outcome are in
 * does checkPermissionAndDataBack start a Timer that calls sendGetMembersGPSInfo. The poll merges
 * fresh coordinates, SOS flags and update times into the shared marker list, then pushes that list
 * to the map and adapter.
 */
package ci.function.ShareLocation.LoactionMap;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.function.Base.CommonDataManager;
import ci.function.Core.CIApplication;
import ci.function.Main.BaseActivity;
import ci.function.ShareLocation.CIEditMemberActivity;
import ci.function.ShareLocation.CIGroupSettingActivity;
import ci.function.ShareLocation.CILocationManager;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.AppInfo;
import ci.ui.object.FormatUtil;
import ci.ui.toast.CIToastView;
import ci.ui.view.ImageHandle;
import ci.ui.view.NavigationBar;
import ci.ws.Models.CICheckGroupMemberModel;
import ci.ws.Models.CIGetMembersGPSInfoModel;
import ci.ws.Models.CIInqueryGPSGroupInfoModel;
import ci.ws.Models.CIInquiryGPSQRCodeModel;
import ci.ws.Models.entities.CICheckGroupMemberReq;
import ci.ws.Models.entities.CIGetMembersGPSInfoReq;
import ci.ws.Models.entities.CIGetMembersGPSInfoResp;
import ci.ws.Models.entities.CIInqueryGPSGroupInfoReq;
import ci.ws.Models.entities.CIInqueryGPSGroupInfoResp;
import ci.ws.Models.entities.CIInquiryGPSGroupListResp;
import ci.ws.Models.entities.CIInquiryGPSQRCodeReq;
import ci.ws.Models.entities.CIInquiryGPSQRCodeResp;
import ci.ws.Models.entities.CIModifyGroupMemberReq;
import ci.ws.Presenter.CICheckGroupMemberPresenter;
import ci.ws.Presenter.CIGetMembersGPSInfoPresenter;
import ci.ws.Presenter.CIInqueryGPSGroupInfoPresenter;
import ci.ws.Presenter.CIInquiryGPSQRCodePresenter;

import com.miletra.mobile30.R;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CILocationMapActivity extends BaseActivity {

    /**
     * Result code that CIGroupSettingActivity is expected to return when members or group details
     * changed; it triggers a reload of the group and the title.
     */
    public static final int RESULT_SETTING_CHANGE = 200;

    private NavigationBar m_navigationBar = null;
    private NavigationBar.onNavigationbarInterface m_interFace;
    /**
     * Set once the permission chain has finished, whether it was granted or the user refused; one
     * of the two gates checked in checkPermissionAndDataBack.
     */
    private boolean m_bGetPermission = false;
    /**
     * Set only from the map fragment's onMapMarkerSetReady callback; the second gate checked in
     * checkPermissionAndDataBack.
     */
    private boolean m_bGetMemberData = false;
    /**
     * Seeded from the intent extra and set to true when the group response marks the current user
     * as owner; it controls the add and edit icons and is sent as IsLeader in requests.
     */
    private boolean m_bSelfIsOwner = false;
    private String m_groupId = "";
    /**
     * True when the app is exempt from battery optimisation; on Android Q and later this decides
     * whether ACCESS_BACKGROUND_LOCATION is requested and whether the background service is
     * started.
     */
    private boolean m_bIsAgreeBackgroundService = false;
    /**
     * Raised when the QR code screen is opened so that the next poll reloads the full group info,
     * picking up anyone who joined through the code.
     */
    private boolean m_bIsBackFromQRCode = false;
    private String m_strTitle = "";
    /**
     * Marks that the foreground request came from the battery prompt's result, so a grant leads on
     * to the separate background-permission check rather than straight to the provider check.
     */
    private boolean m_bIsFirstAskPermissionFromBattery = false;
    /**
     * Expanded state of the bottom sheet, flipped by taps on clClick; changeBottomDialogSize keeps it.
     */
    private boolean bIsOpen = false;

    // GPS Permission
    private ActivityResultLauncher<String[]> gpsPermissionLauncher;
    /**
     * Opens the system prompt to ignore battery optimisations; its result callback re-reads the
     * exemption and continues with the foreground permission check.
     */
    private ActivityResultLauncher<Intent> batteryOptLauncher;


    /**
     * Supplies the toolbar title from m_strTitle, so assigning m_strTitle and calling updateTitle
     * is how every title change reaches the screen.
     */
    private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {

        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            return m_strTitle;
        }
    };

    private final NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        // Created in a field initializer, so registerForActivityResult runs while the activity is
        // being constructed, before it starts, which the Activity Result API requires.
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        switch (result.getResultCode()){
                            case RESULT_SETTING_CHANGE: // 成員有更新
                                // Reloads members and reads the new group name from
                                // CILocationManager; the settings screen may have renamed the
                                // group or changed its membership.
                                sendInqueryGPSGroupInfo();
                                m_strTitle = CILocationManager.getInstance(CILocationMapActivity.this).getGroupInfo().groupname;
                                m_navigationBar.updateTitle();
                                break;
                        }
                    }
                });

        @Override
        public void onLeftMenuClick() {

        }

        @Override
        public void onBackClick() {
            onBackPress();
        }

        @Override
        public void onRightMenuClick() {
            // Passes ownership, group id, the user's own GPS-sharing flag and nickname, all read
            // from m_memberInfo, so the settings screen can open without another request.
            Intent intent = new Intent(CILocationMapActivity.this, CIGroupSettingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("LocationGroupSelfIsOwner", m_bSelfIsOwner);
            bundle.putString("LocationGroupId", m_groupId);
            bundle.putBoolean("LocationIsOpenGPS", getSelfIsOpenGPS());
            bundle.putString("LocationNickname", getSelfNickname());
            intent.putExtras(bundle);
            launcher.launch(intent);
        }

        @Override
        public void onDeleteClick() {

        }

        @Override
        public void onDemoModeClick() {

        }
    };

    /**
     * Handles the group-info response. It stores the group in CILocationManager, refreshes the
     * title, replaces m_memberInfo and flags the current user. It then rebuilds the map fragment
     * from the new list, which in turn fires onMapMarkerSetReady again.
     */
    CIInqueryGPSGroupInfoModel.InquiryCallback GPSGroupInfoListener = new CIInqueryGPSGroupInfoModel.InquiryCallback() {
        @Override
        public void onSuccess(String rsCode, String message, @Nullable CIInqueryGPSGroupInfoResp resp) {
            hideProgressDialog();
            if (resp != null){
                if (resp.group != null){
                    CILocationManager.getInstance(CILocationMapActivity.this).setGroupInfo(resp.group);
                    m_strTitle = resp.group.groupname;
                    // 設定行程名稱
                    m_navigationBar.updateTitle();
                }
                // When resp is null the previous m_memberInfo is kept, so the count and the map
                // are rebuilt from the old list.
                m_memberInfo = resp.Members;
                setMemberInfoIsSelf();
            }
            m_tvHeaderNum.setText(getResources().getQuantityString(R.plurals.share_location_total_person, m_memberInfo.size(), m_memberInfo.size()));
            changeMapFragment();
        }

        @Override
        public void onError(String rsCode, String message) {
            hideProgressDialog();
            showDialog(getString(R.string.warning), message);
        }
    };

    /**
     * Finds the current user in m_memberInfo by comparing Member_id with the member card number
     * when logged in, or the Android id otherwise. It records that user's starting position in
     * CILocationManager and reveals the owner controls. It only ever switches owner status on,
     * never off.
     */
    private void setMemberInfoIsSelf(){
        String id;
        if (CIApplication.getLoginInfo().GetLoginStatus()){
            // 已登入，uid
            id = CIApplication.getLoginInfo().GetUserMemberCardNo();
        } else{
            id = CIApplication.getAndroidId();
        }
        for (CIInqueryGPSGroupInfoResp.Members info : m_memberInfo){
            info.isSelf = TextUtils.equals(info.Member_id, id);
            if (info.isSelf){
                // 設定自己在pav的初始位置
                CILocationManager.getInstance(this).setSelfLocation(info.lat, info.longitude);
                // 檢查是否可以操作編輯及新增
                if (info.IsOwner){
                    m_bSelfIsOwner = true;
                    m_ivAdd.setVisibility(View.VISIBLE);
                    m_ivEdit.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * On a QR code response, takes a screenshot, blurs it and opens CILocationQRCodeActivity with
     * the blurred bitmap, the QR data and the owner's nickname.
     */
    CIInquiryGPSQRCodeModel.InquiryCallback mListener = new CIInquiryGPSQRCodeModel.InquiryCallback() {
        @Override
        public void onSuccess(String rsCode, String message, @Nullable CIInquiryGPSQRCodeResp resp) {
            hideProgressDialog();
            m_bIsBackFromQRCode = true;
            Bitmap snap = ImageHandle.getScreenShot(CILocationMapActivity.this);
            Bitmap bitmap = ImageHandle.BlurBuilder(CILocationMapActivity.this, snap, 13.5f, 0.15f);
            Bundle bundle = new Bundle();
            bundle.putParcelable("LocationBackground",bitmap);
            bundle.putSerializable("LocationQRCode", resp);
            bundle.putString("LocationCreatePersonName", getGroupOwnerName());

            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(CILocationMapActivity.this, CILocationQRCodeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_alpha_in, 0);
            // The raw screenshot is recycled after the blurred copy has been made, since only the
            // blurred bitmap goes into the bundle.
            snap.recycle();
        }

        @Override
        public void onError(String rsCode, String message) {
            hideProgressDialog();
            showDialog(getString(R.string.warning), message);
        }
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_ciloaction_map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 這邊要在onCreate setData
        Bundle bundle = getIntent().getExtras();
        // The extras are read before super.onCreate, so any setup the base class runs from there
        // already sees the owner flag, title and group id. The trip name is preferred as title,
        // falling back to the default title when it is empty or the group object is absent.
        if (bundle != null){
            m_bSelfIsOwner = bundle.getBoolean("LocationGroupSelfIsOwner", false);
            CIInquiryGPSGroupListResp.Groups data = (CIInquiryGPSGroupListResp.Groups) bundle.getSerializable("LocationGroupInfo");
            if (data != null){
                m_strTitle = TextUtils.isEmpty(data.trip_name) ? getString(R.string.share_location_title) : data.trip_name;
                m_groupId = data.group_id;
            } else{
                m_strTitle = getString(R.string.share_location_title);
                // Without a group object, the id comes from a plain string extra and defaults to
                // empty.
                m_groupId = bundle.getString("LocationGroupId", "");
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initialLayoutComponent() {
        // The launchers are registered here, before initView, because initView ends by calling
        // checkBatteryOpt, which may launch batteryOptLauncher.
        initResultLauncher();
        initView();
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first pass is driven by the permission chain and the map callback; only after
        // checkPermissionAndDataBack clears m_bIsFirstTimeInit does returning to the screen
        // trigger an immediate poll.
        if (m_bIsFirstTimeInit) return;
        sendGetMembersGPSInfo();
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        // The ViewScaleDef is kept because changeMapFragment later uses it to scale the map
        // height.
        mViewScaleDef = viewScaleDef;

        // Sizes and margins are in design units that ViewScaleDef scales to the screen; -1f leaves
        // that dimension unchanged.
        mViewScaleDef.setViewSize(m_navigationBar, -1f, 56f);
        mViewScaleDef.setViewSize(findViewById(R.id.clClick), -1f, 68f);
        mViewScaleDef.setViewSize(findViewById(R.id.viewLine), 32f, 4f);
        mViewScaleDef.setMargins(findViewById(R.id.viewLine), 0f, 15f, 0f, 0f);
        mViewScaleDef.setMargins(findViewById(R.id.tvHeaderTitle), 20f, 16f, 0f, 0f);
        mViewScaleDef.setTextSize(16, (TextView) findViewById(R.id.tvHeaderTitle));
        mViewScaleDef.setMargins(m_tvHeaderNum, 8f, 0f, 4f, 0f);
        mViewScaleDef.setTextSize(16, m_tvHeaderNum);
        mViewScaleDef.selfAdjustSameScaleView(findViewById(R.id.ivAdd), 24f, 24f);

        mViewScaleDef.setViewSize(findViewById(R.id.iv_gradient), -1f, 13f);
    }

    @Override
    protected void setOnParameterAndListener() {

        m_interFace = m_navigationBar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);

        // Each tap on the sheet header flips the stored state and resizes the sheet to match.
        findViewById(R.id.clClick).setOnClickListener(view -> {
            bIsOpen = !bIsOpen;
            changeBottomDialogSize(bIsOpen);
        });
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
        // Shows the back and settings buttons on the toolbar that setOnParameterAndListener has
        // already wired.
        m_interFace.showBackButton();
        m_interFace.showSettingButton();
    }

    /**
     * Closes with a slide transition in place of the default animation.
     */
    private void onBackPress(){
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    /**
     * Reads the user's own IsOpen flag from the marker list (unlike getSelfIsOpenGPS, which reads
     * m_memberInfo); false when the user has no marker.
     */
    private boolean getIsSelfOpenGPS(){
        for (LocationMapFragment.MapMemberMarker marker : m_memberMarkers){
            if (marker.memberInfo.isSelf) return marker.memberInfo.IsOpen;
        }
        return false;
    }

    private LocationMapFragment locationMapFragment;
    private int m_iMapW;
    private int m_iMapH;
    //*****************************************************************************
    //
    // 畫面初始化
    //
    //*****************************************************************************
    private TextView m_tvHeaderNum;
    private CILocationMapAdapter m_adapter;
    private LinearLayoutManager m_layoutManager;
    private ImageView m_ivAdd;
    private ImageView m_ivEdit;

    private BottomSheetBehavior<RelativeLayout> behavior;
    /**
     * Builds the screen and starts both asynchronous flows at the end: the group request and the
     * permission chain.
     */
    private void initView() {
        m_navigationBar = findViewById((R.id.toolbar)); // 初始化導覽列
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        m_iMapW = displayMetrics.widthPixels;
        m_iMapH = displayMetrics.heightPixels;
        ImageView ivMap = findViewById(R.id.img_bg_map);
        // Integer division happens first, e.g. a height of 1920 gives 1920 / 3 * 2 = 1280, which
        // fixes the map background at two thirds of the screen.
        ivMap.setMinimumHeight(m_iMapH / 3 * 2);
        ivMap.setMaxHeight(m_iMapH / 3 * 2);
        ivMap.setMinimumWidth(m_iMapW);
        ivMap.setMaxWidth(m_iMapW);
        m_navigationBar = (NavigationBar) findViewById(R.id.toolbar);
        m_tvHeaderNum = findViewById(R.id.tvHeaderNum);
        RecyclerView recyclerView = findViewById(R.id.rvContent);

        m_layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(m_layoutManager);
        // The adapter starts empty and is filled through updateData once the marker list arrives
        // from the map fragment.
        m_adapter = new CILocationMapAdapter(this, new ArrayList<>(), new CILocationMapAdapter.CILocationMapListener() {
            @Override
            public void onClickItem(Marker marker) {
                // 變更地圖上的經緯度(setOnMarkerClick)
                locationMapFragment.onMarkerClick(marker);
                changeBottomDialogSize(false);
            }

            @Override
            public void onClickMapIcon(double latitude, double longitude) {
                // 導航
                Uri gmmIntentUri = Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" +
                        String.valueOf(latitude) + "," + String.valueOf(longitude) + "&travelmode=walking");

                Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                intent.setPackage("com.google.android.apps.maps");

                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }

            @Override
            public void callCheckGroupMember(CIInqueryGPSGroupInfoResp.Members memberInfo, boolean bIsConfirm) {
                CICheckGroupMemberReq req = new CICheckGroupMemberReq();
                if (CIApplication.getLoginInfo().GetLoginStatus() && CIApplication.getLoginInfo().GetLoginType().equals("DynastyFlyer")){
                    req.card_no = CIApplication.getLoginInfo().GetUserMemberCardNo();
                } else{
                    req.device_id = CIApplication.getDeviceInfo().getAndroidId();
                }
                req.group_id = m_groupId;
                req.Pnr_id = CILocationManager.getInstance(CILocationMapActivity.this).getGroupInfo().pnr_id;
                req.Member_id = memberInfo.Member_id;
                req.nickname = memberInfo.nickname;
                req.approve = bIsConfirm;
                req.Language = CIApplication.getLanguageInfo().getWSLanguage();

                CICheckGroupMemberModel.InquiryCallback mListener = new CICheckGroupMemberModel.InquiryCallback() {
                    @Override
                    public void onSuccess(String rsCode, String message) {
                        // A rejection removes the member locally. An approval marks the member as
                        // joined and sharing in the shared marker objects, then pushes the list to
                        // the map and adapter. Either way, and also on error, a poll follows to
                        // resync with the server.
                        if (!bIsConfirm){
                            removeMember(memberInfo);
                        } else{
                            // 成功加入，變更oooIsJoin狀態，更新地圖上的圖示
                            ArrayList<CIInqueryGPSGroupInfoResp.Members> list = new ArrayList<>();
                            for (LocationMapFragment.MapMemberMarker info : m_memberMarkers){
                                list.add(info.memberInfo);
                                if (TextUtils.equals(info.memberInfo.Member_id, memberInfo.Member_id)) {
                                    info.memberInfo.IsJoin = true;
                                    info.memberInfo.IsOpen = true;
                                }
                            }
                            locationMapFragment.updateInfo(list);
                            m_adapter.updateData(m_memberMarkers, getIsSelfOpenGPS());
                        }
                        sendGetMembersGPSInfo();
                    }

                    @Override
                    public void onError(String rsCode, String message) {
                        showDialog(getString(R.string.warning), message);
                        sendGetMembersGPSInfo();
                    }
                };
                CICheckGroupMemberPresenter.getInstance(mListener).CheckGroupMemberFromWS(req);
            }
        });
        recyclerView.setAdapter(m_adapter);
        m_ivAdd = findViewById(R.id.ivAdd);
        // Initial visibility comes from the intent flag; setMemberInfoIsSelf may reveal the icons
        // later when the server reports ownership.
        m_ivAdd.setVisibility(m_bSelfIsOwner ? View.VISIBLE : View.INVISIBLE);
        m_ivAdd.setOnClickListener(view -> {
            // 新增
            sendInquiryGPSQRCode();
        });
        m_ivEdit = findViewById(R.id.ivEdit);
        m_ivEdit.setVisibility(m_bSelfIsOwner ? View.VISIBLE : View.INVISIBLE);
        m_ivEdit.setOnClickListener(view -> {
            // 編輯
            Intent intent = new Intent(this, CIEditMemberActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("DATA_MEMBER_INFO_LIST", getMemberList());
            bundle.putString("DATA_GROUP_INFO_PNR_ID", CILocationManager.getInstance(this).getGroupInfo().pnr_id);
            bundle.putString("DATA_GROUP_INFO_GROUP_ID", m_groupId);
            intent.putExtras(bundle);
            startActivity(intent);
        });
        // Starts the group request, then the permission chain; their callbacks can finish in
        // either order because checkPermissionAndDataBack waits for both flags.
        sendInqueryGPSGroupInfo();
        checkBatteryOpt(); // check has open GPS permission
    }

    /**
     * Resizes the sheet by setting rlContentBg's height as a fraction of its constraint parent:
     * 86% when expanded, 38% when collapsed.
     */
    private void changeBottomDialogSize(boolean bIsOpen){
        this.bIsOpen = bIsOpen;
        ConstraintLayout constraintLayout = findViewById(R.id.root);
        ConstraintSet constraintSet = new ConstraintSet();
        // The current constraints are cloned first so that applyTo changes only this height and
        // keeps every other constraint.
        constraintSet.clone(constraintLayout);
        if (bIsOpen){
            constraintSet.constrainPercentHeight(R.id.rlContentBg, 0.86f);
        } else{
            constraintSet.constrainPercentHeight(R.id.rlContentBg, 0.38f);
        }
        constraintSet.applyTo(constraintLayout);
    }

    private void sendInqueryGPSGroupInfo(){
        // The progress dialog is closed in both callbacks of GPSGroupInfoListener.
        showProgressDialog();
        CIInqueryGPSGroupInfoReq req = new CIInqueryGPSGroupInfoReq();
        // Identity follows the same rule as the other requests: the member card number for a
        // logged-in user of that login type, otherwise the device's Android id.
        if (CIApplication.getLoginInfo().GetLoginStatus() && CIApplication.getLoginInfo().GetLoginType().equals("DynastyFlyer")){
            req.card_no = CIApplication.getLoginInfo().GetUserMemberCardNo();
        } else{
            req.device_id = CIApplication.getDeviceInfo().getAndroidId();
        }
        req.group_id = m_groupId;
        req.IsLeader = m_bSelfIsOwner;
        req.Language = CIApplication.getLanguageInfo().getWSLanguage();

        CIInqueryGPSGroupInfoPresenter.getInstance(GPSGroupInfoListener).InqueryGPSGroupInfoFromWS(req);
    }

    private void sendInquiryGPSQRCode(){
        // Asks the server for the group's join QR code; the response is handled by mListener,
        // which opens the QR screen.
        showProgressDialog();
        CIInquiryGPSQRCodeReq req = new CIInquiryGPSQRCodeReq();
        if (CIApplication.getLoginInfo().GetLoginStatus() && CIApplication.getLoginInfo().GetLoginType().equals("DynastyFlyer")){
            req.card_no = CIApplication.getLoginInfo().GetUserMemberCardNo();
        } else{
            req.device_id = CIApplication.getDeviceInfo().getAndroidId();
        }
        req.group_id = m_groupId;
        req.Language = CIApplication.getLanguageInfo().getWSLanguage();

        CIInquiryGPSQRCodePresenter.getInstance(mListener).InquiryGPSQRCodeFromWS(req);
    }

    private CIInquiryGPSQRCodeResp getQRCodeUserInfo(){
        CIInquiryGPSQRCodeResp mMembersInfo = new CIInquiryGPSQRCodeResp();
        mMembersInfo.QRCode_tag = "abc";
        mMembersInfo.exp_time = "53:25";
        return mMembersInfo;
    }
    private ViewScaleDef mViewScaleDef;
    /**
     * Rebuilds the map from m_memberInfo by replacing whatever fragment holds fl_map. When AppInfo
     * reports Google Play services unavailable, the map area is hidden and no fragment is created.
     */
    public void changeMapFragment(){
        final FrameLayout fl_map = (FrameLayout) findViewById(R.id.fl_map);
        if (!AppInfo.getInstance(CIApplication.getContext()).isGooglePlayServicesAvailable()) {
            fl_map.setVisibility(View.GONE);
            return;
        }
        fl_map.setVisibility(View.VISIBLE);
        // The height is scaled from 340 design units and the width is the full screen width
        // captured in initView.
        fl_map.getLayoutParams().height = mViewScaleDef.getLayoutHeight(340);
        fl_map.getLayoutParams().width = m_iMapW;
        fl_map.requestLayout();
        locationMapFragment = LocationMapFragment.newInstance(m_memberInfo);
        // The listener must be attached before the transaction so the fragment's marker-ready
        // callback reaches this activity.
        locationMapFragment.setListener(locationMapListener);
        FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_map, locationMapFragment);
        // commitAllowingStateLoss lets the replacement go through even when the response arrives
        // after the activity's state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private final LocationMapFragment.onLocationMapListener locationMapListener = new LocationMapFragment.onLocationMapListener() {
        @Override
        public void onMapMarkerSetReady(ArrayList<LocationMapFragment.MapMemberMarker> memberMarkers) {
            // A copy made by CILocationManager is kept rather than the fragment's list itself.
            m_memberMarkers = CILocationManager.getInstance(CILocationMapActivity.this).CopyList(memberMarkers);
            m_bGetMemberData = true;
            checkPermissionAndDataBack();
        }

        @Override
        public void onMarkerClick(ArrayList<LocationMapFragment.MapMemberMarker> memberMarkers) {
            // Refreshes the list from the fragment's new marker state, collapses the sheet and
            // scrolls to the first marker flagged bIsBigType, which is the one just selected.
            m_memberMarkers = CILocationManager.getInstance(CILocationMapActivity.this).CopyList(memberMarkers);
            m_adapter.updateData(m_memberMarkers, getIsSelfOpenGPS());

            changeBottomDialogSize(false);
            for (int i = 0; i < memberMarkers.size(); i++) {
                if (memberMarkers.get(i).bIsBigType){
                    m_layoutManager.scrollToPosition(i);
                    break;
                }
            }
        }
    };

    // 取得權限後執行
    private void checkPermissionAndDataBack(){
        // Proceeds only when both the permission outcome and the marker data have arrived. It
        // fills the adapter, asks the main activity for location updates when a GPS or network
        // provider is on, and starts the 60-second poll.
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (m_bGetPermission && m_bGetMemberData){
            m_adapter.updateData(m_memberMarkers, getIsSelfOpenGPS());

            // 已開啟GPS
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
                ((CIApplication) getApplicationContext()).CIMainActivity.requestLocationUpdates();
            }
            // From now on onResume polls immediately on each return to the screen.
            m_bIsFirstTimeInit = false;
            startSendApi();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops the background polling thread that would otherwise keep
        // calling the web service after the activity is gone.
        if (m_timer != null){ // Timer 關掉
            m_timer.cancel();
            m_timer = null;
        }
        System.gc();
    }

    //*****************************************************************************
    //
    // 問使用者有沒有開GPS的權限
    //
    //*****************************************************************************
    /**
     * 流程:
     * SDK >= 29
     *      1. 是否開啟省電模式，是:跳開啟省電模式，否:檢查fore權限(問使用者要fore權限)
     *      2. 是否允許背景權限，是:檢查fore權限(問使用者要fore&back權限)，否:back權限只有false，fore權限要另外問
     *      3. 檢查fore權限(問使用者要fore權限)
     * SDK <  29
     *      1. 檢查忽省電(問使用者要省電權限)
     *      2. 檢查fore權限(問使用者要fore權限)
     */
    private boolean m_bIsFirstTimeInit = true;
    /**
     * Registers both launchers. They must be created during initialLayoutComponent, before the
     * activity starts, and before checkBatteryOpt can use batteryOptLauncher.
     */
    private void initResultLauncher(){
        gpsPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    // granted is true only when every requested permission came back true; a null
                    // result also counts as a refusal.
                    boolean granted = true;
                    for (Boolean b : result.values()) {
                        if (b == null || !b) {
                            granted = false;
                            if (b == null) break;
                        }
                    }
                    // Only the first permission for which no rationale would be shown is examined.
                    // If the request was refused, a toast is shown and the flow is marked finished
                    // with only the foreground setting stored, and the screen goes on without
                    // location. When every refused permission would still show a rationale, the
                    // loop finds none and the request is launched again through
                    // checkGpsPermission.
                    for (String rpm : result.keySet()){
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, rpm)){ // 顯示拒絕次數
                            continue;
                        }
                        if (!granted){ // 允許拒絕
                            CIToastView.makeText(CILocationMapActivity.this, getString(R.string.gps_permissions_msg)).show();
                            m_bGetPermission = true;
                            // 直接儲存fore位置資訊允許，back位置資訊不允許
                            CILocationManager.getInstance(m_Context).updateLocalOpenLocationSetting(m_bIsAgreeBackgroundService);
                            checkPermissionAndDataBack();
                            return;
                        }
                        break;
                    }
                    if (granted){ // 取得權限
                        // A grant that came from the battery-prompt branch has covered only fine
                        // and coarse location, so background location is checked next. Any other
                        // grant goes straight to the provider check.
                        if (m_bIsFirstAskPermissionFromBattery){ // 問電池權限
                            m_bIsFirstAskPermissionFromBattery = false;
                            checkBackgroundPermission();
                        } else{
                            checkGpsProvider();
                        }
                    } else{
                        checkGpsPermission(); // 被拒絕超過兩次
                    }
                }
        );

        batteryOptLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    m_bIsFirstAskPermissionFromBattery = true;
                    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                    m_bIsAgreeBackgroundService = powerManager.isIgnoringBatteryOptimizations(getPackageName());
                    checkForegroundPermission();
                }
        );
    }

    /**
     * Start of the permission chain. If the app is already exempt from battery optimisation, it
     * asks for all location permissions at once. Otherwise it shows the system exemption prompt
     * and continues from batteryOptLauncher's callback.
     */
    private void checkBatteryOpt(){
        String packageName = getPackageName();
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager.isIgnoringBatteryOptimizations(packageName)){
            m_bIsAgreeBackgroundService = true;
            checkGpsPermission();
        } else{
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + packageName));
            batteryOptLauncher.launch(intent);
        }
    }

    /**
     * On Android Q and later with the battery exemption, all three permissions must be granted,
     * including background location. Otherwise fine and coarse are enough. If the required set is
     * already granted the request is skipped and the provider check runs directly.
     */
    private void checkGpsPermission(){
        boolean foregroundPermission;
        boolean backgroundPermission = false;
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && m_bIsAgreeBackgroundService){
            permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
                    , Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        }
        foregroundPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && m_bIsAgreeBackgroundService){
            backgroundPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
        boolean result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && m_bIsAgreeBackgroundService ? backgroundPermission : foregroundPermission;
        if (result){
            checkGpsProvider();
        } else{
            gpsPermissionLauncher.launch(permissions);
        }
    }

    /**
     * Checks or requests only fine and coarse location; used after the battery prompt, where
     * background location is requested in a separate later step.
     */
    private void checkForegroundPermission(){
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.ACCESS_COARSE_LOCATION
        };
        boolean foregroundPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (foregroundPermission){
            if (m_bIsFirstAskPermissionFromBattery){
                m_bIsFirstAskPermissionFromBattery = false;
                checkBackgroundPermission();
            } else{
                checkGpsProvider();
            }
        } else{
            gpsPermissionLauncher.launch(permissions);
        }
    }

    /**
     * On Android Q and later with the battery exemption, requests the background permission along
     * with fine and coarse. Below Q, or without the exemption, it goes straight to the provider
     * check.
     */
    private void checkBackgroundPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && m_bIsAgreeBackgroundService){
            boolean backgroundPermission;
            String[] permissions = {
                    Manifest.permission.ACCESS_FINE_LOCATION
                    , Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.ACCESS_BACKGROUND_LOCATION};
            backgroundPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (backgroundPermission){
                checkGpsProvider();
            } else{
                gpsPermissionLauncher.launch(permissions);
            }
        } else{
            checkGpsProvider();
        }
    }

    /**
     * Stores the granted location settings only when a GPS or network provider is enabled. The
     * background setting and the GPS service depend on the battery exemption.
     */
    private void checkGpsProvider(){
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){ // 已開啟GPS
            // 儲存權限資訊
            if (m_bIsAgreeBackgroundService){
                CILocationManager.getInstance(this).saveOpenBackgroundLocation();
                ((CIApplication) getApplicationContext()).CIMainActivity.startGpsService();
            }
            CILocationManager.getInstance(this).saveOpenForegroundLocation();
        }

        // The flag is set even when no provider is on, so the screen still proceeds and the timer
        // still starts.
        m_bGetPermission = true;

        checkPermissionAndDataBack();
    }

    private ArrayList<LocationMapFragment.MapMemberMarker> m_memberMarkers;
    private Timer m_timer;
    /**
     * Any previous timer is cancelled first so only one polling thread runs. The first poll is
     * immediate and later polls run every 60 × 1000 ms = 60 s.
     */
    private void startSendApi(){
        if (m_timer != null){
            m_timer.cancel();
            m_timer = null;
        }
        m_timer = new Timer();
        m_timer.schedule(getTimerTask(), 0, CILocationManager.iTimeSendAPINormalGetMemberLocation * 1000);
    }

    /**
     * Replaces the regular timer with a faster one: the first poll after 30 s, then every 30 s.
     * Because every poll that sees an emergency calls this again, the interval stays at 30 s while
     * any emergency is active. The 60-second schedule returns only when checkPermissionAndDataBack
     * runs again.
     */
    private void startSendSOSTypeApi(){
        if (m_timer != null){
            m_timer.cancel();
            m_timer = null;
        }
        m_timer = new Timer();
        m_timer.schedule(getTimerTask(), CILocationManager.iTimeSendAPISOSGetMemberLocation * 1000, CILocationManager.iTimeSendAPISOSGetMemberLocation * 1000);
    }

    /**
     * Runs on the Timer's thread as well as from onResume and after approve or reject actions;
     * results go to memberGPSInfoListener.
     */
    private void sendGetMembersGPSInfo(){
        CIGetMembersGPSInfoReq req = new CIGetMembersGPSInfoReq();
        if (CIApplication.getLoginInfo().GetLoginStatus() && CIApplication.getLoginInfo().GetLoginType().equals("DynastyFlyer")){
            req.card_no = CIApplication.getLoginInfo().GetUserMemberCardNo();
        } else{
            req.device_id = CIApplication.getDeviceInfo().getAndroidId();
        }
        req.group_id = m_groupId;
        req.IsLeader = m_bSelfIsOwner;
        req.Language = CIApplication.getLanguageInfo().getWSLanguage();

        CIGetMembersGPSInfoPresenter.getInstance(memberGPSInfoListener).GetMembersGPSInfoFromWS(req);
    }

    /**
     * Merges each member's fresh position, sharing flag, nickname, emergency flag and relative
     * update time into the shared marker objects by Member_id. Members missing from the response
     * keep their old values.
     */
    CIGetMembersGPSInfoModel.InquiryCallback memberGPSInfoListener = new CIGetMembersGPSInfoModel.InquiryCallback() {
        @Override
        public void onSuccess(String rsCode, String message, @Nullable CIGetMembersGPSInfoResp resp) {
            // 變更圖示
            boolean needSOS = false;
            for (LocationMapFragment.MapMemberMarker marker : m_memberMarkers){
                CIInqueryGPSGroupInfoResp.Members member = marker.memberInfo;
                for (CIGetMembersGPSInfoResp.Members info : resp.Members){
                    if (TextUtils.equals(member.Member_id, info.Member_id)){
                        member.lat = info.lat;
                        member.longitude = info.longitude;
                        member.IsOpen = info.IsOpen;
                        member.nickname = info.nickname;
                        member.isOpenSOS = info.emergency;
                        // FormatUtil.timeDiff turns the server's update time into a relative
                        // "minutes ago" style string for the list.
                        member.updateTime = FormatUtil.timeDiff(CILocationMapActivity.this, info.Update_time); // 多少分鐘前
                        needSOS = needSOS || info.emergency;
                        if (member.isSelf){ // 自己
                            CILocationManager.getInstance(CILocationMapActivity.this).setSelfLocation(member.lat, member.longitude);
                            // isOpenSOS改變
                            boolean isSOS = CommonDataManager.getInstance().getCommonDataAsBool("SHAREPREF_KEY_IS_SOS_OPEN");
                            if (isSOS != member.isOpenSOS){
                                CommonDataManager.getInstance().setCommonData("SHAREPREF_KEY_IS_SOS_OPEN", member.isOpenSOS);
                                if (((CIApplication) getApplicationContext()).CIMainActivity != null){
                                    if (member.isOpenSOS){ // 開啟SOS
                                        ((CIApplication) getApplicationContext()).CIMainActivity.playSound();
                                    } else{
                                        ((CIApplication) getApplicationContext()).CIMainActivity.stopSound();
                                    }
                                }
                            }
                        }
                        // Member ids are treated as unique, so the inner search stops at the first
                        // match.
                        break;
                    }
                }
            }
            ArrayList<CIInqueryGPSGroupInfoResp.Members> list = new ArrayList<>();
            for (LocationMapFragment.MapMemberMarker marker : m_memberMarkers){
                list.add(marker.memberInfo);
            }
            // A count mismatch means members joined or left, and a return from the QR screen may
            // have added members. Either case reloads the full group, which rebuilds the map
            // fragment.
            if (resp.Members.size() != m_memberMarkers.size() || m_bIsBackFromQRCode){
                m_bIsBackFromQRCode = false;
                // 重新向ws取得資料
                sendInqueryGPSGroupInfo();
            }

            // 更新marker同時更新清單
            runOnUiThread(() -> locationMapFragment.updateInfo(list));

            if (needSOS){
                startSendSOSTypeApi(); //切換成30秒發一次的timer
            }

        }

        @Override
        public void onError(String rsCode, String message) {

        }
    };

    /**
     * A fresh TimerTask is needed for each new Timer, because a task that has been scheduled
     * cannot be scheduled again.
     */
    private TimerTask getTimerTask(){
        return new TimerTask() {
            @Override
            public void run() {
                sendGetMembersGPSInfo();
            }
        };
    }

    /**
     * Rebuilds both the marker list and m_memberInfo without the given member, matched by
     * Member_id, so the header count, map markers and list all drop that member together.
     */
    private void removeMember(CIInqueryGPSGroupInfoResp.Members memberInfo){
        ArrayList<LocationMapFragment.MapMemberMarker> mapMemberMarkers = new ArrayList<>();
        ArrayList<CIInqueryGPSGroupInfoResp.Members> memberInfos = new ArrayList<>();
        for (LocationMapFragment.MapMemberMarker item : m_memberMarkers){
            if (TextUtils.equals(item.memberInfo.Member_id, memberInfo.Member_id) == false){
                mapMemberMarkers.add(item);
                memberInfos.add(item.memberInfo);
            }
        }
        m_memberMarkers = mapMemberMarkers;
        m_memberInfo = memberInfos;
        m_tvHeaderNum.setText(getResources().getQuantityString(R.plurals.share_location_total_person, m_memberMarkers.size(), m_memberMarkers.size()));
        locationMapFragment.updateMarker(m_memberMarkers);
        m_adapter.updateData(m_memberMarkers, getIsSelfOpenGPS());
    }

    private ArrayList<CIInqueryGPSGroupInfoResp.Members> m_memberInfo = null;

    /**
     * Reads the user's own IsOpen flag from m_memberInfo, returning false before the first group
     * response or when the user is not in the list.
     */
    private boolean getSelfIsOpenGPS(){
        // 查找自己的GPS是否開啟
        if (m_memberInfo == null) return false;
        for (CIInqueryGPSGroupInfoResp.Members info : m_memberInfo){
            if (info.isSelf){
                return info.IsOpen;
            }
        }
        return false;
    }

    /**
     * Returns the nickname of the first member flagged as owner, or an empty string when none is;
     * shown on the QR code screen.
     */
    private String getGroupOwnerName(){
        if (m_memberInfo == null) return "";
        for (CIInqueryGPSGroupInfoResp.Members info : m_memberInfo){
            if (info.IsOwner){
                return info.nickname;
            }
        }
        return "";
    }

    /**
     * Returns the current user's nickname for the settings screen, or an empty string when the
     * user is not in m_memberInfo.
     */
    private String getSelfNickname(){
        if (m_memberInfo == null) return "";
        for (CIInqueryGPSGroupInfoResp.Members info : m_memberInfo){
            if (info.isSelf){
                return info.nickname;
            }
        }
        return "";
    }

    /**
     * Converts members to the modify-request shape for the edit screen. The current user is
     * skipped only when also owner, so a non-owner's own entry stays in the list.
     */
    private ArrayList<CIModifyGroupMemberReq.Members> getMemberList(){
        ArrayList<CIModifyGroupMemberReq.Members> list = new ArrayList<>();
        if (m_memberInfo == null) return list;
        for (CIInqueryGPSGroupInfoResp.Members info : m_memberInfo){
            if (info.isSelf && info.IsOwner) continue; // 濾掉自己
            CIModifyGroupMemberReq.Members member = new CIModifyGroupMemberReq.Members();
            member.Member_id = info.Member_id;
            member.nickname = info.nickname;

            list.add(member);
        }
        return list;
    }

}
