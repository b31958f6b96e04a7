/*
 * Shows the result screen for a failed seat payment, where a single confirm button is the only way
 * out. setOnParameterAndListener uses the views found in initialLayoutComponent, so it must run
 * after it. onClick reads the "CallingView" and "ExitRow" extras from the stored launching intent
 * to pick the next screen, then finishes with a slide animation.
 */
package ci.function.SeatSelection;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import ci.function.Checkin.CICheckInActivity;
import ci.function.Main.BaseActivity;
import ci.function.MyTrips.Detail.CIMyTripsDetialActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;

public class CISelectSeatPaymentFailActivity extends BaseActivity implements View.OnClickListener{
    private NavigationBar m_Navigationbar = null;
    private Button m_ConfirmButton = null;
    /**
     * Launching intent kept from initialLayoutComponent so onClick can read its extras and hand it
     * back unchanged as the result.
     */
    private Intent m_intent = null;

    //***************************************************************
    // Method : Override super class ,if don't need function ,don't remove
    //***************************************************************
    @Override
    protected int getLayoutResourceId() {return R.layout.activity_select_seat_payment_fail;}
    @Override
    protected void registerFragment(FragmentManager fm) {}
    @Override
    protected boolean bOtherHandleMessage(Message msg) {return false;}
    @Override
    protected void removeOtherHandleMessage() {}
    @Override
    protected void onLanguageChangeUpdateUI() {}
    @Override
    public void onBackPressed() {}

    //***************************************************************
    // Method : FindViewById
    //***************************************************************
    @Override
    protected void initialLayoutComponent() {
        m_Navigationbar    = (NavigationBar) findViewById(R.id.toolbar);
        m_ConfirmButton    = (Button) findViewById(R.id.btn_next);

        m_intent = getIntent();
    }

    //***************************************************************
    // Method : Set Layout Scale
    //***************************************************************
    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewscale) {
        viewscale.selfAdjustAllView(findViewById(R.id.root));
        viewscale.selfAdjustSameScaleView(findViewById(R.id.img_done), 50,50);
    }

    //***************************************************************
    // Method : Set onClickListener
    //***************************************************************
    @Override
    protected void setOnParameterAndListener() {
        // The toolbar back button is hidden and every listener callback below is empty, so the
        // toolbar offers no navigation.
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener).hideBackButton();

        //按鈕
        m_ConfirmButton.setOnClickListener(this);
    }

    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter(){
        @Override
        public String GetTitle() {
            return m_Context.getString(R.string.seat_selection_result);
        }

        @Override
        public Boolean GetToolbarType() {
            return false;
        }
    };

    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onBackClick() {}

        @Override
        public void onLeftMenuClick() {}

        @Override
        public void onRightMenuClick() {}

        @Override
        public void onDemoModeClick() {}

        @Override
        public void onDeleteClick() {}
    };

    @Override
    public void onClick(View v) {
        if (m_ConfirmButton.getId() == v.getId()){
            // Defaults to 220 when the extra is absent, so a caller that sets no CallingView is
            // treated like the trip-detail path.
            int CallingView = m_intent.getIntExtra("CallingView", 220);

            // Exit row seats go back to the trip detail or check-in screen
            if (TextUtils.equals("Y", m_intent.getStringExtra("ExitRow"))){
                // An exit-row seat with CallingView 220 (or missing) opens
                // CIMyTripsDetialActivity, and any other value, e.g. 107, opens CICheckInActivity.
                // Both pass CallingView 107 and use FLAG_ACTIVITY_CLEAR_TOP, which closes
                // activities stacked above an existing instance of the target.
                if (220 == CallingView) {
                    Intent intent = new Intent();
                    intent.putExtra("CallingView", 107);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(this, CIMyTripsDetialActivity.class);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent();
                    intent.putExtra("CallingView", 107);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(this, CICheckInActivity.class);
                    startActivity(intent);
                }
            }
            else
                setResult(RESULT_OK, m_intent);

            // Reached on both branches; for a non-exit-row seat the caller gets RESULT_OK with its
            // own intent echoed back.
            finish();
            // Called right after finish so the left-in/right-out animation applies to this screen
            // closing.
            overridePendingTransition(R.anim.anim_left_in,R.anim.anim_right_out);
        }
    }
}
