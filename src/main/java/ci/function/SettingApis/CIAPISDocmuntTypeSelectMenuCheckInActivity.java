/*
 * Lets the user pick an APIS document for check-in from two lists: saved records from the local
 * database and document types from the presenter, trimmed by intent extras. onCreate copies the
 * extras into fields before calling super.onCreate. initialLayoutComponent then builds both lists
 * from those fields, and setOnParameterAndListener wires the taps. A tap on either list returns
 * RESULT_OK with the document name, its code, an APIS_CONTENT JSON entity and the echoed position,
 * then finishes. Back finishes without setting a result.
 */
package ci.function.SettingApis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Core.CIApplication;
import ci.function.Main.BaseActivity;
import ci.ui.TextField.Adapter.CIMenusAdapter;
import ci.ui.TextField.Adapter.CIMenusSavedAdapter;
import ci.ui.TextField.CIApisDocmuntTextFieldFragment;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.CIWrapContentListView;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CIApisDocmuntTypeEntity;
import ci.ws.Models.entities.CIApisEntity;
import ci.ws.Presenter.CIAPISPresenter;
import ci.ws.cores.object.GsonTool;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CIAPISDocmuntTypeSelectMenuCheckInActivity extends BaseActivity {
    /**
     * Extra key for a HashSet of code_1A values to exclude from the other list; when present it
     * wins over the select list.
     */
    public static final String BUNDLE_ACTIVITY_DATA_FILTER_LIST = "ActivityFilterList";
    /**
     * Extra key for a HashSet of entities that act as a whitelist for the other list; used only
     * when no filter set was passed.
     */
    public static final String BUNDLE_ACTIVITY_DATA_SELECT_LIST = "ActivitySelectList";

    protected NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter()
    {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            return getString(R.string.apis_select_title);
        }

    };

    protected NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener()
    {
        @Override
        public void onLeftMenuClick() {

        }

        @Override
        public void onBackClick() {
            onBackPressed();
        }

        @Override
        public void onRightMenuClick() {

        }

        @Override
        public void onDemoModeClick() {

        }

        @Override
        public void onDeleteClick() {

        }
    };

    /**
     * Default only; onCreate overwrites it with the APIS_From extra, which Bundle.getSerializable
     * returns as null when missing.
     */
    protected CIAPISDocmuntTypeSelectMenuActivity.CIFromAPISType m_fromMode = CIAPISDocmuntTypeSelectMenuActivity.CIFromAPISType.APIS_EDIT;
    protected CIPersonalAddAPISActivity.CIFilterListAPISType m_FilterType = CIPersonalAddAPISActivity.CIFilterListAPISType.BOTH_APIS_ADDR;
    protected CIApisDocmuntTextFieldFragment.EType m_apisType = null;
    public NavigationBar m_Navigationbar = null;
    private TextView m_tvSavedTitle = null;
    private TextView m_tvOtherTitle = null;
    protected CIWrapContentListView m_wclvOther = null;
    protected CIWrapContentListView m_wclvSaved = null;
    protected CIMenusAdapter m_OtherAdapter = null;
    protected CIMenusSavedAdapter m_SavedAdapter = null;
    /**
     * Type list after filtering; its order matches m_arString and the other adapter, so a tapped
     * position indexes straight into it.
     */
    protected ArrayList<CIApisDocmuntTypeEntity> m_arDocmuntType = null;
    /**
     * Shallow copy of the fetched list, taken before any filtering removes entries.
     */
    protected ArrayList<CIApisDocmuntTypeEntity> m_arRetainDocmuntType = null;
    protected ArrayList<String> m_arString = null;
    protected HashSet<String> m_filter = null;
    protected HashSet<CIApisDocmuntTypeEntity> m_SelectList = null;
    protected String m_sExpiryDate = "";
    protected String m_strHint = "";

    protected String m_sFirstName = "";
    protected String m_sLastName ="";
    /**
     * iDbId of the saved record chosen earlier, or -1 when the extra is absent.
     */
    protected int m_iSelectedItem = -1;
    private List<CIApisEntity> m_listApis = null;
    /**
     * Position from the caller, echoed back unchanged in every result intent.
     */
    int m_pos = -1;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            m_strHint = bundle.getString("hint");
            // Strips asterisks from the hint, so "Passport*" becomes "Passport"; skipped for null
            // or empty hints.
            if(!TextUtils.isEmpty(m_strHint)){
                m_strHint = m_strHint.replace("*","");
            }
            // apis 類型
            m_apisType = (CIApisDocmuntTextFieldFragment.EType) bundle.getSerializable("APIS_TYPE");
            // Apis 的啟動模式
            m_fromMode = (CIAPISDocmuntTypeSelectMenuActivity.CIFromAPISType)bundle.getSerializable("APIS_From");
            m_FilterType = (CIPersonalAddAPISActivity.CIFilterListAPISType)bundle.getSerializable("APIS_Select_Filter");
            m_sFirstName = bundle.getString("APIS_First_Name");
            m_sLastName = bundle.getString("APIS_Last_Name");
            m_sExpiryDate = bundle.getString("APIS_Expiry_Date");
            m_iSelectedItem = bundle.getInt("APIS_Checkin_Selected",-1);

            m_filter = (HashSet<String>)bundle.getSerializable(BUNDLE_ACTIVITY_DATA_FILTER_LIST);
            m_SelectList = (HashSet<CIApisDocmuntTypeEntity>)bundle.getSerializable(BUNDLE_ACTIVITY_DATA_SELECT_LIST);
            m_pos = bundle.getInt("position",-1);
        };
        // Called after the extras are read, so the fields that initialLayoutComponent uses are
        // already set.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message message) {
        return false;
    }

    @Override
    protected void initialLayoutComponent() {
        m_Navigationbar = (NavigationBar) this.findViewById(R.id.toolbar);
        m_wclvOther = (CIWrapContentListView) this.findViewById(R.id.activity_list_view_sign_up_select_menu);
        m_wclvSaved = (CIWrapContentListView) this.findViewById(R.id.lv_apis_list_saved);
        m_tvSavedTitle = (TextView) this.findViewById(R.id.tv_saved_title);
        m_tvOtherTitle =  (TextView) this.findViewById(R.id.tv_other_title);
        // Personal and CheckIn fetch the same full list; any other type, including a null one,
        // gives an empty list.
        if (m_apisType == CIApisDocmuntTextFieldFragment.EType.Personal) {
            this.m_arDocmuntType = CIAPISPresenter.getInstance().fetchAllApisList();
        }else if (m_apisType == CIApisDocmuntTextFieldFragment.EType.CheckIn) {
            this.m_arDocmuntType = CIAPISPresenter.getInstance().fetchAllApisList();
        }else{
            this.m_arDocmuntType = new ArrayList<CIApisDocmuntTypeEntity>();
        }
        // Cloned before the filters below remove elements, so the retained copy keeps every
        // fetched type.
        m_arRetainDocmuntType = (ArrayList<CIApisDocmuntTypeEntity>) m_arDocmuntType.clone();
        this.m_arString = new ArrayList<>();
        if (m_filter != null) {
            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the list.
            Iterator<CIApisDocmuntTypeEntity> iter = m_arDocmuntType.iterator();
            while (iter.hasNext()) {
                CIApisDocmuntTypeEntity element = iter.next();
                if (this.m_filter.contains(element.code_1A)) {
                    iter.remove();
                }
            }
        } else if (m_SelectList != null) {
            Iterator<CIApisDocmuntTypeEntity> iter = m_arDocmuntType.iterator();
            while (iter.hasNext()) {
                CIApisDocmuntTypeEntity element = iter.next();
                boolean bremove = true;
                for (CIApisDocmuntTypeEntity select : m_SelectList) {
                    if (TextUtils.equals(select.code_1A, element.code_1A)) {
                        if (TextUtils.isEmpty(select.issued_country) || TextUtils.equals(select.issued_country, element.issued_country)) {
                            bremove = false;
                            break;
                        }
                    }
                }

                if (bremove) {
                    iter.remove();
                }
            }
        }
        // Names are localized with the app locale and added in list order, so adapter position i
        // is m_arDocmuntType entry i.
        Locale locale = CIApplication.getLanguageInfo().getLanguage_Locale();
        for (CIApisDocmuntTypeEntity entity : m_arDocmuntType) {
            this.m_arString.add(entity.getName(locale));
        }

        // Hides the header of the other section when no type survived the filtering.
        if(m_arString == null || m_arString.size() == 0){
            m_tvOtherTitle.setVisibility(View.GONE);
        }
        m_OtherAdapter = new CIMenusAdapter(this, this.m_arString, R.layout.list_item_textfeild_fullpage_menu);
        m_wclvOther.setAdapter(m_OtherAdapter);

        // If any remaining type has code "A", the saved list shows every stored address instead of
        // records matched by name, codes and expiry date.
        boolean bAdress = false;
        List<String> listCode = new ArrayList<> ();
        if(m_arDocmuntType != null){
            for(CIApisDocmuntTypeEntity entity :  m_arDocmuntType){
                // "A" is the address document type
                if(TextUtils.equals("A",entity.code_1A)){
                    bAdress = true;
                }
                listCode.add(entity.code_1A);
            }
        }
        if(bAdress){
            m_listApis = CIApisDbManager.getInstance(m_Context).getAllAdressDataApis();
        }else{
            // Looks up stored records for this passenger's first and last name, limited to the
            // remaining type codes and the expiry date.
            m_listApis = CIApisDbManager.getInstance(m_Context).getApisByNameAndTypes(m_sFirstName ,m_sLastName,listCode,m_sExpiryDate,"");
        }

        if(m_listApis == null ||m_listApis.size() == 0){
            m_tvSavedTitle.setVisibility(View.GONE);
        }
        // Marks the record whose database id matches the earlier choice, so the adapter can show
        // it as selected.
        for(CIApisEntity iApisEntity : m_listApis){
            if(m_iSelectedItem == iApisEntity.iDbId){
                iApisEntity.isSelect = true;
            }
        }
        // The address flag is passed along so the adapter knows which kind of records it holds.
        m_SavedAdapter = new CIMenusSavedAdapter(this, m_listApis,bAdress);
        m_wclvSaved.setAdapter(m_SavedAdapter);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef ViewScaleDef) {
        ViewScaleDef.selfAdjustAllView(this.findViewById(R.id.root));

        // Divider height comes from the scaled layout width for 0.7 units.
        m_wclvOther.setDividerHeight(ViewScaleDef.getLayoutWidth(0.7));
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
        // Saved tap: returns the stored record as JSON with its document name and database id. The
        // id comes back under the same APIS_Checkin_Selected key that onCreate reads for
        // preselection.
        m_wclvSaved.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                CIApisEntity entityOther = m_listApis.get(position);
                String strOther = GsonTool.toJson(entityOther);

                // 使用Intent來帶入值
                Intent mIntent = new Intent();
                mIntent.putExtra("VALUE",  CIApisDbManager.getDocmuntName(entityOther.doc_type));
                mIntent.putExtra("DOCUMUNT_TYPE", entityOther.doc_type);
                mIntent.putExtra("APIS_CONTENT", strOther);
                mIntent.putExtra("APIS_Checkin_Selected", entityOther.iDbId);
                mIntent.putExtra("position", m_pos);
                setResult(Activity.RESULT_OK, mIntent);
                finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
            }
        });

        // Other tap: builds an empty entity with only doc_type and isClean set, so the caller gets
        // a type with no stored field values. VALUE is the localized name that was shown at that
        // position.
        m_wclvOther.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                CIApisEntity entityOther = new CIApisEntity();
                entityOther.doc_type = m_arDocmuntType.get(position).code_1A;
                entityOther.isClean = true;

                String strOther = GsonTool.toJson(entityOther);

                // 使用Intent來帶入值
                Intent mIntent = new Intent();
                mIntent.putExtra("VALUE",  (String)m_OtherAdapter.getItem(position));
                mIntent.putExtra("DOCUMUNT_TYPE", m_arDocmuntType.get(position).code_1A);
                mIntent.putExtra("APIS_CONTENT", strOther);
                mIntent.putExtra("position", m_pos);
                setResult(Activity.RESULT_OK, mIntent);
                finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // No setResult here, so the caller receives RESULT_CANCELED.
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_sign_up_select_menu_checkin;
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Empties the collections built from the extras and the type lists after the base teardown
        // has run.
        if (m_filter != null) {
            m_filter.clear();
        }

        if (m_SelectList!=null) {
            m_SelectList.clear();
        }

        if (m_arDocmuntType!=null) {
            m_arDocmuntType.clear();
        }
        if (m_arRetainDocmuntType != null) {
            m_arRetainDocmuntType.clear();
        }
    }
}
