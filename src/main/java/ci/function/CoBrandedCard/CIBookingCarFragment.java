/*
 * Lets the user book a car for an upcoming flight in one of three modes: out, back or both. The
 * booking type sent is "dropoff", "pickup" or "return". initialLayoutComponent scans the stored
 * trip list through checkPNRInfo for the qualifying segments, preselects a mode from which
 * segments were found, and builds three child form fragments that registerFragment then puts into
 * three containers. The radio images switch m_chooseMode and which container is visible. The next
 * button checks the visible form and opens the consent activity, whose onClickAgree callback leads
 * to sendCTBCBookingForWS. That method opens a web view carrying the active form's fields plus a
 * SHA-256 digest of their query-string form.
 */
package ci.function.CoBrandedCard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ci.function.Base.BaseFragment;
import ci.function.CoBrandedCard.item.CIBookingCarFormItem;
import ci.function.Core.CIApplication;
import ci.ui.WebView.CIWithoutInternetActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.CIPNRStatusManager;
import ci.ui.object.CIProgressDialog;
import ci.ws.Models.entities.CIInquiryCTBCBookingReq;
import ci.ws.Models.entities.CITripListResp;
import ci.ws.Models.entities.CITripListResp_Itinerary;
import ci.ws.Presenter.CIInquiryCTBCBookingPresent;

import com.miletra.mobile30.R;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Hosts the three booking forms and serves as the callback for both the consent activity and the
 * booking presenter. m_chooseMode is the single piece of state that decides which child form is
 * validated and read when the user continues.
 */
public class CIBookingCarFragment extends BaseFragment implements View.OnClickListener, CICoBrandedCardConsentActivity.CallBack, CIInquiryCTBCBookingPresent.CallBack {

    /**
     * Selects which child fragment checkIsAllFillIn and getBookingInfo read from, and so which
     * bookingType value is sent.
     */
    private enum ChooseMode {
        OUT,
        BACK,
        BOTH
    }

    /**
     * Shared Bundle keys; the child fragments read the itinerary segments back from their
     * arguments under these keys.
     */
    public static final String BUNDLE_INFO_OUT = "BUNDLE_INFO_OUT";
    public static final String BUNDLE_INFO_BACK = "BUNDLE_INFO_BACK";

    /**
     * Created in initialLayoutComponent and only attached in registerFragment, so they must exist
     * before the fragment manager transaction runs.
     */
    private CIBookingCarSingleFragment m_bookingCarOutFragment = null;
    private CIBookingCarSingleFragment m_bookingCarBackFragment = null;
    private CIBookingCarBothFragment m_bookingCarBothFragment = null;

    private ImageView m_ivChoiceOut = null;
    private ImageView m_ivChoiceBack = null;
    private ImageView m_ivChoiceBoth = null;
    private Button m_btnNext = null;

    private FrameLayout m_FlayoutOut = null;
    private FrameLayout m_FlayoutBack = null;
    private FrameLayout m_FlayoutBoth = null;

    private TextView m_tvTitle = null;
    private String m_strCustomerName = "";
    /**
     * Stays OUT when checkPNRInfo finds no qualifying segment, even though no radio image is then
     * shown as selected.
     */
    private ChooseMode m_chooseMode = ChooseMode.OUT;

    /**
     * A segment departing from one of the listed stations (out) or arriving at one (back); either
     * may be null, and the child fragments receive whatever is set here.
     */
    private CITripListResp_Itinerary m_outInfo = null;
    private CITripListResp_Itinerary m_backInfo = null;

