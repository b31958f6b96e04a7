/*
 * Shows one titled group of electronic publication items, listed in a RecyclerView that is either
 * a two-column grid or a single horizontal row, chosen once through the constructor flag. The
 * layout setup builds an empty adapter, and setData later fills it and sets the title from the
 * type string. Clicks come back through onEPeriodicalItemViewListener: the View more text reports
 * the stored type and item list, and favourite clicks from the adapter reach this view and are
 * passed on without their arguments. setListener has to run after layout setup, because it only
 * wires the adapter when one exists.
 */
package ci.ui.ElectronicPublication;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.function.Base.BaseView;
import ci.function.ElectronicPublication.CIEPeriodicalAllItemAdapter;
import ci.ui.define.ViewScaleDef;

import com.tornemex.paxsdk.model.APXItem;
import com.miletra.mobile30.R;

import java.util.ArrayList;

/**
 * 電子刊物-顯示一組刊物資料的View
 */
public class CIEPeriodicalItemView extends BaseView implements CIEPeriodicalAllItemAdapter.onEPeriodicalAllItemAdapterListener  {
    private TextView m_tvTitle,m_tvMore;
    private RelativeLayout m_rlTitle;
    private RecyclerView m_rvContent;
    private CIEPeriodicalAllItemAdapter m_adapter;
    private onEPeriodicalItemViewListener m_Listener;

    /**
     * Fixed at construction. It decides both the layout manager and the list margins, and it is
     * passed to the adapter, so it cannot be switched later.
     */
    private boolean m_bIsGridType;
    private boolean m_bIsNeedShowViewMore = false;//是否需要顯示View more
    private boolean m_bIsCustomerLogin;
    private String m_strType = "";

    private Context m_Context;

    /**
     * The flags are assigned before initial() runs, so they already hold the caller's values when
     * the layout setup reads them.
     */
    public CIEPeriodicalItemView(Context context,boolean isGridType,boolean isCustomerLogin) {
        super(context);
        m_Context = context;
        m_bIsGridType = isGridType;
        m_bIsCustomerLogin = isCustomerLogin;
        initial();
    }

    /**
     * Stays null until setData is called. A View more click before that reports a null list.
     */
    private ArrayList<APXItem> m_Items;

    public interface onEPeriodicalItemViewListener {
        void onClikSeeMoreBtn(String type, ArrayList<APXItem> items);
        void onClickFavBtn();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_e_periodical_item_view;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater) {
        m_rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        m_tvTitle = (TextView) findViewById(R.id.tvTitle);
        m_tvMore = (TextView) findViewById(R.id.tvMore);
        m_tvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_Listener != null) {
                    m_Listener.onClikSeeMoreBtn(m_strType,m_Items);
                }
            }
        });
        m_rvContent = (RecyclerView) findViewById(R.id.rvContent);
        // Grid mode shows two items per row. Otherwise the row scrolls sideways.
        if (m_bIsGridType) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            m_rvContent.setLayoutManager(gridLayoutManager);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            m_rvContent.setLayoutManager(layoutManager);
        }
        // The adapter starts empty, and setData fills it later through updateView.
        m_adapter = new CIEPeriodicalAllItemAdapter(m_Context, new ArrayList<APXItem>(),m_bIsGridType,m_bIsCustomerLogin);
        m_rvContent.setAdapter(m_adapter);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        viewScaleDef.setMargins(m_rlTitle,16,20,16,0);
        viewScaleDef.setViewSize(m_tvTitle, ViewGroup.LayoutParams.WRAP_CONTENT, 20);
        viewScaleDef.setTextSize(14,m_tvTitle);
        viewScaleDef.setViewSize(m_tvMore, ViewGroup.LayoutParams.WRAP_CONTENT, 20);
        viewScaleDef.setMargins(m_tvMore,16,0,0,0);
        viewScaleDef.setTextSize(14,m_tvMore);

        // The cast assumes the RecyclerView sits inside a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) m_rvContent.getLayoutParams();
        if (m_bIsGridType) {
            layoutParams.leftMargin = viewScaleDef.getLayoutWidth(12);
            layoutParams.rightMargin = viewScaleDef.getLayoutWidth(12);
        } else {
            layoutParams.leftMargin = viewScaleDef.getLayoutWidth(12);
            layoutParams.rightMargin = viewScaleDef.getLayoutWidth(0);
        }
    }

    /**
     * 設定是否顯示ViewMore
     */
    public void setNeedShowViewMore(boolean needShowViewMore) {
        m_bIsNeedShowViewMore = needShowViewMore;
        m_tvMore.setVisibility(needShowViewMore ? View.VISIBLE : View.GONE);
    }

    /**
     * 設定監聽Controller
     */
    public void setListener(onEPeriodicalItemViewListener listener) {
        m_Listener = listener;
        if (m_adapter != null) {
            m_adapter.setListener(this);
        }
    }

    /**
     * 設定資料
     */
    public void setData(String type, ArrayList<APXItem> items,boolean isFavTabFirstItem) {
        m_strType = type;
        m_Items = items;
        // An empty or null type hides only the title text, and m_rlTitle keeps whatever visibility
        // it had, so the View more text can still show.
        if (TextUtils.isEmpty(type)) {
            m_tvTitle.setVisibility(View.GONE);
        } else {
            m_rlTitle.setVisibility(View.VISIBLE);
            m_tvTitle.setVisibility(View.VISIBLE);
            m_tvTitle.setText(type);
        }
        m_adapter.updateView(items,m_bIsGridType,isFavTabFirstItem);
    }

    @Override
    public void onClickFavBtn(APXItem model, boolean showAllContent) {
        if (m_Listener != null) {
            m_Listener.onClickFavBtn();
        }
    }
}
