/*
 * Full-page address picker of the sign-up form. EMode SimpleCountry lists the sign-up countries
 * (CIApplication.getSimpleContryMap()); SimpleCurrArea lists the cities of the country last set on
 * CIInquiryAddressPresenter. The "hint" extra is the title. A picked row closes the screen with
 * RESULT_OK, the name under "VALUE" and its code under "CODE".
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

import ci.function.Core.CIApplication;
import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CISimpleSignUpCountryEntity;
import ci.ws.Presenter.CIInquiryAddressPresenter;

public class CIAddressSelectMenuActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Chooses the list: SimpleCountry shows every sign-up country, and SimpleCurrArea shows the
     * cities of the country set on CIInquiryAddressPresenter.
     */
    public enum EMode {
        SimpleCountry,
        SimpleCurrArea
    }

    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public String GetTitle() {
            // The hint is shown as given, and is empty when the caller sent none.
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
     * The country list is shown unless the caller sends "Activity_Mode".
     */
    private EMode m_eMode = EMode.SimpleCountry;
    /**
     * Parallel to m_alCodes: index i of each list belongs to the same country or city.
     */
    private final ArrayList<String> m_alNames = new ArrayList<>();
    private final ArrayList<String> m_alCodes = new ArrayList<>();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_select_menu;
    }

    @Override
    protected void initialLayoutComponent() {
        // Extras are read here rather than in onCreate, before the lists are built from m_eMode.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            m_strHint = bundle.getString("hint", "");
            if (null != bundle.getSerializable("Activity_Mode")) {
                m_eMode = (EMode) bundle.getSerializable("Activity_Mode");
            }
        }
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_lvMenu = (ListView) findViewById(R.id.lv_menu);

        if (EMode.SimpleCountry == m_eMode) {
            // Rows follow the iteration order of the country map's values; nothing sorts them.
            for (CISimpleSignUpCountryEntity entity : CIApplication.getSimpleContryMap().values()) {
                m_alNames.add(entity.country_name);
                m_alCodes.add(entity.country_cd);
            }
        } else {
            // The city list belongs to the country whose code the presenter holds. If no country
            // matches, or its city list is null, both lists stay empty and the screen is blank.
            CISimpleSignUpCountryEntity entity = CIApplication.getSimpleContryMap().get(
                    CIInquiryAddressPresenter.getInstance().getCountryCode());
            if (null != entity && null != entity.cities) {
                for (CISimpleSignUpCountryEntity.CurrAreaCity city : entity.cities) {
                    m_alNames.add(city.city_name);
                    m_alCodes.add(city.current_area_city_id);
                }
            }
        }
        // The platform's one-line list item shows the names.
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
        // Name and code are read at the same index, so they belong to the same row.
        intent.putExtra("VALUE", m_alNames.get(position));
        intent.putExtra("CODE", m_alCodes.get(position));
        // No position extra goes back; the caller gets only the name and the code.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Each finish, including the one after a pick, plays the slide-back animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }
}
