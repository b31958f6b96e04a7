/*
 * Lists electronic periodical items and narrows them live as the user types, using a
 * case-insensitive substring match on each item's display name. Tapping a row opens
 * CIEPeriodicalDetailActivity with the tapped APXItem and the login flag. The unfiltered list
 * comes from the shared CIEPeriodicalManager instance, and each filter pass is rebuilt from that
 * manager's named entries. m_SearchData doubles as a mode flag: null means the adapter shows
 * m_data, and non-null means it shows the filtered list. The click listener relies on this flag to
 * resolve a row position against the same list the adapter is showing.
 */
package ci.function.ElectronicPublication;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ui.view.ShadowBar.ShadowBarRecycleView;

import com.tornemex.paxsdk.model.APXItem;
import com.miletra.mobile30.R;

import java.util.ArrayList;

//電子刊物搜尋
public class CIEPeriodicalSearchActivity extends BaseActivity {

    private NavigationBar m_Navigationbar = null;

    private ShadowBarRecycleView m_rvContent = null;
    private RecyclerView m_RecyclerView = null;

    private RelativeLayout m_rlSearch = null ;
    private EditText m_etSearch = null ;
    private ImageView m_ivSearch = null;

    private CIEPeriodicalSearchAdapter m_adapetr = null ;

    /**
     * Read from the intent extra "EPeriodicalIsCustomerLogin", defaulting to true. It is forwarded
     * unchanged to the detail screen.
     */
    private boolean m_bIsCustomerLogin = true ;
    /**
     * Full list from CIEPeriodicalManager.getSearchItems(). The adapter shows it whenever the
     * query is empty.
     */
    private ArrayList<APXItem> m_data = null ;
    /**
     * Null while no query is active. Otherwise it holds exactly the list last handed to the
     * adapter, so click positions index into it.
     */
    private ArrayList<APXItem> m_SearchData = null ;

    private CIEPeriodicalManager m_periodicalManager = null ;

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_cieperiodical_search;
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
    }

    @Override
    protected void initialLayoutComponent() {
        // The manager must be fetched first because m_data is read from it just below.
        m_periodicalManager = CIEPeriodicalManager.getInstance(m_Context);

        // m_data is loaded only when an intent exists; otherwise the adapter is built with a null
        // list.
        if (getIntent()!=null){
            m_data = m_periodicalManager.getSearchItems() ;
            m_bIsCustomerLogin = getIntent().getBooleanExtra("EPeriodicalIsCustomerLogin",true);
        }

        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_rlSearch = (RelativeLayout) findViewById(R.id.rl_Search) ;
        m_etSearch = (EditText) findViewById(R.id.et_search);
        m_ivSearch = (ImageView)findViewById(R.id.iv_ic_search_2);


        m_rvContent = (ShadowBarRecycleView) findViewById(R.id.rv_content);
        m_RecyclerView = m_rvContent.getRecyclerView();
        m_RecyclerView.setHasFixedSize(true);
        // mListener is a final field set by an instance initializer, so it is already non-null
        // when this lifecycle callback runs.
        m_adapetr = new CIEPeriodicalSearchAdapter(CIEPeriodicalSearchActivity.this, m_data,mListener) ;
        m_RecyclerView.setAdapter(m_adapetr);
    }

    @Override
    protected void removeOtherHandleMessage() {
    }

    @Override
    protected void onLanguageChangeUpdateUI() {
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {

        viewScaleDef.setViewSize(m_Navigationbar, -1.0, 56.0);
        viewScaleDef.setViewSize(m_rlSearch,-1.0,70.0 );
        viewScaleDef.setViewSize(m_etSearch,-1.0,40.0 );
        viewScaleDef.setMargins(m_etSearch,16,0,16,0);
        viewScaleDef.setPadding(m_etSearch,36,0,10,0);
        viewScaleDef.setTextSize(14, m_etSearch);
        viewScaleDef.selfAdjustSameScaleView(m_ivSearch,24.0,24.0);
        viewScaleDef.setMargins(m_ivSearch,10,0,0,0);

        // The shadow bar height is the design value 16 scaled through getLayoutHeight, matching
        // the other scaled sizes above.
        m_rvContent.setShadowBarHeight(viewScaleDef.getLayoutHeight(16));
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
        // Only afterTextChanged acts, so every edit re-runs the whole filter on the full current
        // text rather than narrowing the previous result.
        m_etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateInfo(editable.toString());
            }
        });

    }

    //導覽列
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            return m_Context.getString(R.string.electronic_periodical_search_title);
        }
    };

    //導覽列按鈕
    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {

        @Override
        public void onLeftMenuClick() {
        }

        @Override
        public void onBackClick() {
            finish();
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
        }

        @Override
        public void onDeleteClick() {
        }

        @Override
        public void onDemoModeClick() {
        }

        @Override
        public void onRightMenuClick() {
        }
    };

    /**
     * A null or empty query restores the full list. A whitespace-only query is not empty, so it
     * still filters on the space characters.
     */
    private void updateInfo(String search){
        if (TextUtils.isEmpty(search)){
            m_SearchData = null ;
            m_adapetr.updateInfo(m_data);

        }else{
            m_SearchData = new ArrayList<>();
            // Filtering walks getItemWithShowName() rather than m_data and keeps each match's
            // apxItem. For example, the query "Ab" lowers to "ab" and matches names "abc" and
            // "Xab" but not "cd", giving two items.
            ArrayList<CIEPeriodicalManager.EPeriodicalData> temp = m_periodicalManager.getItemWithShowName();
            for (CIEPeriodicalManager.EPeriodicalData data : temp){
                if (data.name.toLowerCase().contains(search.toLowerCase())){
                    m_SearchData.add(data.apxItem) ;
                }
            }
            m_adapetr.updateInfo(m_SearchData);
        }
    }

    /**
     * The position given by the adapter is resolved against m_SearchData when a filter is active
     * and against m_data otherwise. This stays correct only because updateInfo always sets
     * m_SearchData and the adapter's list together.
     */
    private final CIEPeriodicalSearchAdapter.onEPeriodicalSearchListener mListener = new CIEPeriodicalSearchAdapter.onEPeriodicalSearchListener() {
        @Override
        public void onClickItem(int position) {
            Intent intent = new Intent(CIEPeriodicalSearchActivity.this, CIEPeriodicalDetailActivity.class);

            if (m_SearchData==null){
                intent.putExtra("EPeriodicalAPXItem",m_data.get(position));
            }
            else{
                intent.putExtra("EPeriodicalAPXItem",m_SearchData.get(position));
            }

            intent.putExtra("EPeriodicalIsCustomerLogin",m_bIsCustomerLogin);
            // The login flag travels with the item so the detail screen gets the same value this
            // screen received.
            m_Context.startActivity(intent);
            overridePendingTransition(R.anim.anim_right_in,R.anim.anim_left_out);
        }
    };
}
