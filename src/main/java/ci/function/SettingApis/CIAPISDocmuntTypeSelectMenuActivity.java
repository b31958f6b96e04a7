/*
 * Lets the user choose one APIS document type from a full-page list. onCreate copies the launch
 * extras into fields before calling super.onCreate. initialLayoutComponent binds an adapter to the
 * still-empty m_arString and fills it only once CIAPISPresenter reports its lists ready.
 * filterTypes builds m_arDocmuntType, and the names are added in that same order, so one row index
 * addresses both lists. onTypeSelected reads that index and, depending on m_fromMode, either opens
 * the add screen or returns a result.
 */
package ci.function.SettingApis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import ci.function.Core.CIApplication;
import ci.function.Main.BaseActivity;
import ci.ui.TextField.Adapter.CIMenusAdapter;
import ci.ui.TextField.CIApisDocmuntTextFieldFragment;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CIApisDocmuntTypeEntity;
import ci.ws.Presenter.CIAPISPresenter;

/**
 * Picks an APIS document type. The list is every type the presenter knows, less the codes in
 * "ActivityFilterList", or limited to "ActivitySelectList" when no filter is given. Opened from
 * the APIS list ("APIS_From" APIS_LIST) a pick opens the add screen for that type; opened from a
 * form (APIS_EDIT) it returns RESULT_OK with the name ("VALUE"), the code ("DOCUMUNT_TYPE") and
 * the echoed "position".
 */
public class CIAPISDocmuntTypeSelectMenuActivity extends BaseActivity {

    /**
     * Decides what a pick does in onTypeSelected: APIS_LIST opens the add screen for the chosen
     * type, and APIS_EDIT finishes with a result for the caller.
     */
    public enum CIFromAPISType {
        APIS_LIST,
        APIS_EDIT
    }

    private NavigationBar m_Navigationbar = null;
    private ListView m_lvType = null;

    /**
     * Stays APIS_EDIT when the caller sends no "APIS_From" extra, so a pick then returns a result.
     */
    private CIFromAPISType m_fromMode = CIFromAPISType.APIS_EDIT;
    private CIPersonalAddAPISActivity.CIFilterListAPISType m_FilterType = CIPersonalAddAPISActivity.CIFilterListAPISType.BOTH_APIS_ADDR;
    private CIApisDocmuntTextFieldFragment.EType m_apisType = null;
    /**
     * Codes (code_1A) to leave out of the list. Null means no filter, and then m_SelectList
     * decides.
     */
    private HashSet<String> m_filter = null;
    /**
     * Types to keep. An entry with an empty issued_country matches its code for any country. It is
     * ignored while m_filter is set.
     */
    private HashSet<CIApisDocmuntTypeEntity> m_SelectList = null;
    private String m_sFirstName = "";
    private String m_sLastName = "";
    private String m_strHint = "";
    /**
     * The caller's row index, handed back unchanged under "position"; it is -1 when the caller
     * sent none.
     */
    private int m_pos = -1;

    /**
     * Entities shown in the list, replaced once the presenter is ready. Index i here matches index
     * i of m_arString.
     */
    private ArrayList<CIApisDocmuntTypeEntity> m_arDocmuntType = new ArrayList<>();
    /**
     * Final because the adapter holds this same list instance: it is filled in place and the
     * adapter notified, never swapped.
     */
    private final ArrayList<String> m_arString = new ArrayList<>();

