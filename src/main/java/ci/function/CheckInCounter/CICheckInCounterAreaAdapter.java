/*
 * Shows area names as toggle rows in a RecyclerView and keeps the toggled names in a set keyed by
 * name. Because of that set, the selection survives rebinding and refresh calls. Each click flips
 * the row's look and its set membership, then reports the area to the listener together with its
 * state from before the click.
 */
package ci.function.CheckInCounter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.HashSet;

public class CICheckInCounterAreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context m_context = null;
    private ViewScaleDef 		m_vScaleDef				= null;
    /**
     * Replaced by the list given to the constructor or to refresh, which must not be null because
     * getItemCount reads its size.
     */
    private ArrayList<String>  m_arArea = new ArrayList<>();
    private onItemClickListener m_itemClickListener = null;
    /**
     * Keyed by the area text, so rows with equal names share one selection state, and a name stays
     * selected across refresh if it reappears.
     */
    private HashSet<String> m_selectedArea = new HashSet<>();

    public CICheckInCounterAreaAdapter(Context context, ArrayList<String> arAirport, onItemClickListener listener) {
        m_context = context;
        this.m_vScaleDef   			= ViewScaleDef.getInstance(context);
        this.m_arArea = arAirport;
        this.m_itemClickListener = listener;
    }

    /**
     * Swaps the list but leaves the selection set as it is, then redraws every row.
     */
    public void refresh(ArrayList<String> arAirport) {
        this.m_arArea = arAirport;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_view_check_in_counter_area_item, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ItemHolder holder = (ItemHolder) viewHolder;
        initViewInfo(holder, i);
    }

    @Override
    public int getItemCount() {
        return m_arArea.size();
    }

    private void initViewInfo(final ItemHolder holder, final int idx) {
        holder.tv_area.setText(m_arArea.get(idx));
        // The tag and look are restored from the kept selection on every bind, so the tag holds a
        // Boolean before the click handler casts it.
        boolean bSelected = m_selectedArea.contains(m_arArea.get(idx));
        holder.rl_bg.setTag(bSelected);
        holder.rl_bg.setSelected(bSelected);
        holder.tv_area.setTextColor(m_context.getResources().getColor(bSelected ? R.color.french_blue : R.color.white_four));

        holder.rl_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the state before this click, and that is what the listener
                // receives: clicking a selected row unselects it and reports (area, true).
                boolean select = (boolean) holder.rl_bg.getTag();
                if (select) {
                    holder.rl_bg.setSelected(false);
                    holder.tv_area.setTextColor(m_context.getResources().getColor(R.color.white_four));
                    holder.rl_bg.setTag(false);
                    m_selectedArea.remove(m_arArea.get(idx));
                }
                else {
                    holder.rl_bg.setSelected(true);
                    holder.tv_area.setTextColor(m_context.getResources().getColor(R.color.french_blue));
                    holder.rl_bg.setTag(true);
                    m_selectedArea.add(m_arArea.get(idx));
                }

                if (m_itemClickListener != null)
                    m_itemClickListener.onItemClick(m_arArea.get(idx), select);
            }
        });
        // Scaling runs on every bind, including for recycled holders.
        m_vScaleDef.selfAdjustAllView(holder.rl_bg);

    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_bg;
        TextView 	tv_area;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            rl_bg = (RelativeLayout) itemView.findViewById(R.id.rl_area);
            tv_area = (TextView) itemView.findViewById(R.id.tv_area);
        }
    }

    public interface onItemClickListener {
        void onItemClick(String area, boolean select);
    }
}
