/*
 * Shows bag tracking results handed over by the caller as a flat list of text lines. buildLines
 * produces the strings, and showList inflates one TextView per line into the list container. All
 * input comes from the intent extras in initialLayoutComponent. When the extras or the list are
 * absent, only the empty label appears. The optional background bitmap is kept in a field so that
 * onDestroy can recycle it. The find button opens the manual baggage search and back closes this
 * screen, each with its own slide animation.
 */
package ci.function.BaggageTrack;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import ci.ui.view.ImageHandle;
import ci.ui.view.NavigationBar;
import ci.ws.Models.entities.CIBaggageInfoNumEntity;
import ci.ws.Models.entities.CIBaggageInfoResp;
import ci.ws.Models.entities.CIBaggageInfoResp_Pax;

/**
 * Tracked bags: for each flight of "BaggageInfoList" its route and dates, then each passenger
 * with the bag tag numbers. The optional "Bg_Bitmap" (a blurred screenshot of the caller) is the
 * background. "Find another bag" opens the manual search.
 */
public class CIBaggageTrackingListActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBar m_Navigationbar = null;
    private LinearLayout m_llList = null;
    private TextView m_tvEmpty = null;
    private Button m_btnFind = null;
    /**
     * Kept after it is set as the background so that onDestroy can recycle it.
     */
    private Bitmap m_bitmapBg = null;

    /**
     * Sets up the bar with toolbar type false and a title from resources; the listener below acts
     * only on back.
     */
    private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            return getString(R.string.service_label_baggagetracking_title);
        }
    };

    private final NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onBackClick() {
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
        return R.layout.activity_baggage_tracking_list;
    }

    @Override
    protected void initialLayoutComponent() {
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_llList = (LinearLayout) findViewById(R.id.ll_baggage_list);
        m_tvEmpty = (TextView) findViewById(R.id.tv_baggage_empty);
        m_btnFind = (Button) findViewById(R.id.btn_baggage_find_other);

        // Extras may be missing, in which case both the bitmap and the list stay null.
        Bundle bundle = getIntent().getExtras();
        ArrayList<CIBaggageInfoResp> alBaggage = null;
        if (null != bundle) {
            m_bitmapBg = bundle.getParcelable("Bg_Bitmap");
            // The extra must be an ArrayList of CIBaggageInfoResp; the cast does not check element
            // types.
            alBaggage = (ArrayList<CIBaggageInfoResp>) bundle.getSerializable("BaggageInfoList");
        }
        if (null != m_bitmapBg) {
            findViewById(R.id.root).setBackground(new BitmapDrawable(getResources(), m_bitmapBg));
        }
        // A null list is accepted here and ends with only the empty label visible.
        showList(alBaggage);
    }

    /** One line per bag: "FIRST LAST  tag", under a "DEP → ARR  date" line per flight. */
    static ArrayList<String> buildLines(ArrayList<CIBaggageInfoResp> alBaggage) {
        ArrayList<String> lines = new ArrayList<>();
        if (null == alBaggage) {
            return lines;
        }
        for (CIBaggageInfoResp resp : alBaggage) {
            // The flight line is added even for a flight with no passengers or bags, which is
            // enough to hide the empty label.
            lines.add(resp.Departure_Station + " → " + resp.Arrival_Station + "  " + resp.Departure_Date);
            if (null == resp.Pax) {
                continue;
            }
            for (CIBaggageInfoResp_Pax pax : resp.Pax) {
                if (null == pax.Baggage_Number) {
                    continue;
                }
                for (CIBaggageInfoNumEntity num : pax.Baggage_Number) {
                    // The shown number wins unless it is null or empty. For example, shown "" and
                    // barcode "123" give 123.
                    String strNo = TextUtils.isEmpty(num.Baggage_ShowNumber) ? num.Baggage_BarcodeNumber : num.Baggage_ShowNumber;
                    lines.add(pax.First_Name + " " + pax.Last_Name + "  " + strNo);
                }
            }
        }
        return lines;
    }

    private void showList(ArrayList<CIBaggageInfoResp> alBaggage) {
        // Clears rows from an earlier call so they are not duplicated.
        m_llList.removeAllViews();
        ArrayList<String> lines = buildLines(alBaggage);
        for (String line : lines) {
            // Inflated with attachToRoot false so that the container's layout params apply, then
            // added explicitly below.
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_baggage_tracking_item, m_llList, false);
            tv.setText(line);
            m_llList.addView(tv);
        }
        // The empty label shows only when not a single line was built, whether for a flight or for
        // a bag.
        m_tvEmpty.setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        // Scales text sizes and layout params of every view under the root layout.
        viewScaleDef.selfAdjustAllView(findViewById(R.id.root));
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
        m_btnFind.setOnClickListener(this);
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
        // Compares view ids so that only the find button opens the search.
        if (v.getId() == m_btnFind.getId()) {
            Intent intent = new Intent(this, CIFindMyBaggageActivity.class);
            startActivity(intent);
            // The new screen slides in from the right while this one leaves to the left.
            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // The reverse slide, so that closing mirrors the opening animation.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, once the screen that drew the bitmap is going away.
        ImageHandle.recycleBitmap(m_bitmapBg);
    }
}
