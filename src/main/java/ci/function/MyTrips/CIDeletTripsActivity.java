/*
 * Hosts the trip deletion screen: it reads the serialized itinerary list from the intent extras
 * under "TripDeleteInfo" and passes it to a CIDeleteTripsFragment as arguments. registerFragment
 * adds that fragment hidden under the tag "CIDeleteTripsFragment", and onResume then shows it
 * through ChangeViewByShow. ChangeViewByShow looks fragments up by their simple class name, which
 * matches that tag, so the existing fragment is shown rather than a second one being added.
 * registerFragment depends on m_flContainer and m_arMyTripItem, which are set in
 * initialLayoutComponent.
 */
package ci.function.MyTrips;

import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CITripListResp_Itinerary;

import java.util.ArrayList;

public class CIDeletTripsActivity extends BaseActivity {
    /***************************************************
     *
     *   Layout Item
     *
     ***************************************************/
    private NavigationBar m_Navigationbar = null;
    private FrameLayout m_flContainer = null;

    private NavigationBar.onNavigationbarInterface m_onNavigationbarInterface = null;
    /**
     * Starts as an empty list but is replaced by whatever the intent extras hold.
     */
    private ArrayList<CITripListResp_Itinerary> m_arMyTripItem = new ArrayList<>();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_cidelet_trips;
    }

    @Override
    protected void initialLayoutComponent() {
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_flContainer = (FrameLayout)findViewById(R.id.fl_content);

        Bundle bBundle = this.getIntent().getExtras();
        if (bBundle != null) {
            // If the bundle exists but has no "TripDeleteInfo" entry, this sets the field to null,
            // and that null is what the fragment receives in its arguments.
            m_arMyTripItem = (ArrayList<CITripListResp_Itinerary>) bBundle.getSerializable("TripDeleteInfo");
        }
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef mViewScaleDef) {
        mViewScaleDef.selfAdjustAllView(findViewById(R.id.root));
        // The 56.0 height goes through ViewScaleDef, so the toolbar scales with the rest of the
        // layout adjusted on the line above.
        m_Navigationbar.getLayoutParams().height = mViewScaleDef.getLayoutHeight(56.0);
    }

    @Override
    protected void setOnParameterAndListener() {
        m_onNavigationbarInterface = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
        // The back button is hidden and a close button is shown on the right, but onBackClick
        // still calls onBackPressed if it fires.
        m_onNavigationbarInterface.hideBackButton();
        m_onNavigationbarInterface.showRightClose();
    }

    @Override
    protected void registerFragment(FragmentManager mFM) {
        FragmentTransaction mTransaction = mFM.beginTransaction();

        Fragment fIndex = uiNewFuncFragment(CIDeleteTripsFragment.class);
        if(fIndex != null){
            Bundle bBundle = new Bundle();
            bBundle.putSerializable("TripDeleteInfo", m_arMyTripItem);
            fIndex.setArguments(bBundle);

            // The tag must equal the fragment's simple class name, because ChangeViewByShow finds
            // fragments by that name. It is added hidden and only becomes visible when onResume
            // shows it.
            mTransaction.add(m_flContainer.getId(), fIndex, "CIDeleteTripsFragment").hide(fIndex);
        }
        // Commits synchronously, so the tagged fragment is already in the manager when
        // ChangeViewByShow looks for it. This runs even when no fragment was created, which
        // commits an empty transaction.
        mTransaction.commitNowAllowingStateLoss();
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message mMessage) {
        return false;
    }

    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public String GetTitle() {
            return getString(R.string.menu_title_my_trips);
        }

        @Override
        public Boolean GetToolbarType() {
            return false;
        }
    };

    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {

        @Override
        public void onLeftMenuClick(){

        }

        @Override
        public void onBackClick() {
            // 執行Back鍵功能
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

    @Override
    protected void onResume() {
        super.onResume();

        Fragment fIndex;
        // A new instance is built on every resume. It is only added if no fragment with its class
        // name exists yet; otherwise it is discarded and the existing one is shown.
        fIndex = uiNewFuncFragment(CIDeleteTripsFragment.class);
        if (fIndex != null)
            ChangeViewByShow(fIndex);
    }

    public Fragment uiNewFuncFragment(Class<?> cClass) {
        Fragment instance = null;
        if (cClass != null) {
            try {
                // Reflective creation needs an accessible no-argument constructor. Any failure is
                // printed and yields null, which is why both callers check for null.
                instance = ((Fragment) cClass.newInstance());
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    protected void ChangeViewByShow(Fragment fShowFragment) {
        FragmentTransaction mTransaction = this.getSupportFragmentManager().beginTransaction();
        String sFragmentName = fShowFragment.getClass().getSimpleName();
        Fragment mFragment = this.getSupportFragmentManager().findFragmentByTag(sFragmentName);

        // Add the fragment if it is not yet attached, otherwise show the existing one
        if (mFragment == null)
            mTransaction.add(m_flContainer.getId(), fShowFragment, sFragmentName);
        else
            mTransaction.show(mFragment);
        mTransaction.commitNowAllowingStateLoss();
    }

}
