/*
 * Runs the membership sign-up form. initialLayoutComponent builds the field fragments, and
 * setOnParameterAndListener wires afterTextChanged listeners. Those listeners show or hide the
 * Taiwan ID, guardian, salutation and address parts, and record which checks the submit path must
 * apply. Pressing sign up runs isFillCompleteAndCorrect, packs the fields into a CISignUpReq and
 * starts the verification activity with request code 230. When that returns OK, the request it
 * hands back is sent through CISignUpWSPresenter, and m_SignUpWSListener handles the reply. A
 * confirmed success opens the success activity with code 212, and its OK result closes this
 * screen.
 */
package ci.function.Signup;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Core.CIApplication;
import ci.function.Main.BaseActivity;
import ci.ui.TextField.Base.CIBaseTextFieldFragment;
import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.TextField.CIAddressSelectFieldFragment;
import ci.ui.TextField.CICustomTextFieldFragment;
import ci.ui.TextField.CIDateOfBirthdayTextFieldFragment;
import ci.ui.TextField.CIDropDownMenuTextFieldFragment;
import ci.ui.TextField.CIEmailTextFieldFragment;
import ci.ui.TextField.CIIdentityCardNoTextFieldFragment;
import ci.ui.TextField.CIMemberNoTextFieldFragment;
import ci.ui.TextField.CIMobilePhoneCountryCodeTextFieldFragment;
import ci.ui.TextField.CINationalityTextFieldFragment;
import ci.ui.TextField.CIOnlyChineseTextFieldFragmnet;
import ci.ui.TextField.CIOnlyEnglishTextFieldFragment;
import ci.ui.TextField.CIPasswordTextFieldFragment;
import ci.ui.TextField.CIPhoneNumberFieldTextFragment;
import ci.ui.TextField.CISpecialMealSelectTextFieldFragment;
import ci.ui.WebView.CIWithoutInternetActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CIMealEntity;
import ci.ws.Models.entities.CINationalEntity;
import ci.ws.Models.entities.CIProfileEntity;
import ci.ws.Models.entities.CISignUpReq;
import ci.ws.Models.entities.CISignUpResp;
import ci.ws.Models.entities.CISimpleSignUpCountryEntity;
import ci.ws.Presenter.CIInquiryAddressPresenter;
import ci.ws.Presenter.CIInquiryMealListPresenter;
import ci.ws.Presenter.CIInquiryNationalPresenter;
import ci.ws.Presenter.CIProfilePresenter;
import ci.ws.Presenter.CISignUpWSPresenter;
import ci.ws.Presenter.Listener.CIInquiryNationalListner;
import ci.ws.Presenter.Listener.CISignUpWSListener;
import ci.ws.cores.object.GsonTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 功能：註冊 - 開始註冊。
 */

