/*
 * Provides the screen for adding or editing one locally stored travel document (APIS) record or
 * one address record. onCreate reads the mode, the database id, names and a JSON copy of the
 * record from the launching Intent. initialLayoutComponent builds one text field fragment per
 * input, and registerFragment places each one into its frame. On the first onResume,
 * setPersonalAPIS fills the form from the database in edit mode or from the passed names in add
 * mode; on every resume, refreshLayout shows only the rows that belong to the selected document
 * type code. The save button checks the visible fields, builds a CIApisEntity, inserts it or
 * updates it through CIApisDbManager, and then leaves the screen.
 */
package ci.function.SettingApis;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ci.function.Core.CIApplication;
import ci.function.Main.BaseActivity;
import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.TextField.CIApisDocmuntTextFieldFragment;
import ci.ui.TextField.CIApisNationalTextFieldFragment;
import ci.ui.TextField.CIApisStateTextFieldFragment;
import ci.ui.TextField.CICustomTextFieldFragment;
import ci.ui.TextField.CIDateOfBirthdayTextFieldFragment;
import ci.ui.TextField.CIDateOfExpiryTextFieldFragment;
import ci.ui.TextField.CIEmailTextFieldFragment;
import ci.ui.TextField.CIOnlyEnglishTextFieldFragment;
import ci.ui.TextField.CIOnlyNumberTextFieldFragment;
import ci.ui.TextField.CIPassportNumberFieldText;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.view.NavigationBar;
import ci.ui.view.TwoItemSelectBar;
import ci.ws.Models.entities.CIApisDocmuntTypeEntity;
import ci.ws.Models.entities.CIApisEntity;
import ci.ws.Models.entities.CIApisNationalEntity;
import ci.ws.Presenter.CIAPISPresenter;
import ci.ws.cores.object.GsonTool;

import com.miletra.mobile30.R;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Listens for clicks on the save button and for touches on the root form layout; a touch there
 * hides the soft keyboard.
 */
public class CIPersonalAddAPISActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener
{
    /**
     * Says which list the record belongs to. When the code loads or deletes a record, only ADDRESS
     * selects the address table; APIS and BOTH_APIS_ADDR both use the APIS table.
     */
    public enum CIFilterListAPISType
    {
        BOTH_APIS_ADDR,
        ADDRESS,
        APIS
    }

    /**
     * Add or edit mode. It decides the title, whether the delete (garbage) button appears, which
     * fields are locked, whether saving inserts or updates, and how the screen exits after a save.
     */
    public enum CIPersonalAddAPISType
    {
        ADD_MY_APIS,
        EDIT_MY_APIS
    }

    /**
     * Toolbar; setOnParameterAndListener attaches the title provider and the button callbacks to
     * it.
     */
    public NavigationBar m_Navigationbar = null;
    
    /**
     * Container that receives the inflated form layout; setTextSizeAndLayoutParams scales
     * everything under it.
     */
    public FrameLayout m_flayout_Content = null;
    /**
     * Root of the inflated form; touches on it hide the keyboard through onTouch.
     */
    private LinearLayout m_llayout = null;
    /**
     * Gender selector. LEFT means male and RIGHT means female; getApisEntity turns these into "M"
     * and "F".
     */
    private TwoItemSelectBar m_vGender = null;

    private CITextFieldFragment m_FirstNamefragment = null;                     // 名
    private CITextFieldFragment m_LastNamefragment = null;                      // 姓

    private CITextFieldFragment m_DateOfBirthdayfragment = null;                // 生日
    
    private CITextFieldFragment m_ResidentCountryFragment = null;               // 居住國Fragment
    private CITextFieldFragment m_Nationalityfragment = null;                   // 國籍Fragment
    private CITextFieldFragment m_DocumentTypeFragment = null;                  // 文件類型
    /**
     * Document number. It uses the passport-number field type, and so does the zip code field.
     */
    private CITextFieldFragment m_DocumentNoFragment = null;
    private CITextFieldFragment m_IssueCountryFragment = null;                  // 發卡國Fragment
    private CITextFieldFragment m_DocExpiryDateFragment = null;                 // 有效期限日
    /**
     * Scan fragment that goes into the camera frame; scan results come back through
     * m_ocrDataCallback.
     */
    private CIApisOcrManagerFragment m_ApisFragment = null;

    private LinearLayout m_llayout_Address_Info = null;                         // 地址類型 Layout
    private CITextFieldFragment m_AddressNationalityfragment = null;            // 國籍 Fragment
    private CITextFieldFragment m_CityStatfragment = null;                      // 州/省 Fragment
    private CITextFieldFragment m_CityCountyDistrictfragment = null;                 // 城市 Fragment
    private CITextFieldFragment m_Streetfragment = null;                        // 街道 Fragment
    private CITextFieldFragment m_ZipCodeFragment = null;                       // 郵遞區號 Fragment
    private CITextFieldFragment m_PhoneFragment = null;                         // 手機Fragment
    private CITextFieldFragment m_EmailFragment = null;                         // EMailFragment
    private Button m_btnSave = null;                                            // 儲存

    /**
     * Message shown when validation fails. isFillCompleteAndCorrect sets it and onClick shows it
     * in a warning dialog.
     */
    private String m_errorMsg = null;
    /**
     * Document type code from the "DOCUMUNT_TYPE" extra; the first onResume uses it to preselect
     * the type. It is null when the extra is absent.
     */
    private String m_strDocmuntType = "";                                       // 文件類型(APIS)
    /**
     * First name from the bundle. In add mode, a non-empty value is filled in and locked.
     */
    private String m_sFirstName = "";                                           // 姓名(First Name)
    /**
     * Last name from the bundle. It is handled the same way as the first name in add mode.
     */
    private String m_sLastName = "";                                            // 姓名(Last Name)

    private HashMap<String, CIApisDocmuntTypeEntity> m_apisDocmuntType = null;   // 文件類型資料

    /**
     * The bundle value in onCreate replaces this default whenever the Intent has extras.
     */
    private CIPersonalAddAPISType m_AddOrEditType = CIPersonalAddAPISType.ADD_MY_APIS;

    /**
     * The bundle value in onCreate replaces this default whenever the Intent has extras.
     */
    private CIFilterListAPISType m_ListTypMode = CIFilterListAPISType.BOTH_APIS_ADDR;

    /**
     * Record name appended to the title in edit mode; it is taken from the "VALUE" extra only when
     * that extra is non-empty.
     */
    private String m_strAPISName = "";

    /**
     * Gives the navigation bar its toolbar type and its title.
     */
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = null;
    /**
     * Handles navigation bar buttons; only delete and back do any work.
     */
    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = null;
    /**
     * Returned by uiSetParameterListener and used to show the garbage button in edit mode.
     */
    private NavigationBar.onNavigationbarInterface m_onNavigationbarInterface = null;
    
