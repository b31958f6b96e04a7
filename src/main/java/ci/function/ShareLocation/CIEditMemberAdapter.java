/*
 * Shows group members as rows, each with a checkbox image and a nickname, and lets the user toggle
 * which members are selected. The list passed in is kept by reference, so a tap writes bIsSelect
 * straight into the caller's member objects. After each toggle the listener gets the new selected
 * count. getEditMemberInfo reads the same flags to collect the chosen members, and updateInfo
 * swaps in a new list and redraws every row.
 */
package ci.function.ShareLocation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ci.ui.define.ViewScaleDef;
import ci.ws.Models.entities.CIModifyGroupMemberReq;

import com.miletra.mobile30.R;

import java.util.ArrayList;

public class CIEditMemberAdapter extends RecyclerView.Adapter<CIEditMemberAdapter.ViewHolder> {
    private ArrayList<CIModifyGroupMemberReq.Members> m_memberList = new ArrayList<>();
    private final ViewScaleDef      m_viewScaleDef;
    private onEditMemberListener    m_listener;

    public CIEditMemberAdapter(Context context, ArrayList<CIModifyGroupMemberReq.Members> memberList, onEditMemberListener listener) {
        this.m_viewScaleDef = ViewScaleDef.getInstance(context);
        // Later toggles change this list's member objects in place, so the caller sees them.
        this.m_memberList = memberList;
        this.m_listener = listener;
    }

    public void updateInfo(ArrayList<CIModifyGroupMemberReq.Members> memberList) {
        this.m_memberList = memberList;
        // Rebinds all rows, so every checkbox state is read again from the new list.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_edit_member_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        prepareItem(holder);
        setItemInfo(holder , position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing on size().
        return m_memberList == null ? 0 : m_memberList.size();
    }

    private void prepareItem(ViewHolder holder) {
        // Keeps the checkbox square at the scaled 24 by 24 size.
        m_viewScaleDef.selfAdjustSameScaleView(holder.ivCheckBox,24,24);
        m_viewScaleDef.setMargins(holder.ivCheckBox,12,16,0,0);

        m_viewScaleDef.setMargins(holder.tvName,8,0,0,0);
        m_viewScaleDef.setTextSize(16, holder.tvName);

        m_viewScaleDef.setViewSize(holder.vLine,-1,1);
        m_viewScaleDef.setMargins(holder.vLine,0,16,0,0);
    }

    private void setItemInfo(ViewHolder holder , int position) {
        holder.tvName.setText(m_memberList.get(position).nickname);

        holder.ivCheckBox.setSelected(m_memberList.get(position).bIsSelect);
        // The handler uses the position captured at bind time. The view is set from the negated
        // flag before the flag itself flips, so both end in the same state. For example, a false
        // flag makes the view selected and the flag true.
        holder.ivCheckBox.setOnClickListener(view -> {
            holder.ivCheckBox.setSelected(!m_memberList.get(position).bIsSelect);
            m_memberList.get(position).bIsSelect = !m_memberList.get(position).bIsSelect;
            if (m_listener != null) {
                // The count comes from a full rescan, so with 3 of 5 members ticked it reports 3.
                m_listener.onItemClick(getEditMemberInfo().size());
            }
        });
    }

    /**
     * Builds a new list of the selected member objects in list order, or an empty list when none
     * are ticked.
     */
    public ArrayList<CIModifyGroupMemberReq.Members> getEditMemberInfo() {
        ArrayList<CIModifyGroupMemberReq.Members> editMemberList = new ArrayList<CIModifyGroupMemberReq.Members>();
        for (CIModifyGroupMemberReq.Members member : m_memberList ) {
            if (member.bIsSelect) {
                editMemberList.add(member);
            }
        }
        return editMemberList;
    }

    public interface onEditMemberListener {
        /**
         * Receives the number of members selected after the toggle.
         */
        void onItemClick(int count);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout root;
        public ImageView        ivCheckBox;
        public TextView         tvName;
        public View             vLine;

        public ViewHolder(View itemView) {
            // Looks up the row's views once so each rebind can reuse them.
            super(itemView);
            root = (ConstraintLayout) itemView.findViewById(R.id.rootView);
            ivCheckBox = (ImageView)itemView.findViewById(R.id.iv_checkbox);
            tvName = (TextView)itemView.findViewById(R.id.tvName);
            vLine = (View)itemView.findViewById(R.id.vLine);
        }
    }
}
