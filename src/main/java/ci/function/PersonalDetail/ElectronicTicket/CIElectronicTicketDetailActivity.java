/*
 * Shows the details of one member electronic ticket. The ticket record arrives as a serializable
 * extra in the launching intent and is kept in a field. The base activity's hooks then find the
 * toolbar and ticket list, scale them, and wire the navigation bar and list adapter. Leaving the
 * screen, by the toolbar or the system back key, finishes the activity with a slide-out animation.
 */
package ci.function.PersonalDetail.ElectronicTicket;

import android.os.Bundle;
import android.os.Message;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CIInquiryMemberTicketStatusResp;

public class CIElectronicTicketDetailActivity extends BaseActivity
{
    /**
     * Gives the navigation bar its title from the string resource and false as the toolbar type.
     */
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter()
    {
        @Override
        public String   GetTitle()
        {
            return getString(R.string.eletronic_ticket);
        }

        @Override
        public Boolean GetToolbarType()
        {
            return false;
        }

    };
    /**
     * Only the back click does anything; it calls onBackPressed, so the toolbar and the system
     * back key both close the screen with the same animation.
     */
    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener()
    {

        @Override
        public void onLeftMenuClick()
        {

        }

        @Override
        public void onRightMenuClick()
        {

        }

        @Override
        public void onDemoModeClick()
        {

        }

        @Override
        public void onDeleteClick()
        {

        }

        @Override
        public void onBackClick()
        {
            onBackPressed();
        }
    };
    private NavigationBar.onNavigationbarInterface m_onNavigationbarInterface = null;

    /**
     * Stays null when the intent carries no extras or no ticket; then no adapter is set and the
     * list shows nothing.
     */
    private CIInquiryMemberTicketStatusResp.RtData m_TicketInfo = null;

    private RecyclerView m_rlvTicket = null;
    private CIEletronicTicketDetailAdapter mAdapter = null;
    public NavigationBar m_Navigationbar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null)
        {
            // The key "Activity_data" must match the one used by the launching screen; a missing
            // key gives null.
            m_TicketInfo = (CIInquiryMemberTicketStatusResp.RtData) bundle.getSerializable("Activity_data");
        }
        // The ticket is read before super.onCreate, so the field is already set when the base
        // class's creation runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.activity_eletronic_ticket_detial;
    }

    @Override
    protected void removeOtherHandleMessage()
    {

    }

    @Override
    protected void initialLayoutComponent()
    {
        m_Navigationbar = (NavigationBar) this.findViewById(R.id.toolbar);
        m_rlvTicket = (RecyclerView) this.findViewById(R.id.rlv_ticket);
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager)
    {

    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef)
    {
        viewScaleDef.selfAdjustAllView(this.findViewById(R.id.root));

        // navigationbar - layout
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) m_Navigationbar.getLayoutParams();
        // The fixed sizes 56 and 24 are converted through viewScaleDef to fit the screen; the cast
        // requires the toolbar's parent to be a LinearLayout.
        param.height = viewScaleDef.getLayoutHeight(56);
        param.topMargin = viewScaleDef.getLayoutHeight(24);
    }

    @Override
    protected void onLanguageChangeUpdateUI()
    {

    }

    @Override
    protected void setOnParameterAndListener()
    {
        m_onNavigationbarInterface = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);

        // The layout manager is set even without a ticket, so the RecyclerView can still lay
        // itself out while empty.
        m_rlvTicket.setLayoutManager(new LinearLayoutManager(this));

        if (m_TicketInfo != null)
        {
            mAdapter = new CIEletronicTicketDetailAdapter(this, m_TicketInfo);
            m_rlvTicket.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed()
    {
        this.finish();
        // Called right after finish so the closing uses the left-in and right-out animation.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    protected boolean bOtherHandleMessage(Message ms)
    {
        // Returning false means this screen handles no extra messages.
        return false;
    }
}
