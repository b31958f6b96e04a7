/*
 * Builds a three-tab category bar (all, report, magazine) on BaseView and turns taps into a
 * PeriodicalType event. initialLayoutComponent looks up the tabs and the two dividers and attaches
 * one shared click listener to all three tabs. setTextSizeAndLayoutParams sizes them through
 * ViewScaleDef. A tap is matched to its tab by view id. changeTextViewStatus then updates the
 * selected state, text colour and dividers of all three tabs together and hands the chosen type to
 * the registered onCategoryItemListener.
 */
package ci.ui.ElectronicPublication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ci.function.Base.BaseView;
import ci.function.ElectronicPublication.CIEPeriodicalActivity;
import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

public class CICategoryView extends BaseView
{
    private LinearLayout m_llTitleBar;
    private TextView m_tvAll,m_tvReport,m_tvMagazine;
    private View m_viewLine1,m_viewLine2;
    /**
     * Receives the chosen type. It must be set before the first tap, because changeTextViewStatus
     * calls it with no null check.
     */
    private onCategoryItemListener mItemListener;

    public CICategoryView(Context context)
    {
        super(context);
        initial();
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater)
    {
        m_llTitleBar = (LinearLayout) findViewById(R.id.llTitleBar);
        m_tvAll = (TextView) findViewById(R.id.tvAll);
        // The all tab starts selected, but only its selected state is set here. Its colour and the
        // dividers keep their layout values until the first tap, and no event is sent for this
        // default.
        m_tvAll.setSelected(true);
        m_tvReport = (TextView) findViewById(R.id.tvReport);
        m_tvMagazine = (TextView) findViewById(R.id.tvMagazine);
        m_viewLine1 = findViewById(R.id.viewLine1);
        m_viewLine2 = findViewById(R.id.viewLine2);
        m_tvAll.setOnClickListener(mListener);
        m_tvMagazine.setOnClickListener(mListener);
        m_tvReport.setOnClickListener(mListener);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef mViewScale)
    {
        mViewScale.setViewSize(m_llTitleBar, ViewGroup.LayoutParams.MATCH_PARENT, 28);
        mViewScale.setMargins(m_llTitleBar, 16, 18, 16, 0);
        mViewScale.setViewSize(m_tvAll, 96, ViewGroup.LayoutParams.MATCH_PARENT);
        mViewScale.setTextSize(16, m_tvAll);
        mViewScale.setViewSize(m_viewLine1, 1, 20);
        mViewScale.setViewSize(m_tvReport, 96, ViewGroup.LayoutParams.MATCH_PARENT);
        mViewScale.setTextSize(16, m_tvReport);
        mViewScale.setViewSize(m_viewLine2, 1, 20);
        mViewScale.setViewSize(m_tvMagazine, 96, ViewGroup.LayoutParams.MATCH_PARENT);
        mViewScale.setTextSize(16, m_tvMagazine);
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.layout_e_periodical_category_view;
    }

    private View.OnClickListener mListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // One listener serves all three tabs, so the tab is found by comparing ids. Tapping
            // the tab that is already chosen still runs changeTextViewStatus and sends its type
            // again.
            int mId = v.getId();
            if(mId == m_tvAll.getId())
            {
                changeTextViewStatus(true, false, false);
            }
            else if(mId == m_tvReport.getId())
            {
                changeTextViewStatus(false, true, false);
            }
            else if(mId == m_tvMagazine.getId())
            {
                changeTextViewStatus(false, false, true);
            }
        }
    };

    public void setItemClickListener(onCategoryItemListener mClickListener)
    {
        mItemListener = mClickListener;
    }

    // Highlights the chosen tab, hides the dividers next to it and reports the chosen type
    private void changeTextViewStatus(boolean isAll, boolean isReport, boolean isMagazine)
    {
        // Default for the case where all three flags are false, which the click listener never
        // passes. Each branch below overwrites it.
        CIEPeriodicalActivity.PeriodicalType mType = CIEPeriodicalActivity.PeriodicalType.ALL;
        m_tvAll.setSelected(isAll);
        // Every tab is recoloured on each call, so exactly one ends up blue and the other two
        // white, whatever was chosen before.
        m_tvAll.setTextColor(getResources().getColor(isAll ? R.color.french_blue : com.obvonia.ssbd.R.color.white));
        m_tvReport.setSelected(isReport);
        m_tvReport.setTextColor(getResources().getColor(isReport ? R.color.french_blue : com.obvonia.ssbd.R.color.white));
        m_tvMagazine.setSelected(isMagazine);
        m_tvMagazine.setTextColor(getResources().getColor(isMagazine ? R.color.french_blue : com.obvonia.ssbd.R.color.white));
        // For example, tapping report hides both dividers and sends PRESS. Tapping magazine shows
        // viewLine1, hides viewLine2 and sends MAGAZINE.
        if(isAll)
        {
            m_viewLine1.setVisibility(View.INVISIBLE);
            m_viewLine2.setVisibility(View.VISIBLE);
            mType = CIEPeriodicalActivity.PeriodicalType.ALL;
        }
        else if(isReport)
        {
            m_viewLine1.setVisibility(View.INVISIBLE);
            m_viewLine2.setVisibility(View.INVISIBLE);
            mType = CIEPeriodicalActivity.PeriodicalType.PRESS;
        }
        else if(isMagazine)
        {
            m_viewLine1.setVisibility(View.VISIBLE);
            m_viewLine2.setVisibility(View.INVISIBLE);
            mType = CIEPeriodicalActivity.PeriodicalType.MAGAZINE;
        }
        // Fails with a NullPointerException if setItemClickListener was never called.
        mItemListener.onItemClick(mType);
    }

    public interface onCategoryItemListener
    {
        public void onItemClick(CIEPeriodicalActivity.PeriodicalType mType);
    }
}
