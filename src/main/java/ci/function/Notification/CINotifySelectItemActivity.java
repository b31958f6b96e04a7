/*
 * Lets the user pick which child entries of a CINotifySelectItem to keep, then hands the edited
 * item back to the caller. The item arrives as the "NotifySelectItem" intent extra and is listed
 * through CINotifySelectItemAdapter. Both the adapter's change callback and the navigation bar's
 * right-hand "select all" toggle end in refreshNavBtn, which keeps the toggle label and the
 * confirm button's enabled state matched to the item. Pressing confirm returns the adapter's item
 * with RESULT_OK, while the back key and the back arrow close the screen without setting a result.
 */
package ci.function.Notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import ci.function.Main.BaseActivity;
import ci.function.Notification.Adapter.CINotifySelectItem;
import ci.function.Notification.Adapter.CINotifySelectItemAdapter;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;

/**
 * Display the selector list
 */
public class CINotifySelectItemActivity extends BaseActivity implements View.OnClickListener {


    private NavigationBar m_Navigationbar = null;
    private RecyclerView m_rvContent = null;
    private CINotifySelectItemAdapter m_adapetr = null;
    private Button m_ConfirmBtn = null;
    private CINotifySelectItem m_Item = null;

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_cinotify_select_item;
    }

    @Override
    protected void initialLayoutComponent() {
        if(getIntent()!= null) {
            // The same extra key is used in backPress, so the caller reads the edited item back
            // under the name it sent.
            m_Item = (CINotifySelectItem) getIntent().getSerializableExtra("NotifySelectItem");
        }
        m_Navigationbar = findViewById(R.id.toolbar);
        m_rvContent = findViewById(R.id.rv_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        m_rvContent.setLayoutManager(layoutManager);
        // Passing mListener means every tap in the list refreshes the navigation label and the
        // confirm button.
        m_adapetr = new CINotifySelectItemAdapter(this,m_Item, mListener);
        m_rvContent.setAdapter(m_adapetr);
        m_ConfirmBtn = findViewById(R.id.btn_ok);
        m_ConfirmBtn.setOnClickListener(this);
    }

    @Override
    protected void onLanguageChangeUpdateUI() {

    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef _uiScaleValue) {
        // Confirm button
        _uiScaleValue.setTextSize(14, m_ConfirmBtn);
        // These casts expect the button and the navigation bar to sit in a RelativeLayout, and
        // design values such as 44, 24, 10 and 32 are scaled to the screen through ViewScaleDef.
        RelativeLayout.LayoutParams baseNoticeBtn = (RelativeLayout.LayoutParams) m_ConfirmBtn.getLayoutParams();
        baseNoticeBtn.height = _uiScaleValue.getLayoutHeight(44);
        baseNoticeBtn.leftMargin = _uiScaleValue.getLayoutWidth(24);
        baseNoticeBtn.rightMargin = _uiScaleValue.getLayoutWidth(24);
        baseNoticeBtn.topMargin = _uiScaleValue.getLayoutHeight(10);
        baseNoticeBtn.bottomMargin = _uiScaleValue.getLayoutHeight(32);

        RelativeLayout.LayoutParams baseNavigationbar = (RelativeLayout.LayoutParams) m_Navigationbar.getLayoutParams();
        baseNavigationbar.height = _uiScaleValue.getLayoutHeight(56);
    }

    @Override
    protected void setOnParameterAndListener() {

        // m_interFace is assigned only here, and refreshNavBtn relies on it, so that call has to
        // follow this line. With no children the right text view is hidden, and refreshNavBtn does
        // not set the confirm button's state.
        m_interFace = m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);

        if(m_Item.getChildList().size() > 0)
            refreshNavBtn();
        else
            m_interFace.hideRightTextView();
    }

    @Override
    protected void registerFragment(FragmentManager manager) {
    }

    @Override
    protected void removeOtherHandleMessage() {
    }

    // Navigationbar parameters

    private final NavigationBar.onNavigationbarParameter m_onNavigationParameter =
            new NavigationBar.onNavigationbarParameter() {

                @Override
                public Boolean GetToolbarType() {
                    return false;
                }

                @Override
                public String GetTitle() {
                    return m_Context.getString(R.string.flight_notification);
                }


            };

    // handle the navigation bar click events

    private final NavigationBar.onNavigationbarListener m_onNavigationbarListener =
            new NavigationBar.onNavigationbarListener() {

                @Override
                public void onRightMenuClick() {
                    // Select all/Cancel selection
                    CINotifySelectItem item = m_adapetr.getAdapterItem();
                    // Any partial selection, for example 2 of 3 children checked, turns into all
                    // selected, and only a full selection is cleared.
                    if(item.isAllChecked())
                         item.removeAllSelectChild();
                    else
                        item.addAllChildSelect();

                    // The toggled item is handed back to the adapter so the list shows the new
                    // checks before the label and the button are refreshed.
                    m_adapetr.updateValue(item);

                    refreshNavBtn();
                }

                @Override
                public void onLeftMenuClick() {
                    // Do nothing
                }

                @Override
                public void onBackClick() {

                    finish();
                    // Closing here calls no setResult, so the caller gets Android's default
                    // cancelled result and any changes are dropped.
                    overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
                }

                @Override
                public void onDemoModeClick() {

                }

                @Override
                public void onDeleteClick() {
                    // Do nothing.
                }
            }; // onNavigationbarListener

    /**
     * Stays null until setOnParameterAndListener connects the navigation bar.
     */
    private NavigationBar.onNavigationbarInterface m_interFace = null;

    // Update the Nav-Bar
    private void refreshNavBtn(){
        // init the navbar button
        final CINotifySelectItem item = m_adapetr.getAdapterItem();
        // The label names the next action, so "cancel all" is shown once every child is checked.
        if(item.isAllChecked())
            m_interFace.showRightTextView(getString(R.string.electronic_periodical_nav_bar_all_cancel));
        else
            m_interFace.showRightTextView(getString(R.string.electronic_periodical_nav_bar_all_select));

        // Confirm is enabled only while at least one child is checked, so an empty selection
        // cannot be returned.
        m_ConfirmBtn.setEnabled(item.isHasChecked());
    }

    /** Return the selection to the caller and close **/
    private void backPress() {
        Intent retIntent = new Intent();
        // The adapter's item is returned, not m_Item, because the selection toggles act on the
        // adapter's copy.
        retIntent.putExtra("NotifySelectItem", m_adapetr.getAdapterItem());
        retIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, retIntent);
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same animation and drops the changes, and the event is
        // still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    // implement the interactive events

    private final CINotifySelectItemAdapter.onNotifySelectItemListener mListener = new CINotifySelectItemAdapter.onNotifySelectItemListener() {
        @Override
        public void onItemClick() {
            refreshNavBtn();
        }
    };

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered with this listener, and its id selects the return
        // path.
        if(v.getId() == m_ConfirmBtn.getId()) {
            backPress();
        }
    }
}
