/*
 * Hosts the ticket booking screen: a navigation bar above a frame container that holds one booking
 * fragment. registerFragment adds a hidden CIBookTicketFragment tagged with its simple class name.
 * Each onResume looks up side menu item 1001, builds a fragment of that item's class, and passes
 * it to ChangeViewByShow. ChangeViewByShow shows a fragment already registered under the same tag,
 * or adds the new one. Timetable extras from the launching intent are copied into each fragment's
 * arguments by isfromTimeTable.
 */
package ci.function.BookTicket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ci.function.Core.CIApplication;
import ci.function.Main.BaseActivity;
import ci.function.Main.item.SideMenuItem;
import ci.ui.define.ViewIdDef;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;

public class CIBookTicketActivity extends BaseActivity {
    private NavigationBar m_Navigationbar = null;
    //content fragment container
    private FrameLayout m_flContainer = null;
    // 目前狀態
    private EMode m_mode = EMode.Base;
    private Intent m_Intent = null;

    /**
     * Screen state kept in m_mode, which starts as Base.
     */
    enum EMode {
        Base,
        Multi_stop_flight,
    }

    @Override
    protected int getLayoutResourceId() {
        return com.miletra.mobile30.R.layout.activity_book_ticket;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Must run right after finish() so the left-in/right-out animation applies to this exit
        // instead of the default one.
        overridePendingTransition(com.miletra.mobile30.R.anim.anim_left_in,
                com.miletra.mobile30.R.anim.anim_right_out);
    }

    @Override
    protected void initialLayoutComponent() {
        m_Intent = getIntent();
        m_Navigationbar = (NavigationBar) findViewById(com.miletra.mobile30.R.id.toolbar);
        //content fragment container
        m_flContainer = (FrameLayout) findViewById(com.obvonia.ssbd.R.id.container);
        m_Intent = getIntent();
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    /**
     * Always returns the same fragment, given a fresh Bundle that replaces any earlier arguments.
     * The Bundle stays empty unless the flag is true. Example: isFromTimeTable=true, From="TPE"
     * and no "to" gives {isFromTimeTable:true, From:"TPE"}. Keys are case-sensitive, so "From" and
     * "to" are copied exactly as written.
     */
    private Fragment isfromTimeTable(Fragment fragment) {
        //dynamic creation of Bundle
        Bundle args = new Bundle();

        // 從得到的intent 獲取是否從timetable返回，如果有此key，則說明是從timetable返回的
        if (m_Intent != null && m_Intent.getBooleanExtra("isFromTimeTable", false)) {
            args.putBoolean("isFromTimeTable", m_Intent.getBooleanExtra("isFromTimeTable", false));

            if (m_Intent.getStringExtra("From") != null) {
                args.putString("From", m_Intent.getStringExtra("From"));
            }
            if (m_Intent.getStringExtra("to") != null) {
                args.putString("to", m_Intent.getStringExtra("to"));
            }
            if (m_Intent.getStringExtra("From_date") != null) {
                args.putString("From_date", m_Intent.getStringExtra("From_date"));
            }
            if (m_Intent.getStringExtra("to_date") != null) {
                args.putString("to_date", m_Intent.getStringExtra("to_date"));
            }
        }

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();

        //判斷從哪個選單進入此Activity
        m_Intent = getIntent();
        // Finds the side menu entry with id 1001 in the tab list; a null result skips the view
        // change entirely.
        SideMenuItem item = ViewIdDef.getInstance(CIApplication.getContext()).getListSideMenuItemIndex(
                ViewIdDef.getInstance(CIApplication.getContext()).getTabList(), 1001
        );
        if (item != null) {
            // A new instance is built on every resume. When a fragment with the same simple-name
            // tag already exists, ChangeViewByShow shows that one and this instance is dropped.
            Fragment fragment = uiNewFuncFragment(item._class);
            if (fragment != null) {
                ChangeViewByShow(getResources().getString(item.iNameResId), isfromTimeTable(fragment));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        viewScaleDef.selfAdjustAllView(findViewById(com.miletra.mobile30.R.id.root));

        //修正不能用scale的物件
        m_Navigationbar.getLayoutParams().height = viewScaleDef.getLayoutHeight(56.0);
    }


    /**
     * Supplies the bar title from the book_ticket string and returns false for the toolbar type.
     */
    private NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {

        @Override
        public String GetTitle() {
            return getString(com.miletra.mobile30.R.string.book_ticket);
        }

        @Override
        public Boolean GetToolbarType() {

            return false;
        }
    };

    private NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {

        @Override
        public void onBackClick() {
            // Routes the toolbar back button through onBackPressed, so it uses the same finish and
            // slide animation; the other buttons do nothing.
            onBackPressed();
        }

        @Override
        public void onLeftMenuClick() {
            // DO Nothing
        }

        @Override
        public void onRightMenuClick() {
            // DO Nothing
        }

        @Override
        public void onDeleteClick() {
            // DO Nothing
        }

        @Override
        public void onDemoModeClick() {
            // DO Nothing
        }
    };


    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter,
                m_onNavigationbarListener);
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = uiNewFuncFragment(CIBookTicketFragment.class);
        fragment = isfromTimeTable(fragment);
        // Added hidden, so nothing shows until ChangeViewByShow calls show() on the fragment with
        // this tag.
        transaction.add(m_flContainer.getId(), fragment, CIBookTicketFragment.class.getSimpleName()).hide(fragment);
        // Commits even after the activity state is saved; the change may be lost if the activity
        // is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public Fragment uiNewFuncFragment(Class<?> cls) {
        if (cls != null) {
            try {
                // Reflection needs an accessible no-argument constructor; any instantiation
                // failure falls through to null.
                return (Fragment) cls.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    protected void ChangeViewByShow(String strProgramTitle, Fragment fragment) {
        // A null title stops here, before any transaction starts.
        if (strProgramTitle == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        String strFragmentName = fragment.getClass().getSimpleName();
        // Tags are simple class names, so at most one fragment per class is added to the
        // container; later calls only re-show it.
        Fragment tmpFragment = getSupportFragmentManager().findFragmentByTag(strFragmentName);
        if (tmpFragment == null) {
            transaction.add(m_flContainer.getId(), fragment, strFragmentName);
        } else {
            transaction.show(tmpFragment);
        }
        transaction.commitAllowingStateLoss();
    }

}