    /**
     * Row containers whose visibility refreshLayout switches per document type.
     * isFillCompleteAndCorrect also reads that visibility to decide which fields are required.
     */
    private FrameLayout m_flApisCamera;
    private FrameLayout m_flDocumentType;
    private FrameLayout m_flFirstName;
    private FrameLayout m_flLastName;
    private FrameLayout m_flDateOfBirthday;
    private FrameLayout m_flResidentCountry;
    private FrameLayout m_flNationality;
    private FrameLayout m_flDocumentNo;
    private FrameLayout m_flIssueCountry;
    private FrameLayout m_flDocExpiryDate;

    /**
     * Record being edited. It starts as the JSON from the Intent, and setPersonalAPIS replaces it
     * with the database copy in edit mode.
     */
    private CIApisEntity m_apisEntity = null;

    /**
     * True until the first onResume has run the one-time setup, so later resumes do not overwrite
     * what the user has typed.
     */
    private boolean m_bISFirst = true;

    /**
     * Database row id from "APIS_DB_ID", or -1 when the extra is absent. Delete, load and update
     * use it; in edit mode, -1 makes the save fall back to an insert.
     */
    private int m_iDbId = 0;
    
    /**
     * Shared database manager obtained in onCreate; setPersonalAPIS and the delete confirmation
     * both use it.
     */
    private CIApisDbManager ciApisDbManager;
    
