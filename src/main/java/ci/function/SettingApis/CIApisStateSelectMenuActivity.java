/*
 * Lets the user choose a state for an APIS address. onCreate reads the hint and the caller's
 * position before calling super.onCreate. initialLayoutComponent reads the presenter's state map
 * at once, without waiting on it, sorts it through sortStates and builds the row names in that
 * order. Because m_arState keeps the sorted order, the clicked row index picks the entity whose
 * name and code are returned.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import ci.function.Main.BaseActivity;
import ci.ui.TextField.Adapter.CIMenusAdapter;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CIApisStateEntity;
import ci.ws.Presenter.CIAPISPresenter;

/**
 * Picks a state of the APIS address, sorted by name. Returns RESULT_OK with the state name
 * ("VALUE"), its code ("STATE_CODE") and the echoed row "position".
 */
public class CIApisStateSelectMenuActivity extends BaseActivity {

    private NavigationBar m_Navigationbar = null;
    private ListView m_lvState = null;
    private String m_strHint = "";
    /**
     * The row index sent by the caller, returned unchanged; it is -1 when absent.
     */
    private int m_pos = -1;
    /**
     * Sorted states, so row i of the list shows entry i of m_arState.
     */
    private ArrayList<CIApisStateEntity> m_arState = new ArrayList<>();

    private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            // The title is the hint without asterisks, or the default state title when no hint
            // came.
            return TextUtils.isEmpty(m_strHint) ? getString(R.string.apis_select_state_title) : m_strHint;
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
            // The "" default keeps replace from running on null, and every asterisk is dropped
            // from the hint.
            m_strHint = bundle.getString("hint", "").replace("*", "");
            m_pos = bundle.getInt("position", -1);
        }
        super.onCreate(savedInstanceState);
    }

    /** The states of the map sorted by name. */
    static ArrayList<CIApisStateEntity> sortStates(HashMap<String, CIApisStateEntity> map) {
        ArrayList<CIApisStateEntity> list = new ArrayList<>();
        if (null != map) {
            // Map values come out in no set order, hence the sort below. A null map yields an
            // empty list.
            list.addAll(map.values());
        }
        Collections.sort(list, new Comparator<CIApisStateEntity>() {
            @Override
            public int compare(CIApisStateEntity a, CIApisStateEntity b) {
                // Sorts case-insensitively by name: "alabama" comes before "Alaska" because 'b'
                // comes before 's'. String.valueOf turns a null name into the text "null" instead
                // of throwing.
                return String.valueOf(a.name).compareToIgnoreCase(String.valueOf(b.name));
            }
        });
        return list;
    }

    @Override
    protected void initialLayoutComponent() {
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_lvState = (ListView) findViewById(R.id.lv_apis_document_type);

        // Taken straight from the presenter. An empty or null map gives an empty screen.
        m_arState = sortStates(CIAPISPresenter.getInstance().fetchApisStateMap());
        ArrayList<String> names = new ArrayList<>();
        for (CIApisStateEntity state : m_arState) {
            names.add(state.name);
        }
        // The names follow the sorted order of m_arState.
        m_lvState.setAdapter(new CIMenusAdapter(this, names, R.layout.list_item_textfeild_fullpage_menu));
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        viewScaleDef.selfAdjustAllView(findViewById(R.id.root));
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
        m_lvState.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("VALUE", m_arState.get(position).name);
                // Name and code come from the same entity at the clicked index.
                intent.putExtra("STATE_CODE", m_arState.get(position).code);
                intent.putExtra("position", m_pos);
                setResult(Activity.RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
            }
        });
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
        // Leaving without setResult gives the caller RESULT_CANCELED.
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }
}
