/*
 * Shows each child of a CINotifySelectItem as a checkbox row with its title. A tap flips that
 * item's isChecked flag in the shared list, calls the listener, and redraws all rows. Selection
 * lives in the items themselves, not in the adapter. After a tap the listener can therefore read
 * the result through getAdapterItem and CINotifySelectItem's isAllChecked or isHasChecked.
 * updateValue swaps in a different holder.
 */
package ci.function.Notification.Adapter;

import android.content.Context;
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

public class CINotifySelectItemAdapter extends RecyclerView.Adapter<CINotifySelectItemAdapter.MyViewHolder> {

    private CINotifySelectItem m_Item;
    private final ViewScaleDef m_viewScaleDef;

    /**
     * Called on every row tap after the flag has flipped and before the redraw. It is used without
     * a null check.
     */
    private onNotifySelectItemListener mListener;

    public CINotifySelectItemAdapter(Context context, CINotifySelectItem item, onNotifySelectItemListener listener) {
        this.m_viewScaleDef = ViewScaleDef.getInstance(context);
        this.m_Item = item;
        this.mListener = listener;
    }

    /**
     * Replaces the holder and redraws every row. A null holder gives zero rows.
     */
    public void updateValue(CINotifySelectItem item) {
        this.m_Item = item;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_view_notify_select_items_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        prepareItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return m_Item != null ? m_Item.getChildList().size() : 0;
    }

    private void prepareItem(MyViewHolder viewHolder, final int position) {
        // Sizes are applied again on every bind: a row 56 units high with 16-unit side margins,
        // and a 21 by 21 check icon.
        m_viewScaleDef.setViewSize(viewHolder.root, -1.0, 56.0);
        m_viewScaleDef.setMargins(viewHolder.root, 16.0, 0.0, 16.0, 0.0);
        m_viewScaleDef.setViewSize(viewHolder.ivCheckBtn, 21.0, 21.0);
        m_viewScaleDef.setMargins(viewHolder.ivCheckBtn, 8.0, 0.0, 2.0, 0.0);
        m_viewScaleDef.setMargins(viewHolder.llContent, 8.0, 0.0, 0.0, 0.0);
        m_viewScaleDef.setTextSize(14.0, viewHolder.tvContent);
        m_viewScaleDef.setViewSize(viewHolder.vLine, -1.0, 1.0);
        viewHolder.tvContent.setText(m_Item.getChildList().get(position).title);
        viewHolder.ivCheckBtn.setVisibility(View.VISIBLE);
        // Read at bind time and captured by the click. Example: a row bound unchecked is tapped,
        // so the flag becomes true. notifyDataSetChanged then rebinds it, reads true, and the next
        // tap sets it back to false.
        boolean isChecked = m_Item.getChildList().get(position).isChecked;
        viewHolder.root.setOnClickListener(v -> {
            // position is the one captured at bind time. The full redraw after each tap rebinds
            // every row, so every click handler and icon is refreshed from the current flags.
            m_Item.getChildList().get(position).isChecked = !isChecked;
            mListener.onItemClick();
            notifyDataSetChanged();
        });
        // The icon reflects the flag as read at this bind, which is always current because every
        // tap triggers a full rebind.
        if (isChecked) {
            viewHolder.ivCheckBtn.setImageResource(R.drawable.control_check_box_selected);
        } else {
            viewHolder.ivCheckBtn.setImageResource(R.drawable.btn_checkbox_off);
        }
    }

    /**
     * Returns the same holder passed to the constructor or to updateValue, so it carries every
     * toggle made by taps.
     */
    public CINotifySelectItem getAdapterItem() {
        return m_Item;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout root;
        public ImageView ivCheckBtn;
        public LinearLayout llContent;
        public TextView tvContent;
        public View vLine;

        public MyViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            ivCheckBtn = itemView.findViewById(R.id.ivCheckBtn);
            llContent = itemView.findViewById(R.id.llContent);
            tvContent = itemView.findViewById(R.id.tvContent);
            vLine = itemView.findViewById(R.id.vLine);
        }
    }

    /**
     * Carries no arguments, so the receiver must query getAdapterItem to learn what changed.
     */
    public interface onNotifySelectItemListener {
        void onItemClick();
    }

}
