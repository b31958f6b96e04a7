/*
 * Shows the saved APIS entries as cards. It gets the singleton CIApisDbManager and builds a
 * CIApisCardView inside the fl_my_apis frame when layout scaling runs. On every resume it reloads
 * the distinct APIS and address items from the database into that view. A card click opens
 * CIApisListSingleActivity, filtered to one person or to addresses, or opens
 * CIAPISDocmuntTypeSelectMenuActivity to add a new entry; each opens with a right-in slide, and
 * back closes with the reverse slide.
 */
package ci.function.SettingApis;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.ApisCard.CIApisCardView;
import ci.ui.ApisCard.item.CIApisCardViewItem;
import ci.ui.TextField.CIApisDocmuntTextFieldFragment;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;

import java.util.List;

public class CIApisListActivity extends BaseActivity {
    private CIApisDbManager ciApisDbManager;
    /**
     * Holds the distinct APIS rows from the last resume. A card click position indexes into this
     * list to find the first and last name to pass on.
     */
    private List<CIApisCardViewItem>    m_listApis=null;
    private List<CIApisCardViewItem>    m_listAddress=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the manager is already available to any hook the base class
        // runs while the activity is being created.
        ciApisDbManager = CIApisDbManager.getInstance(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so that entries added or edited in the screens this one
        // launches appear on return. This needs m_myApisView to exist already, and only
        // setMyApisView creates it.
        m_listApis=ciApisDbManager.getApisDistinctItem();
        m_listAddress=ciApisDbManager.getAdressDistinctItem();
        m_myApisView.setData(m_listApis,m_listAddress);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_apislist;
    }

    @Override
    protected void registerFragment(FragmentManager fm) {

    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public String GetTitle() {
            return m_Context.getString(R.string.apis_setting);
        }
        public Boolean GetToolbarType(){return false;};
    };
    /**
     * Only back is handled; the other navigation bar actions are left empty.
     */
    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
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
        public void onDeleteClick() {
        }

        @Override
        public void onDemoModeClick() {
        }
    };

    private NavigationBar.onNavigationbarInterface m_onNavigationbarInterface = null;
    public NavigationBar m_Navigationbar = null;
    private FrameLayout m_flMyApisView=null;

    private CIApisCardView m_myApisView;
    @Override
    protected void initialLayoutComponent() {
        //Bind Navigation bar
        m_Navigationbar = (NavigationBar)  findViewById(R.id.toolbar);
        m_flMyApisView=(FrameLayout)findViewById(R.id.fl_my_apis);

    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef vScaleDef) {

        FrameLayout.LayoutParams vLP;
        vLP = (FrameLayout.LayoutParams) m_flMyApisView.getLayoutParams();
        // All four margins are scaled from 10 through getLayoutHeight, left and right included, so
        // the frame gets the same inset on every side.
        vLP.topMargin = vScaleDef.getLayoutHeight(10);
        vLP.leftMargin = vScaleDef.getLayoutHeight(10);
        vLP.rightMargin = vScaleDef.getLayoutHeight(10);
        vLP.bottomMargin = vScaleDef.getLayoutHeight(10);
        // The card view is rebuilt here, after the frame's margins have been set.
        setMyApisView();

    }

    private CIApisCardView.OnPersonalApisCardViewListener m_OnPersonalApisCardViewListener = new CIApisCardView.OnPersonalApisCardViewListener() {
        @Override
        public void OnAddressClick(int position) {
            // The position is ignored because address mode in the single list loads every address,
            // with no name to filter by.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("APIS_Select_Filter", CIPersonalAddAPISActivity.CIFilterListAPISType.ADDRESS);
            intent.putExtras(bundle);
            intent.setClass(CIApisListActivity.this, CIApisListSingleActivity.class);
            CIApisListActivity.this.startActivity(intent);
            overridePendingTransition((R.anim.anim_right_in), (R.anim.anim_left_out));
        }
        @Override
        public void OnPersonalAPISDetailClick(int position) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("APIS_Select_Filter", CIPersonalAddAPISActivity.CIFilterListAPISType.APIS);
            // position indexes m_listApis, so it must match the order the card view received in
            // setData.
            bundle.putString("APIS_First_Name",m_listApis.get(position).GetFirstName());
            bundle.putString("APIS_Last_Name",m_listApis.get(position).GetLastName());

            intent.putExtras(bundle);
            intent.setClass(CIApisListActivity.this, CIApisListSingleActivity.class);
            CIApisListActivity.this.startActivity(intent);
            overridePendingTransition((R.anim.anim_right_in), (R.anim.anim_left_out));
        }
        @Override
        public void OnAddPersonalAPISClick() {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("APIS_TYPE", CIApisDocmuntTextFieldFragment.EType.Personal);
            bundle.putSerializable("APIS_From", CIAPISDocmuntTypeSelectMenuActivity.CIFromAPISType.APIS_LIST);
            // Unlike the other two clicks, this one goes to the document type menu, marked as
            // coming from the APIS list and carrying the BOTH_APIS_ADDR filter.
            bundle.putSerializable("APIS_Select_Filter", CIPersonalAddAPISActivity.CIFilterListAPISType.BOTH_APIS_ADDR);
            intent.putExtras(bundle);

            intent.setClass(CIApisListActivity.this, CIAPISDocmuntTypeSelectMenuActivity.class);
            CIApisListActivity.this.startActivity(intent);
            overridePendingTransition((R.anim.anim_right_in), (R.anim.anim_left_out));
        }
    };
    private void setMyApisView() {
        // All views are removed first, so repeated calls replace the card view instead of stacking
        // another one, and m_myApisView always refers to the view on screen.
        m_flMyApisView.removeAllViews();
        m_myApisView = new CIApisCardView(CIApisListActivity.this);
        m_myApisView.setMyApisView();
        m_myApisView.uiSetOnParameterAndListener(m_OnPersonalApisCardViewListener);
        m_flMyApisView.addView(m_myApisView);
    }

    @Override
    protected void setOnParameterAndListener() {
        m_onNavigationbarInterface = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
    }

    @Override
    public void onBackPressed() {
        // The activity finishes first, then the reverse slide replaces the default closing
        // animation.
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }
}
