/*
 * Lists the members of a location-sharing group beside the map, one row per MapMemberMarker. Each
 * row shows the member's name, last update time, a distance or status text and an SOS badge, and
 * members not yet joined get confirm and reject buttons. updateData stores the owner's GPS flag,
 * diffs the old and new lists with LocationMapDiffCallback and dispatches the changes. Each bind
 * sizes the row through ViewScaleDef in prepareItem and then fills it in setInfo, which picks
 * texts, icon, background and selection colour from the member's join, open, self, SOS and
 * icon-type state. Taps on the row, the icon and the buttons are forwarded through
 * CILocationMapListener.
 */
package ci.function.ShareLocation.LoactionMap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import ci.function.ShareLocation.CILocationManager;
import ci.ui.define.ViewScaleDef;
import ci.ws.Models.entities.CIInqueryGPSGroupInfoResp;

import com.miletra.mobile30.R;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

public class CILocationMapAdapter extends RecyclerView.Adapter<CILocationMapAdapter.ViewHolder> {

    private final Context mContext;
    private ArrayList<LocationMapFragment.MapMemberMarker> m_memberList;
    private final ViewScaleDef m_viewScaleDef;
    private final CILocationMapListener m_listener;
    /**
     * When false, other members' location text is a dash instead of a distance.
     */
    private boolean m_bIsOwnerOpenGPS;
    /**
     * Passed to LocationMapDiffCallback on each update and cleared to false right after, so any
     * value it holds applies to one diff only.
     */
    private boolean m_bIsLocationChange;

    public CILocationMapAdapter(Context context,  ArrayList<LocationMapFragment.MapMemberMarker> memberList, CILocationMapListener listener){
        this.m_memberList = new ArrayList<>();
        this.m_bIsOwnerOpenGPS = false;
        this.m_bIsLocationChange = false;

        this.mContext = context;
        this.m_viewScaleDef = ViewScaleDef.getInstance(context);
        this.m_memberList = memberList;
        this.m_listener = listener;
    }

    /**
     * bIsOwnerOpenGPS is stored before the diff, so the binds that follow dispatchUpdatesTo see
     * the new value. Only rows the diff reports as changed are rebound, so other rows keep the
     * text from their last bind. The old list is compared before it is replaced by a copy, so
     * memberList must not be null.
     */
    public void updateData(ArrayList<LocationMapFragment.MapMemberMarker> memberList, boolean bIsOwnerOpenGPS){
        m_bIsOwnerOpenGPS = bIsOwnerOpenGPS;

        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new LocationMapDiffCallback(m_memberList, memberList, m_bIsLocationChange));

        m_memberList = new ArrayList<>(memberList);

        result.dispatchUpdatesTo(this);

