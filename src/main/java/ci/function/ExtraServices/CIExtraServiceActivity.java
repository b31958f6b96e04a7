/*
 * Hosts the extra-services screen: a navigation bar with a back action and a container that holds
 * one function fragment. registerFragment adds a hidden CITabStyleExtraServicesFragment tagged
 * with its class's simple name. Each onResume looks up the side-menu entry for 1005 in the trip
 * menu list, builds that entry's fragment class by reflection and passes it, with the entry's
 * title, to ChangeViewByShow. ChangeViewByShow shows an existing fragment with the same tag or
 * adds the new one. Back, from the bar or the device, finishes the activity with a slide
 * animation.
 */
package ci.function.ExtraServices;

import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ci.function.Main.BaseActivity;
import ci.function.Main.item.SideMenuItem;
import ci.ui.define.ViewIdDef;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;

import com.miletra.mobile30.R;

public class CIExtraServiceActivity extends BaseActivity {

    private NavigationBar m_Navigationbar = null;

    private FrameLayout m_flContainer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed()
    {
        // Finishes directly instead of calling super.onBackPressed, and the transition override
        // has to follow finish to replace the default exit animation.
        super.finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    protected void initialLayoutComponent() {
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_flContainer = (FrameLayout) findViewById(R.id.container);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Nothing changes when no menu entry matches or its fragment cannot be built, so the
        // container keeps whatever was registered.
        SideMenuItem sideMenuItem = ViewIdDef.getInstance(m_Context).getListSideMenuItemIndex(ViewIdDef.getInstance(m_Context).getMyTripList(), 1005);
        if(sideMenuItem != null) {
            Fragment Fragment = uiNewFuncFragment(sideMenuItem._class);
            if(Fragment != null) {
                String sTitle = getResources().getString(sideMenuItem.iNameResId);
                ChangeViewByShow(sTitle, Fragment);
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef){
        viewScaleDef.selfAdjustAllView(findViewById(R.id.root));

        // Set after selfAdjustAllView so the bar's scaled 56 height overrides whatever that pass
        // gave it.
        m_Navigationbar.getLayoutParams().height = viewScaleDef.getLayoutHeight(56);
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
    }

    private NavigationBar.onNavigationbarParameter m_onNavigationParameter =  new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }
        @Override
        public String GetTitle() {
            return getString(R.string.menu_title_extra_services);
        }
    };

    private NavigationBar.onNavigationbarListener m_onNavigationbarListener =  new NavigationBar.onNavigationbarListener() {
        @Override
        public void onLeftMenuClick() { } @Override
        public void onRightMenuClick() { } @Override
        public void onBackClick() {
            onBackPressed();
        } @Override
        public void onDemoModeClick() { } public void onDeleteClick() {}
    };

    @Override
    protected void registerFragment(FragmentManager manager) {
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment Fragment = uiNewFuncFragment(CITabStyleExtraServicesFragment.class);
        // The tag is the class's simple name, the same tag ChangeViewByShow derives, so a later
        // call finds and shows this hidden instance instead of adding another.
        transaction.add(m_flContainer.getId(), Fragment, CITabStyleExtraServicesFragment.class.getSimpleName())
                .hide(Fragment);
        // commitAllowingStateLoss lets the commit run even after state is saved, at the cost that
        // the change can be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean bOtherHandleMessage(Message message) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_container;
    }

    /**
     * The class needs a public no-argument constructor; the method returns null for a null class
     * or when instantiation throws InstantiationException or IllegalAccessException.
     */
    public Fragment uiNewFuncFragment(Class<?> _class){
        Fragment Fragment = null;
        if(_class != null) {
            try {
                Fragment = (Fragment)_class.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return Fragment;
    }

    protected void ChangeViewByShow(String title, Fragment FragmentNew){
        if(title == null)
            return;

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        // FragmentNew must be non-null. When a fragment with the same class-name tag already
        // exists, that one is shown and FragmentNew goes unused, so repeated onResume calls do not
        // stack copies.
        String tag = FragmentNew.getClass().getSimpleName();
        Fragment Fragment = supportFragmentManager.findFragmentByTag(tag);
        if (Fragment == null) {
            transaction.add(m_flContainer.getId(), FragmentNew, tag);
        }else
            transaction.show(Fragment);

        transaction.commitAllowingStateLoss();
    }
}
