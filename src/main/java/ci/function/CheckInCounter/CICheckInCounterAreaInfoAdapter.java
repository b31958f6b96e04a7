/*
 * Shows check-in counter entries in a RecyclerView, one card per entry, with the airport name as
 * the title, the counter text passed through FormatUtil.replaceDoubleline, and the close time. The
 * entries are held in m_arCounterInfo, which refresh swaps out as a whole before asking for a full
 * rebind. Each bind first rescales margins, sizes and text sizes through ViewScaleDef, then fills
 * in the texts. It then makes the title row open the entry's airport_url in whatever activity
 * handles ACTION_VIEW.
 */
package ci.function.CheckInCounter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ci.ui.define.ViewScaleDef;
import ci.ui.object.FormatUtil;
import ci.ws.Models.entities.CICheckInCounterList;
import ci.ws.Models.entities.CICheckInCounterResp;

import com.miletra.mobile30.R;

public class CICheckInCounterAreaInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context            m_context = null;
    private ViewScaleDef       m_vScaleDef = null;

    /**
     * Starts empty, but the constructor and refresh replace it with the caller's list object, not
     * a copy. Its size drives getItemCount, and each bound position indexes into it.
     */
    private CICheckInCounterList m_arCounterInfo = new CICheckInCounterList();

    //========================================================
    public CICheckInCounterAreaInfoAdapter(Context context, CICheckInCounterList arCounterInfo) {

        m_context      = context;
        // The scaling helper is fetched once here and reused by every setViewSize call.
        m_vScaleDef    = ViewScaleDef.getInstance(context);
        m_arCounterInfo = arCounterInfo;
    }

    //========================================================
    public void refresh(CICheckInCounterList arCounterInfo){

        // The reference is replaced before notifying, so rebinding reads the new list. Without
        // notifyDataSetChanged the RecyclerView would keep its old rows and its old item count.
        m_arCounterInfo = arCounterInfo;
        notifyDataSetChanged();
    }

    //========================================================
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;

        // Inflating with the parent but without attaching gives the row the parent's layout
        // params. The RecyclerView attaches the row itself.
        view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.layout_check_in_counter_area_info_item, parent, false);

            return new ItemHolder(view);

    }

    //========================================================
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder returns an ItemHolder for every view type.
        initViewInfo((ItemHolder)holder, position);
    }

    //========================================================
    private void initViewInfo(ItemHolder viewHolder, final int position){

        // Runs on every bind, recycled holders included, so each row gets the same scaled layout
        // before its texts are set.
        setViewSize(viewHolder);

        viewHolder.tv_title.setText(m_arCounterInfo.get(position).airport_name);

        String str = m_arCounterInfo.get(position).checkin_counter;
        viewHolder.tv_check_in_counter_content.setText(FormatUtil.replaceDoubleline(str));

        viewHolder.tv_counter_close_time_content.setText(m_arCounterInfo.get(position).close_time);

        // A new listener replaces the old one on each bind, so a recycled title row opens the URL
        // for the position it was last bound to, not a previous row's.
        viewHolder.cl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null airport_url makes Uri.parse throw, and a missing handler makes
                // startActivity throw. Both are caught and printed, so the tap then does nothing.
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(m_arCounterInfo.get(position).airport_url));
                    m_context.startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    //========================================================
    private void setViewSize(ItemHolder viewHolder){

        // outer
        m_vScaleDef.setMargins(viewHolder.ll_area_info, 0.0, 0.0, 0.0, 15.3);

        // title
        viewHolder.cl_title.setMinHeight(m_vScaleDef.getLayoutHeight(56.3));

        // The casts rely on each of these views sitting directly in a ConstraintLayout; any other
        // parent type would throw ClassCastException. The params objects are changed in place
        // rather than reassigned.
        ConstraintLayout.LayoutParams layoutParams;
        layoutParams = (ConstraintLayout.LayoutParams) viewHolder.tv_title.getLayoutParams();
        // Horizontal margins are scaled with getLayoutWidth and vertical ones with
        // getLayoutHeight, so each axis follows its own screen dimension.
        layoutParams.leftMargin         = m_vScaleDef.getLayoutWidth(23.7);
        layoutParams.rightMargin        = m_vScaleDef.getLayoutWidth(37.0);
        layoutParams.topMargin         = m_vScaleDef.getLayoutHeight(5.7);
        layoutParams.bottomMargin      = m_vScaleDef.getLayoutHeight(6.0);
        m_vScaleDef.setTextSize(16.0, viewHolder.tv_title);

        // The arrow keeps a square shape by using one scaled size for both sides.
        m_vScaleDef.selfAdjustSameScaleView(viewHolder.iv_arrow, 24.0, 24.0);

        layoutParams = (ConstraintLayout.LayoutParams) viewHolder.tv_check_in_counter_title.getLayoutParams();
        layoutParams.leftMargin         = m_vScaleDef.getLayoutWidth(23.7);
        layoutParams.rightMargin        = m_vScaleDef.getLayoutWidth(24.0);
        layoutParams.topMargin          = m_vScaleDef.getLayoutHeight(15.0);
        m_vScaleDef.setTextSize(14.0, viewHolder.tv_check_in_counter_title);

        layoutParams = (ConstraintLayout.LayoutParams) viewHolder.tv_check_in_counter_content.getLayoutParams();
        layoutParams.leftMargin         = m_vScaleDef.getLayoutWidth(23.7);
        layoutParams.rightMargin        = m_vScaleDef.getLayoutWidth(24.0);
        layoutParams.topMargin          = m_vScaleDef.getLayoutHeight(9.7);
        m_vScaleDef.setTextSize(14.0, viewHolder.tv_check_in_counter_content);

        layoutParams = (ConstraintLayout.LayoutParams) viewHolder.view_split.getLayoutParams();
        layoutParams.leftMargin         = m_vScaleDef.getLayoutWidth(20.3);
        layoutParams.rightMargin        = m_vScaleDef.getLayoutWidth(19.3);
        layoutParams.topMargin          = m_vScaleDef.getLayoutHeight(14.7);
        // The divider's thickness is scaled from 1.0; the width value is passed to setViewSize as
        // given.
        m_vScaleDef.setViewSize(viewHolder.view_split, -1.0, 1.0);

        layoutParams = (ConstraintLayout.LayoutParams) viewHolder.tv_counter_close_time_title.getLayoutParams();
        layoutParams.leftMargin         = m_vScaleDef.getLayoutWidth(23.7);
        layoutParams.rightMargin        = m_vScaleDef.getLayoutWidth(24.0);
        layoutParams.topMargin          = m_vScaleDef.getLayoutHeight(13.7);
        m_vScaleDef.setTextSize(14.0, viewHolder.tv_counter_close_time_title);

        layoutParams = (ConstraintLayout.LayoutParams) viewHolder.tv_counter_close_time_content.getLayoutParams();
        layoutParams.leftMargin         = m_vScaleDef.getLayoutWidth(23.7);
        layoutParams.rightMargin        = m_vScaleDef.getLayoutWidth(24.0);
        layoutParams.topMargin          = m_vScaleDef.getLayoutHeight(9.7);
        // Only this last view gets a bottom margin, which closes the card's content below the
        // close time.
        layoutParams.bottomMargin       = m_vScaleDef.getLayoutHeight(20.0);
        m_vScaleDef.setTextSize(14.0, viewHolder.tv_counter_close_time_content);
    }

    //========================================================
    @Override
    public int getItemCount() {
        // A null list passed to the constructor or to refresh would throw here as soon as the
        // RecyclerView asks for the count.
        return m_arCounterInfo.size();
    }

    //========================================================
    public static class ItemHolder extends RecyclerView.ViewHolder{

        /**
         * Views are looked up once per inflated row and reused on every later bind of this holder.
         */
        LinearLayout        ll_area_info;

        ConstraintLayout    cl_title;
        TextView            tv_title;
        ImageButton         iv_arrow;

        ConstraintLayout    cl_content;
        TextView            tv_check_in_counter_title;
        TextView            tv_check_in_counter_content;
        View                view_split;
        TextView            tv_counter_close_time_title;
        TextView            tv_counter_close_time_content;

        //========================================================
        public ItemHolder(View itemView) {
            // The ids must exist in layout_check_in_counter_area_info_item. A missing one leaves
            // its field null, and setViewSize would then fail when it reads that view's layout
            // params.
            super(itemView);

            ll_area_info  = itemView.findViewById(R.id.ll_area_info);

            cl_title    = itemView.findViewById(R.id.cl_title);
            tv_title    = itemView.findViewById(R.id.tv_title);
            iv_arrow    = itemView.findViewById(R.id.iv_arrow);

            cl_content                  = itemView.findViewById(R.id.cl_content);
            tv_check_in_counter_title   = itemView.findViewById(R.id.tv_check_in_counter_title);
            tv_check_in_counter_content = itemView.findViewById(R.id.tv_check_in_counter_content);
            view_split                  = itemView.findViewById(R.id.view_split);
            tv_counter_close_time_title = itemView.findViewById(R.id.tv_counter_close_time_title);
            tv_counter_close_time_content = itemView.findViewById(R.id.tv_counter_close_time_content);
        }
    }
}
