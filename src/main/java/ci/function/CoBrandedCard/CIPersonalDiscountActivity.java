/*
 * Shows one discount feature fragment in a container under a navigation bar. registerFragment
 * picks an entry from the discount message list supplied by ViewIdDef, creates an instance of its
 * class and adds it hidden. It stores the entry in m_sideMenuItem, which onResume reads to show
 * that fragment by its class-name tag. The bar's back button and the system back key both leave
 * with a slide animation.
 */
package ci.function.CoBrandedCard;

import android.os.Message;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miletra.mobile30.R;

import java.util.List;

import ci.function.Main.BaseActivity;
import ci.function.Main.item.SideMenuItem;
import ci.ui.define.ViewIdDef;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;

/**
 * 個人優惠頁面
 */
public class CIPersonalDiscountActivity extends BaseActivity {
    private NavigationBar m_Navigationbar = null;
    private FrameLayout m_flContainer = null;

    /**
     * Stays null when the list has no matching entry; then no fragment is added, onResume does
     * nothing and the container remains empty.
     */
    private SideMenuItem m_sideMenuItem = null;


    @Override
    protected void initialLayoutComponent() {
        m_Navigationbar = findViewById(R.id.toolbar);
        m_flContainer=findViewById(com.obvonia.ssbd.R.id.container);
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

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
        Fragment fragment;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<SideMenuItem> listDiscountMenu = ViewIdDef.getInstance(this).getDiscountMessageList();
        // pick the discount menu entry with id 1304
        for(SideMenuItem item : listDiscountMenu){
            if(1304 == item.iId){
                m_sideMenuItem = item;
                break;
            }
        }
        if (m_sideMenuItem != null) {
            fragment = uiNewFuncFragment(m_sideMenuItem._class);
            if (fragment != null) {
                // Uses the simple class name as tag, the same key ChangeViewByShow derives from
                // the instance, so onResume finds this fragment instead of adding another.
                String tag = m_sideMenuItem._class.getSimpleName();
                transaction.add(m_flContainer.getId(), fragment, tag).hide(fragment);
            }
        }

        // Unlike commitNow, this schedules the transaction to run later on the main thread rather
        // than at once.
        transaction.commitAllowingStateLoss();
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

        if (m_sideMenuItem != null) {
            // A fresh instance built for its class name; it is attached only if no fragment with
            // that tag exists yet, otherwise the hidden one is shown.
            Fragment entry_Fragment = uiNewFuncFragment(m_sideMenuItem._class);
            if (entry_Fragment != null) {
                ChangeViewByShow(entry_Fragment);
            }

        }
    }

    /**
     * Creates a fragment through the public no-argument constructor. A null class or failed
     * instantiation gives null, and a non-Fragment class throws ClassCastException.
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

        if (fragment == null) {
            transaction.add(m_flContainer.getId(), targetFrg, tag);
        } else {
            transaction.show(fragment);
        }

        transaction.commitAllowingStateLoss();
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
            return CIPersonalDiscountActivity.this.getString(R.string.cobranded_personal_discount);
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

        overridePendingTransition(R.anim.anim_left_in,R.anim.anim_right_out);
    }



}