        m_bIsLocationChange = false;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_location_map_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        prepareItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return m_memberList == null ? 0: m_memberList.size();
    }

    private void prepareItem(ViewHolder holder, int position){

        holder.root.getLayoutParams().height = m_viewScaleDef.getLayoutHeight(67.0);

        m_viewScaleDef.setViewSize(holder.tvSOS, 33.0, 21.0);
        m_viewScaleDef.setMargins(holder.tvSOS, 24.0, 0, 0, 0);
        m_viewScaleDef.setTextSize(12.0, holder.tvSOS);

        // ConstraintLayout uses goneStartMargin in place of the normal start margin when the view
        // this block's start is constrained to is GONE. The two values are written into the
        // existing params object on each bind.
        ConstraintLayout.LayoutParams paramsNameTime = ((ConstraintLayout.LayoutParams) holder.clNameAndTime.getLayoutParams());
        paramsNameTime.goneStartMargin = m_viewScaleDef.getLayoutWidth(24.0);
        paramsNameTime.leftMargin = m_viewScaleDef.getLayoutWidth(8.0);

        m_viewScaleDef.setTextSize(14.0, holder.tvName);
        m_viewScaleDef.setTextSize(12.0, holder.tvUpdateTime);
        m_viewScaleDef.setMargins(holder.tvLocation, 0, 0, 12.0, 0);
        m_viewScaleDef.setTextSize(14.0, holder.tvLocation);

        m_viewScaleDef.selfAdjustSameScaleView(holder.ivIcon, 48.0, 48.0);
        m_viewScaleDef.setMargins(holder.ivIcon, 0, 0, 12.0, 0);

        ConstraintLayout.LayoutParams paramsBtn = ((ConstraintLayout.LayoutParams) holder.clBtn.getLayoutParams());
        paramsBtn.height = m_viewScaleDef.getLayoutHeight(36.0);
        paramsBtn.rightMargin = m_viewScaleDef.getLayoutWidth(24.0);

        m_viewScaleDef.setPadding(holder.tvConfirm, 16.0, 8.0, 16.0, 8.0);
        m_viewScaleDef.setTextSize(14.0, holder.tvConfirm);
        m_viewScaleDef.setMargins(holder.tvReject, 0, 0, 8.0, 0);
        m_viewScaleDef.setPadding(holder.tvReject, 16.0, 8.0, 16.0, 8.0);
        m_viewScaleDef.setTextSize(14.0, holder.tvReject);

        setInfo(holder, m_memberList.get(position));
    }

    /**
     * Every state-dependent property is set on each bind, because recycled holders would otherwise
     * keep the previous member's background, visibility or listeners. The background starts at the
     * default colour, and checkOpenSOS or the not-open branch may then override it.
     */
    private void setInfo(ViewHolder holder, LocationMapFragment.MapMemberMarker member){
        holder.root.setBackgroundColor(ResourcesCompat.getColor(mContext.getResources(), R.color.white_four, null));

        holder.root.setOnClickListener(view -> {
            if(m_listener != null){
                m_listener.onClickItem(member.marker);
            }
        });

        holder.tvName.setText(member.memberInfo.nickname);
        holder.tvUpdateTime.setText(member.memberInfo.updateTime);

        // Joined members show the location text, while members not yet joined show the confirm and
        // reject buttons in its place.
        holder.clBtn.setVisibility(member.memberInfo.IsJoin ? View.GONE: View.VISIBLE);
        holder.tvLocation.setVisibility(member.memberInfo.IsJoin ? View.VISIBLE: View.GONE);

        // With IsOpen set, the update time is shown. The user's own row hides the icon, drops its
        // click handler and shows the myself string instead of a distance.
        if(member.memberInfo.IsOpen){
            holder.tvUpdateTime.setVisibility(View.VISIBLE);

            if(member.memberInfo.isSelf){
                holder.ivIcon.setVisibility(View.GONE);
                holder.ivIcon.setOnClickListener(null);
                holder.tvLocation.setText(mContext.getString(R.string.share_location_myself));
            } else{
                holder.ivIcon.setVisibility(View.VISIBLE);

                if(m_bIsOwnerOpenGPS){
                    // CILocationManager works out the distance wording from the member's latitude
                    // and longitude, and it is shown only while the owner GPS flag is set.
                    holder.tvLocation.setText(CILocationManager.getInstance(mContext).getDistanceWording(member.memberInfo.lat, member.memberInfo.longitude));
                } else{
                    holder.tvLocation.setText("-");
                }

                // Only IconType.Other gets the others marker; any other type that reaches this
                // branch gets the SOS marker drawable.
                holder.ivIcon.setImageResource(member.iconType == LocationMapFragment.IconType.Other ? R.drawable.icon_48_map_mark_the_others: R.drawable.icon_48_map_mark_sos);

                holder.ivIcon.setOnClickListener(view -> {
                    if(m_listener != null){
                        m_listener.onClickMapIcon(member.memberInfo.lat, member.memberInfo.longitude);
                    }
                });
            }

            checkOpenSOS(holder, member);
        } else{
            // INVISIBLE rather than GONE keeps the update time's space in the layout.
            holder.tvUpdateTime.setVisibility(View.INVISIBLE);
            // For the user's own row this no-GPS text is replaced at once by the myself string
            // below.
            holder.tvLocation.setText(mContext.getString(R.string.share_location_no_open_gps));

            holder.ivIcon.setVisibility(View.GONE);
            holder.ivIcon.setOnClickListener(null);

            if(member.memberInfo.isSelf){
                holder.tvLocation.setText(mContext.getString(R.string.share_location_myself));
            }

            checkOpenSOS(holder, member);

            // This is set after checkOpenSOS, so for members with IsOpen false the grey background
            // replaces the SOS background even while the SOS badge is visible.
            holder.root.setBackgroundColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_f1f1f1, null));
        }

        // A big-type member gets a selection strip coloured by icon type (My, Other, or any other
        // type), and every other member gets a transparent strip.
        if(member.bIsBigType){
            int colorId;

            if(member.iconType == LocationMapFragment.IconType.My){
                colorId = R.color.color_2a87f4;
            } else if(member.iconType == LocationMapFragment.IconType.Other){
                colorId = R.color.color_f68500;
            } else{
                colorId = R.color.pinkish_red;
            }

            holder.viewSelect.setBackgroundColor(ResourcesCompat.getColor(mContext.getResources(), colorId, null));
        } else{
            holder.viewSelect.setBackgroundColor(ResourcesCompat.getColor(mContext.getResources(), R.color.transparent, null));
        }

        // The button listeners exist only while the buttons are visible. Confirm sends true and
        // reject sends false, and joined rows clear both so a recycled holder cannot call back for
        // a former member.
        if(!member.memberInfo.IsJoin){

            holder.tvConfirm.setOnClickListener(view -> {
                if(m_listener != null){
                    m_listener.callCheckGroupMember(member.memberInfo, true);
                }
            });

            holder.tvReject.setOnClickListener(view -> {
                if(m_listener != null){
                    m_listener.callCheckGroupMember(member.memberInfo,false);
                }
            });
        } else{
            holder.tvConfirm.setOnClickListener(null);
            holder.tvReject.setOnClickListener(null);
        }
    }

    /**
     * When SOS is on, the badge is shown and the row is tinted. Otherwise the badge is hidden and
     * the background the caller set is left as it is.
     */
    private void checkOpenSOS(ViewHolder holder, LocationMapFragment.MapMemberMarker member){
        if(member.memberInfo.isOpenSOS){
            holder.root.setBackgroundColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_feef3, null));
            holder.tvSOS.setVisibility(View.VISIBLE);
        } else{
            holder.tvSOS.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        ConstraintLayout root;
        View viewSelect;

        ConstraintLayout clNameAndTime;
        TextView tvSOS;
        TextView tvName;
        TextView tvUpdateTime;
        TextView tvLocation;

        ImageView ivIcon;

        ConstraintLayout clBtn;
        TextView tvConfirm;
        TextView tvReject;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.root);
            viewSelect = itemView.findViewById(R.id.viewSelect);

            clNameAndTime = itemView.findViewById(R.id.clNameAndTime);
            tvSOS = itemView.findViewById(R.id.tvSOS);
            tvName = itemView.findViewById(R.id.tvName);
            tvUpdateTime = itemView.findViewById(R.id.tvUpdateTime);
            tvLocation = itemView.findViewById(R.id.tvLocation);

            ivIcon = itemView.findViewById(R.id.ivIcon);

            clBtn = itemView.findViewById(R.id.clBtn);
            tvConfirm = itemView.findViewById(R.id.btn_confirm);
            tvReject = itemView.findViewById(R.id.btn_reject);
        }
    }

    /**
     * onClickItem gets the member's map marker, onClickMapIcon gets the member's coordinates, and
     * callCheckGroupMember gets the member together with the confirm or reject choice.
     */
    public interface CILocationMapListener{
        void onClickItem(Marker marker);
        void onClickMapIcon(double latitude, double longitude);
        void callCheckGroupMember(CIInqueryGPSGroupInfoResp.Members members, boolean bIsAgree);
    }
}