    /**
     * Replaced in initialLayoutComponent by the manager's full PNR list before checkPNRInfo
     * iterates it.
     */
    private ArrayList<CITripListResp> m_TripInfo = new ArrayList<>();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_booking_car;
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    public void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view) {
        // checkPNRInfo iterates this list directly, so it has to be loaded before that call.
        m_TripInfo = CIPNRStatusManager.getInstance(null).getAllPNRListData();
        m_ivChoiceOut = view.findViewById(R.id.iv_choice_out);
        m_ivChoiceBack = view.findViewById(R.id.iv_choice_back);
        m_ivChoiceBoth = view.findViewById(R.id.iv_choice_both);
        m_btnNext = view.findViewById(R.id.btn_next);

        m_FlayoutOut = view.findViewById(R.id.flayout_out_content);
        m_FlayoutBack = view.findViewById(R.id.flayout_back_content);
        m_FlayoutBoth = view.findViewById(R.id.flayout_both_content);

        // Must run before the mode selection below, because that selection depends on which of
        // m_outInfo and m_backInfo it sets.
        checkPNRInfo();

        // Only the matching container is made visible here. With neither segment found, no branch
        // runs, and visibility stays as the layout defines it.
        if (m_backInfo != null && m_outInfo != null)
        {
            // Mode both
            m_ivChoiceBoth.setBackground(getResources().getDrawable(R.drawable.btn_radio_on));
            m_FlayoutBoth.setVisibility(View.VISIBLE);
            m_chooseMode = ChooseMode.BOTH;
        }
        else if(m_backInfo == null && m_outInfo != null)
        {
            // Mode out
            m_ivChoiceOut.setBackground(getResources().getDrawable(R.drawable.btn_radio_on));
            m_FlayoutOut.setVisibility(View.VISIBLE);
            m_chooseMode = ChooseMode.OUT;
        }
        else if(m_backInfo != null && m_outInfo == null)
        {
            // Mode back
            m_ivChoiceBack.setBackground(getResources().getDrawable(R.drawable.btn_radio_on));
            m_FlayoutBack.setVisibility(View.VISIBLE);
            m_chooseMode = ChooseMode.BACK;
        }

        // Each single form gets only its own segment under its own key. The both form below gets
        // both segments, so a null segment is passed as a null argument.
        m_bookingCarOutFragment = new CIBookingCarSingleFragment();
        m_bookingCarOutFragment.m_mode = CIBookingCarSingleFragment.EMode.OUT;
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_INFO_OUT, m_outInfo);
        m_bookingCarOutFragment.setArguments(bundle);

        m_bookingCarBackFragment = new CIBookingCarSingleFragment();
        m_bookingCarBackFragment.m_mode = CIBookingCarSingleFragment.EMode.BACK;
        bundle = new Bundle();
        bundle.putSerializable(BUNDLE_INFO_BACK, m_backInfo);
        m_bookingCarBackFragment.setArguments(bundle);

        // The both form is built even when only one segment exists; it is only reachable by the
        // user tapping the both radio image.
        m_bookingCarBothFragment = new CIBookingCarBothFragment();
        bundle = new Bundle();
        bundle.putSerializable(BUNDLE_INFO_OUT, m_outInfo);
        bundle.putSerializable(BUNDLE_INFO_BACK, m_backInfo);
        m_bookingCarBothFragment.setArguments(bundle);

        m_tvTitle = view.findViewById(R.id.tv_title);
        Bundle data = getArguments();

        // The customer name is only taken when a non-empty "Login_UserName" is present; otherwise
        // the title is formatted with an empty string.
        if(data != null)
        {
            if(!TextUtils.isEmpty(data.getString("Login_UserName"))) {
                m_strCustomerName =  data.getString("Login_UserName");
            }
        }
        // Posting defers setting the title until the UI thread gets to the queued runnable, after
        // the current layout setup finishes.
        view.findViewById(R.id.root).post(runInitData);
    }

    /**
     * Fills the title's format placeholder with the customer name resolved in
     * initialLayoutComponent.
     */
    private Runnable runInitData = new Runnable() {
        @Override
        public void run() {
            m_tvTitle.setText(String.format(getString(R.string.cobranded_personal_discount_booking_car_content_title), m_strCustomerName));
        }
    };

    @Override
    public void onDataFetchFeild(String strMsg) {

    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef scaleDef) {
        // Title
        LinearLayout.LayoutParams rlTitleParams = (LinearLayout.LayoutParams) view.findViewById(R.id.rl_title).getLayoutParams();
        // The numbers are design sizes that ViewScaleDef converts for the current screen. Each
        // cast must match the parent layout type in the XML, or a ClassCastException is thrown.
        rlTitleParams.height = scaleDef.getLayoutHeight(110.7);

        RelativeLayout.LayoutParams layoutParamsProgram = (RelativeLayout.LayoutParams) view.findViewById(R.id.tv_title).getLayoutParams();
        layoutParamsProgram.width = scaleDef.getLayoutWidth(312.0);
        layoutParamsProgram.topMargin = scaleDef.getLayoutHeight(20.0);
        layoutParamsProgram.bottomMargin = scaleDef.getLayoutHeight(20.0);
        layoutParamsProgram.leftMargin = scaleDef.getLayoutWidth(24.0);
        layoutParamsProgram.rightMargin = scaleDef.getLayoutWidth(24.0);
        scaleDef.setTextSize(16.0, (TextView) view.findViewById(R.id.tv_title));

        // Booking out choice
        LinearLayout.LayoutParams rlOutChoiceParams = (LinearLayout.LayoutParams) view.findViewById(R.id.rl_choice_out).getLayoutParams();
        rlOutChoiceParams.height = scaleDef.getLayoutHeight(70.3);

        RelativeLayout.LayoutParams layoutOutChoiceIdParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.tv_choice_out).getLayoutParams();
        layoutOutChoiceIdParams.width = scaleDef.getLayoutWidth(218.0);
        layoutOutChoiceIdParams.leftMargin = scaleDef.getLayoutHeight(24.7);
        scaleDef.setTextSize(16.0, (TextView) view.findViewById(R.id.tv_choice_out));

        scaleDef.selfAdjustSameScaleView(m_ivChoiceOut, 24.0, 24.0);

        // Booking back choice
        LinearLayout.LayoutParams rlBackChoiceParams = (LinearLayout.LayoutParams) view.findViewById(R.id.rl_choice_back).getLayoutParams();
        rlBackChoiceParams.height = scaleDef.getLayoutHeight(70.3);

        RelativeLayout.LayoutParams layoutBackChoiceIdParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.tv_choice_back).getLayoutParams();
        layoutBackChoiceIdParams.width = scaleDef.getLayoutWidth(218.0);
        layoutBackChoiceIdParams.leftMargin = scaleDef.getLayoutHeight(24.7);
        scaleDef.setTextSize(16.0, (TextView) view.findViewById(R.id.tv_choice_back));

        scaleDef.selfAdjustSameScaleView(m_ivChoiceBack, 24.0, 24.0);

        // Booking both choice
        LinearLayout.LayoutParams rlBothChoiceParams = (LinearLayout.LayoutParams) view.findViewById(R.id.rl_choice_both).getLayoutParams();
        rlBothChoiceParams.height = scaleDef.getLayoutHeight(70.3);

        RelativeLayout.LayoutParams layoutBothChoiceIdParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.tv_choice_both).getLayoutParams();
        layoutBothChoiceIdParams.width = scaleDef.getLayoutWidth(218.0);
        layoutBothChoiceIdParams.leftMargin = scaleDef.getLayoutHeight(24.7);
        scaleDef.setTextSize(16.0, (TextView) view.findViewById(R.id.tv_choice_both));

        scaleDef.selfAdjustSameScaleView(m_ivChoiceBoth, 24.0, 24.0);

        // Button
        LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) view.findViewById(R.id.btn_next).getLayoutParams();
        btnParams.height = scaleDef.getLayoutHeight(44.3);
        btnParams.width = scaleDef.getLayoutWidth(306.7);
        btnParams.topMargin = scaleDef.getLayoutHeight(20.0);
        btnParams.bottomMargin = scaleDef.getLayoutHeight(23.7);
        scaleDef.setTextSize(18.0, m_btnNext);

        // Booking TextView
        LinearLayout.LayoutParams rlParams = (LinearLayout.LayoutParams) view.findViewById(R.id.tv_notification).getLayoutParams();
        rlParams.width = scaleDef.getLayoutWidth(312.0);
        rlParams.topMargin = scaleDef.getLayoutHeight(20.0);
        rlParams.leftMargin = scaleDef.getLayoutWidth(24.0);
        rlParams.rightMargin = scaleDef.getLayoutWidth(24.0);
        scaleDef.setTextSize(14.0, (TextView) view.findViewById(R.id.tv_notification));

    }

    @Override
    protected void setOnParameterAndListener(View parentView) {
        // Only the three radio images and the next button react to taps; everything else in the
        // layout is driven by the child fragments.
        m_ivChoiceOut.setOnClickListener(this);
        m_ivChoiceBack.setOnClickListener(this);
        m_ivChoiceBoth.setOnClickListener(this);
        m_btnNext.setOnClickListener(this);
    }

    @Override
    protected void registerFragment(FragmentManager manager) {
        // Each replace targets a container that initialLayoutComponent looked up, so this has to
        // run after that method.
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(m_FlayoutOut.getId(), m_bookingCarOutFragment, m_bookingCarOutFragment.toString());
        ft.replace(m_FlayoutBack.getId(), m_bookingCarBackFragment, m_bookingCarBackFragment.toString());
        ft.replace(m_FlayoutBoth.getId(), m_bookingCarBothFragment, m_bookingCarBothFragment.toString());
        // Commits synchronously, so the child fragments are attached before this method returns
        // and can be queried by checkIsAllFillIn.
        ft.commitNowAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.iv_choice_out:
                // The three image backgrounds act as one radio group: each branch turns its own
                // image on, the other two off, and shows only its own container.
                m_ivChoiceOut.setBackground(getResources().getDrawable(R.drawable.btn_radio_on, null));
                m_ivChoiceBack.setBackground(getResources().getDrawable(R.drawable.btn_radio_off, null));
                m_ivChoiceBoth.setBackground(getResources().getDrawable(R.drawable.btn_radio_off, null));
                m_chooseMode = ChooseMode.OUT;
                m_FlayoutOut.setVisibility(View.VISIBLE);
                m_FlayoutBack.setVisibility(View.GONE);
                m_FlayoutBoth.setVisibility(View.GONE);
                break;
            case R.id.iv_choice_back:
                m_ivChoiceOut.setBackground(getResources().getDrawable(R.drawable.btn_radio_off, null));
                m_ivChoiceBack.setBackground(getResources().getDrawable(R.drawable.btn_radio_on, null));
                m_ivChoiceBoth.setBackground(getResources().getDrawable(R.drawable.btn_radio_off, null));
                m_chooseMode = ChooseMode.BACK;
                m_FlayoutOut.setVisibility(View.GONE);
                m_FlayoutBack.setVisibility(View.VISIBLE);
                m_FlayoutBoth.setVisibility(View.GONE);
                break;
            case R.id.iv_choice_both:
                m_ivChoiceOut.setBackground(getResources().getDrawable(R.drawable.btn_radio_off, null));
                m_ivChoiceBack.setBackground(getResources().getDrawable(R.drawable.btn_radio_off, null));
                m_ivChoiceBoth.setBackground(getResources().getDrawable(R.drawable.btn_radio_on, null));
                m_chooseMode = ChooseMode.BOTH;
                m_FlayoutOut.setVisibility(View.GONE);
                m_FlayoutBack.setVisibility(View.GONE);
                m_FlayoutBoth.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_next:
                // Validation is delegated to the child form of the current mode; on failure a
                // warning dialog is shown and nothing is sent.
                if(checkIsAllFillIn())
                {
                    // Hands this fragment to the consent activity as its CallBack, so agreeing
                    // there calls onClickAgree below; this must happen before the activity is
                    // started.
                    CICoBrandedCardConsentActivity.newInstance(this);
                    Intent intent = new Intent(this.getActivity(), CICoBrandedCardConsentActivity.class);
                    startActivity(intent);
                    Objects.requireNonNull(CIBookingCarFragment.this.getActivity()).overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
                }
                else
                {
                    showDialog(getString(R.string.warning), getString(R.string.cobranded_personal_discount_booking_car_error_msg), getString(R.string.confirm));
                }
                break;
            default:
                break;
        }
    }

    private boolean checkIsAllFillIn()
    {
        // Defaults to false, so an unmatched mode counts as not filled in.
        boolean isAllFillIn = false;

        switch (m_chooseMode)
        {
            case OUT:
                isAllFillIn = m_bookingCarOutFragment.isAllFillIn();
                break;
            case BACK:
                isAllFillIn = m_bookingCarBackFragment.isAllFillIn();
                break;
            case BOTH:
                isAllFillIn = m_bookingCarBothFragment.isAllFillIn();
                break;
            default:
                break;
        }

        return isAllFillIn;
    }

    private CIInquiryCTBCBookingReq getBookingInfo()
    {
        // Reads the request from the active child form and stamps the bookingType for the mode:
        // OUT gives "dropoff", BACK "pickup", BOTH "return".
        CIInquiryCTBCBookingReq info = null;

        switch (m_chooseMode)
        {
            case OUT:
                info = m_bookingCarOutFragment.getBookingInfo();
                info.bookingType = "dropoff";
                break;
            case BACK:
                info = m_bookingCarBackFragment.getBookingInfo();
                info.bookingType = "pickup";
                break;
            case BOTH:
                info = m_bookingCarBothFragment.getBookingInfo();
                info.bookingType = "return";
                break;
            default:
                break;
        }

        // macValue and channelId are overwritten on every call, whatever the child form put there;
        // channelId becomes "C_CAL" and reaches the form through getFormatData and getFormData.
        info.macValue = "";
        info.channelId = "C_CAL";

        return info;
    }

    /**
     * Runs after the user agrees in the consent activity started from onClick.
     */
    @Override
    public void onClickAgree() {
        // Send WS
        sendCTBCBookingForWS();
    }

    /**
     * Address of the booking form. It runs on this machine (the local stand-in server); the system
     * property "ci.bookingcar.url" sets another address, e.g. one with the stand-in's port.
     */
    private static String bookingCarUrl() {
        // The system property is read on each call, and the default address is returned whenever
        // it is unset.
        return System.getProperty("ci.bookingcar.url", "https://127.0.0.1:8443/api/ait/init");
    }

    private void sendCTBCBookingForWS()
    {
        // Passes the page title, the target address and the ordered form fields to the web view
        // activity, together with flags for the booking-car mode and the close button.
        Intent intent = new Intent();
        intent.putExtra("Webview_Title", getString(R.string.cobranded_personal_discount_booking_car_title));
        intent.putExtra("bundle_webview_booking_car", true);
        intent.putExtra("Webview_URL", bookingCarUrl());
        // getFormData re-reads the active child form, so the fields reflect what is entered at the
        // moment of agreement.
        intent.putExtra("Webview_Form_Data", getFormData());
        intent.putExtra("Webview_Web_Is_Show_Close_Btn", true);
        changeActivity(CIWithoutInternetActivity.class, intent);
    }

    private void openBrowserCarBooking()
    {
        // Builds a browser link from the same address, carrying only bookingType as a query
        // parameter, for example "?bookingType=pickup" in BACK mode.
        String uri = bookingCarUrl();
        Uri webUri = Uri.parse(uri);
        Uri.Builder builder = webUri.buildUpon();
        CIInquiryCTBCBookingReq data = getBookingInfo();
        // A null or empty type becomes an empty parameter value rather than the text "null".
        String bookingType = TextUtils.isEmpty(data.bookingType) ? "" : data.bookingType;

        builder.appendQueryParameter("bookingType", bookingType);
        uri = builder.build().toString();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        startActivity(intent);
    }

    private String getPostData()
    {
        // Appends "&ShaData=" followed by the hex digest of the query string itself. For example,
        // "a=1" becomes "a=1&ShaData=" plus 64 hex digits.
        String data = getFormatData(getBookingInfo());
        data = data + "&ShaData=" + getShaHex(data);

        return data;
    }

    // Base64 of the UTF-8 data, then SHA-256 as a 64-digit hex string
    private String getShaHex(String strData)
    {
        String encodedText = "";

        try
        {
            // The digest is taken over the Base64 text, not over the raw UTF-8 bytes.
            encodedText = Base64.encodeToString(strData.getBytes("UTF-8"), Base64.NO_WRAP);

            MessageDigest msgDigest = MessageDigest.getInstance("SHA-256");
            msgDigest.reset();
            msgDigest.update(encodedText.getBytes("utf8"));
            // BigInteger drops leading zero bytes, so the 64-digit zero-padded format keeps the
            // output at a fixed 64 characters. Any exception yields an empty string instead.
            encodedText = String.format("%064x", new BigInteger(1, msgDigest.digest()));

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return encodedText;
    }

    private String getShaBase64(String strData)
    {
        String data = "";

        try
        {
            // Unlike getShaHex, this hashes the string's bytes directly and Base64-encodes the
            // 32-byte digest, which gives 44 characters with padding.
            MessageDigest digest = MessageDigest.getInstance ( "SHA-256" );
            digest.reset ( );
            // getBytes without a charset uses the platform default encoding, so the digest depends
            // on it for any non-ASCII values.
            byte[] bt = strData.getBytes ( );
            digest.update ( bt );
            byte[] bs = digest.digest ( );

            // If the digest fails, data is still empty, so the caller receives an empty shaData
            // value.
            data = Base64.encodeToString(bs, Base64.NO_WRAP);

        }catch(Exception e){
            e.printStackTrace();
        }

        return data;
    }

    private String getFormatData(CIInquiryCTBCBookingReq ctbcBooking)
    {
        String data = "";
        // A LinkedHashMap keeps insertion order, so the joined string, and therefore its digest,
        // always lists the fields in this fixed order.
        Map map=new LinkedHashMap<String, String>();
        map.put("sessionId",  CIApplication.getDeviceInfo().getAndroidId());
        map.put("memberSeq", TextUtils.isEmpty(ctbcBooking.memberSeq) ? "" : ctbcBooking.memberSeq);
        map.put("bookingType", TextUtils.isEmpty(ctbcBooking.bookingType) ? "" : ctbcBooking.bookingType);
        map.put("airportCodeDep", TextUtils.isEmpty(ctbcBooking.airportCodeDep) ? "" : ctbcBooking.airportCodeDep);
        map.put("terminalNoDep", TextUtils.isEmpty(ctbcBooking.terminalNoDep) ? "" : ctbcBooking.terminalNoDep);
        map.put("flightInfoDescDep", TextUtils.isEmpty(ctbcBooking.flightInfoDescDe) ? "" : ctbcBooking.flightInfoDescDe);
        map.put("flightDateDep", TextUtils.isEmpty(ctbcBooking.flightDateDep) ? "" : ctbcBooking.flightDateDep);
        map.put("flightTimeDep", TextUtils.isEmpty(ctbcBooking.flightTimeDep) ? "" : ctbcBooking.flightTimeDep);
        map.put("airportCodeArr", TextUtils.isEmpty(ctbcBooking.airportCodeArr) ? "" : ctbcBooking.airportCodeArr);
        map.put("terminalNoArr", TextUtils.isEmpty(ctbcBooking.terminalNoArr) ? "" : ctbcBooking.terminalNoArr);
        map.put("flightInfoDescArr", TextUtils.isEmpty(ctbcBooking.flightInfoDescArr) ? "" : ctbcBooking.flightInfoDescArr);
        map.put("flightDateArr", TextUtils.isEmpty(ctbcBooking.flightDateArr) ? "" : ctbcBooking.flightDateArr);
        map.put("flightTimeArr", TextUtils.isEmpty(ctbcBooking.flightTimeArr) ? "" : ctbcBooking.flightTimeArr);
        map.put("channelId", TextUtils.isEmpty(ctbcBooking.channelId) ? "" : ctbcBooking.channelId);

        // Joins the entries as key=value pairs separated by "&", with none before the first. For
        // example, two entries give "sessionId=X&memberSeq=".
        Iterator iter = map.entrySet().iterator();
        int iCount = 0;
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry) iter.next();
            // iCount only tells the first pair apart from the rest; entries with empty values
            // still appear, as in "memberSeq=".
            if(iCount == 0)
            {
                data = data + entry.getKey() + "=" + entry.getValue();
            }
            else
            {
                data = data + "&" + entry.getKey() + "=" + entry.getValue();
            }

            iCount++;
        }

        return data;
    }

    private CIBookingCarFormItem getFormData()
    {
        // Produces the same thirteen fields as getFormatData, plus a shaData entry; the web view
        // activity receives the map as form data.
        CIBookingCarFormItem formItem = new CIBookingCarFormItem();
        Map<String, String> map = new LinkedHashMap<String, String>();
        // Fetched once and reused for the digest below, so the hash covers exactly the values
        // placed in this map.
        CIInquiryCTBCBookingReq ctbcBooking = getBookingInfo();
        map.put("sessionId", CIApplication.getDeviceInfo().getAndroidId());
        map.put("memberSeq", TextUtils.isEmpty(ctbcBooking.memberSeq) ? "" : ctbcBooking.memberSeq);
        map.put("bookingType", TextUtils.isEmpty(ctbcBooking.bookingType) ? "" : ctbcBooking.bookingType);
        map.put("airportCodeDep", TextUtils.isEmpty(ctbcBooking.airportCodeDep) ? "" : ctbcBooking.airportCodeDep);
        map.put("terminalNoDep", TextUtils.isEmpty(ctbcBooking.terminalNoDep) ? "" : ctbcBooking.terminalNoDep);
        map.put("flightInfoDescDep", TextUtils.isEmpty(ctbcBooking.flightInfoDescDe) ? "" : ctbcBooking.flightInfoDescDe);
        map.put("flightDateDep", TextUtils.isEmpty(ctbcBooking.flightDateDep) ? "" : ctbcBooking.flightDateDep);
        map.put("flightTimeDep", TextUtils.isEmpty(ctbcBooking.flightTimeDep) ? "" : ctbcBooking.flightTimeDep);
        map.put("airportCodeArr", TextUtils.isEmpty(ctbcBooking.airportCodeArr) ? "" : ctbcBooking.airportCodeArr);
        map.put("terminalNoArr", TextUtils.isEmpty(ctbcBooking.terminalNoArr) ? "" : ctbcBooking.terminalNoArr);
        map.put("flightInfoDescArr", TextUtils.isEmpty(ctbcBooking.flightInfoDescArr) ? "" : ctbcBooking.flightInfoDescArr);
        map.put("flightDateArr", TextUtils.isEmpty(ctbcBooking.flightDateArr) ? "" : ctbcBooking.flightDateArr);
        map.put("flightTimeArr", TextUtils.isEmpty(ctbcBooking.flightTimeArr) ? "" : ctbcBooking.flightTimeArr);
        map.put("channelId", TextUtils.isEmpty(ctbcBooking.channelId) ? "" : ctbcBooking.channelId);
        // The digest covers the query-string form of the thirteen fields, not this map, so both
        // must list the same fields in the same order.
        map.put("shaData", getShaBase64(getFormatData(ctbcBooking)));

        formItem.data = map;

        return  formItem;
    }

    private String getWebViewFormatData()
    {
        String data = "";
        CIInquiryCTBCBookingReq ctbcBooking = getBookingInfo();

        // Builds a multipart/form-data body with one part per field, in the same order as
        // getFormData, followed by the shaData part.
        data = data + getWebViewData("memberSeq", TextUtils.isEmpty(ctbcBooking.memberSeq) ? "" : ctbcBooking.memberSeq);
        data = data + getWebViewData("bookingType", TextUtils.isEmpty(ctbcBooking.bookingType) ? "" : ctbcBooking.bookingType);
        data = data + getWebViewData("airportCodeDep", TextUtils.isEmpty(ctbcBooking.airportCodeDep) ? "" : ctbcBooking.airportCodeDep);
        data = data + getWebViewData("terminalNoDep", TextUtils.isEmpty(ctbcBooking.terminalNoDep) ? "" : ctbcBooking.terminalNoDep);
        data = data + getWebViewData("flightInfoDescDep", TextUtils.isEmpty(ctbcBooking.flightInfoDescDe) ? "" : ctbcBooking.flightInfoDescDe);
        data = data + getWebViewData("flightDateDep", TextUtils.isEmpty(ctbcBooking.flightDateDep) ? "" : ctbcBooking.flightDateDep);
        data = data + getWebViewData("flightTimeDep", TextUtils.isEmpty(ctbcBooking.flightTimeDep) ? "" : ctbcBooking.flightTimeDep);
        data = data + getWebViewData("airportCodeArr", TextUtils.isEmpty(ctbcBooking.airportCodeArr) ? "" : ctbcBooking.airportCodeArr);
        data = data + getWebViewData("terminalNoArr", TextUtils.isEmpty(ctbcBooking.terminalNoArr) ? "" : ctbcBooking.terminalNoArr);
        data = data + getWebViewData("flightInfoDescArr", TextUtils.isEmpty(ctbcBooking.flightInfoDescArr) ? "" : ctbcBooking.flightInfoDescArr);
        data = data + getWebViewData("flightDateArr", TextUtils.isEmpty(ctbcBooking.flightDateArr) ? "" : ctbcBooking.flightDateArr);
        data = data + getWebViewData("flightTimeArr", TextUtils.isEmpty(ctbcBooking.flightTimeArr) ? "" : ctbcBooking.flightTimeArr);
        data = data + getWebViewData("channelId", TextUtils.isEmpty(ctbcBooking.channelId) ? "" : ctbcBooking.channelId);
        data = data + getWebViewData("shaData", getShaBase64(getFormatData(ctbcBooking)));
        // A closing boundary ends with two extra hyphens, giving "--*****--"; without it the
        // multipart body is not terminated.
        data = data + strHyphens + strBoundary + strHyphens; // último bound

        return data;
    }

    String strEnd = "\r\n";
    String strHyphens = "--";
    private String strBoundary = "*****";

    private String getWebViewData(String strName, String strValue) {

        String strTemp = "";
        // Each part is the boundary line, a Content-Disposition header, a blank line, then the
        // value. For example, ("channelId", "C_CAL") gives "--*****\r\nContent-Disposition:
        // form-data; name=\"channelId\"\r\n\r\nC_CAL\r\n".
        strTemp = strHyphens + strBoundary + strEnd;
        strTemp += "Content-Disposition: form-data; name=\"" + strName + "\"" + strEnd;
        strTemp += strEnd;
        strTemp += strValue + strEnd;

        return  strTemp;
    }

    @Override
    public void showProgress() {
        // Presenter callback; the dialog's listener forwards a back press to the activity.
        showProgressDialog(progressDlgListener);
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    private CIProgressDialog.CIProgressDlgListener progressDlgListener = new CIProgressDialog.CIProgressDlgListener() {
        @Override
        public void onBackPressed() {
            // Pressing back while the progress dialog shows leaves the screen through the host
            // activity's back handling.
            CIBookingCarFragment.this.getActivity().onBackPressed();
        }
    };

    @Override
    public void onDataBinded(String strData) {
        // Unlike sendCTBCBookingForWS, this passes the presenter's returned content as page data
        // instead of a URL and form fields.
        Intent intent = new Intent();
        intent.putExtra("Webview_Title", getString(R.string.cobranded_personal_discount_booking_car_title));
        intent.putExtra("Webview_Web_Data", strData);
        intent.putExtra("Webview_Web_Is_Show_Close_Btn", true);
        changeActivity(CIWithoutInternetActivity.class, intent);
    }

    /**
     * A null intent is replaced with an empty one; setClass always overrides whatever target the
     * given intent carried.
     */
    private void changeActivity(Class<?> msgClass, Intent bundle) {
        if (bundle == null) {
            bundle = new Intent();
        }
        bundle.setClass(getContext(), msgClass);
        startActivity(bundle);
        // Slide-in animation for the web view, in contrast to the fade used when opening the
        // consent activity.
        getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    private void checkPNRInfo()
    {
        CITripListResp Resp_Master = null;
        CITripListResp_Itinerary Resp_Master_Itinerary = null;
        // Marks that no upcoming segment has been kept yet, so the first future segment found
        // becomes the initial candidate.
        boolean bIsFirst = true;

        for (CITripListResp Resp : m_TripInfo)
        {
            for (CITripListResp_Itinerary Resp_Itinerary : Resp.Itinerary_Info)
            {
                // 顯示航班資訊：日期 日期和時間
                if (compareNow(Resp_Itinerary.getDisplayDepartureDate() + " " + Resp_Itinerary.getDisplayDepartureTime())) {
                    // Keeps the trip containing the earliest future segment. compareTime(master,
                    // current) is true when the kept time is later, so an earlier segment replaces
                    // it, and a tie keeps the first one found.
                    if (bIsFirst == true)
                    {
                        bIsFirst = false;
                        Resp_Master = Resp;
                        Resp_Master_Itinerary = Resp_Itinerary;
                    }
                    else if (compareTime((Resp_Master_Itinerary.getDisplayDepartureDate() + " " + Resp_Master_Itinerary.getDisplayDepartureTime())
                            , (Resp_Itinerary.getDisplayDepartureDate() + " " + Resp_Itinerary.getDisplayDepartureTime())))
                    {
                        Resp_Master = Resp;
                        Resp_Master_Itinerary = Resp_Itinerary;
                    }
                }
            }
        }

        // Both are cleared first, so a trip list with no qualifying segment leaves both null and
        // no mode preselected.
        m_outInfo = null;
        m_backInfo = null;

        // 如果有找到即時訂位的資訊: 判斷是否有可預訂的資訊。(有PNR => Status 會是 HK)
        if (Resp_Master != null)
        {
            for (CITripListResp_Itinerary Resp_Itinerary : Resp_Master.Itinerary_Info)
            {
                // 顯示航班資訊：日期 日期和時間
                if (compareNow(Resp_Itinerary.getDisplayDepartureDate() + " " +
                        Resp_Itinerary.getDisplayDepartureTime()))
                {
                    // Only future segments of the chosen trip with status "HK" count. A segment
                    // that both departs from and arrives at a listed station sets both fields.
                    if("HK".equals(Resp_Itinerary.Pnr_Status))
                    {
                        // When several segments qualify, the later one in list order overwrites
                        // the earlier one.
                        if(isTaiwanFourStation(Resp_Itinerary.Departure_Station))
                        {
                            m_outInfo = Resp_Itinerary;
                        }

                        if(isTaiwanFourStation(Resp_Itinerary.Arrival_Station))
                        {
                            m_backInfo = Resp_Itinerary;
                        }
                    }
                }
            }
        }
    }

    // 判斷目前日期跟傳進來的日期時間。
    private boolean compareNow(String strStarTime) {
        // Expects "yyyy-MM-dd HH:mm". If parsing fails, dateOld keeps the time it was created,
        // which is not after dateNew, so the result is false and the segment is treated as not
        // upcoming.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateTime = strStarTime;
        Date dateOld=new Date();//取時間
        Date dateNew=new Date();
        try {
            dateOld= df.parse(dateTime);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Strictly positive means the given time lies in the future; a time equal to now to the
        // millisecond is treated as past.
        long diff = dateOld.getTime() - dateNew.getTime();//相對毫秒值
        return diff > 0;
    }

    private boolean compareTime(String strStartTime1, String strStartTime2)
    {
        // If a parse fails, that side keeps its construction time. With both parses failing, the
        // difference is zero or negative, so the result is false.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date dateOld=new Date();//取時間
        Date dateNew=new Date();
        try {
            dateOld= df.parse(strStartTime1);
            dateNew = df.parse(strStartTime2);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A positive difference means the first time is later than the second. checkPNRInfo relies
        // on this to move to an earlier segment.
        long diff = dateOld.getTime() - dateNew.getTime();//相對毫秒值

        return diff > 0 ? true : false;
    }

    private boolean isTaiwanFourStation(String strStationCode)
    {
        // Null-tolerant match against exactly four station codes; a null or any other code returns
        // false.
        return TextUtils.equals(strStationCode, "TPE")  ||
                TextUtils.equals(strStationCode, "KHH")  ||
                TextUtils.equals(strStationCode, "TSA")  ||
                TextUtils.equals(strStationCode, "RMQ");
    }
}
