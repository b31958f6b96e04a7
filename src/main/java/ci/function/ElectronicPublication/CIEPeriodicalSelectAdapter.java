/*
 * Lists CIEPeriodicalSelectItem groups in a RecyclerView, each row showing the group's parent
 * label and a summary of its selected children. prepareItem compares the number of selected
 * children with the number of all children. Equal counts show the "select all" string; otherwise
 * getSelectChildByStringKey turns each selected key into text through
 * CIEPeriodicalManager.getStringByKeyWord and joins the results with commas. The item list is
 * final and never swapped, so edits to it appear only after the adapter is notified. A tap hands
 * the whole item to the listener rather than its index.
 */
package ci.function.ElectronicPublication;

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

import java.util.ArrayList;

public class CIEPeriodicalSelectAdapter extends RecyclerView.Adapter<CIEPeriodicalSelectAdapter.MyViewHolder> {

    private Context m_context;
    private final ViewScaleDef m_vScaleDef;
    private final CIEPeriodicalManager m_periodicalManager;
    /**
     * Held by reference, so selection changes made on these items show on the next bind; a null
     * list gives zero rows.
     */
    private final ArrayList<CIEPeriodicalSelectItem> mItem;
    private final onEPeriodicalSelectListener m_Listener;

    public CIEPeriodicalSelectAdapter(Context context, ArrayList<CIEPeriodicalSelectItem> item, onEPeriodicalSelectListener listener) {
        m_vScaleDef = ViewScaleDef.getInstance(context);
        this.mItem = item;
        this.m_Listener = listener;
        m_periodicalManager = CIEPeriodicalManager.getInstance(context);
        m_context = context;
    }

    @Override
    public CIEPeriodicalSelectAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_view_e_periodical_select_item, parent, false);
        return new CIEPeriodicalSelectAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CIEPeriodicalSelectAdapter.MyViewHolder holder, int position) {
        prepareItem(holder, position);
    }

    @Override
    public int getItemCount() {
        if (mItem != null) {
            return mItem.size();
        } else {
            return 0;
        }
    }

    /**
     * Layout sizes are set again on each bind because recycled holders may carry values from
     * another row.
     */
    private void prepareItem(CIEPeriodicalSelectAdapter.MyViewHolder holder, final int position) {
        m_vScaleDef.setViewSize(holder.root, -1.0, 56.0);
        m_vScaleDef.setMargins(holder.llContent, 20.0, 0.0, 0.0, 0.0);
        m_vScaleDef.setTextSize(14.0, holder.tvParent);
        m_vScaleDef.setMargins(holder.tvSelectChild, 0.0, 3.0, 0.0, 0.0);
        m_vScaleDef.setTextSize(12.0, holder.tvSelectChild);
        m_vScaleDef.setViewSize(holder.ivArrow, 28.0, 28.0);
        m_vScaleDef.setMargins(holder.ivArrow, 0.0, 0.0, 24.0, 0.0);
        m_vScaleDef.setViewSize(holder.vLine, -1.0, 1.0);

        holder.tvParent.setText(mItem.get(position).getStrParent());
        // Only the counts are compared, not the contents. With 3 of 3 children selected the row
        // shows the all label; with 2 of 3 it shows the two mapped keys joined as "X, Y". A group
        // with no children and no selection also compares 0 == 0 and shows the all label.
        holder.tvSelectChild.setText(getSelectChildByStringKey(mItem.get(position).getSelectChildList().size() == mItem.get(position).getChildList().size(), mItem.get(position).getSelectChildList()));
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_Listener != null) {
                    // The item is fetched at tap time using the position fixed at bind, then
                    // passed whole to the listener.
                    m_Listener.onItemClick(mItem.get(position));
                }
            }
        });
    }

    /**
     * The isFirst flag keeps the ", " separator off the front of the text. With isAll false and an
     * empty selectChild list, the result is an empty string, so the row's second line shows
     * nothing.
     */
    private String getSelectChildByStringKey(boolean isAll, ArrayList<String> selectChild) {
        if (isAll) {
            return m_context.getString(R.string.electronic_periodical_select_all);
        } else {
            StringBuilder builder = new StringBuilder();
            boolean isFirst = true;
            for (String item : selectChild) {
                if (isFirst) {
                    builder.append(m_periodicalManager.getStringByKeyWord(item));
                    isFirst = false;
                } else {
                    builder.append(", ").append(m_periodicalManager.getStringByKeyWord(item));
                }
            }
            return builder.toString();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout root;
        public View vLine;
        public LinearLayout llContent;
        public ImageView ivArrow;
        public TextView tvParent, tvSelectChild;

        public MyViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.root);
            llContent = view.findViewById(R.id.llContent);
            tvParent = view.findViewById(R.id.tvParent);
            // The field tvSelectChild is bound to the view id tvChild.
            tvSelectChild = view.findViewById(R.id.tvChild);
            ivArrow = view.findViewById(R.id.ivArrow);
            vLine = view.findViewById(R.id.vLine);
        }
    }

    /**
     * Gets the tapped item object itself, so the listener can read or change its selection
     * directly.
     */
    public interface onEPeriodicalSelectListener {
        void onItemClick(CIEPeriodicalSelectItem item);
    }
}
