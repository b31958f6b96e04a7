/*
 * Builds a two-tab bar on BaseView for choosing between creating and joining a shared-location
 * group, and remembers the choice. Taps on either tab reach one listener that calls
 * changeTextViewStatus. That method recolours both tabs, stores the GroupType in m_chooseType and
 * forwards it to the registered onCategoryItemListener. Other code can read the last choice
 * through getChooseType.
 */
package ci.ui.ShareLocation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ci.function.Base.BaseView;
import ci.function.ShareLocation.CIShareLocationActivity;
import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

public class CIShareLocationCategoryView extends BaseView
{
    private LinearLayout m_llTitleBar;
    private TextView m_tvCreate,m_tvJoin;
    private onCategoryItemListener mItemListener;
    /**
     * Starts as CREATE to match the create tab being selected at startup. It changes only inside
     * changeTextViewStatus.
     */
    private CIShareLocationActivity.GroupType m_chooseType = CIShareLocationActivity.GroupType.CREATE;

    public CIShareLocationCategoryView(Context context)
    {
        super(context);
        initial();
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater)
    {
        m_llTitleBar = (LinearLayout) findViewById(R.id.llTitleBar);
        m_tvCreate = (TextView) findViewById(R.id.tvCreate);
        m_tvCreate.setSelected(true);
        m_tvJoin = (TextView) findViewById(R.id.tvJoin);
        m_tvCreate.setOnClickListener(mListener);
        m_tvJoin.setOnClickListener(mListener);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef mViewScale)
    {
        mViewScale.setViewSize(m_llTitleBar, ViewGroup.LayoutParams.MATCH_PARENT, 28);
        mViewScale.setMargins(m_llTitleBar, 16, 12, 16, 0);
        mViewScale.setViewSize(m_tvCreate, 164, ViewGroup.LayoutParams.MATCH_PARENT);
        mViewScale.setTextSize(13, m_tvCreate);
        mViewScale.setViewSize(m_tvJoin, 164, ViewGroup.LayoutParams.MATCH_PARENT);
        mViewScale.setTextSize(13, m_tvJoin);
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.layout_share_location_category_view;
    }

    private final View.OnClickListener mListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int mId = v.getId();

            // Tabs are told apart by id. True selects create and false selects join.
            if(mId == m_tvCreate.getId())
            {
                changeTextViewStatus(true);
            }
            else if(mId == m_tvJoin.getId())
            {
                changeTextViewStatus(false);
            }
        }
    };

    public void setItemClickListener(onCategoryItemListener mClickListener)
    {
        mItemListener = mClickListener;
    }

    // Highlights the create or join tab, remembers the choice and reports it
    public void changeTextViewStatus(boolean isCreate)
    {
        // Being public, this also lets callers switch tabs in code. It always fires the listener,
        // though, so setItemClickListener must have been called first or the call at the end
        // throws a NullPointerException.
        m_tvCreate.setSelected(isCreate);
        // The two-argument getColor with a null theme needs API level 23 or later.
        m_tvCreate.setTextColor(getResources().getColor(isCreate ? R.color.french_blue : com.obvonia.ssbd.R.color.white, null));
        m_tvJoin.setSelected(!isCreate);
        // The colour choice mirrors the create tab's, so false makes create white and join blue.
        m_tvJoin.setTextColor(getResources().getColor(isCreate ? com.obvonia.ssbd.R.color.white : R.color.french_blue, null));
        m_chooseType = (isCreate) ? CIShareLocationActivity.GroupType.CREATE : CIShareLocationActivity.GroupType.JOIN;
        // Sends the type even when that tab was already chosen, so listeners may see the same
        // value twice in a row.
        mItemListener.onItemClick(m_chooseType);
    }

    public CIShareLocationActivity.GroupType getChooseType()
    {
        return m_chooseType;
    }

    public interface onCategoryItemListener
    {
        void onItemClick(CIShareLocationActivity.GroupType type);
    }
}
