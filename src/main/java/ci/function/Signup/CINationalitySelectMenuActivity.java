/*
 * Full-page nationality picker. The "Activity_Mode" extra chooses the list: "SignUpNational" lists
 * the sign-up nationalities of CIInquiryNationalPresenter; "IssueNational" and "ResidentNational"
 * list the APIS issuing or residence countries of CIAPISPresenter. The "hint" extra is the title.
 * A picked row closes the screen with RESULT_OK, the name under "VALUE", its code under "CODE" and
 * the caller's "position" handed back.
 */
package ci.function.Signup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ci.function.Core.CIApplication;
import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CIApisNationalEntity;
import ci.ws.Models.entities.CINationalEntity;
import ci.ws.Presenter.CIAPISPresenter;
import ci.ws.Presenter.CIInquiryNationalPresenter;

public class CINationalitySelectMenuActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Values for the "Activity_Mode" extra. Any mode other than SIGN_UP_NATIONAL or
     * RESIDENT_NATIONAL, including an unknown string, shows the issuing-country list.
     */
    public static final String SIGN_UP_NATIONAL = "SignUpNational";
    public static final String ISSUE_NATIONAL = "IssueNational";
    public static final String RESIDENT_NATIONAL = "ResidentNational";

    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public String GetTitle() {
            return m_strHint;
        }

        @Override
        public Boolean GetToolbarType() {
            return false;
        }
    };

    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onLeftMenuClick() {
        }

        @Override
        public void onRightMenuClick() {
        }

        @Override
        public void onBackClick() {
            onBackPressed();
        }

        @Override
        public void onDeleteClick() {
        }

        @Override
        public void onDemoModeClick() {
        }
    };

    private NavigationBar m_Navigationbar = null;
    private ListView m_lvMenu = null;

    private String m_strHint = "";
    /**
     * The sign-up list is shown when the caller sends no mode.
     */
    private String m_strMode = SIGN_UP_NATIONAL;
    /**
     * The caller's row position, echoed back; it is -1 when absent.
     */
    private int m_iPosition = -1;
    /**
     * Parallel to m_alCodes and filled in the same loop, so one index gives a row's name and code.
     */
    private final ArrayList<String> m_alNames = new ArrayList<>();
    private final ArrayList<String> m_alCodes = new ArrayList<>();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_select_menu;
    }

    @Override
    protected void initialLayoutComponent() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            m_strHint = bundle.getString("hint", "");
            m_strMode = bundle.getString("Activity_Mode", SIGN_UP_NATIONAL);
            m_iPosition = bundle.getInt("position", -1);
        }
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_lvMenu = (ListView) findViewById(R.id.lv_menu);

        if (SIGN_UP_NATIONAL.equals(m_strMode)) {
            // A null list leaves both lists empty and the screen blank.
            ArrayList<CINationalEntity> list = CIInquiryNationalPresenter.getInstance(null).getNationalList();
            if (null != list) {
                for (CINationalEntity entity : list) {
                    m_alNames.add(entity.country_name);
                    m_alCodes.add(entity.country_code);
                }
            }
        } else {
            // Resident mode reads the residence map; every other mode reads the issuing map.
            HashMap<String, CIApisNationalEntity> map = RESIDENT_NATIONAL.equals(m_strMode)
                    ? CIAPISPresenter.getInstance().fetchApisNationalResidentMap()
                    : CIAPISPresenter.getInstance().fetchApisNationalIssueMap();
            if (null != map) {
                // Rows follow HashMap iteration order; nothing sorts them.
                for (Map.Entry<String, CIApisNationalEntity> entry : map.entrySet()) {
                    // The name is localised to the app's chosen language. The code is the map key,
                    // not a field of the entity.
                    m_alNames.add(entry.getValue().getCountryName(CIApplication.getLanguageInfo().getLanguage_Locale()));
                    m_alCodes.add(entry.getKey());
                }
            }
        }
        m_lvMenu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, m_alNames));
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
        m_lvMenu.setOnItemClickListener(this);
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {
    }

    @Override
    protected void onLanguageChangeUpdateUI() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Name and code share the clicked index.
        intent.putExtra("VALUE", m_alNames.get(position));
        intent.putExtra("CODE", m_alCodes.get(position));
        // Echoed so the caller can tell which of its fields opened the picker.
        intent.putExtra("position", m_iPosition);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }
}
