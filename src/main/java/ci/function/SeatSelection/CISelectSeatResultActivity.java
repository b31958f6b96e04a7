/*
 * Shows the outcome of seat selection and hands the flow's data back. initialLayoutComponent
 * builds one row per passenger from the "SelectSeatInfo" list and fills or hides the total from
 * "TotalCharge". Both the done button and back end in onBackPressed, which returns the launching
 * intent as the result. That intent is kept in a field, so the same object read at start is the
 * one returned.
 */
package ci.function.SeatSelection;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.miletra.mobile30.R;

import java.util.ArrayList;

import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;

/**
 * Last seat-selection screen: lists each passenger with the allocated seat and its message, and
 * the total paid when there was a charge ("TotalCharge"). Done, like back, returns RESULT_OK with
 * the launching intent, so the "SelectSeatInfo" list reaches the screen that started the flow
 * (forwarded through the exit-row and payment screens).
 */
public class CISelectSeatResultActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBar m_Navigationbar = null;
    private LinearLayout m_llPax = null;
    private TextView m_tvTotal = null;
    private Button m_btnDone = null;
    /**
     * Never null after initialLayoutComponent, so setResult always has an intent to return.
     */
    private Intent m_intent = null;

    private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            return getString(R.string.select_seat_result_title);
        }
    };

    private final NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onBackClick() {
            // Back in the toolbar routes through onBackPressed, so it returns the same result as
            // the done button.
            onBackPressed();
        }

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
        public void onDemoModeClick() {
        }
    };

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_select_seat_result;
    }

    @Override
    protected void initialLayoutComponent() {
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_llPax = (LinearLayout) findViewById(R.id.ll_seat_result_pax);
        m_tvTotal = (TextView) findViewById(R.id.tv_seat_result_total);
        m_btnDone = (Button) findViewById(R.id.btn_seat_result_done);

        m_intent = getIntent();
        if (null == m_intent) {
            m_intent = new Intent();
        }
        // Unchecked cast of the serialized list; a missing extra gives null and the passenger area
        // stays empty.
        ArrayList<CIPassengerSeatItem> arData = (ArrayList<CIPassengerSeatItem>) m_intent.getSerializableExtra("SelectSeatInfo");
        if (null != arData) {
            for (CIPassengerSeatItem item : arData) {
                // Inflated without a parent, so the layout parameters are supplied when the row is
                // added below: full width, height wrapping its content.
                View view = LayoutInflater.from(m_Context).inflate(R.layout.layout_select_seat_exit_row_pax_item, null);
                ((TextView) view.findViewById(R.id.tvName)).setText(item.m_strPassengerName);
                String strSeat = item.m_strPassengerSeat;
                // The message is appended after two spaces, so seat "12A" with message "Exit row"
                // shows "12A  Exit row"; an empty message leaves just the seat.
                if (!TextUtils.isEmpty(item.m_strSeatMsg)) {
                    strSeat = strSeat + "  " + item.m_strSeatMsg;
                }
                ((TextView) view.findViewById(R.id.tvSeat)).setText(strSeat);
                m_llPax.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }

        String strTotal = m_intent.getStringExtra("TotalCharge");
        // A missing or empty total hides the line entirely rather than showing an empty row.
        if (TextUtils.isEmpty(strTotal)) {
            m_tvTotal.setVisibility(View.GONE);
        } else {
            m_tvTotal.setText(strTotal);
        }
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        // Scales every view under the root layout in one pass.
        viewScaleDef.selfAdjustAllView(findViewById(R.id.root));
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
        m_btnDone.setOnClickListener(this);
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
    }

    @Override
    protected void onLanguageChangeUpdateUI() {
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {
    }

    @Override
    public void onClick(View v) {
        // Compared against the button's own id; the done button is the only view that registers
        // this listener.
        if (v.getId() == m_btnDone.getId()) {
            onBackPressed();
        }
    }

    /**
     * Does not call the superclass, so the result set here is the one the caller receives. The
     * slide pair moves this screen out to the right.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK, m_intent);
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }
}