    /**
     * Receives scan results from the OCR fragment. A successful scan fills the form, and a cancel
     * is ignored. The parcel methods write nothing, so a parcelled copy of this callback carries
     * no state.
     */
    private CIApisOcrManagerFragment.OcrDataCallback m_ocrDataCallback = new CIApisOcrManagerFragment.OcrDataCallback()
    {
        @Override
        public void onOcrSuccess(CIApisEntity apiEntity)
        {
            // The scanned entity goes through setAPISDataFromOcr, which may refuse it in edit mode
            // when the names differ.
            setAPISDataFromOcr(apiEntity);
        }

        @Override
        public void onOcrCancel(String message, String title)
        {

        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {

        }
    };
    
    /**
     * Emergency contact name. It is required only while the address block is visible.
     */
    private CITextFieldFragment m_EmergencyNamefragment;                          // 緊急聯絡人

    /**
     * Emergency contact nationality. Unlike the other country fields, it is stored and read back
     * as its display text, not as a code.
     */
    private CITextFieldFragment m_EmergencyNationalityfragment;                   // 緊急聯絡人 國籍

    /**
     * Emergency contact phone, limited to digits by its field type.
     */
    private CITextFieldFragment m_EmergencyPhonefragment = null;                          // 緊急聯絡人 電話
    
    
    /**
     * Reads every Intent value into fields before calling super.onCreate, so the mode, id and
     * names are already set when the base class's onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle)
        {
            // Both enums arrive as Serializable extras; a missing key gives null instead of the
            // field default.
            m_AddOrEditType = (CIPersonalAddAPISType) bundle.getSerializable("APIS_Is_Edit");
            m_ListTypMode = (CIFilterListAPISType) bundle.getSerializable("APIS_Select_Filter");
            m_sFirstName = bundle.getString("APIS_First_Name");
            m_sLastName = bundle.getString("APIS_Last_Name");
        }

        // -1 marks "no stored row", which the save path checks before it updates.
        m_iDbId = getIntent().getIntExtra("APIS_DB_ID", -1);

        m_strDocmuntType = getIntent().getStringExtra("DOCUMUNT_TYPE");

        // Only a non-empty value replaces the "" default, so a missing extra never puts "null"
        // into the edit title.
        String value = getIntent().getStringExtra("VALUE");
        if (false == TextUtils.isEmpty(value))
        {
            m_strAPISName = value;
        }

        // Gson turns the JSON extra into an entity; with no extra, m_apisEntity stays null.
        String strData = getIntent().getStringExtra("Edit_APIS_Data");
        if (null != strData)
        {
            m_apisEntity = GsonTool.toObject(strData, CIApisEntity.class);
        }
        
        ciApisDbManager = CIApisDbManager.getInstance(CIPersonalAddAPISActivity.this);

        super.onCreate(savedInstanceState);
    }

    /**
     * Every resume shows or hides rows for the current document type. The first resume also
     * configures the fields and fills them through setPersonalAPIS.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if (true == m_bISFirst)
        {
            // Cleared before the setup work, so the block runs once per activity instance.
            m_bISFirst = false;
            
            // Lets long document type names wrap; zip codes are capped at 5 characters.
            m_DocumentTypeFragment.setSingleLine(false);
            m_ZipCodeFragment.setMaxLenght(5);
            
            // isEmpty also covers a null extra. The fragment gets the display name for its text
            // and the code for later reads.
            if (!TextUtils.isEmpty(m_strDocmuntType))
            {
                m_DocumentTypeFragment.setText(CIApisDbManager.getDocmuntName(m_strDocmuntType));
                ((CIApisDocmuntTextFieldFragment) m_DocumentTypeFragment).setDocmuntType(m_strDocmuntType);
            }
            
            // In APIS mode, the type picker gets a filter set that holds only the address code
            // "A".
            if (CIFilterListAPISType.APIS == m_ListTypMode)
            {
                HashSet<String> sListStrType = new HashSet<>();
                sListStrType.add("A");
                ((CIApisDocmuntTextFieldFragment) m_DocumentTypeFragment).setDocmuntTypeFilter(sListStrType);
            }
            else if (CIFilterListAPISType.ADDRESS == m_ListTypMode)
            {
                // In ADDRESS mode, the picker's choice list is a single entry with code "A" and an
                // empty name.
                HashSet<CIApisDocmuntTypeEntity> sListDocmuntType = new HashSet<>();
                sListDocmuntType.add(new CIApisDocmuntTypeEntity("A", ""));
                ((CIApisDocmuntTextFieldFragment) m_DocumentTypeFragment).setDocmuntTypeSelectList(sListDocmuntType);
            }
            
            // Runs after the filter setup, so edit-mode values are applied to a picker that is
            // already configured.
            setPersonalAPIS();
        }
        
        // The type is read from the fragment, not the extra, so a type loaded from the database in
        // edit mode also decides the layout.
        String sDocType = ((CIApisDocmuntTextFieldFragment) m_DocumentTypeFragment).getDocmuntType();

        refreshLayout(sDocType);

        // The address type fixes the nationality to the NATIONAL_USA code and locks it. The name
        // shown comes from the presenter's issue-country map in the current app language.
        if (sDocType
                .equals("A"))
        {
            m_AddressNationalityfragment.setLock(true);
            ((CIApisNationalTextFieldFragment) m_AddressNationalityfragment).setCountryCd(CIAPISDef.NATIONAL_USA);
            HashMap<String, CIApisNationalEntity> mapNational = CIAPISPresenter.getInstance().fetchApisNationalIssueMap();
            m_AddressNationalityfragment.setText(mapNational.get(CIAPISDef.NATIONAL_USA).getCountryName(CIApplication.getLanguageInfo().getLanguage_Locale()));
        }
    }

    @Override
    protected void onDestroy()
    {
        // Asks the VM for a garbage collection before the base teardown; the VM may ignore the
        // request.
        System.gc();

        super.onDestroy();
    }

    /**
     * Every finish, including back and a save in edit mode, leaves with the left-in/right-out
     * animation.
     */
    @Override
    public void finish()
    {
        super.finish();

        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    /**
     * Inflates the form into the content container, creates every text field fragment, and looks
     * up the row frames. The fragments are only created here; registerFragment attaches them
     * later, so it needs all of these fields to be non-null.
     */
    @Override
    protected void initialLayoutComponent()
    {
        // Fetched only when the map has not been loaded yet.
        if (m_apisDocmuntType == null)
        {
            m_apisDocmuntType = CIAPISPresenter.getInstance().fetchApisDocmuntMap();
        }

        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_flayout_Content = (FrameLayout) findViewById(R.id.container);
        // Inflated with no parent and then added by hand to the container frame.
        View view = View.inflate(this,
                com.miletra.mobile30.R.layout.fragment_personal_add_apis, null);

        m_flayout_Content.addView(view);

        m_llayout = (LinearLayout) view.findViewById(com.miletra.mobile30.R.id.rlayout);
        // Touches on empty form space reach onTouch, which hides the keyboard.
        m_llayout.setOnTouchListener(this);

        // The callback passed here is the only way scan results reach this activity.
        m_ApisFragment = CIApisOcrManagerFragment.newInstance(m_ocrDataCallback);

        // 註明為星星記號--》必需填寫
        m_DocumentTypeFragment = CIApisDocmuntTextFieldFragment
                .newInstance("*" + getString(R.string.document_type), CIApisDocmuntTextFieldFragment.EType.Personal);
        m_FirstNamefragment = CIOnlyEnglishTextFieldFragment
                .newInstance("*" + getString(R.string.sign_up_first_name));
        m_LastNamefragment = CIOnlyEnglishTextFieldFragment
                .newInstance("*" + getString(R.string.sign_up_last_name));
        // 生日
        m_DateOfBirthdayfragment = CIDateOfBirthdayTextFieldFragment
                .newInstance("*" + getString(R.string.inquiry_input_box_date_of_birth_hint));
        m_Nationalityfragment = CIApisNationalTextFieldFragment
                .newInstance("*" + getString(R.string.sign_up_nationality),
                        CIApisNationalTextFieldFragment.EMode.IssueNational);
        // 居住國
        m_ResidentCountryFragment = CIApisNationalTextFieldFragment
                .newInstance("*" + getString(R.string.resident_country),
                        CIApisNationalTextFieldFragment.EMode.ResidentNational);
        // The document number uses the passport-number field type for every document type that
        // shows this row.
        m_DocumentNoFragment = CIPassportNumberFieldText.newInstance("*" + getString(R.string.document_number));
        // 發卡國
        m_IssueCountryFragment = CIApisNationalTextFieldFragment
                .newInstance("*" + getString(R.string.country_of_issuance),
                        CIApisNationalTextFieldFragment.EMode.IssueNational);
        // 有效期限日
        m_DocExpiryDateFragment = CIDateOfExpiryTextFieldFragment
                .newInstance("*" + getString(R.string.date_of_expiry));

        // 地址
        m_AddressNationalityfragment = CIApisNationalTextFieldFragment
                .newInstance("*" + getString(R.string.sign_up_nationality),
                        CIApisNationalTextFieldFragment.EMode.IssueNational);
        // 州/省
        m_CityStatfragment = CIApisStateTextFieldFragment.newInstance("*" + getString(R.string.city_stat));
        // 城市
        m_CityCountyDistrictfragment = CICustomTextFieldFragment
                .newInstance("*" + getString(R.string.city_county_district), CITextFieldFragment.TypeMode.NORMAL);
        // 街道
        m_Streetfragment = CICustomTextFieldFragment.newInstance("*" + getString(R.string.street),
                CITextFieldFragment.TypeMode.NORMAL);
        // 郵遞區號
        m_ZipCodeFragment = CIPassportNumberFieldText.newInstance("*" + getString(R.string.zip_code));

        // 手機
        m_PhoneFragment = CIOnlyNumberTextFieldFragment.newInstance("*" + getString(R.string.phone));
        // EMail
        m_EmailFragment = CIEmailTextFieldFragment.newInstance("*" + getString(R.string.email_address));
        
        // 緊急聯絡人
        m_EmergencyNamefragment = CIOnlyEnglishTextFieldFragment
                .newInstance("*" + getString(R.string.emergency_name));
        // 緊急聯絡人 國籍
        m_EmergencyNationalityfragment = CIApisNationalTextFieldFragment
                .newInstance("*" + getString(R.string.emergency_nationality),
                        CIApisNationalTextFieldFragment.EMode.ResidentNational);
        // 緊急聯絡人 電話
        m_EmergencyPhonefragment = CIOnlyNumberTextFieldFragment.newInstance("*" + getString(R.string.emergency_phone));
        
        // Frames that refreshLayout and layoutAllGone toggle. The document type frame is never
        // hidden, so the type picker always stays visible.
        m_flApisCamera = (FrameLayout) view.findViewById(R.id.flayout_camera);
        m_flDocumentType = (FrameLayout) view.findViewById(R.id.flayout_doc_type);
        m_flFirstName = (FrameLayout) view.findViewById(R.id.flayout_firstname);
        m_flLastName = (FrameLayout) view.findViewById(R.id.flayout_lastname);
        m_vGender = (TwoItemSelectBar) view.findViewById(R.id.v_gender);
        // Sets the gender labels. Male is the default until setAPISData or a scan selects RIGHT
        // for "F".
        m_vGender.setText(getString(R.string.male), getString(R.string.female));
        m_vGender.setSelectMode(TwoItemSelectBar.ESelectSMode.LEFT);// 預設為男性
        m_flDateOfBirthday = (FrameLayout) view.findViewById(R.id.flayout_birthday);
        // refreshLayout always shows or hides the resident country frame and the nationality frame
        // together.
        m_flResidentCountry = (FrameLayout) view.findViewById(R.id.flayout_nationality);
        m_flNationality = (FrameLayout) view.findViewById(R.id.flayout_country);
        m_flDocumentNo = (FrameLayout) view.findViewById(R.id.flayout_doc_no);
        m_flIssueCountry = (FrameLayout) view.findViewById(R.id.flayout_issue_country);
        m_flDocExpiryDate = (FrameLayout) view.findViewById(R.id.flayout_date);

        m_llayout_Address_Info = (LinearLayout) view.findViewById(R.id.llayout_Address);

        // The save button's click runs validation and then the save in onClick.
        m_btnSave = (Button) view.findViewById(R.id.btn_finish);
        m_btnSave.setOnClickListener(this);
        m_btnSave.setText(getString(R.string.save));
    }

    /**
     * Scales the text sizes and layout parameters of every view under the content container.
     */
    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef sDef)
    {
        // 設定各個view
        sDef.selfAdjustAllView(m_flayout_Content);
    }

    /**
     * Builds the title provider and the button listener for the navigation bar and registers them.
     * It then shows the delete button only in edit mode.
     */
    @Override
    protected void setOnParameterAndListener()
    {
        m_onNavigationParameter = new NavigationBar.onNavigationbarParameter()
        {
            // false selects the normal toolbar, not demo mode.
            @Override
            public Boolean GetToolbarType()
            {
                // false=一般, ture=demo mode
                return false;
            }

            // Picks the title by mode. In edit mode it is the "edit" string, a space, and
            // m_strAPISName; for example, "Edit" and "Work" give "Edit Work".
            @Override
            public String GetTitle()
            {
                String strTitle = "";

                switch (m_AddOrEditType)
                {
                    case ADD_MY_APIS:
                        strTitle = m_Context.getString(R.string.add_apis);
                        break;
                    case EDIT_MY_APIS:
                        strTitle = m_Context.getString(R.string.edit) + " " + m_strAPISName;
                        break;
                    default:
                        strTitle = m_Context.getString(R.string.add_apis);
                        break;
                }

                return strTitle;
            }
        };

        m_onNavigationbarListener = new NavigationBar.onNavigationbarListener()
        {

            @Override
            public void onRightMenuClick()
            {

            }

            @Override
            public void onLeftMenuClick()
            {

            }

            @Override
            public void onDemoModeClick()
            {

            }

            // Asks for confirmation before deleting. On confirm, it removes the row m_iDbId from
            // the table that matches the list mode and goes back to the list screen.
            @Override
            public void onDeleteClick()
            {
                CIAlertDialog ciDialog = new CIAlertDialog(m_Context, new CIAlertDialog.OnAlertMsgDialogListener()
                {
                    @Override
                    public void onAlertMsgDialog_Confirm()
                    {
                        // Only ADDRESS uses the address table; APIS and BOTH_APIS_ADDR both delete
                        // from the APIS table.
                        if (CIFilterListAPISType.APIS == m_ListTypMode)
                        {
                            ciApisDbManager.deleteApisById(m_iDbId);
                        }
                        else if (CIFilterListAPISType.ADDRESS == m_ListTypMode)
                        {
                            ciApisDbManager.deleteAdressById(m_iDbId);
                        }
                        else
                        {
                            ciApisDbManager.deleteApisById(m_iDbId);
                        }

                        // FLAG_ACTIVITY_CLEAR_TOP closes every activity above an existing list
                        // screen in the task, including this one, so the list is shown again
                        // without the deleted record's editor on top.
                        Intent intent = new Intent();
                        intent.setClass(CIPersonalAddAPISActivity.this, CIApisListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // Set here because this path leaves through startActivity, not through the
                        // overridden finish.
                        CIPersonalAddAPISActivity.this.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
                    }

                    @Override
                    public void onAlertMsgDialogg_Cancel()
                    {

                    }
                });

                // Dialog title, message and button labels all come from string resources.
                ciDialog.uiSetTitleText(getString(R.string.delete_apis_title));
                ciDialog.uiSetContentText(getString(R.string.delete_apis_msg));
                ciDialog.uiSetConfirmText(getString(R.string.delete_apis_delete));
                ciDialog.uiSetCancelText(getString(R.string.delete_apis_cancel));

                ciDialog.show();
            }

            // Back closes the screen; the overridden finish supplies the exit animation.
            @Override
            public void onBackClick()
            {
                finish();
            }
        };

        m_onNavigationbarInterface = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);

        // The delete (garbage) button appears only when an existing record is being edited.
        switch (m_AddOrEditType)
        {
            case EDIT_MY_APIS:
                m_onNavigationbarInterface.showGarbageButton();
                break;
            default:
                break;
        }
    }

    /**
     * Gives the base class the activity layout that holds the toolbar and container views found in
     * initialLayoutComponent.
     */
    @Override
    protected int getLayoutResourceId()
    {
        return com.miletra.mobile30.R.layout.activity_content;
    }

    /**
     * This screen handles no extra handler messages, so it always returns false.
     */
    @Override
    protected boolean bOtherHandleMessage(Message msg)
    {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage()
    {

    }

    @Override
    protected void onLanguageChangeUpdateUI()
    {

    }
    
    /**
     * Puts each field fragment into its frame in a single transaction, using toString as the tag.
     * commitAllowingStateLoss does not throw if the activity state has already been saved, but
     * then the transaction may not be restored.
     */
    @Override
    protected void registerFragment(FragmentManager manager)
    {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(com.miletra.mobile30.R.id.flayout_camera, m_ApisFragment, m_ApisFragment.toString());
        transaction.replace(com.miletra.mobile30.R.id.flayout_doc_type, m_DocumentTypeFragment,
                m_DocumentTypeFragment.toString());
        transaction.replace(com.miletra.mobile30.R.id.flayout_firstname, m_FirstNamefragment,
                m_FirstNamefragment.toString());
        transaction.replace(com.miletra.mobile30.R.id.flayout_lastname,
                m_LastNamefragment,
                m_LastNamefragment.toString());
        transaction.replace(com.miletra.mobile30.R.id.flayout_birthday,
                m_DateOfBirthdayfragment,
                m_DateOfBirthdayfragment.toString());
        transaction.replace(com.miletra.mobile30.R.id.flayout_nationality,
                m_Nationalityfragment,
                m_Nationalityfragment.toString());
        transaction.replace(com.miletra.mobile30.R.id.flayout_country,
                m_ResidentCountryFragment,
                m_ResidentCountryFragment.toString());
        transaction.replace(com.miletra.mobile30.R.id.flayout_doc_no,
                m_DocumentNoFragment,
                m_DocumentNoFragment.toString());
        transaction.replace(com.miletra.mobile30.R.id.flayout_issue_country,
                m_IssueCountryFragment,
                m_IssueCountryFragment.toString());
        transaction.replace(com.miletra.mobile30.R.id.flayout_date, m_DocExpiryDateFragment,
                m_DocExpiryDateFragment.toString());
        transaction.replace(R.id.flayout_address_Nationality, m_AddressNationalityfragment,
                m_AddressNationalityfragment.toString());
        transaction.replace(R.id.flayout_address_city_stat, m_CityStatfragment,
                m_CityStatfragment.toString());
        transaction.replace(R.id.flayout_address_county,
                m_CityCountyDistrictfragment,
                m_CityCountyDistrictfragment.toString());
        transaction.replace(R.id.flayout_address_street, m_Streetfragment,
                m_Streetfragment.toString());
        transaction.replace(R.id.flayout_address_zipcode, m_ZipCodeFragment,
                m_ZipCodeFragment.toString());
        transaction.replace(com.miletra.mobile30.R.id.flayout_phone, m_PhoneFragment,
                m_PhoneFragment.toString());
        transaction.replace(com.miletra.mobile30.R.id.flayout_email, m_EmailFragment,
                m_EmailFragment.toString());
        
        transaction.replace(R.id.flayout_emergency_name, m_EmergencyNamefragment,
                m_EmergencyNamefragment.toString());
        transaction.replace(R.id.flayout_emergency_nationality,
                m_EmergencyNationalityfragment,
                m_EmergencyNationalityfragment.toString());
        transaction.replace(R.id.flayout_emergency_phone,
                m_EmergencyPhonefragment,
                m_EmergencyPhonefragment.toString());
        transaction.commitAllowingStateLoss();
    }
    
    /**
     * 刷新界面
     * 
     * @param sDocType 文件類型
     */
    private void refreshLayout(String sDocType)
    {
        layoutAllGone();
        switch (sDocType)
        {
            // Passports alone add the scan camera and the issuing country, then fall through to
            // the rows shared with the next group.
            case "P":
                m_flApisCamera.setVisibility(View.VISIBLE);
                m_flIssueCountry.setVisibility(View.VISIBLE);
            // No Break
            case "Q":
            case "S":
            case "W":
            case "CA":
            case "CD":
            case "PL":
            case "PT":
                // Adds gender, birthday, resident country and nationality, then continues into the
                // expiry and name rows.
                m_vGender.setVisibility(View.VISIBLE);
                m_flDateOfBirthday.setVisibility(View.VISIBLE);
                m_flResidentCountry.setVisibility(View.VISIBLE);
                m_flNationality.setVisibility(View.VISIBLE);
            // No Break
            case "C":
            case "CC":
            case "CN":
            case "CT":
            case "CU":
                // Example: "CC" reaches this case, then falls into the next one, giving four rows:
                // expiry, first name, last name and document number.
                m_flDocExpiryDate.setVisibility(View.VISIBLE);
            // No Break
            case "F":
                // Every non-address type ends here, so names and document number are shown for all
                // of them.
                m_flFirstName.setVisibility(View.VISIBLE);
                m_flLastName.setVisibility(View.VISIBLE);
                m_flDocumentNo.setVisibility(View.VISIBLE);
                break;
            // The address type shows only the address block; no personal or document row appears
            // with it.
            case "A":
                m_llayout_Address_Info.setVisibility(View.VISIBLE);
                break;
            // An unknown code or an empty code leaves the form with only the document type picker
            // visible.
            default:
                break;
        }
    }

    /**
     * 隱藏全部 layout
     */
    private void layoutAllGone()
    {
        m_flApisCamera.setVisibility(View.GONE);// APIS掃描
        m_flFirstName.setVisibility(View.GONE);// 名
        m_flLastName.setVisibility(View.GONE);// 姓
        m_vGender.setVisibility(View.GONE);// 性別
        m_flDateOfBirthday.setVisibility(View.GONE);// 生日
        m_flResidentCountry.setVisibility(View.GONE);
        m_flNationality.setVisibility(View.GONE);
        m_flDocumentNo.setVisibility(View.GONE);
        m_flIssueCountry.setVisibility(View.GONE);
        m_flDocExpiryDate.setVisibility(View.GONE);// 有效期日
        m_llayout_Address_Info.setVisibility(View.GONE);
    }
    
    /**
     * 編輯APIS or Address
     */
    private void setPersonalAPIS()
    {
        if (CIPersonalAddAPISType.EDIT_MY_APIS == m_AddOrEditType)
        {
            if (CIFilterListAPISType.APIS == m_ListTypMode)
            {
                // The database copy replaces any entity parsed from the Intent. If the lookup
                // returns null, setAPISData leaves the form empty.
                m_apisEntity = ciApisDbManager.getApisById(m_iDbId);
            }
            else if (CIFilterListAPISType.ADDRESS == m_ListTypMode)
            {
                m_apisEntity = ciApisDbManager.getAddressById(m_iDbId);
            }
            else
            {
                m_apisEntity = ciApisDbManager.getApisById(m_iDbId);
            }

            // Locked before filling, so a stored record's identity cannot be changed. A scan in
            // edit mode compares against these locked names.
            m_DocumentTypeFragment.setLock(true);
            m_FirstNamefragment.setLock(true);
            m_LastNamefragment.setLock(true);
            
            setAPISData();
        }
        else if (CIPersonalAddAPISType.ADD_MY_APIS == m_AddOrEditType)
        {
            // An empty or null name leaves the field editable and unfilled.
            if (!TextUtils.isEmpty(m_sFirstName))
            {
                m_FirstNamefragment.setText(m_sFirstName);
                m_FirstNamefragment.setLock(true);
            }

            if (!TextUtils.isEmpty(m_sLastName))
            {
                m_LastNamefragment.setText(m_sLastName);
                m_LastNamefragment.setLock(true);
            }
        }
    }
    
    /**
     * 填入APIS
     */
    private void setAPISData()
    {
        if (null == m_apisEntity)
        {
            return;
        }

        String strFirstName = m_apisEntity.first_name;
        if (TextUtils.isEmpty(strFirstName))
        {
            m_FirstNamefragment.setText("");
        }
        else
        {

            m_FirstNamefragment.setText(strFirstName);
        }

        String strLastName = m_apisEntity.last_name;
        if (TextUtils.isEmpty(strLastName))
        {
            m_LastNamefragment.setText("");
        }
        else
        {

            m_LastNamefragment.setText(strLastName);
        }

        String strGender = m_apisEntity.sex;
        // Only "F" selects female; "M", null and any other value fall back to male.
        if ("F".equals(strGender))
        {
            m_vGender.setSelectMode(TwoItemSelectBar.ESelectSMode.RIGHT);
        }
        else
        {
            m_vGender.setSelectMode(TwoItemSelectBar.ESelectSMode.LEFT);
        }

        String strDateBirth = m_apisEntity.birthday;
        if (TextUtils.isEmpty(strDateBirth))
        {
            m_DateOfBirthdayfragment.setText("");
        }
        else
        {
            // setFormatedDate is needed because getApisEntity reads birthday through
            // getFormatedDate, not through the text.
            m_DateOfBirthdayfragment.setText(strDateBirth);
            ((CIDateOfBirthdayTextFieldFragment) m_DateOfBirthdayfragment)
                    .setFormatedDate(strDateBirth);
        }

        // resident_city is used as a resident country code; its name comes from
        // getResidentCountryName, while nationality uses getCountryName.
        String strResidentCountry = m_apisEntity.resident_city;
        if (TextUtils.isEmpty(strResidentCountry))
        {
            m_ResidentCountryFragment.setText("");
        }
        else
        {
            m_ResidentCountryFragment.setText(CIApisDbManager.getResidentCountryName(strResidentCountry));
            ((CIApisNationalTextFieldFragment) m_ResidentCountryFragment).setCountryCd(strResidentCountry);
        }

        String strNationality = m_apisEntity.nationality;
        if (TextUtils.isEmpty(strNationality))
        {
            m_Nationalityfragment.setText("");
        }
        else
        {
            m_Nationalityfragment.setText(CIApisDbManager.getCountryName(strNationality));
            ((CIApisNationalTextFieldFragment) m_Nationalityfragment).setCountryCd(strNationality);
        }

        // A stored type is shown by name, kept as a code and locked, so the form layout stays the
        // one that matches the record.
        if (TextUtils.isEmpty(m_apisEntity.doc_type))
        {
            m_DocumentTypeFragment.setText("");
        }
        else
        {
            m_DocumentTypeFragment.setText(CIApisDbManager.getDocmuntName(m_apisEntity.doc_type));
            ((CIApisDocmuntTextFieldFragment) m_DocumentTypeFragment).setDocmuntType(m_apisEntity.doc_type);
            m_DocumentTypeFragment.setLock(true);
        }

        String strDocNo = m_apisEntity.doc_no;
        if (TextUtils.isEmpty(strDocNo))
        {
            m_DocumentNoFragment.setText("");
        }
        else
        {
            m_DocumentNoFragment.setText(strDocNo);
        }

        String strIssueCountry = m_apisEntity.issue_country;
        if (TextUtils.isEmpty(strIssueCountry))
        {
            m_IssueCountryFragment.setText("");
        }
        else
        {
            m_IssueCountryFragment.setText(CIApisDbManager.getCountryName(strIssueCountry));
            ((CIApisNationalTextFieldFragment) m_IssueCountryFragment).setCountryCd(strIssueCountry);
        }

        String strDocumentEndDate = m_apisEntity.doc_expired_date;
        if (TextUtils.isEmpty(strDocumentEndDate))
        {
            m_DocExpiryDateFragment.setText("");
        }
        else
        {
            m_DocExpiryDateFragment.setText(strDocumentEndDate);
            ((CIDateOfExpiryTextFieldFragment) m_DocExpiryDateFragment).setFormatedDate(strDocumentEndDate);
        }

        String strAddrState = m_apisEntity.addr_state;
        if (TextUtils.isEmpty(strAddrState))
        {
            m_CityStatfragment.setText("");
        }
        else
        {
            // The state shows its name, and getApisEntity reads back the code stored by
            // setStateCode.
            m_CityStatfragment.setText(CIApisDbManager.getStateName(strAddrState));
            ((CIApisStateTextFieldFragment) m_CityStatfragment).setStateCode(strAddrState);
        }

        String strAddrCity = m_apisEntity.addr_city;
        if (TextUtils.isEmpty(strAddrCity))
        {
            m_CityCountyDistrictfragment.setText("");
        }
        else
        {
            m_CityCountyDistrictfragment.setText(strAddrCity);
        }

        String strAddrStreet = m_apisEntity.addr_street;
        if (TextUtils.isEmpty(strAddrStreet))
        {
            m_Streetfragment.setText("");
        }
        else
        {
            m_Streetfragment.setText(strAddrStreet);
        }

        String strAddrZipCode = m_apisEntity.addr_zipcode;
        if (TextUtils.isEmpty(strAddrZipCode))
        {
            m_ZipCodeFragment.setText("");
        }
        else
        {
            m_ZipCodeFragment.setText(strAddrZipCode);
        }

        String strPhoneNumber = m_apisEntity.phone_number1;
        if (TextUtils.isEmpty(strPhoneNumber))
        {
            m_PhoneFragment.setText("");
        }
        else
        {
            m_PhoneFragment.setText(strPhoneNumber);
        }

        String strEmail = m_apisEntity.email;
        if (TextUtils.isEmpty(strEmail))
        {
            m_EmailFragment.setText("");
        }
        else
        {
            m_EmailFragment.setText(strEmail);
        }
        
        String strEmergencyName = m_apisEntity.emergency_name;
        if (TextUtils.isEmpty(strEmergencyName))
        {
            m_EmergencyNamefragment.setText("");
        }
        else
        {
            m_EmergencyNamefragment.setText(strEmergencyName);
        }
        
        String strEmergencyNationality = m_apisEntity.emergency_nationality;
        if (TextUtils.isEmpty(strEmergencyNationality))
        {
            m_EmergencyNationalityfragment.setText("");
        }
        else
        {
            // Stored as text, matching getApisEntity, which saves this field's text, not a code.
            m_EmergencyNationalityfragment.setText(strEmergencyNationality);
        }

        String strEmergencyPhone = m_apisEntity.emergency_phone;
        if (TextUtils.isEmpty(strEmergencyPhone))
        {
            m_EmergencyPhonefragment.setText("");
        }
        else
        {
            m_EmergencyPhonefragment.setText(strEmergencyPhone);
        }
    }
    
    /**
     * Fills the personal and document fields from a scan and leaves the type, address, contact and
     * emergency fields as they are. A null result does nothing.
     */
    private void setAPISDataFromOcr(CIApisEntity apiEntity)
    {
        if (null == apiEntity)
        {
            return;
        }

        if (CIPersonalAddAPISType.EDIT_MY_APIS == m_AddOrEditType)
        {
            // In edit mode, the names are locked, so a scan whose first or last name differs is
            // rejected as a whole. TextUtils.equals treats two nulls as equal. Example: stored
            // "MING WANG" and scanned "MIN WANG" give the mismatch dialog and change nothing.
            if (!TextUtils.equals(apiEntity.first_name, m_FirstNamefragment.getText())
                    || !TextUtils.equals(apiEntity.last_name, m_LastNamefragment.getText()))
            {
                // The dialog has an empty title and the scanned first and last name joined by a
                // space.
                showDialog("", String.format(getString(R.string.apis_ocr_scan_name_diff), apiEntity.first_name + " " + apiEntity.last_name));
                return;
            }
        }
        
        String strFirstName = apiEntity.first_name;
        if (TextUtils.isEmpty(strFirstName))
        {
            m_FirstNamefragment.setText("");
        }
        else
        {

            m_FirstNamefragment.setText(strFirstName);
        }

        String strLastName = apiEntity.last_name;
        if (TextUtils.isEmpty(strLastName))
        {
            m_LastNamefragment.setText("");
        }
        else
        {

            m_LastNamefragment.setText(strLastName);
        }

        String strGender = apiEntity.sex;
        if ("F".equals(strGender))
        {
            m_vGender.setSelectMode(TwoItemSelectBar.ESelectSMode.RIGHT);
        }
        else
        {
            m_vGender.setSelectMode(TwoItemSelectBar.ESelectSMode.LEFT);
        }

        String strDateBirth = apiEntity.birthday;
        if (TextUtils.isEmpty(strDateBirth))
        {
            m_DateOfBirthdayfragment.setText("");
        }
        else
        {
            m_DateOfBirthdayfragment.setText(strDateBirth);
            ((CIDateOfBirthdayTextFieldFragment) m_DateOfBirthdayfragment)
                    .setFormatedDate(strDateBirth);
        }

        String strResidentCountry = apiEntity.resident_city;
        if (TextUtils.isEmpty(strResidentCountry))
        {
            m_ResidentCountryFragment.setText("");
        }
        else
        {
            m_ResidentCountryFragment.setText(CIApisDbManager.getResidentCountryName(strResidentCountry));
            ((CIApisNationalTextFieldFragment) m_ResidentCountryFragment).setCountryCd(strResidentCountry);
        }

        String strNationality = apiEntity.nationality;
        if (TextUtils.isEmpty(strNationality))
        {
            m_Nationalityfragment.setText("");
        }
        else
        {
            m_Nationalityfragment.setText(CIApisDbManager.getCountryName(strNationality));
            ((CIApisNationalTextFieldFragment) m_Nationalityfragment).setCountryCd(strNationality);
        }

        // The scanned document number replaces the field even when the scan returns empty, which
        // leaves the field blank.
        String strDocNo = apiEntity.doc_no;
        if (TextUtils.isEmpty(strDocNo))
        {
            m_DocumentNoFragment.setText("");
        }
        else
        {
            m_DocumentNoFragment.setText(strDocNo);
        }

        String strIssueCountry = apiEntity.issue_country;
        if (TextUtils.isEmpty(strIssueCountry))
        {
            m_IssueCountryFragment.setText("");
        }
        else
        {
            m_IssueCountryFragment.setText(CIApisDbManager.getCountryName(strIssueCountry));
            ((CIApisNationalTextFieldFragment) m_IssueCountryFragment).setCountryCd(strIssueCountry);
        }

        String strDocumentEndDate = apiEntity.doc_expired_date;
        if (TextUtils.isEmpty(strDocumentEndDate))
        {
            m_DocExpiryDateFragment.setText("");
        }
        else
        {
            m_DocExpiryDateFragment.setText(strDocumentEndDate);
            ((CIDateOfExpiryTextFieldFragment) m_DocExpiryDateFragment).setFormatedDate(strDocumentEndDate);
        }
    }
    
    /**
     * 將APIS、Address儲存至DB
     */
    private void saveCompanionsApisFromDB()
    {
        CIApisEntity apisEntity = getApisEntity();

        // Gets the manager through getInstance again; this local variable hides the field of the
        // same name.
        CIApisDbManager ciApisDbManager = CIApisDbManager.getInstance(CIPersonalAddAPISActivity.this);
        if (TextUtils.equals("A", apisEntity.doc_type))
        {
            if (CIPersonalAddAPISType.ADD_MY_APIS == m_AddOrEditType)
            {
                ciApisDbManager.insertAdress(apisEntity);
            }
            else if (CIPersonalAddAPISType.EDIT_MY_APIS == m_AddOrEditType)
            {
                if (-1 != m_iDbId)
                {
                    ciApisDbManager.updateAdress(apisEntity, m_iDbId);
                }
                else
                {
                    // In edit mode with no id, the record is written through insertAdress.
                    ciApisDbManager.insertAdress(apisEntity);
                }
            } else {
                ciApisDbManager.insertApis(apisEntity);
            }
        }
        else
        {
            if (CIPersonalAddAPISType.ADD_MY_APIS == m_AddOrEditType)
            {
                ciApisDbManager.insertApis(apisEntity);
            }
            else if (CIPersonalAddAPISType.EDIT_MY_APIS == m_AddOrEditType)
            {
                if (-1 != m_iDbId)
                {
                    ciApisDbManager.updateApis(apisEntity, m_iDbId);
                }
                else
                {
                    ciApisDbManager.insertApis(apisEntity);
                }
            }
            else
            {
                ciApisDbManager.insertApis(apisEntity);
            }
        }

        // Runs after the database call returns, so the next screen reads the saved data.
        finishiEdit();
    }

    /**
     * Reads the form into a new entity. Country, type and state values are codes, dates come from
     * the formatted getters, and the other fields are raw text. Every field is copied whether its
     * row is visible or not, so hidden rows add whatever they currently hold.
     */
    private CIApisEntity getApisEntity()
    {
        String docResidentCountryCd = ((CIApisNationalTextFieldFragment) m_ResidentCountryFragment).getCountryCd();
        String docNationalityCd = ((CIApisNationalTextFieldFragment) m_Nationalityfragment).getCountryCd();
        String docType = ((CIApisDocmuntTextFieldFragment) m_DocumentTypeFragment).getDocmuntType();
        String docNo = m_DocumentNoFragment.getText();
        String docIssuCountryCd = ((CIApisNationalTextFieldFragment) m_IssueCountryFragment).getCountryCd();
        String docDexpired = ((CIDateOfExpiryTextFieldFragment) m_DocExpiryDateFragment).getFormatedDate();

        CIApisEntity apisEntity = new CIApisEntity();

        apisEntity.doc_type = docType;
        apisEntity.nationality = docNationalityCd;
        apisEntity.doc_expired_date = docDexpired;
        apisEntity.resident_city = docResidentCountryCd;
        apisEntity.issue_country = docIssuCountryCd;
        apisEntity.doc_no = docNo;

        apisEntity.first_name = m_FirstNamefragment.getText();
        apisEntity.last_name = m_LastNamefragment.getText();

        // LEFT becomes "M" and anything else becomes "F", which matches how setAPISData reads "F"
        // back as RIGHT.
        if (TwoItemSelectBar.ESelectSMode.LEFT == m_vGender.getSelectModeParam())
        {
            apisEntity.sex = "M";
        }
        else
        {
            apisEntity.sex = "F";
        }

        apisEntity.birthday = ((CIDateOfBirthdayTextFieldFragment) m_DateOfBirthdayfragment).getFormatedDate();

        // Address
        String strAddState = ((CIApisStateTextFieldFragment) m_CityStatfragment).getStateCode();
        // A null or empty state code is stored as "", so the entity never holds a null here.
        apisEntity.addr_state = TextUtils.isEmpty(strAddState) ? "" : strAddState;
        apisEntity.addr_city = m_CityCountyDistrictfragment.getText();
        apisEntity.addr_street = m_Streetfragment.getText();
        apisEntity.addr_zipcode = m_ZipCodeFragment.getText();

        apisEntity.phone_number1 = m_PhoneFragment.getText();
        apisEntity.email = m_EmailFragment.getText();
        
        apisEntity.emergency_name  = m_EmergencyNamefragment.getText();//緊急聯絡人名字
        apisEntity.emergency_nationality  = m_EmergencyNationalityfragment.getText();//緊急聯絡人 國籍
        apisEntity.emergency_phone  = m_EmergencyPhonefragment.getText();//緊急聯絡人 電話
        
        return apisEntity;
    }
    
    /**
     * 儲存前，確認必填欄位是否完整且格式正確
     */
    private boolean isFillCompleteAndCorrect()
    {
        boolean isComplete = true;
        String tmpText = "";
        
        // Set before any check, so every early false has a message; only an email format failure
        // replaces it.
        m_errorMsg = getString(R.string.please_fill_all_text_field_that_must_to_fill);

        tmpText = m_FirstNamefragment.getText();
        if (View.VISIBLE == m_flFirstName.getVisibility() && TextUtils.isEmpty(tmpText))
        {
            return false;
        }
        
        tmpText = m_LastNamefragment.getText();
        if (View.VISIBLE == m_flLastName.getVisibility() && TextUtils.isEmpty(tmpText))
        {
            return false;
        }

        // Required with no visibility test, because the type row is never hidden.
        tmpText = ((CIApisDocmuntTextFieldFragment) m_DocumentTypeFragment).getDocmuntType();
        if (TextUtils.isEmpty(tmpText))
        {
            return false;
        }
        
        tmpText = ((CIDateOfBirthdayTextFieldFragment) m_DateOfBirthdayfragment).getFormatedDate();
        if (View.VISIBLE == m_flDateOfBirthday.getVisibility() && TextUtils.isEmpty(tmpText))
        {
            return false;
        }

        tmpText = ((CIApisNationalTextFieldFragment) m_ResidentCountryFragment).getCountryCd();
        if (View.VISIBLE == m_flResidentCountry.getVisibility() && TextUtils.isEmpty(tmpText))
        {
            return false;
        }

        tmpText = ((CIApisNationalTextFieldFragment) m_Nationalityfragment).getCountryCd();
        if (View.VISIBLE == m_flNationality.getVisibility() && TextUtils.isEmpty(tmpText))
        {
            return false;
        }

        tmpText = m_DocumentNoFragment.getText();
        if (View.VISIBLE == m_flDocumentNo.getVisibility() && TextUtils.isEmpty(tmpText))
        {
            return false;
        }

        tmpText = ((CIApisNationalTextFieldFragment) m_IssueCountryFragment).getCountryCd();
        if (View.VISIBLE == m_flIssueCountry.getVisibility() && TextUtils.isEmpty(tmpText))
        {
            return false;
        }

        tmpText = ((CIDateOfExpiryTextFieldFragment) m_DocExpiryDateFragment).getFormatedDate();
        if (View.VISIBLE == m_flDocExpiryDate.getVisibility() && TextUtils.isEmpty(tmpText))
        {
            return false;
        }

        // 地址檢查
        if (View.VISIBLE == m_llayout_Address_Info.getVisibility())
        {
            tmpText = ((CIApisStateTextFieldFragment) m_CityStatfragment).getStateCode();
            if (TextUtils.isEmpty(tmpText))
            {
                return false;
            }

            tmpText = m_CityCountyDistrictfragment.getText();
            if (TextUtils.isEmpty(tmpText))
            {
                return false;
            }

            tmpText = m_Streetfragment.getText();
            if (TextUtils.isEmpty(tmpText))
            {
                return false;
            }

            tmpText = m_ZipCodeFragment.getText();
            if (TextUtils.isEmpty(tmpText))
            {
                return false;
            }

            tmpText = m_PhoneFragment.getText();
            if (TextUtils.isEmpty(tmpText))
            {
                return false;
            }

            tmpText = m_EmailFragment.getText();
            if (TextUtils.isEmpty(tmpText))
            {
                return false;
            }
            else
            {
                // A non-empty but badly formed email gets its own message instead of the "fill all
                // fields" one.
                if (!m_EmailFragment.getIsFormatCorrect())
                {
                    m_errorMsg = getString(R.string.member_login_input_correvt_format_msg);
                    return false;
                }
            }
            
            tmpText = m_EmergencyNamefragment.getText();
            if (TextUtils.isEmpty(tmpText))
            {
                return false;
            }
            
            tmpText = m_EmergencyNationalityfragment.getText();
            if (TextUtils.isEmpty(tmpText))
            {
                return false;
            }
            
            tmpText = m_EmergencyPhonefragment.getText();
            if (TextUtils.isEmpty(tmpText))
            {
                return false;
            }
        }
                
        return isComplete;
    }
    
    /**
     * In add mode, goes back to the list screen with FLAG_ACTIVITY_CLEAR_TOP, which also closes
     * this screen. In edit mode, it only finishes, which returns to whatever opened the editor.
     */
    private void finishiEdit()
    {
        if (CIPersonalAddAPISType.ADD_MY_APIS == m_AddOrEditType)
        {
            Intent intent = new Intent();
            intent.setClass(this, CIApisListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
        }
        else if (CIPersonalAddAPISType.EDIT_MY_APIS == m_AddOrEditType)
        {
            finish();
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
        }
    }
    
    /**
     * A touch on the root layout hides the keyboard. Returning false leaves the event unconsumed,
     * so scrolling and child views still receive it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        switch (view.getId())
        {
            case R.id.rlayout:
                HidekeyBoard();
                break;
        }

        return false;
    }

    /**
     * Handles the save button only. Invalid input shows the warning with m_errorMsg; valid input
     * saves in both add and edit mode. A null mode matches neither branch and saves nothing.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_finish:
                if (!isFillCompleteAndCorrect())
                {
                    showDialog(getString(R.string.warning), m_errorMsg);
                }
                else
                {
                    // 儲存DB
                    if (CIPersonalAddAPISType.ADD_MY_APIS == m_AddOrEditType)
                    {
                        saveCompanionsApisFromDB();
                    }
                    else if (CIPersonalAddAPISType.EDIT_MY_APIS == m_AddOrEditType)
                    {
                        saveCompanionsApisFromDB();
                    }
                }
                break;
        }
    }
}
