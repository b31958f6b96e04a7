/*
 * Drives a RecyclerView list of the child strings of one CIEPeriodicalSelectItem, drawing each row
 * and turning row taps into selection changes on that same item. The item's type picks the mode.
 * SEQ rows show a single check mark and call the single-select setter. Other types show a
 * checkbox, call the multiple-select setter and report the new selected count to the listener.
 * Every tap calls notifyDataSetChanged, so all rows redraw their marks from getSelectChildList;
 * updateValue swaps in a new item and rebinds, and getAdapterItem returns whichever item is
 * current.
 */
package ci.function.ElectronicPublication;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

import java.util.ArrayList;

public class CIEPeriodicalSelectItemAdapter extends RecyclerView.Adapter<CIEPeriodicalSelectItemAdapter.MyViewHolder> {

    /**
     * 複選項目點擊後，回傳已選取的總數目供更新UI(post count)
     */
    public interface onEPeriodicalSelectItemListener {
        void onItemClick(int postCount);
    }

    /**
     * Current source of rows and selection; it may be null, in which case getItemCount reports
     * zero and prepareItem is never reached.
     */
    private CIEPeriodicalSelectItem m_Item;
    private onEPeriodicalSelectItemListener mListener;
    private final CIEPeriodicalManager m_periodicalManager;
    private final ViewScaleDef m_viewScaleDef;


    public CIEPeriodicalSelectItemAdapter(Context mContext,
                                          CIEPeriodicalSelectItem Item,
                                          onEPeriodicalSelectItemListener listener) {
        m_viewScaleDef = ViewScaleDef.getInstance(mContext);

        m_Item = Item;
        mListener = listener;

        m_periodicalManager = CIEPeriodicalManager.getInstance(mContext);
    }
    public void updateValue(CIEPeriodicalSelectItem Item) {
        m_Item = Item;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout root;
        public ImageView ivCheckBtn;
        public LinearLayout llContent;
        public TextView tvContent;
        public ImageView ivCheck;
        public View vLine;

        public MyViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.root);
            ivCheckBtn = view.findViewById(R.id.ivCheckBtn);
            llContent = view.findViewById(R.id.llContent);
            tvContent = view.findViewById(R.id.tvContent);
            ivCheck = view.findViewById(R.id.ivCheck);
            vLine = view.findViewById(R.id.vLine);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_view_e_periodical_select_items_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        prepareItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return m_Item != null ? m_Item.getChildList().size() : 0;
    }

    private void prepareItem(final MyViewHolder holder, final int position) {
        // Sizes, margins and text size are reapplied through ViewScaleDef on every bind, so a
        // recycled row always gets the same layout values.
        m_viewScaleDef.setViewSize(holder.root, -1, 56);
        m_viewScaleDef.setMargins(holder.root, 16, 0, 16, 0);
        m_viewScaleDef.setViewSize(holder.ivCheckBtn, 21, 21);
        m_viewScaleDef.setMargins(holder.ivCheckBtn, 8, 0, 2, 0);
        m_viewScaleDef.setMargins(holder.llContent, 8, 0, 0, 0);
        m_viewScaleDef.setTextSize(14, holder.tvContent);
        m_viewScaleDef.setViewSize(holder.ivCheck, 28, 28);
        m_viewScaleDef.setMargins(holder.ivCheck, 0, 0, 24, 0);
        m_viewScaleDef.setViewSize(holder.vLine, -1, 1);

        // CLASS children are keywords shown through the periodical manager's string lookup; every
        // other type shows the child string as it is.
        if(m_Item.getType() == CIEPeriodicalSelectItem.EPeriodicalSelectType.CLASS) {
            holder.tvContent.setText(m_periodicalManager.getStringByKeyWord(m_Item.getChildList().get(position)));
        }else {
            holder.tvContent.setText(m_Item.getChildList().get(position));
        }

        if(m_Item.getType() == CIEPeriodicalSelectItem.EPeriodicalSelectType.SEQ) {
            holder.ivCheckBtn.setVisibility(View.GONE);
            holder.ivCheck.setVisibility(View.VISIBLE);

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is the one captured when this row was bound, and the full
                    // rebind that follows redraws every row's mark from the updated selection
                    // list.
                    m_Item.setSingleSelectChildList(m_Item.getChildList().get(position));
                    notifyDataSetChanged();
                }
            });
            changeCheckImg(holder.ivCheck, m_Item.getSelectChildList(), m_Item.getChildList().get(position));
        }else {
            holder.ivCheckBtn.setVisibility(View.VISIBLE);

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    m_Item.setMultipleSelectChildList(m_Item.getChildList().get(position));
                    // The count is read after the setter runs, so the listener receives the
                    // selection size including this tap's change.
                    mListener.onItemClick(m_Item.getSelectChildList().size());
                    notifyDataSetChanged();
                }
            });

            holder.ivCheck.setVisibility(View.GONE);
            changeCheckBtnImg(holder.ivCheckBtn, m_Item.getSelectChildList(), m_Item.getChildList().get(position));
        }
    }

    private void changeCheckBtnImg(ImageView checkBtn, ArrayList<String> selectChildList, String keyWord) {
        // Reset to the unchecked image first because holders are recycled and may still show a
        // previous row's state; for example, keyWord "A" with selection ["B","A"] switches to the
        // selected image at the second entry and stops.
        checkBtn.setImageResource(R.drawable.btn_checkbox_off);

        for(String item:selectChildList){
            if(TextUtils.equals(keyWord, item)){
                checkBtn.setImageResource(R.drawable.control_check_box_selected);
                break;
            }
        }
    }

    private void changeCheckImg(ImageView selectImg, ArrayList<String> selectChildList, String keyWord) {
        // Starts transparent so only rows whose keyword is in the selection show the check icon;
        // TextUtils.equals also counts two nulls as equal.
        selectImg.setImageResource(R.color.transparent);

        for(String item:selectChildList) {
            if(TextUtils.equals(keyWord, item)){
                selectImg.setImageResource(R.drawable.icon_24_check);
                break;
            }
        }
    }

    public CIEPeriodicalSelectItem getAdapterItem() {
        return m_Item;
    }
}
