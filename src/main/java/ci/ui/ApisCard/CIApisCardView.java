/*
 * Renders a card whose person rows and address rows are thrown away and rebuilt from
 * CIApisCardViewItem lists on every setData call. A tap on a row reports that row's index in its
 * source list to a single listener, and the add button reports through the same listener.
 * setTextSizeAndLayoutParams stores the scale that fillRows then applies to each new row; rows
 * built before it is stored stay unscaled. The listener is read at tap time, so it can be set or
 * replaced after the rows already exist.
 */
package ci.ui.ApisCard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ci.function.Base.BaseView;
import ci.ui.ApisCard.item.CIApisCardViewItem;
import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

import java.util.List;

/**
 * 我的 APIS 卡片: 每位旅客一列, 地址一列, 最後是新增 APIS 的按鈕.
 * 點選旅客列、地址列或新增按鈕時通知 listener.
 */
public class CIApisCardView extends BaseView implements View.OnClickListener {

    /**
     * Each position is the index of the item in the list that was passed to setData for that kind
     * of row.
     */
    public interface OnPersonalApisCardViewListener {
        void OnAddressClick(int position);

        void OnPersonalAPISDetailClick(int position);

        void OnAddPersonalAPISClick();
    }

    /**
     * Null until uiSetOnParameterAndListener is called; while it is null, every tap is ignored.
     */
    private OnPersonalApisCardViewListener m_Listener = null;
    private TextView m_tvTitle = null;
    private LinearLayout m_llApis = null;
    private LinearLayout m_llAddress = null;
    private View m_vAdd = null;
    /**
     * Null until setTextSizeAndLayoutParams runs; fillRows checks for this and skips scaling.
     */
    private ViewScaleDef m_vScaleDef = null;

    public CIApisCardView(Context context) {
        super(context);
        initial();
    }

    public CIApisCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_view_personal_apis_card;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater) {
        m_tvTitle = (TextView) findViewById(R.id.tv_title);
        m_llApis = (LinearLayout) findViewById(R.id.ll_apis_list);
        m_llAddress = (LinearLayout) findViewById(R.id.ll_address_list);
        m_vAdd = findViewById(R.id.rl_add_apis);
        // The add button shares this view's onClick, which tells it apart by its id.
        m_vAdd.setOnClickListener(this);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef vScaleDef) {
        m_vScaleDef = vScaleDef;
        vScaleDef.selfAdjustAllView(findViewById(R.id.apis_card_root));
    }

    /**
     * Only replaces the title text with the my_apis string; the rows are not touched.
     */
    public void setMyApisView() {
        m_tvTitle.setText(getContext().getString(R.string.my_apis));
    }

    public void uiSetOnParameterAndListener(OnPersonalApisCardViewListener listener) {
        m_Listener = listener;
    }

    /**
     * Rebuilds the rows: one per person in apis, then the address rows. Row positions are the list
     * indexes handed back to the listener.
     */
    public void setData(List<CIApisCardViewItem> apis, List<CIApisCardViewItem> address) {
        // Both containers are cleared and refilled, so a second call replaces the rows instead of
        // appending to them.
        fillRows(m_llApis, apis, false);
        fillRows(m_llAddress, address, true);
    }

    /**
     * bAddress is final so the anonymous click listener can capture it and choose which callback
     * to fire. A null list leaves the container empty.
     */
    private void fillRows(LinearLayout parent, List<CIApisCardViewItem> items, final boolean bAddress) {
        parent.removeAllViews();
        if (items == null) return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params,
            // and the row is then added explicitly further down.
            View row = inflater.inflate(R.layout.layout_view_personal_apis_card_item, parent, false);
            ((TextView) row.findViewById(R.id.tvTitle)).setText(items.get(i).GetHeadText());
            ((TextView) row.findViewById(R.id.tvContent)).setText(items.get(i).GetBodyText());
            if (m_vScaleDef != null) m_vScaleDef.selfAdjustAllView(row);
            // A final copy of i is needed because the loop variable itself cannot be captured; the
            // third row (i = 2) reports position 2.
            final int position = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_Listener == null) return;
                    // Address rows call OnAddressClick and person rows call
                    // OnPersonalAPISDetailClick, each with the same index.
                    if (bAddress) m_Listener.OnAddressClick(position);
                    else m_Listener.OnPersonalAPISDetailClick(position);
                }
            });
            parent.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        // The id check keeps a click from any other view that shares this listener from being
        // reported as an add.
        if (v.getId() == R.id.rl_add_apis && m_Listener != null) {
            m_Listener.OnAddPersonalAPISClick();
        }
    }
}
