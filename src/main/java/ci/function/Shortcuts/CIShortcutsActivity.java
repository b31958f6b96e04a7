/*
 * Hosts one feature screen opened from a shortcut. onCreate reads a title and a shortcut type from
 * the launching intent's extras, then initialLayoutComponent finds the toolbar and container, and
 * goEachFunction builds the matching fragment by reflection and adds or shows it in the container.
 * The navigation bar gets the title through m_onNavigationParameter. Both the toolbar back arrow
 * and the hardware back key finish this activity and bring CIMainActivity forward with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package ci.function.Shortcuts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miletra.mobile30.R;

import ci.function.BookTicket.CIBookTicketFragment;
import ci.function.FlightStatus.CIFlightStatusFragment;
import ci.function.Main.BaseActivity;
import ci.function.Main.CIMainActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;

public class CIShortcutsActivity extends BaseActivity {
    /* ui */
    private NavigationBar m_Navigationbar = null;
    private FrameLayout m_flContainer = null;


    /* Parameter */
    private Intent m_Intent = null;
    public static final String KEY_SHORTCUTS_TYPE = "type";
    public static final String KEY_TITLE = "title";
    /**
     * Stays empty when the intent has no extras, so goEachFunction matches no case and the
     * container is left blank.
     */
    private String m_shorcutsType = "";
    private String m_title = "";

    public static final String CHECKIN = "checkin";
    /**
     * These values are matched as intent extra strings in goEachFunction's switch.
     */
    public static final String BOOKTICKTES = "booktickets";
    public static final String FLIGHTSTAUS = "flightstatus";
    /* Other */

    private Fragment m_fragment = null;

    /**
     * 固定傳入 NavigationBar 的資訊(詳見 onNavigationbarParameter )
     */
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {


        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            return m_title;
        }


    };

    /**
     * NavigationBar 的事件處理, 此頁只處理返回鍵.
     */
    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {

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
        public void onBackClick() {
            // Sends the toolbar back arrow through the same path as the hardware back key, so both
            // return to CIMainActivity.
            onBackPressed();
        }

        @Override
        public void onDemoModeClick() {

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        /* 先取得其他 Activit 傳來的資訊 */
        m_Intent = getIntent();
        // Both fields keep their empty defaults when no extras were passed.
        if( m_Intent.getExtras() != null ){
            m_title = m_Intent.getExtras().getString(KEY_TITLE);
            m_shorcutsType = m_Intent.getExtras().getString(KEY_SHORTCUTS_TYPE, "");
        }

        // The extras are read before super.onCreate, so m_title and m_shorcutsType are already set
        // when the base class runs its setup hooks.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_common_layout;
    }

    @Override
    protected void initialLayoutComponent() {
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_flContainer  = (FrameLayout)findViewById(R.id.container);

        goEachFunction(); /*確認是走哪一個功能*/
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    /*
     * 進入對應功能的頁面
    * */
    private void goEachFunction() {
        // Only the two listed types create a fragment; any other type leaves m_fragment null and
        // adds nothing.
        switch (m_shorcutsType){
            case BOOKTICKTES: /*訂位*/
                m_fragment = uiNewFuncFragment(CIBookTicketFragment.class);
                ChangeViewByShow(m_fragment);   /* 換頁
                 * （這邊裡面會實做換頁的動作）*/
                break;
            case FLIGHTSTAUS: /*飛行動態*/
                m_fragment = uiNewFuncFragment(CIFlightStatusFragment.class);
                ChangeViewByShow(m_fragment);
                break;

        }
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected void registerFragment( FragmentManager fragmentManager ) {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * @desc Description: 將各個控制項用螢幕解析度比例縮放， 以及其他需要運算的控制項調整.
     */
    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef m_ScaleDef) {
        m_ScaleDef.selfAdjustAllView(findViewById(R.id.root));
        // The bar height is set to 56 design units (50 + 6), which the scale definition converts
        // to screen pixels.
        m_Navigationbar.getLayoutParams().height = m_ScaleDef.getLayoutHeight(50.0+6.0);
    }


    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
    }

    @Override
    public void onBackPressed() {
        // The reverse slide animation is applied right after finish so it replaces the default
        // exit animation.
        this.finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
        Intent intent = new Intent(CIShortcutsActivity.this, CIMainActivity.class);
        //清除 HISTORY ACTIVITY 堆疊
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With CLEAR_TOP, if CIMainActivity is already in the task, the activities above it are
        // removed instead of stacking a new copy on top.
        startActivity(intent);
    }


    /*
    * 根據所需要 Fragment 產生對應的 Fragment
    * */
    public Fragment uiNewFuncFragment(Class<?> classFragment){

        if ( classFragment != null ){
            try {
                // newInstance needs an accessible no-argument constructor. If creation fails, the
                // method logs the error and returns null, and ChangeViewByShow would then fail
                // when it reads the class name.
                return (Fragment) classFragment.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                return null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return null;
            }
        }else{

            return null;
        }

    }

    /**
     * @desc Description: 加入 Fragment, 若已存在則顯示該 Fragment
     * @param newFragment (意思是新加入的 )Fragment
     */
    protected void ChangeViewByShow( Fragment newFragment ){

        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        // The tag is the fragment's simple class name, so there is at most one fragment per class.
        // If that class is already attached, newFragment is discarded and the existing one is
        // shown instead.
        String FragmentName = newFragment.getClass().getSimpleName();
        Fragment findFragment = getSupportFragmentManager().findFragmentByTag(FragmentName);

        if( findFragment == null ){
            tran.add(m_flContainer.getId(), newFragment, FragmentName);
        }else{
            tran.show(findFragment);
        }

        // commitAllowingStateLoss lets the change go through even after state has been saved, but
        // the change can then be lost if the activity is recreated.
        tran.commitAllowingStateLoss();

    }



}