public class CISimpleSignUpActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Chosen from the "Activity_Mode" extra. BASE shows the sign-up title and demands the Chinese
     * passport names for TW, both passwords and the terms checkbox. EDIT skips those three checks
     * and reads m_profile from the extras.
     */
    public enum EMode {
        BASE, //  註冊
        EDIT, //  更新個人資料
    }

    /**
     * Set by showDiffAddressLayout from the chosen country code. TW, CN, JP and US must have a
     * nearest area, JP and US also a zip code, and every other code becomes OTHER.
     */
    public enum AddMode {
        TW, // 台灣
        CN, // 中國
        JP, // 日本
        US, // 美國
        OTHER, // 其他
    }

    /**
     * ------------------------------------- element -------------------------------------
     */
    private NavigationBar m_Navigationbar = null;
    /**
     * Every field fragment stays null until initialLayoutComponent creates it. The listeners, the
     * runnable and the checks below assume that setup has already run.
     */
    private CITextFieldFragment m_FirstNamefragment = null;
    private CITextFieldFragment m_LastNamefragment = null;
    private CITextFieldFragment m_Emailfragment = null;
    private CITextFieldFragment m_MobilePhoneNumberfragment = null;
    private CITextFieldFragment m_passwordfragment = null;
    private CITextFieldFragment m_confirmPasswordfragment = null;
    private CIOnlyChineseTextFieldFragmnet m_ChineseFirstNameFragment = null;
    private CIOnlyChineseTextFieldFragmnet m_ChineseLastNameFragment = null;
    /**
     * The guardian card number and guardian birth date fields. They are shown, checked and sent
     * only while m_bIsCheckGuardianDetail is true.
     */
    private CIMemberNoTextFieldFragment m_DEFMembershipCardNumber = null;
    private CIIdentityCardNoTextFieldFragment m_IdentityCardNoFragment = null;
    private CISpecialMealSelectTextFieldFragment m_SpecialMealSelectFragment = null;
    private CIDateOfBirthdayTextFieldFragment m_CIDateOfBirthdayFragment = null;
    private CIDateOfBirthdayTextFieldFragment m_DEFDateOfBirthdayFragment = null;
    private CIDropDownMenuTextFieldFragment m_SalutationFragment = null;
    private CIMobilePhoneCountryCodeTextFieldFragment m_MobilePhoneCountryCodefragment = null;
    private CINationalityTextFieldFragment m_NationalityTextFieldFragment = null;
    private CIAddressSelectFieldFragment m_CountryTextFieldFragment = null;
    private CIAddressSelectFieldFragment m_AddressNearestAreaFragment = null;
    private CITextFieldFragment m_AddressZipCodeTextFragment = null;
    private CIDropDownMenuTextFieldFragment m_VerifyTypeFragment = null;
    private ScrollView m_scrollView = null;
    private Button m_btnSignUp = null;
    private View m_vGradient = null;
    /**
     * ---------------------------------- parameter ----------------------------------
     */
    private EMode m_mode = EMode.BASE;
    /**
     * Reset to the fill-all-fields message at the start of each isFillCompleteAndCorrect call, so
     * any bare false return reports missing input.
     */
    private String m_errorMsg = "";
    private ArrayList<CINationalEntity> m_NationalList = null;
    /**
     * Keyed by country code and read for legal_adult_age. It stays null until the nationality
     * presenter supplies it, here or in onInquiryNationalSuccess.
     */
    private HashMap<String, CINationalEntity> m_NationalMap = null;
    private HashMap<String, CIMealEntity> m_MealMap = null;
    private CITermsAndConditionsActivity.ContentList m_TermsAndConditionsContentList = null;
    /**
     * The master promotion checkbox state. The next three flags are its sub-options, which
     * getSignUpData turns into Y/N request fields.
     */
    private boolean m_bReceiveAllPromotionEmail = false;
    private boolean m_bReceivePromotionEmail = false;
    private boolean m_bReceivePartnerEmail = false;
    private boolean m_bReceiveEShoppingEmail = false;
    private boolean m_bReceiveMemberEmail = false;
    private boolean m_bReceiveSmsFromMileTra = false;
    private boolean m_bGetPermissionFromGuardians = false;
    private boolean m_bTermsAndConditions = false;
    /**
     * Written by passwordListener. The submit check reads the confirm field's format flag rather
     * than this value.
     */
    private boolean m_bIsPasswordSame = false;
    /**
     * Both this flag and the ID-card flag are true only while the selected nationality code is TW.
     */
    private boolean m_bIsCheckPassportChinessName = false;
    private boolean m_bIsCheckIdentityCardNo = false;
    /**
     * True while the entered birth date falls between two years old and the nationality's legal
     * adult age.
     */
    private boolean m_bIsCheckGuardianDetail = false;
    private boolean m_bIsChangeToSocialEmail = false;
    private boolean m_bIsSocialCombine = false;
    private boolean m_bIsＡwardTransferOnline = false;
    private int m_iViewId = 0; // parent's menu ViewId
    private int m_legalAdultAge = 2; //該國家的法定成年年齡，由於資料來源是來自於服務接口，所以預設值設為2歲。
    private int m_iLegalAdultAgeMillis = 0; //法定成年年齡轉秒數
    private int m_iTwoYearOldMillis = 0; //兩歲轉秒數
    private int m_iAgeMillis = 0; //界面輸入的生日到今天之間的秒數
    /**
     * Filled with the email address when the request is built, because the verify type is always
     * "E".
     */
    private String m_verifyContent = "";
    private String m_OTPCode = "";
    /**
     * Stays TW until a country is picked and showDiffAddressLayout runs.
     */
    private AddMode m_enumAddressMode = AddMode.TW;
    /**
     * Read from the "Activity_data" extra only in EDIT mode, otherwise null.
     */
    private CIProfileEntity m_profile = null;


    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_simple_sign_up;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An intent without extras leaves BASE mode, a null profile and menu view id 0.
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            String mode = intent.getStringExtra("Activity_Mode");
            if (!TextUtils.isEmpty(mode)) {
                // EMode.valueOf throws IllegalArgumentException for any string that is not exactly
                // "BASE" or "EDIT".
                m_mode = EMode.valueOf(mode);
            }
            m_bIsSocialCombine = intent.getBooleanExtra("IsSocialCombine", false);
            m_iViewId = intent.getIntExtra("Menu_ViewId", 0);
            if (EMode.EDIT == m_mode) {
                m_profile = (CIProfileEntity) intent.getSerializableExtra("Activity_data");
            }
        }
        // The extras are read before super.onCreate, so m_mode and m_iViewId are in place before
        // any base-class setup runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Plays the left-in and right-out animation, the reverse of the one used when screens are
        // opened from here.
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        // This screen handles no extra messages and always leaves them unhandled.
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected void initialLayoutComponent() {
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_scrollView = (ScrollView) findViewById(R.id.sign_up_scrollview);
        m_vGradient = findViewById(R.id.vGradient);
        m_btnSignUp = (Button) findViewById(R.id.btn_signup);
        // Two title and content pairs for the terms screen. changeActivityToTermsAndConditions
        // serializes them to JSON when the link is tapped.
        m_TermsAndConditionsContentList = new CITermsAndConditionsActivity.ContentList();
        CITermsAndConditionsActivity.Content content01 = new CITermsAndConditionsActivity.Content();
        content01.itemTitle = getString(R.string.Qualifications_title);
        content01.itemContent = getString(R.string.Qualifications_content);
        CITermsAndConditionsActivity.Content content02 = new CITermsAndConditionsActivity.Content();
        content02.itemTitle = getString(R.string.Conditions_Membership_Privileges_and_Obligations_title);
        content02.itemContent = getString(R.string.Conditions_Membership_Privileges_and_Obligations_content);
        m_TermsAndConditionsContentList.add(content01);
        m_TermsAndConditionsContentList.add(content02);
        //------------------------------------ fragment ---------------------------------------
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Each field fragment gets its hint here. A leading "*" marks the fields the form treats
        // as required.
        m_SalutationFragment = CIDropDownMenuTextFieldFragment.newInstance(this, R.string.sign_up_salutation, R.array.sign_up_salutation_list);
        m_NationalityTextFieldFragment = CINationalityTextFieldFragment.newInstance();
        m_ChineseFirstNameFragment = CIOnlyChineseTextFieldFragmnet.newInstance(getString(R.string.sign_up_passport_chinese_first_name));
        m_ChineseLastNameFragment = CIOnlyChineseTextFieldFragmnet.newInstance(getString(R.string.sign_up_passport_chinese_last_name));
        m_IdentityCardNoFragment = CIIdentityCardNoTextFieldFragment.newInstance("*" + getString(R.string.sign_up_identity_card_no));
        m_DEFMembershipCardNumber = CIMemberNoTextFieldFragment.newInstance("*" + getString(R.string.member_no));
        m_DEFDateOfBirthdayFragment = CIDateOfBirthdayTextFieldFragment.newInstance("*" + getString(R.string.sign_up_date_of_birth_hint), -12);
        m_FirstNamefragment = CIOnlyEnglishTextFieldFragment.newInstance("*" + getString(R.string.inquiry_input_box_first_name_hint), CITextFieldFragment.NameType.FIRSTNAME);
        m_LastNamefragment = CIOnlyEnglishTextFieldFragment.newInstance("*" + getString(R.string.inquiry_input_box_last_name_hint), CITextFieldFragment.NameType.LASTNAME);
        m_CIDateOfBirthdayFragment = CIDateOfBirthdayTextFieldFragment.newInstance("*" + getString(R.string.sign_up_date_of_birth_hint), -2);
        m_Emailfragment = CIEmailTextFieldFragment.newInstance("*" + getString(R.string.sign_up_email_address));
        m_MobilePhoneCountryCodefragment = CIMobilePhoneCountryCodeTextFieldFragment.newInstance("*" + getString(R.string.sign_up_mobile_num_country_code));
        m_MobilePhoneNumberfragment = CIPhoneNumberFieldTextFragment.newInstance("*" + getString(R.string.sign_up_mobile_number));
        m_passwordfragment = CIPasswordTextFieldFragment.newInstance("*" + getString(R.string.sign_up_password));
        m_confirmPasswordfragment = CIPasswordTextFieldFragment.newInstance("*" + getString(R.string.sign_up_confirm_password));
        m_SpecialMealSelectFragment = CISpecialMealSelectTextFieldFragment.newInstance();
        m_CountryTextFieldFragment = CIAddressSelectFieldFragment.newInstance("*" + getString(R.string.sign_up_country), CIAddressSelectMenuActivity.EMode.SimpleCountry);
        m_AddressNearestAreaFragment = CIAddressSelectFieldFragment.newInstance("*" + getString(R.string.sign_up_nearest_area), CIAddressSelectMenuActivity.EMode.SimpleCurrArea);
        m_AddressZipCodeTextFragment = CICustomTextFieldFragment.newInstance("*" + getString(R.string.sign_up_zip_code_en), CITextFieldFragment.TypeMode.NORMAL);
        // Puts each fragment into its container in one transaction. commitAllowingStateLoss does
        // not throw if the activity state has already been saved.
        fragmentManager.beginTransaction()
                // 個人資料
                .replace(R.id.fragment1, m_SalutationFragment)
                .replace(R.id.fragment2, m_NationalityTextFieldFragment)
                .replace(R.id.fragment2_2, m_IdentityCardNoFragment)
                .replace(R.id.fragment3, m_FirstNamefragment)
                .replace(R.id.fragment4, m_LastNamefragment)
                .replace(R.id.fragment4_1, m_ChineseFirstNameFragment)
                .replace(R.id.fragment4_2, m_ChineseLastNameFragment)
                .replace(R.id.fragment5, m_CIDateOfBirthdayFragment)
                .replace(R.id.fragment5_1, m_DEFMembershipCardNumber)
                .replace(R.id.fragment5_4, m_DEFDateOfBirthdayFragment)
                // 個人資料

                // 聯絡資訊
                .replace(R.id.fragment7, m_Emailfragment)
                .replace(R.id.fragment8, m_MobilePhoneCountryCodefragment)
                .replace(R.id.fragment9, m_MobilePhoneNumberfragment)
                // 聯絡資訊

                // 用戶設定
                .replace(R.id.fragment10, m_passwordfragment)
                .replace(R.id.fragment11, m_confirmPasswordfragment)
                .replace(R.id.fragment12, m_SpecialMealSelectFragment)
                // 用戶設定

                // 地址
                .replace(R.id.fragment_address_country, m_CountryTextFieldFragment)
                .replace(R.id.fragment_address6, m_AddressZipCodeTextFragment)
                .replace(R.id.fragment_Nearest_Area, m_AddressNearestAreaFragment)
                // 地址

                .commitAllowingStateLoss();
        // Turns slash-delimited parts of the terms sentence into bold, white, tappable links.
        initTermsAndConditionsTextFormat((TextView) findViewById(R.id.tv_Terms_and_Conditions), getString(R.string.sign_up_trem_and_conditions));
        // Posted to the root view rather than called directly, because the fragments above were
        // only scheduled by the transaction and may not have views yet.
        if (EMode.BASE == m_mode) {
            findViewById(R.id.root).post(runInitDataForBase);
        }
        // The nation map is taken only when a list already exists. Otherwise m_NationalMap stays
        // null until onInquiryNationalSuccess fills it.
        m_NationalList = (CIInquiryNationalPresenter.getInstance(m_InquiryNationalListener)).getNationalList();
        if (m_NationalList != null) {
            m_NationalMap = (CIInquiryNationalPresenter.getInstance(m_InquiryNationalListener)).getNationalMap();
        }
        // Obtained with a null listener, so the meal map is read from whatever the presenter holds
        // now.
        CIInquiryMealListPresenter presenter = (CIInquiryMealListPresenter.getInstance(null));
        m_MealMap = presenter.fetchMealMap();

    }

    Runnable runInitDataForBase = new Runnable() {
        @Override
        public void run() {

            // Sets the Done keyboard action on these fields and limits the zip code to 9
            // characters. This runs in BASE mode only.
            m_FirstNamefragment.setImeOptions(EditorInfo.IME_ACTION_DONE);
            m_Emailfragment.setImeOptions(EditorInfo.IME_ACTION_DONE);
            m_confirmPasswordfragment.setImeOptions(EditorInfo.IME_ACTION_DONE);
            m_AddressZipCodeTextFragment.setImeOptions(EditorInfo.IME_ACTION_DONE);
            m_AddressZipCodeTextFragment.setMaxLenght(9);
        }
    };

    /**
     * Each pair of "/" marks one link. The slashes are removed from the shown text, and the text
     * between each pair gets bold, white styling plus a click action. The first pair opens the
     * terms list and the second opens the statement web page.
     */
    private void initTermsAndConditionsTextFormat(TextView itemTextView, String strText) {
        SpannableString StrSp = new SpannableString(strText);
        // The builder holds the text without any slashes, so every span index must move left by
        // the number of slashes that come before it.
        SpannableStringBuilder builder = new SpannableStringBuilder(StrSp.toString().replace("/", ""));

        int spanTextCount = 0;//計算構築文字在陣列中的個數
        int end = -1;
        while (true) {
            // start and end are the next pair of slash positions in the original text. The loop
            // stops as soon as either one is not found.
            int start = StrSp.toString().indexOf("/", end + 1);
            end = StrSp.toString().indexOf("/", start + 1);
            ClickableSpan clickableSpan = null; // 點及事件。
            if (0 == spanTextCount) { // 條約與規定。
                clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        changeActivityToTermsAndConditions();
                    }
                };
            } else if (2 == spanTextCount) { // 聲明
                clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        showFillScreenGDPRWeb();
                    }
                };
            }
            if (-1 < start && -1 < end) {
                // Example: "a/bc/d/ef/". The first pair is at 1 and 4, so with a shift of 0 the
                // span covers builder positions 1 to 3, "bc". The second pair is at 6 and 9, so
                // with a shift of 2 it covers 4 to 6, "ef".
                builder.setSpan(clickableSpan, start - spanTextCount, end - (spanTextCount + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new StyleSpan(Typeface.BOLD), start - spanTextCount, end - (spanTextCount + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.WHITE), start - spanTextCount, end - (spanTextCount + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Two slashes have now been consumed. This count also chooses the click action: 0
                // for the first pair, 2 for the second.
                spanTextCount = spanTextCount + 2;
            } else
                break;
        }
        itemTextView.setText(builder);
        // A ClickableSpan only reacts to taps when the TextView uses LinkMovementMethod.
        itemTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void changeActivityToTermsAndConditions() {
        Intent intent = new Intent();
        // The content list travels as a JSON string under "Activity_data", with the title under
        // "Activity_title".
        String remoteString = GsonTool.toJson(m_TermsAndConditionsContentList);
        intent.putExtra("Activity_title", getString(R.string.sign_up_terms_and_conditions_title));
        intent.putExtra("Activity_data", remoteString);
        changeActivity(CITermsAndConditionsActivity.class, intent);
    }

    /**
     * Opens the statement web page with a close button. This overload does not add Menu_ViewId.
     */
    private void showFillScreenGDPRWeb() {
        Intent intent = new Intent();
        intent.putExtra("Webview_Title", getString(R.string.gdpr_title));
        intent.putExtra("Webview_URL", getString(R.string.sign_up_trem_and_conditions_url));
        intent.putExtra("Webview_Web_Is_Show_Close_Btn", true);
        changeActivity(intent, CIWithoutInternetActivity.class);
    }

    // 是否要顯示監護人部分。
    private void showGuardianDetailForlegalAdultAge() {
        // Today is cut to midnight, so the age limits move by whole days rather than by the time
        // of day.
        Calendar currentTimeCalendar = (Calendar) Calendar.getInstance().clone();
        currentTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currentTimeCalendar.set(Calendar.MINUTE, 0);
        currentTimeCalendar.set(Calendar.SECOND, 0);
        currentTimeCalendar.set(Calendar.MILLISECOND, 0);
        Calendar lastLegalAdultAgeCalendar = (Calendar) currentTimeCalendar.clone();
        Calendar lastTwoYearOldCalendar = (Calendar) currentTimeCalendar.clone();
        lastTwoYearOldCalendar.add(Calendar.YEAR, -2);
        // The adult limit uses m_legalAdultAge, which the nationality listener sets and which
        // falls back to 2.
        lastLegalAdultAgeCalendar.add(Calendar.YEAR, -m_legalAdultAge);

        String dateOfBirthDay = m_CIDateOfBirthdayFragment.getText();
        int iDateOfBirthInMillis = m_CIDateOfBirthdayFragment.getIntForDate();
        // Every value here is in seconds, because the Calendar milliseconds are divided by 1000.
        int iCurrentMillis = (int) (currentTimeCalendar.getTimeInMillis() / 1000);
        m_iTwoYearOldMillis = iCurrentMillis - (int) (lastTwoYearOldCalendar.getTimeInMillis() / 1000);
        m_iLegalAdultAgeMillis = iCurrentMillis - (int) (lastLegalAdultAgeCalendar.getTimeInMillis() / 1000);
        // Age in seconds is today's midnight minus the birth date value from getIntForDate.
        m_iAgeMillis = iCurrentMillis - iDateOfBirthInMillis;
        //2歲到法定成年年齡之間，需要填寫監護人資料
        if (m_iTwoYearOldMillis <= m_iAgeMillis && m_iLegalAdultAgeMillis > m_iAgeMillis && !TextUtils.isEmpty(dateOfBirthDay)) {
            findViewById(R.id.fragment5_1).setVisibility(View.VISIBLE);
            findViewById(R.id.fragment5_4).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_Get_Permission_from_Guardians).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_guardian_details).setVisibility(View.VISIBLE);
            // This flag decides whether isFillCompleteAndCorrect and getSignUpData deal with the
            // guardian data.
            m_bIsCheckGuardianDetail = true;
        } else {
            findViewById(R.id.fragment5_1).setVisibility(View.GONE);
            findViewById(R.id.fragment5_4).setVisibility(View.GONE);
            findViewById(R.id.ll_Get_Permission_from_Guardians).setVisibility(View.GONE);
            findViewById(R.id.rl_guardian_details).setVisibility(View.GONE);
            m_bIsCheckGuardianDetail = false;
        }
    }

    // 是要顯示日本敬稱。
    private void showSalutationForLegalAdultAge() {
        // Compares the birth date with the date 18 years before today, in seconds.
        Calendar currentTimeCalendar = Calendar.getInstance();
        currentTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currentTimeCalendar.set(Calendar.MINUTE, 0);
        currentTimeCalendar.set(Calendar.SECOND, 0);
        currentTimeCalendar.set(Calendar.MILLISECOND, 0);
        Calendar lastJapenseLegalAdultAgeCalendar = (Calendar) currentTimeCalendar.clone();
        lastJapenseLegalAdultAgeCalendar.add(Calendar.YEAR, -18);
        String dateOfBirthDay = m_CIDateOfBirthdayFragment.getText();
        int iDateOfBirthInMillis = m_CIDateOfBirthdayFragment.getIntForDate();
        int iJapenseBirthInMillis = (int) (lastJapenseLegalAdultAgeCalendar.getTimeInMillis() / 1000);
        // A birth date later than that cutoff (under 18) with non-empty text switches to the
        // sign_up_salutation_list_old entries. Otherwise the normal list is used. Either way the
        // current selection position is kept.
        if (iDateOfBirthInMillis > iJapenseBirthInMillis && !TextUtils.isEmpty(dateOfBirthDay)) {
            m_SalutationFragment.updateDropDownList(R.array.sign_up_salutation_list_old, m_SalutationFragment.getPosition());
        } else {
            m_SalutationFragment.updateDropDownList(R.array.sign_up_salutation_list, m_SalutationFragment.getPosition());
        }
    }

    /**
     * The nearest-area code and text are cleared only when some area text is present.
     */
    private void clearSelectNearsetAreaData() {
        if (!TextUtils.isEmpty(m_AddressNearestAreaFragment.getText())) {
            m_AddressNearestAreaFragment.setCode("");
            m_AddressNearestAreaFragment.setText("");
        }
    }

    /*
    國家有更換,判斷有無區域.
     */
    private void showDiffAddressLayout() {
        // Runs when the country field changes. It updates the address mode, the presenter's
        // country code, the phone country code and which address parts are visible.
        String countryCode = m_CountryTextFieldFragment.getCode();

        {
            // Example: "JP" becomes AddMode.JP, while "DE" or any other code becomes OTHER.
            if (countryCode.equals("TW") || countryCode.equals("CN") || countryCode.equals("JP") || countryCode.equals("US"))
                m_enumAddressMode = AddMode.valueOf(countryCode);
            else
                m_enumAddressMode = AddMode.OTHER;
        }
        (CIInquiryAddressPresenter.getInstance()).setCountryCode(countryCode);
        // A newly picked country must not keep the area chosen for the previous country.
        clearSelectNearsetAreaData();

        // The phone country code always comes from the country entry. A code missing from the map
        // would leave entity null.
        CISimpleSignUpCountryEntity entity = CIApplication.getSimpleContryMap().get(countryCode);
        m_MobilePhoneCountryCodefragment.setText(entity.country_phone_cd);
        // With a city list, the nearest-area picker is shown. The zip field appears only for JP
        // and US, the same countries whose zip the submit check requires.
        if (null != entity.cities && entity.cities.length > 0) {

            m_AddressNearestAreaFragment.setHint("*" + getString(R.string.sign_up_nearest_area));
            findViewById(R.id.rl_Nearest_Area).setVisibility(View.VISIBLE);
            if (countryCode.equals("JP") || countryCode.equals("US")) {
                findViewById(R.id.fragment_address6).setVisibility(View.VISIBLE);
            } else
                findViewById(R.id.fragment_address6).setVisibility(View.GONE);
        } else {
            // Without cities, the country's own current_area_id becomes the area code silently,
            // and the zip field is cleared and hidden.
            m_AddressNearestAreaFragment.setCode(entity.current_area_id);
            m_AddressZipCodeTextFragment.setText("");
            findViewById(R.id.rl_Nearest_Area).setVisibility(View.GONE);
            findViewById(R.id.fragment_address6).setVisibility(View.GONE);
        }
    }

    /**
     * -------------------------------- override ----------------------------------
     */
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {

        @Override
        public String GetTitle() {
            // Title follows the mode: the sign-up title in BASE, the profile title in EDIT.
            switch (m_mode) {
                case BASE:
                    return m_Context.getString(R.string.sign_up_title);
                case EDIT:
                    return m_Context.getString(R.string.profile);
            }
            return null;
        }

        @Override
        public Boolean GetToolbarType() {
            // false is the toolbar type passed to NavigationBar for this screen.
            return false;
        }
    };

    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onDemoModeClick() {

        }

        @Override
        public void onDeleteClick() {

        }

        @Override
        public void onLeftMenuClick() {

        }

        @Override
        public void onRightMenuClick() {

        }

        @Override
        public void onBackClick() {
            // The toolbar back button uses the same finish-and-animate path as the system back
            // key.
            onBackPressed();
        }
    };

    CIBaseTextFieldFragment.afterTextChangedListener passwordListener = new CIBaseTextFieldFragment.afterTextChangedListener() {

        @Override
        public void afterTextChangedListener(Editable s) {

            // While either password field is empty, the confirm field is marked correct and its
            // error is hidden, so no mismatch shows too early.
            if (m_passwordfragment.getText() == null || m_passwordfragment.getText().length() <= 0 ||
                    m_confirmPasswordfragment.getText() == null || m_confirmPasswordfragment.getText().length() <= 0) {
                m_confirmPasswordfragment.setIsFormatCorrect(true);
                m_confirmPasswordfragment.hideError();
                return;
            }

            String password = m_passwordfragment.getText();
            String confirmPassword = m_confirmPasswordfragment.getText();
            // The values compare as exact strings, so case and whitespace count.
            m_bIsPasswordSame = password.equals(confirmPassword);


            // The error text is set on every change, so showError always shows the mismatch
            // message.
            m_confirmPasswordfragment.setErrorMsg(getString(R.string.passwords_are_different));

            // The error view changes only while the confirm field is not focused, so typing in it
            // never flashes errors. The format flag, which the submit check reads, is always
            // updated.
            if (true == m_bIsPasswordSame) {
                m_confirmPasswordfragment.setIsFormatCorrect(true);

                // 如果 cursor 不在密碼第 2 條欄位，就隱藏錯誤訊息。
                if (false == m_confirmPasswordfragment.isFocused())
                    m_confirmPasswordfragment.hideError();

            } else {
                m_confirmPasswordfragment.setIsFormatCorrect(false);

                // 如果 cursor 在密碼第 2 條欄位，就不用顯示錯誤訊息。
                // 如果 cursor 不在密碼第 2 條欄位，就顯示錯誤訊息。
                if (false == m_confirmPasswordfragment.isFocused())
                    m_confirmPasswordfragment.showError();
            }

        }
    };

    CIBaseTextFieldFragment.afterTextChangedListener nationalityListener = new CIBaseTextFieldFragment.afterTextChangedListener() {
        @Override
        public void afterTextChangedListener(Editable s) {

            // The legal adult age comes from the selected nationality's entry, and TW adds the ID
            // and Chinese-name requirements.
            String code = m_NationalityTextFieldFragment.getCountryCd();
            if (m_NationalMap != null) {
                try {
                    // An unknown code, a missing entry or a non-numeric legal_adult_age falls back
                    // to 2. A null m_NationalMap keeps the previous age.
                    m_legalAdultAge = Integer.valueOf(m_NationalMap.get(code).legal_adult_age);
                } catch (Exception e) {
                    m_legalAdultAge = 2;
                }
            }
            // Only TW shows the ID-card field and puts "*" on the Chinese name hints. Every other
            // nationality hides the ID field and makes the names optional.
            if (code.equals("TW")) {
                findViewById(R.id.fragment2_2).setVisibility(View.VISIBLE);
                m_ChineseFirstNameFragment.setHint("*" + getString(R.string.sign_up_passport_chinese_first_name));
                m_ChineseLastNameFragment.setHint("*" + getString(R.string.sign_up_passport_chinese_last_name));

                m_bIsCheckPassportChinessName = true;
                m_bIsCheckIdentityCardNo = true;
            } else {
                findViewById(R.id.fragment2_2).setVisibility(View.GONE);
                m_ChineseFirstNameFragment.setHint(getString(R.string.sign_up_passport_chinese_first_name));
                m_ChineseLastNameFragment.setHint(getString(R.string.sign_up_passport_chinese_last_name));

                m_bIsCheckPassportChinessName = false;
                m_bIsCheckIdentityCardNo = false;
            }

            // A new legal age can change whether the current birth date needs guardian data, so
            // the check is run again.
            showGuardianDetailForlegalAdultAge();
        }
    };

    CIBaseTextFieldFragment.afterTextChangedListener dateListener = new CIBaseTextFieldFragment.afterTextChangedListener() {
        @Override
        public void afterTextChangedListener(Editable s) {

            // A birth date change affects both the guardian part and the salutation list.
            showGuardianDetailForlegalAdultAge();
            showSalutationForLegalAdultAge();
        }
    };

    CIBaseTextFieldFragment.afterTextChangedListener m_AddressNationalListener = new CIBaseTextFieldFragment.afterTextChangedListener() {
        @Override
        public void afterTextChangedListener(Editable s) {
            // Choosing a country goes straight to the address layout update.
            showDiffAddressLayout();
        }
    };
    CIBaseTextFieldFragment.afterTextChangedListener m_CountryListener = new CIBaseTextFieldFragment.afterTextChangedListener() {
        @Override
        public void afterTextChangedListener(Editable s) {

        }
    };

    @Override
    protected void setOnParameterAndListener() {

        // The listeners are attached after initialLayoutComponent, because every fragment and view
        // referenced here must already exist.
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);

        // Both password fields share one listener, so editing either one rechecks whether they
        // match.
        m_passwordfragment.setAfterTextChangedListener(passwordListener);
        m_confirmPasswordfragment.setAfterTextChangedListener(passwordListener);
        m_NationalityTextFieldFragment.setAfterTextChangedListener(nationalityListener);
        m_CIDateOfBirthdayFragment.setAfterTextChangedListener(dateListener);
        m_CountryTextFieldFragment.setAfterTextChangedListener(m_AddressNationalListener);

        m_btnSignUp.setOnClickListener(this);
        findViewById(R.id.ll_Get_Permission_from_Guardians).setOnClickListener(this);
        findViewById(R.id.iv_Terms_and_Conditions).setOnClickListener(this);

        findViewById(R.id.ll_Receive_member_email).setOnClickListener(this);

        findViewById(R.id.ll_Receive_promotion_email).setOnClickListener(this);
        findViewById(R.id.ll_Receive_promotion_email_first).setOnClickListener(this);
        findViewById(R.id.ll_Receive_promotion_email_second).setOnClickListener(this);
        findViewById(R.id.ll_Receive_promotion_email_third).setOnClickListener(this);
        findViewById(R.id.ll_award_transfer_online).setOnClickListener(this);

        // A touch on the scroll view hides the keyboard. The scroll observer fades the gradient
        // overlay.
        m_scrollView.setOnTouchListener(this);
        m_scrollView.getViewTreeObserver().addOnScrollChangedListener(m_onScroll);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef m_SizeDef) {


        // The whole layout is scaled first. Then the master checkboxes are sized 24 by 24 and the
        // three sub-option boxes 20 by 20.
        m_SizeDef.selfAdjustAllView(findViewById(R.id.root));

        m_SizeDef.selfAdjustSameScaleView(findViewById(R.id.iv_Receive_promotion_email), 24, 24);
        m_SizeDef.selfAdjustSameScaleView(findViewById(R.id.iv_Get_Permission_from_Guardians), 24, 24);
        m_SizeDef.selfAdjustSameScaleView(findViewById(R.id.iv_Terms_and_Conditions), 24, 24);
        m_SizeDef.selfAdjustSameScaleView(findViewById(R.id.iv_Receive_promotion_email_first), 20, 20);
        m_SizeDef.selfAdjustSameScaleView(findViewById(R.id.iv_Receive_promotion_email_second), 20, 20);
        m_SizeDef.selfAdjustSameScaleView(findViewById(R.id.iv_Receive_promotion_email_third), 20, 20);
        m_SizeDef.selfAdjustSameScaleView(findViewById(R.id.iv_Receive_member_email), 24, 24);

    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_signup:
                // On failure, the message left by the check is shown and nothing is sent.
                if (false == isFillCompleteAndCorrect()) {
                    showDialog(getString(R.string.warning), m_errorMsg);
                    return;
                }
                // The request is built now, but it goes to the service only when the verification
                // screen returns OK.
                gotoValidation();
                break;

            case R.id.ll_Get_Permission_from_Guardians:
                // setViewIconSwitch returns the flipped state, so each assignment both redraws the
                // icon and stores the new flag.
                m_bGetPermissionFromGuardians = setViewIconSwitch(findViewById(R.id.iv_Get_Permission_from_Guardians),
                        m_bGetPermissionFromGuardians);
                break;

            case R.id.iv_Terms_and_Conditions:
                m_bTermsAndConditions = setViewIconSwitch(findViewById(R.id.iv_Terms_and_Conditions),
                        m_bTermsAndConditions);
                break;

            case R.id.ll_Receive_promotion_email:
                // The promotion boxes pass their current flag. setPromoEmailViewIconSwitch updates
                // the flags itself.
                setPromoEmailViewIconSwitch(findViewById(R.id.ll_Receive_promotion_email),
                        m_bReceiveAllPromotionEmail);
                break;

            case R.id.ll_Receive_promotion_email_first:
                setPromoEmailViewIconSwitch(findViewById(R.id.ll_Receive_promotion_email_first),
                        m_bReceivePromotionEmail);
                break;

            case R.id.ll_Receive_promotion_email_second:
                setPromoEmailViewIconSwitch(findViewById(R.id.ll_Receive_promotion_email_second),
                        m_bReceivePartnerEmail);
                break;

            case R.id.ll_Receive_promotion_email_third:
                setPromoEmailViewIconSwitch(findViewById(R.id.ll_Receive_promotion_email_third),
                        m_bReceiveEShoppingEmail);
                break;
            case R.id.ll_award_transfer_online:
                m_bIsＡwardTransferOnline = setViewIconSwitch(findViewById(R.id.iv_award_transfer_online), m_bIsＡwardTransferOnline);
                break;
            case R.id.ll_Receive_member_email:
                m_bReceiveMemberEmail = setViewIconSwitch(findViewById(R.id.iv_Receive_member_email),
                        m_bReceiveMemberEmail);
                break;

            default:
                break;
        }
    }

    /**
     * Fades the gradient as the user scrolls. Example: content 1000 px taller than the view,
     * scrolled 250 px, gives alpha 1 − 250/1000 = 0.75, and at the bottom alpha is 0.
     */
    ViewTreeObserver.OnScrollChangedListener m_onScroll = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            int range;
            if (m_scrollView.getChildCount() > 0) {
                View child = m_scrollView.getChildAt(0);
                range = child.getHeight() - m_scrollView.getHeight();
            } else {
                range = 0;
            }

            float alpha = 1 - ((float) m_scrollView.getScrollY() / range);
            m_vGradient.setAlpha(alpha);
        }
    };

    // 檢查資料正不正確
    private boolean isFillCompleteAndCorrect() {

        // Checks run in a fixed order, and the first failure decides both the return value and the
        // message.
        m_errorMsg = getString(R.string.please_fill_all_text_field_that_must_to_fill);

        // Empty Chinese passport names fail only in BASE mode with a TW nationality.
        if (true == m_bIsCheckPassportChinessName && EMode.BASE == m_mode) {
            String chPassportFirstName = m_ChineseFirstNameFragment.getText();
            String chPassportLastName = m_ChineseLastNameFragment.getText();
            if (true == TextUtils.isEmpty(chPassportFirstName) || true == TextUtils.isEmpty(chPassportLastName)) {
                return false;
            }
        }

        if (m_ChineseFirstNameFragment.getText() != "" || m_ChineseLastNameFragment.getText() != "") {
            if (m_ChineseFirstNameFragment.getIsFormatCorrect() == false) {
                m_errorMsg = m_Context.getString(R.string.sign_up_only_chinese_first_name);
                return false;
            } else if (m_ChineseLastNameFragment.getIsFormatCorrect() == false) {
                m_errorMsg = m_Context.getString(R.string.sign_up_only_chinese_last_name);
                return false;
            }
        }

        // With TW, the ID number must be present and must pass the fragment's own format check.
        if (true == m_bIsCheckIdentityCardNo) {
            String identityCardNo = m_IdentityCardNoFragment.getText();
            if (true == TextUtils.isEmpty(identityCardNo)) {
                return false;
            }

            if (false == m_IdentityCardNoFragment.getIsFormatCorrect()) {
                m_errorMsg = m_Context.getString(R.string.member_login_input_correvt_format_msg);
                return false;
            }
        }

        // While guardian data is shown, the card number and birth date are required, the card
        // number must pass its format check, and the permission box must be ticked.
        if (true == m_bIsCheckGuardianDetail) {
            String guardianCardNo = m_DEFMembershipCardNumber.getText();
            boolean isGuardianCardFormatCorrect = m_DEFMembershipCardNumber.getIsFormatCorrect();
            String guardianBirth = m_DEFDateOfBirthdayFragment.getText();

            if (true == TextUtils.isEmpty(guardianCardNo) || true == TextUtils.isEmpty(guardianBirth)) {
                return false;
            }
            if (!isGuardianCardFormatCorrect) {
                m_errorMsg = m_Context.getString(R.string.member_login_input_correvt_format_msg);
                return false;
            }
            if (!m_bGetPermissionFromGuardians) {
                m_errorMsg = m_Context.getString(R.string.sign_up_permission_from_guardians_alert);
                return false;
            }
        }

        String salutationCode = m_SalutationFragment.getText();
        String nationalityCode = m_NationalityTextFieldFragment.getText();
        String firstName = m_FirstNamefragment.getText();
        String lastName = m_LastNamefragment.getText();
        String birthDay = m_CIDateOfBirthdayFragment.getText();
        String email = m_Emailfragment.getText();
        boolean bIsEmailFormatCorrect = m_Emailfragment.getIsFormatCorrect();
        String phoneNumberCountryCode = m_MobilePhoneCountryCodefragment.getText();
        String phoneNumber = m_MobilePhoneNumberfragment.getText();
        boolean bIsPhoneNumberFormatCorrect = m_MobilePhoneNumberfragment.getIsFormatCorrect();
        String password = m_passwordfragment.getText();
        boolean bIsPasswordFormatCorrect = m_passwordfragment.getIsFormatCorrect();
        String confirmPassword = m_confirmPasswordfragment.getText();
        boolean bIsConfirmPasswordFormatCorrect = m_confirmPasswordfragment.getIsFormatCorrect();
        // The name format is checked before the empty-field test. An empty first name fails
        // "[a-zA-Z]+", so it gets the name-format message, not the fill-all one.
        if (!checkEngNameFormat(firstName, lastName)) {
            m_errorMsg = m_Context.getString(R.string.sign_up_eng_name_format_incorrect);
            return false;
        }
        // && binds tighter than ||, so empty passwords count only in BASE mode. Every other field
        // listed is required in both modes.
        if (TextUtils.isEmpty(salutationCode)
                || TextUtils.isEmpty(nationalityCode)
                || TextUtils.isEmpty(firstName)
                || TextUtils.isEmpty(lastName)
                || TextUtils.isEmpty(birthDay)
                || TextUtils.isEmpty(email)
                || TextUtils.isEmpty(phoneNumberCountryCode)
                || TextUtils.isEmpty(phoneNumber)
                || TextUtils.isEmpty(password) && EMode.BASE == m_mode
                || TextUtils.isEmpty(confirmPassword) && EMode.BASE == m_mode) {
            return false;
        }
        // Email, phone and password fail together with the generic format message.
        if (!bIsEmailFormatCorrect || !bIsPhoneNumberFormatCorrect || !bIsPasswordFormatCorrect) {
            m_errorMsg = m_Context.getString(R.string.member_login_input_correvt_format_msg);
            return false;
        }
        // The confirm field's format flag comes from passwordListener, so false here means the two
        // passwords differ.
        if (!bIsConfirmPasswordFormatCorrect) {
            m_errorMsg = m_Context.getString(R.string.passwords_are_different);
            return false;
        }
        // Terms must be accepted only when signing up, not when editing.
        if (false == m_bTermsAndConditions && EMode.BASE == m_mode) {
            m_errorMsg = m_Context.getString(R.string.not_check_agree);
            return false;
        }
        if (TextUtils.isEmpty(m_CountryTextFieldFragment.getCode())) {
            return false;
        }
        // Countries with a city list (TW, CN, JP, US) must have a nearest area, and JP and US also
        // a zip code.
        if (m_enumAddressMode == AddMode.TW || m_enumAddressMode == AddMode.CN || m_enumAddressMode == AddMode.JP || m_enumAddressMode == AddMode.US) {
            if (TextUtils.isEmpty(m_AddressNearestAreaFragment.getText()))
                return false;
        }
        if (m_enumAddressMode == AddMode.JP || m_enumAddressMode == AddMode.US) {
            if (TextUtils.isEmpty(m_AddressZipCodeTextFragment.getText()))
                return false;
            if (m_enumAddressMode == AddMode.US) {
                // A US zip must be digits only. When the area text is exactly "CALIFORNIA", it
                // must also lie between 90001 and 96162, so 89999 is rejected.
                if (!m_AddressZipCodeTextFragment.getText().matches("^[0-9]+$")) {
                    m_errorMsg = m_Context.getString(R.string.sign_up_zip_code_format_incorrect);
                    return false;
                }
                if (m_AddressNearestAreaFragment.getText().equals("CALIFORNIA")) {
                    int usZipCode = Integer.parseInt(m_AddressZipCodeTextFragment.getText());
                    if (usZipCode < 90001 || usZipCode > 96162) {
                        m_errorMsg = m_Context.getString(R.string.sign_up_zip_code_format_incorrect);
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Both names must be ASCII letters only, and together no longer than 53 characters. For
     * example, 30 plus 24 letters fails.
     */
    private Boolean checkEngNameFormat(String firstName, String lastName) {
        String checkEngReg = "[a-zA-Z]+";
        if (firstName.matches(checkEngReg) && lastName.matches(checkEngReg)
                && firstName.length() + lastName.length() <= 53) {
            return true;
        }
        return false;
    }

    /**
     * The request travels serialized under "SimpleSignUpWSRequest". onActivityResult reads it back
     * from the result with request code 230.
     */
    private void gotoValidation() {
        Intent intent = new Intent();
        intent.putExtra("SimpleSignUpWSRequest", getSignUpData());
        changeActivityForResult(CIVerifyValidationActivity.class, intent, 230);
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    /**
     * Copies the field values into a CISignUpReq. Optional parts (surname, ID number, guardian
     * data) are filled only when their condition holds.
     */
    private CISignUpReq getSignUpData() {
        CISignUpReq signUpData = new CISignUpReq();
        //個人資料
        {
            // The salutation position indexes getSurnameCodeArray. Position -1 leaves surname
            // unset.
            int position = m_SalutationFragment.getPosition();
            if (position > -1)
                signUpData.surname = CISignUpReq.getSurnameCodeArray().get(position);
            signUpData.nation_code = m_NationalityTextFieldFragment.getCountryCd();
            signUpData.ch_first_name = m_ChineseFirstNameFragment.getText();
            signUpData.ch_last_name = m_ChineseLastNameFragment.getText();

            // The ID number is included only for TW. Otherwise id_num keeps its default.
            if (true == m_bIsCheckIdentityCardNo)
                signUpData.id_num = m_IdentityCardNoFragment.getText();

            signUpData.first_name = m_FirstNamefragment.getText();
            signUpData.last_name = m_LastNamefragment.getText();
            signUpData.birth_date = m_CIDateOfBirthdayFragment.getFormatedDate();

            // Guardian data is sent only while the guardian part is shown. Dates use each
            // fragment's getFormatedDate, not the displayed text.
            if (true == m_bIsCheckGuardianDetail) {
                signUpData.guard_card_no = m_DEFMembershipCardNumber.getText();
                signUpData.guard_birth_date = m_DEFDateOfBirthdayFragment.getFormatedDate();
            }
        }
        //聯絡資訊
        {
            signUpData.email = m_Emailfragment.getText();
            signUpData.cell_city = m_MobilePhoneCountryCodefragment.getText();
            signUpData.cell_num = m_MobilePhoneNumberfragment.getText();
            // The SMS consent is always sent as "N".
            signUpData.rcv_sms = "N";
        }

        //用戶設定
        {
            signUpData.password = m_passwordfragment.getText();
            // The meal is sent as the selected code, not its display text.
            signUpData.meal_type = m_SpecialMealSelectFragment.getCode();
        }

        //地址
        {
            signUpData.country_code = m_CountryTextFieldFragment.getCode();
            signUpData.country_name = m_CountryTextFieldFragment.getText();
            signUpData.zip_code = m_AddressZipCodeTextFragment.getText();
            // A California area is turned into a code from the zip value: 90001 to 93599 gives
            // "AL" and 93600 to 96162 gives "AS". For example, 94105 gives "AS".
            if (m_enumAddressMode == AddMode.US && m_AddressNearestAreaFragment.getText().equals("CALIFORNIA")) {
                int zipCode = Integer.parseInt(m_AddressZipCodeTextFragment.getText());
                if (zipCode >= 90001 && zipCode <= 93599) {
                    signUpData.currArea_code = "AL";
                } else if (zipCode >= 93600 && zipCode <= 96162) {
                    signUpData.currArea_code = "AS";
                }
            } else {
                // Every other case sends the picker's code, or current_area_id set earlier for
                // countries without cities.
                signUpData.currArea_code = m_AddressNearestAreaFragment.getCode();
            }
            signUpData.currArea_name = m_AddressNearestAreaFragment.getText();
        }

        //OTPCode
        {
            // Verification always goes by email ("E"), with the email address as the verify
            // content.
            signUpData.otp_code = m_OTPCode;
            m_verifyContent = m_Emailfragment.getText();
            signUpData.verify_type = "E";
            signUpData.verify_content = m_verifyContent;
        }

        //是否要收到促銷的e-mail
        if (true == m_bReceivePromotionEmail) {
            signUpData.rcv_promo_edm = "Y";
        } else {
            signUpData.rcv_promo_edm = "N";
        }

        //我們的合作航空夥伴
        if (true == m_bReceivePartnerEmail) {
            signUpData.rcv_partner_edm = "Y";
        } else {
            signUpData.rcv_partner_edm = "N";
        }

        //華航網路購物
        if (true == m_bReceiveEShoppingEmail) {
            signUpData.rcv_eshopping_edm = "Y";
        } else {
            signUpData.rcv_eshopping_edm = "N";
        }

        //是否會員利益通知Email
        if (true == m_bReceiveMemberEmail) {
            signUpData.rcv_member_rights = "Y";
        } else {
            signUpData.rcv_member_rights = "N";
        }
        //保留哩程轉讓服務
        if (true == m_bIsＡwardTransferOnline) {
            signUpData.apply_award_service = "Y";
        } else {
            signUpData.apply_award_service = "N";
        }
        return signUpData;
    }

    /**
     * Progress and results return through m_SignUpWSListener.
     */
    private void sendSignUpDataToWS(CISignUpReq signUpData) {
        (CISignUpWSPresenter.getInstance(m_SignUpWSListener)).SignUpFromWS(signUpData);
    }

    /**
     * Flips a checkbox icon and returns the new state. The view must be an ImageView, or the cast
     * fails.
     */
    private boolean setViewIconSwitch(View view, boolean bIsChecked) {
        if (true == bIsChecked) {
            ((ImageView) view).setImageResource(R.drawable.btn_checkbox_off);
            return false;
        } else {
            ((ImageView) view).setImageResource(R.drawable.btn_checkbox_on);
            return true;
        }
    }

    /**
     * Keeps the master promotion box and its three sub-boxes in step. Ticking the master sets all
     * four, and unticking any sub-box also unticks the master icon.
     */
    private void setPromoEmailViewIconSwitch(View view, boolean bIsChecked) {
        switch (view.getId()) {
            case R.id.ll_Receive_promotion_email:
                // The master toggles every icon and all four flags together, based on the master
                // flag passed in.
                if (true == bIsChecked) {
                    ((ImageView) findViewById(R.id.iv_Receive_promotion_email)).setImageResource(R.drawable.btn_checkbox_off);
                    ((ImageView) findViewById(R.id.iv_Receive_promotion_email_first)).setImageResource(R.drawable.btn_checkbox_off);
                    ((ImageView) findViewById(R.id.iv_Receive_promotion_email_second)).setImageResource(R.drawable.btn_checkbox_off);
                    ((ImageView) findViewById(R.id.iv_Receive_promotion_email_third)).setImageResource(R.drawable.btn_checkbox_off);
                    m_bReceiveAllPromotionEmail = false;
                    m_bReceivePromotionEmail = false;
                    m_bReceivePartnerEmail = false;
                    m_bReceiveEShoppingEmail = false;
                } else {
                    ((ImageView) findViewById(R.id.iv_Receive_promotion_email)).setImageResource(R.drawable.btn_checkbox_on);
                    ((ImageView) findViewById(R.id.iv_Receive_promotion_email_first)).setImageResource(R.drawable.btn_checkbox_on);
                    ((ImageView) findViewById(R.id.iv_Receive_promotion_email_second)).setImageResource(R.drawable.btn_checkbox_on);
                    ((ImageView) findViewById(R.id.iv_Receive_promotion_email_third)).setImageResource(R.drawable.btn_checkbox_on);
                    m_bReceiveAllPromotionEmail = true;
                    m_bReceivePromotionEmail = true;
                    m_bReceivePartnerEmail = true;
                    m_bReceiveEShoppingEmail = true;
                }
                break;
            case R.id.ll_Receive_promotion_email_first:
                // Unticking one sub-option also clears the master icon, since not all options are
                // chosen any more. Ticking it changes only its own icon and flag.
                if (true == bIsChecked) {
                    ((ImageView) findViewById(R.id.iv_Receive_promotion_email)).setImageResource(R.drawable.btn_checkbox_off);
                    ((ImageView) findViewById(R.id.iv_Receive_promotion_email_first)).setImageResource(R.drawable.btn_checkbox_off);

                    m_bReceivePromotionEmail = false;
                } else {
                    ((ImageView) findViewById(R.id.iv_Receive_promotion_email_first)).setImageResource(R.drawable.btn_checkbox_on);
                    m_bReceivePromotionEmail = true;
                }
                break;

            case R.id.ll_Receive_promotion_email_second:
                if (true == bIsChecked) {
                    ((ImageView) findViewById(R.id.iv_Receive_promotion_email)).setImageResource(R.drawable.btn_checkbox_off);
                    ((ImageView) findViewById(R.id.iv_Receive_promotion_email_second)).setImageResource(R.drawable.btn_checkbox_off);
                    m_bReceivePartnerEmail = false;
                } else {
                    ((ImageView) findViewById(R.id.iv_Receive_promotion_email_second)).setImageResource(R.drawable.btn_checkbox_on);
                    m_bReceivePartnerEmail = true;
                }
                break;

            case R.id.ll_Receive_promotion_email_third:
                if (true == bIsChecked) {
                    ((ImageView) findViewById(R.id.iv_Receive_promotion_email)).setImageResource(R.drawable.btn_checkbox_off);
                    ((ImageView) findViewById(R.id.iv_Receive_promotion_email_third)).setImageResource(R.drawable.btn_checkbox_off);
                    m_bReceiveEShoppingEmail = false;
                } else {
                    ((ImageView) findViewById(R.id.iv_Receive_promotion_email_third)).setImageResource(R.drawable.btn_checkbox_on);
                    m_bReceiveEShoppingEmail = true;
                }
                break;

            default:
                break;
        }

        m_bReceiveAllPromotionEmail = m_bReceivePromotionEmail && m_bReceivePartnerEmail && m_bReceiveEShoppingEmail;
        // Once all three sub-options are on, the master icon is turned on as well.
        if (m_bReceivePromotionEmail && m_bReceivePartnerEmail && m_bReceiveEShoppingEmail) {
            ((ImageView) findViewById(R.id.iv_Receive_promotion_email)).setImageResource(R.drawable.btn_checkbox_on);
        }
    }


    /**
     * Starts the activity with no extras apart from Menu_ViewId.
     */
    private void changeActivity(Class clz) {
        changeActivity(clz, null);
    }


    /**
     * Adds the parent's Menu_ViewId to every screen opened this way and uses the forward slide
     * animation.
     */
    private void changeActivity(Class clz, Intent data) {

        if (data == null)
            data = new Intent();
        data.setClass(m_Context, clz);
        data.putExtra("Menu_ViewId", m_iViewId);
        startActivity(data);
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    /**
     * Unlike the overload above, this one adds no Menu_ViewId and needs a non-null intent.
     */
    private void changeActivity(Intent data, Class clz) {
        data.setClass(m_Context, clz);
        startActivity(data);
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    /**
     * Same as changeActivity, but the result comes back through onActivityResult with the given
     * request code.
     */
    private void changeActivityForResult(Class clz, Intent data, int code) {
        if (data == null)
            data = new Intent();
        data.setClass(m_Context, clz);
        data.putExtra("Menu_ViewId", m_iViewId);
        startActivityForResult(data, code);
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Touching the scroll view hides the soft keyboard.
        switch (v.getId()) {
            case R.id.sign_up_scrollview:
                HidekeyBoard();
                break;
            default:
                break;
        }
        // Returning false leaves the touch unconsumed, so the view still scrolls.
        return false;
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {

    }

    @Override
    protected void onDestroy() {
        // The scroll observer is removed so m_onScroll no longer runs for this screen.
        super.onDestroy();
        m_scrollView.getViewTreeObserver().removeOnScrollChangedListener(m_onScroll);
        // Each presenter's getInstance is called with null after this screen's listeners were
        // passed to it.
        CIInquiryAddressPresenter.getInstance(null);
        CIInquiryNationalPresenter.getInstance(null);
        CIInquiryMealListPresenter.getInstance(null);
        CIProfilePresenter.getInstance(null);
        CISignUpWSPresenter.getInstance(null);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results act. Any other result leaves the form as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 212 comes from the success screen: this screen passes OK on to its caller and
                // closes.
                case 212: {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
                case 230: {
                    // 230 comes from verification: the CISignUpReq that screen returns is the one
                    // sent to the service.
                    sendSignUpDataToWS((CISignUpReq) data.getSerializableExtra("SimpleSignUpWSRequest"));
                }
                break;
            }
        }
    }

    //----------------------------  監聽服務 ----------------------------//

    // 註冊服務
    private CISignUpWSListener m_SignUpWSListener = new CISignUpWSListener() {
        @Override
        public void showProgress() {
            showProgressDialog();
        }

        @Override
        public void hideProgress() {
            hideProgressDialog();
        }

        // Shows a success dialog. Confirming it opens the success screen with the typed name, the
        // returned card number and the password, under request code 212.
        @Override
        public void onSignUpSuccess(String errCode, String errMsg, final CISignUpResp SignupResp) {

            CIAlertDialog.OnAlertMsgDialogListener alertListener = new CIAlertDialog.OnAlertMsgDialogListener() {
                @Override
                public void onAlertMsgDialog_Confirm() {
                    Intent intent = new Intent();
                    intent.putExtra("Login_UserName", m_FirstNamefragment.getText() + ", " + m_LastNamefragment.getText());
                    intent.putExtra("Login_UserAcc", SignupResp.card_no);
                    intent.putExtra("Login_UserPw", m_passwordfragment.getText());
                    changeActivityForResult(CISignUpSuccessActivity.class, intent, 212);
                    overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                }

                @Override
                public void onAlertMsgDialogg_Cancel() {
                }
            };

            //顯示註冊成功訊息
            showDialog(getString(R.string.warning), m_FirstNamefragment.getText() + " " + m_LastNamefragment.getText() + "\n註冊成功", getString(R.string.confirm),
                    null, alertListener);

        }

        @Override
        public void onSignUpError(String errCode, String errMsg) {

            //報告錯誤訊息
            showDialog(getString(R.string.warning), errMsg);

            // Re-enables the sign-up button after a failure. This listener only shows the
            // service's own error text.
            m_btnSignUp.setEnabled(true);
        }

        @Override
        public void onSignUpOTPSuccess(String errCode, String errMsg, String verifyType) {

        }

        @Override
        public void onSignUpOTPError(String errCode, String errMsg) {

        }
    };

    // 國籍資料查詢服務
    CIInquiryNationalListner m_InquiryNationalListener = new CIInquiryNationalListner() {
        @Override
        public void showProgress() {
            showProgressDialog();
        }

        @Override
        public void hideProgress() {
            hideProgressDialog();
        }

        // Success only refreshes m_NationalMap. A null map shows an error dialog that closes the
        // screen, and interrupt is called on the presenter.
        @Override
        public void onInquiryNationalSuccess(String errCode, String errMsg) {
            m_NationalMap = (CIInquiryNationalPresenter.getInstance(m_InquiryNationalListener)).getNationalMap();
            if (m_NationalMap == null) {
                showDialog(getString(R.string.warning), "ERROR", getString(R.string.confirm), null, m_AlertListner);
                (CIInquiryNationalPresenter.getInstance(null)).interrupt();
            }

        }

        // Any nationality lookup error shows the message, and confirming it closes the screen.
        @Override
        public void onInquiryNationalError(String errCode, String errMsg) {
            //報告錯誤訊息
            showDialog(getString(R.string.warning), errMsg, getString(R.string.confirm), null, m_AlertListner);
        }
    };

    /**
     * Shared by the nationality error dialogs: confirming goes back the same way as the back key.
     */
    CIAlertDialog.OnAlertMsgDialogListener m_AlertListner = new CIAlertDialog.OnAlertMsgDialogListener() {
        @Override
        public void onAlertMsgDialog_Confirm() {
            onBackPressed();
        }

        @Override
        public void onAlertMsgDialogg_Cancel() {

        }
    };

}
