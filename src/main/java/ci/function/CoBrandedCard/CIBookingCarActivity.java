/*
 * Hosts a single booking-car fragment in a container under a navigation bar.
 * initialLayoutComponent captures the logged-in name from the intent extras. registerFragment then
 * adds a fragment carrying that name as a hidden child. onResume reveals it through
 * ChangeViewByShow, which looks it up by tag. The bar's back button and the system back key both
 * leave with a slide animation.
 */
package ci.function.CoBrandedCard;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;

/**
 * "Select Car" function
 */
public class CIBookingCarActivity extends BaseActivity {
    private NavigationBar       m_Navigationbar = null;
    private FrameLayout   m_flContainer = null;
    /**
     * Stays empty unless the intent carries a non-empty Login_UserName; it is passed on to the
     * fragment as an argument under the same key.
     */
    private String              m_strCustomerName = "";



    @Override
    protected void initialLayoutComponent() {
        m_Navigationbar = findViewById(R.id.toolbar);
        m_flContainer=findViewById(com.obvonia.ssbd.R.id.container);


        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if(!TextUtils.isEmpty(bundle.getString("Login_UserName")))
            {
                m_strCustomerName = bundle.getString("Login_UserName");
            }
        }
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef def) {
        def.selfAdjustAllView(findViewById(R.id.root));
        //setting view height
        m_Navigationbar.getLayoutParams().height =def.getLayoutHeight(56);

    }

    @Override
    protected void setOnParameterAndListener() {

        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter,m_onNavigationbarListener);

    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    /**
     * Relies on initialLayoutComponent having already set m_flContainer and m_strCustomerName. The
     * fragment is added hidden, so nothing shows until onResume calls ChangeViewByShow. The
     * transaction runs immediately, so the tag can be found right after.
     */
    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
        Fragment fragment;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragment = uiNewFuncFragment(CIBookingCarFragment.class);
        if (fragment != null) {
            // Must equal CIBookingCarFragment's simple class name, because ChangeViewByShow looks
            // the fragment up by getSimpleName; if they differ, resume would add a second copy.
            String tag = "CIBookingCarFragment";

            Bundle bundle =new Bundle();
            bundle.putString("Login_UserName",m_strCustomerName);
            fragment.setArguments(bundle);

            transaction.add(m_flContainer.getId(), fragment, tag).hide(fragment);
        }

        transaction.commitNowAllowingStateLoss();
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected boolean bOtherHandleMessage(Message message) {
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_container;
    }

    ////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onResume() {
        super.onResume();

        // This instance only supplies the class for the tag lookup. When the hidden fragment from
        // registerFragment exists, the new instance is dropped and the existing one, with its
        // arguments, is shown.
        Fragment entry_Fragment = uiNewFuncFragment(CIBookingCarFragment.class);
        if(entry_Fragment != null){
            ChangeViewByShow(entry_Fragment);
        }
    }

    /**
     * Creates a fragment through the class's public no-argument constructor. It returns null for a
     * null class or when instantiation fails, and throws ClassCastException if the class is not a
     * Fragment.
     */
    public  Fragment uiNewFuncFragment(Class<?> extraClass)
    {
        if(extraClass != null){
            try {
                return  (Fragment) extraClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    protected void ChangeViewByShow(Fragment targetFrg)
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = targetFrg.getClass().getSimpleName();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);

        // Adds the given instance only when no fragment with this tag is attached yet; otherwise
        // it shows the existing one and leaves targetFrg unused.
        if (fragment == null) {
            transaction.add(m_flContainer.getId(), targetFrg, tag);
        } else {
            transaction.show(fragment);
        }

        transaction.commitNowAllowingStateLoss();
    }

    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType()
        {
            return false;
        }

        @Override
        public String GetTitle()
        {
            return CIBookingCarActivity.this.getString(R.string.cobranded_personal_discount_booking_car_title);
        }
    };

    /**
     * Only onBackClick acts, and it goes through onBackPressed so the bar's back button gets the
     * same exit animation as the system key.
     */
    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onLeftMenuClick() {

        }

        @Override
        public void onDemoModeClick() {

        }

        @Override
        public void onDeleteClick() {

        }

        @Override
        public void onRightMenuClick() {

        }

        @Override
        public void onBackClick() {
            onBackPressed();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Sets the left-in, right-out slide for the transition started by the back press.
        overridePendingTransition(R.anim.anim_left_in,R.anim.anim_right_out);
    }



}