    private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            // Uses the caller's hint, already stripped of asterisks in onCreate, or the default
            // select title when no hint came.
            return TextUtils.isEmpty(m_strHint) ? getString(R.string.apis_select_title) : m_strHint;
        }
    };

    private final NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onBackClick() {
            onBackPressed();
        }

        @Override
        public void onLeftMenuClick() {
        }

        @Override
        public void onRightMenuClick() {
        }

        @Override
        public void onDeleteClick() {
        }

        @Override
        public void onDemoModeClick() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            m_strHint = bundle.getString("hint", "");
            if (!TextUtils.isEmpty(m_strHint)) {
                // Every asterisk is removed, so a hint of "Type*" shows as "Type".
                m_strHint = m_strHint.replace("*", "");
            }
            m_apisType = (CIApisDocmuntTextFieldFragment.EType) bundle.getSerializable("APIS_TYPE");
            // The default mode is overridden only when the extra is present.
            if (null != bundle.getSerializable("APIS_From")) {
                m_fromMode = (CIFromAPISType) bundle.getSerializable("APIS_From");
            }
            if (null != bundle.getSerializable("APIS_Select_Filter")) {
                m_FilterType = (CIPersonalAddAPISActivity.CIFilterListAPISType) bundle.getSerializable("APIS_Select_Filter");
            }
            m_sFirstName = bundle.getString("APIS_First_Name", "");
            m_sLastName = bundle.getString("APIS_Last_Name", "");
            // These casts are unchecked. Each field stays null when its extra is absent, which
            // filterTypes reads as no filter or no select list.
            m_filter = (HashSet<String>) bundle.getSerializable("ActivityFilterList");
            m_SelectList = (HashSet<CIApisDocmuntTypeEntity>) bundle.getSerializable("ActivitySelectList");
            m_pos = bundle.getInt("position", -1);
        }
        // Called last, so the fields above already hold the extras when the base class continues
        // its setup.
        super.onCreate(savedInstanceState);
    }

    /** The types left after the filter (codes to drop) or, without one, the select list. */
    static ArrayList<CIApisDocmuntTypeEntity> filterTypes(ArrayList<CIApisDocmuntTypeEntity> all,
                                                          HashSet<String> filter,
                                                          HashSet<CIApisDocmuntTypeEntity> selectList) {
        // Works on a copy, so iter.remove never shrinks the presenter's own list. A null source
        // gives an empty result.
        ArrayList<CIApisDocmuntTypeEntity> list = (null == all) ? new ArrayList<CIApisDocmuntTypeEntity>() : new ArrayList<>(all);
        Iterator<CIApisDocmuntTypeEntity> iter = list.iterator();
        while (iter.hasNext()) {
            CIApisDocmuntTypeEntity element = iter.next();
            // A non-null filter wins outright, and the select list is then not consulted. With
            // filter {"P"}, every entry whose code_1A is "P" is dropped and all others stay.
            if (null != filter) {
                if (filter.contains(element.code_1A)) {
                    iter.remove();
                }
            } else if (null != selectList) {
                boolean bKeep = false;
                for (CIApisDocmuntTypeEntity select : selectList) {
                    if (TextUtils.equals(select.code_1A, element.code_1A)
                            && (TextUtils.isEmpty(select.issued_country) || TextUtils.equals(select.issued_country, element.issued_country))) {
                        bKeep = true;
                        break;
                    }
                }
                if (!bKeep) {
                    iter.remove();
                }
            }
        }
        return list;
    }

    @Override
    protected void initialLayoutComponent() {
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_lvType = (ListView) findViewById(R.id.lv_apis_document_type);

        // Bound now to the empty name list, so the screen shows no rows until onReady fills it.
        final CIMenusAdapter adapter = new CIMenusAdapter(this, m_arString, R.layout.list_item_textfeild_fullpage_menu);
        m_lvType.setAdapter(adapter);
        // The types are listed once the APIS lists are in.
        showProgressDialog();
        // The progress dialog stays up until one of the two callbacks below hides it.
        CIAPISPresenter.getInstance().whenReady(new CIAPISPresenter.ReadyListener() {
            @Override
            public void onReady() {
                hideProgressDialog();
                // The filtered entities and their names are built in the same order.
                // onTypeSelected relies on that order to map a row back to its code.
                m_arDocmuntType = filterTypes(CIAPISPresenter.getInstance().fetchAllApisList(), m_filter, m_SelectList);
                // Names are taken in the app's chosen language, not the device default.
                Locale locale = CIApplication.getLanguageInfo().getLanguage_Locale();
                for (CIApisDocmuntTypeEntity entity : m_arDocmuntType) {
                    m_arString.add(entity.getName(locale));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String rt_msg) {
                hideProgressDialog();
                // On failure the list stays empty, and the presenter's message is shown under a
                // warning title.
                showDialog(getString(R.string.warning), rt_msg);
            }
        });
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        viewScaleDef.selfAdjustAllView(findViewById(R.id.root));
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
        m_lvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTypeSelected(position);
            }
        });
    }

    private void onTypeSelected(int position) {
        // The clicked row indexes both parallel lists, so the code and the shown name belong to
        // the same entity.
        String strCode = m_arDocmuntType.get(position).code_1A;
        String strName = m_arString.get(position);

        if (CIFromAPISType.APIS_LIST == m_fromMode) {
            // From the APIS list, the pick leads straight into adding a new entry of that type.
            Intent intent = new Intent(this, CIPersonalAddAPISActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("APIS_Is_Edit", CIPersonalAddAPISActivity.CIPersonalAddAPISType.ADD_MY_APIS);
            // An address type is kept in the address table, any other type in the APIS table.
            bundle.putSerializable("APIS_Select_Filter", TextUtils.equals("A", strCode)
                    ? CIPersonalAddAPISActivity.CIFilterListAPISType.ADDRESS
                    : CIPersonalAddAPISActivity.CIFilterListAPISType.APIS);
            // The traveller's first and last names are handed on unchanged to the add screen.
            bundle.putString("APIS_First_Name", m_sFirstName);
            bundle.putString("APIS_Last_Name", m_sLastName);
            intent.putExtras(bundle);
            // The type code and name go as plain extras beside the bundle, under the same keys the
            // edit path returns.
            intent.putExtra("DOCUMUNT_TYPE", strCode);
            intent.putExtra("VALUE", strName);
            startActivity(intent);
            // This picker closes, so leaving the add screen does not land back on it.
            finish();
            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
            return;
        }

        // Opened from a form, the screen returns the name, the code and the echoed row position to
        // the caller.
        Intent intent = new Intent();
        intent.putExtra("VALUE", strName);
        intent.putExtra("DOCUMUNT_TYPE", strCode);
        intent.putExtra("position", m_pos);
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_apis_document_type_select;
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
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
    public void onBackPressed() {
        // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }
}
