/*
 * Shows APXItem search results as one-line rows in a RecyclerView. Each row's text comes from
 * CIEPeriodicalManager.getItemShowName, which is given the item's title and uuid. updateInfo
 * replaces the list the rows are drawn from. A tap reports only the row's adapter position, so the
 * listener has to look it up in the list the adapter last received.
 */
package ci.function.ElectronicPublication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ci.ui.define.ViewScaleDef;

import com.tornemex.paxsdk.model.APXItem;
import com.miletra.mobile30.R;

import java.util.ArrayList;

public class CIEPeriodicalSearchAdapter extends RecyclerView.Adapter<CIEPeriodicalSearchAdapter.MyViewHolder> {

    private Context m_Context;
    private final ViewScaleDef m_viewScaleDef;
    private final CIEPeriodicalManager m_periodicalManager;
    private ArrayList<APXItem> m_data;
    private onEPeriodicalSearchListener m_Listener;

    /**
     * data may be null, in which case getItemCount reports zero rows; listener may be null, in
     * which case taps are ignored.
     */
    public CIEPeriodicalSearchAdapter(Context context, ArrayList<APXItem> data, onEPeriodicalSearchListener listener) {
        this.m_Context = context;
        this.m_viewScaleDef = ViewScaleDef.getInstance(m_Context);
        this.m_data = data;
        this.m_Listener = listener;
        m_periodicalManager = CIEPeriodicalManager.getInstance(context);
    }

    /**
     * Keeps the caller's list reference instead of copying it, and notifyDataSetChanged makes
     * every visible row rebind; passing null empties the view.
     */
    public void updateInfo(ArrayList<APXItem> data) {
        this.m_data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_view_e_periodical_search_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        prepareItem(holder, position);
    }

    @Override
    public int getItemCount() {
        if (m_data != null) {
            return m_data.size();
        } else {
            return 0;
        }
    }

    /**
     * Sizes, margins and text size are set again on every bind because holders are recycled across
     * positions. The final position captured by the click listener stays fixed until that holder
     * is bound again.
     */
    private void prepareItem(MyViewHolder holder, final int position) {
        m_viewScaleDef.setViewSize(holder.root, -1.0, 44.0);
        m_viewScaleDef.setMargins(holder.root, 16.0, 0.0, 16.0, 0.0);
        m_viewScaleDef.setMargins(holder.llContent, 8.0, 0.0, 0.0, 0.0);
        m_viewScaleDef.setTextSize(14.0, holder.tvContent);
        m_viewScaleDef.setViewSize(holder.vLine, -1.0, 1.0);

        // The display name is asked from the manager on every bind, using both the title and the
        // uuid of the same item.
        holder.tvContent.setText(m_periodicalManager.getItemShowName(m_data.get(position).getTitle(), m_data.get(position).getUuid()));
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_Listener != null) {
                    m_Listener.onClickItem(position);
                }
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout root;
        public LinearLayout llContent;
        public TextView tvContent;
        public View vLine;

        public MyViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.root);
            llContent = view.findViewById(R.id.llContent);
            tvContent = view.findViewById(R.id.tvContent);
            vLine = view.findViewById(R.id.vLine);
        }
    }

    /**
     * Receives the index the row was bound with, counted in the adapter's current list.
     */
    public interface onEPeriodicalSearchListener {
        void onClickItem(int position);
    }
}
