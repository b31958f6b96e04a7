/*
 * Binds a list of VIP lounge entries to expandable card rows in a RecyclerView. Each bind fills
 * the texts and collapses the detail section. It wires the header tap to expand or collapse that
 * section and builds a six-column facilities grid from the entry's comma-separated facility
 * numbers. It also starts a Volley load for the room photo and rescales every margin and text size
 * through ViewScaleDef. Loaded photos are reshaped by getRoundBitmap so only the top corners are
 * rounded, and are kept in a per-adapter LRU cache. The adapter holds the list by reference, so a
 * new list goes in through refresh.
 */
package ci.function.VIPRoomInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIVIPLoungeInfoDialog;
import ci.ws.Models.entities.CIVIPLoungeList;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.miletra.mobile30.R;

import java.util.ArrayList;

public class CIVIPRoomInfoRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context m_context = null;
    private ViewScaleDef m_vScaleDef = null;

    /**
     * Built once per adapter over the shared queue; every photo request, and every cancel through
     * the container it returns, goes through this loader.
     */
    private ImageLoader imageLoader;

    /**
     * Static so all adapter instances reuse one queue; it is created lazily from the application
     * context because this field outlives any single adapter and its caller's Context.
     */
    private static RequestQueue s_requestQueue = null;

    /**
     * Replaced wholesale by the constructor and refresh; positions handed to the bind methods
     * index straight into it.
     */
    private CIVIPLoungeList m_arInfo = new CIVIPLoungeList();

    public CIVIPRoomInfoRecyclerViewAdapter(Context context, CIVIPLoungeList jsonloungelist)
    {
        m_context = context;
        m_vScaleDef = ViewScaleDef.getInstance(context);

        m_arInfo = jsonloungelist;

        // Adapter instances share one request queue, but each builds its own BitmapCache, so
        // images cached here are not shared with other adapter instances.
        if (s_requestQueue == null)
            s_requestQueue = Volley.newRequestQueue(this.m_context.getApplicationContext());
        imageLoader = new ImageLoader(s_requestQueue, new BitmapCache());
    }

    /**
     * Rebinds every row without diffing, so rows that were expanded collapse again, because
     * initViewInfo resets the detail section.
     */
    public void refresh(CIVIPLoungeList jsonLoungeList)
    {
        m_arInfo = jsonLoungeList;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_vip_room_info_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The adapter uses a single view type, so every holder comes from onCreateViewHolder and
        // this cast holds.
        ItemHolder item = (ItemHolder)holder;
        initViewInfo(item, position);
    }

    @Override
    public int getItemCount() {
        return m_arInfo.size();
    }

    /**
     * Fills one row from the entry at position. Holders are recycled, so all per-row state is set
     * again here rather than left over from the previous entry: detail visibility, arrow angle,
     * click listeners, facilities adapter and the photo request.
     */
    private void initViewInfo(final ItemHolder holder, int position)
    {
        holder.m_ivRoom.setClipToOutline(true);

        holder.m_tvName.setText(m_arInfo.get(position).vip_name);
        holder.m_tvLocation.setText(m_arInfo.get(position).stn_name);
        holder.m_tvTime.setText(m_arInfo.get(position).vip_servicetime);
        holder.m_tvDetailLocationInfo.setText(m_arInfo.get(position).vip_location);
        holder.m_tvSeatInfo.setText(m_arInfo.get(position).vip_seat);
        holder.m_tvOtherInfo.setText(m_arInfo.get(position).other_info);

        // Start collapsed with the arrow pointing down; without this a recycled holder would keep
        // the expanded state of the row it showed before.
        holder.m_rlDetail.setVisibility(View.GONE);
        holder.m_ivArrowDown.setRotation(0f);

        holder.rl_simple_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow angle is read from the visibility just set, so these two lines must
                // stay in this order: VISIBLE gives 180 degrees and GONE gives 0.
                holder.m_rlDetail.setVisibility(holder.m_rlDetail.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                holder.m_ivArrowDown.setRotation(holder.m_rlDetail.getVisibility() == View.VISIBLE ? 180f : 0f);
            }
        });
        // Shared listener, so every row opens the same dialog whatever its position.
        holder.m_btnServiceInfo.setOnClickListener(m_vipRoomInfoClick);

        // set Facilities Info Adapter
        holder.m_rlServiceInfo.setLayoutManager(new GridLayoutManager(m_context, 6));
        // A fresh grid manager and facilities adapter are created on every bind, fed with the icon
        // resource ids parsed from this entry's facility_numbers.
        CIVIPLoungeFacilitiesListAdapter adapter = new CIVIPLoungeFacilitiesListAdapter(m_context, getFacilitiesImageInfo(m_arInfo.get(position).facility_numbers));
        holder.m_rlServiceInfo.setAdapter(adapter);

        setVIPRoomImage(holder.m_ivRoom, position);

        // Runs on every bind; it only writes fixed scaled values into the existing layout params.
        setViewSize(holder);
    }

    /**
     * Order matters. The ImageContainer left in the view tag by an earlier bind is cancelled
     * first, so a late response for another entry cannot land in this reused view. The old picture
     * is then cleared, and the new container is stored in the tag for the next bind to cancel.
     */
    private void setVIPRoomImage(ImageView iv, int position)
    {
        Object oldRequest = iv.getTag();
        if (oldRequest instanceof ImageLoader.ImageContainer)
            ((ImageLoader.ImageContainer)oldRequest).cancelRequest();
        iv.setImageDrawable(null);
        ImageLoader.ImageListener listener = getMyImageLoaderListener(iv);
        iv.setTag(imageLoader.get(m_arInfo.get(position).vip_img_url, listener));
    }

    /**
     * Volley's ImageLoader can call onResponse immediately with a null bitmap when the image is
     * not cached yet, so only a non-null bitmap is shown. The view becomes visible again only on
     * such a success, and an error hides it.
     */
    private ImageLoader.ImageListener getMyImageLoaderListener(final ImageView iv)
    {
        ImageLoader.ImageListener listener = new ImageLoader.ImageListener()
        {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
            {
                if(response.getBitmap() != null)
                {
                    iv.setVisibility(View.VISIBLE);
                    // The displayed bitmap is a new rounded copy; the cache keeps the unrounded
                    // bitmap that ImageLoader stored.
                    iv.setImageBitmap(getRoundBitmap(response.getBitmap()));
                }
            }

            @Override
            public void onErrorResponse(VolleyError error)
            {
                iv.setVisibility(View.GONE);
            }
        };
        return listener ;
    }

    /**
     * Converts design-unit margins, heights and text sizes to device pixels via ViewScaleDef and
     * writes them into each child's layout params in place. The casts require rl_bg to sit
     * directly in the RecyclerView and every other view to sit in a RelativeLayout.
     */
    private void setViewSize(ItemHolder holder)
    {
        // 下面邊界
        RecyclerView.LayoutParams rLayout = (RecyclerView.LayoutParams)holder.rl_bg.getLayoutParams();
        rLayout.bottomMargin = m_vScaleDef.getLayoutHeight(16.8);

        // IV Image of room size
        RelativeLayout.LayoutParams vrLayout = (RelativeLayout.LayoutParams)holder.m_ivRoom.getLayoutParams();
        vrLayout.height = m_vScaleDef.getLayoutHeight(240);

        // TV Name of room
        vrLayout = (RelativeLayout.LayoutParams)holder.m_tvName.getLayoutParams();
        vrLayout.leftMargin = m_vScaleDef.getLayoutWidth(18.3);
        vrLayout.rightMargin = m_vScaleDef.getLayoutWidth(42.0);
        vrLayout.topMargin = m_vScaleDef.getLayoutHeight(12.0);
        m_vScaleDef.setTextSize(16.0, holder.m_tvName);

        // IV of Down arrow icon of room
        vrLayout = (RelativeLayout.LayoutParams)holder.m_ivArrowDown.getLayoutParams();
        vrLayout.rightMargin = m_vScaleDef.getLayoutWidth(13.5);
        m_vScaleDef.selfAdjustSameScaleView(holder.m_ivArrowDown, 24.0, 24.0);

        // IV Location of room size
        vrLayout = (RelativeLayout.LayoutParams)holder.m_ivLocation.getLayoutParams();
        vrLayout.leftMargin = m_vScaleDef.getLayoutWidth(18.0);
        vrLayout.topMargin = m_vScaleDef.getLayoutHeight(9.4);
        m_vScaleDef.selfAdjustSameScaleView(holder.m_ivLocation, 24.0, 24.0);

        // TV Location-String about of room
        vrLayout = (RelativeLayout.LayoutParams)holder.m_tvLocation.getLayoutParams();
        vrLayout.leftMargin = m_vScaleDef.getLayoutWidth(11.3);
        vrLayout.rightMargin = m_vScaleDef.getLayoutWidth(44.3);
        vrLayout.topMargin = m_vScaleDef.getLayoutHeight(3.0);
        m_vScaleDef.setTextSize(12.0, holder.m_tvLocation);

        // IV for Time icon
        vrLayout = (RelativeLayout.LayoutParams)holder.m_ivTime.getLayoutParams();
        vrLayout.leftMargin = m_vScaleDef.getLayoutWidth(20.0);
        vrLayout.topMargin = m_vScaleDef.getLayoutHeight(9.7);
        m_vScaleDef.selfAdjustSameScaleView(holder.m_ivTime, 22.0, 22.0);

        // TV Time String about of room
        vrLayout = (RelativeLayout.LayoutParams)holder.m_tvTime.getLayoutParams();
        vrLayout.leftMargin = m_vScaleDef.getLayoutWidth(11.3);
        vrLayout.rightMargin = m_vScaleDef.getLayoutWidth(44.3);
        vrLayout.topMargin = m_vScaleDef.getLayoutHeight(3.0);
        vrLayout.bottomMargin = m_vScaleDef.getLayoutHeight(10.2);
        m_vScaleDef.setTextSize(12.0, holder.m_tvTime);

        // About detail(location, seat, service, other info)
        vrLayout = (RelativeLayout.LayoutParams)holder.m_rlDetail.getLayoutParams();
        vrLayout.topMargin = m_vScaleDef.getLayoutHeight(11.5);

        // View split about of room
        vrLayout = (RelativeLayout.LayoutParams)holder.m_viewSplit.getLayoutParams();
        vrLayout.height = m_vScaleDef.getLayoutHeight(1.0);
        vrLayout.leftMargin = m_vScaleDef.getLayoutWidth(11.3);
        vrLayout.rightMargin = m_vScaleDef.getLayoutWidth(8.7);

        // title text of Detail Location String
        vrLayout = (RelativeLayout.LayoutParams)holder.m_tvDetailLocation.getLayoutParams();
        vrLayout.leftMargin = m_vScaleDef.getLayoutWidth(20.3);
        vrLayout.topMargin = m_vScaleDef.getLayoutHeight(15.3);
        m_vScaleDef.setTextSize(14.0, holder.m_tvDetailLocation);

        // detail text of Detail Location String
        vrLayout = (RelativeLayout.LayoutParams)holder.m_tvDetailLocationInfo.getLayoutParams();
        vrLayout.leftMargin = m_vScaleDef.getLayoutWidth(20.3);
        vrLayout.rightMargin = m_vScaleDef.getLayoutWidth(19.0);
        vrLayout.topMargin = m_vScaleDef.getLayoutHeight(6.3);
        m_vScaleDef.setTextSize(14.0, holder.m_tvDetailLocationInfo);

        // title text of Seat String
        vrLayout = (RelativeLayout.LayoutParams)holder.m_tvSeat.getLayoutParams();
        vrLayout.leftMargin = m_vScaleDef.getLayoutWidth(20.3);
        vrLayout.topMargin = m_vScaleDef.getLayoutHeight(14.0);
        m_vScaleDef.setTextSize(14.0, holder.m_tvSeat);

        // detail text of Seat String
        vrLayout = (RelativeLayout.LayoutParams)holder.m_tvSeatInfo.getLayoutParams();
        vrLayout.leftMargin = m_vScaleDef.getLayoutWidth(20.3);
        vrLayout.rightMargin = m_vScaleDef.getLayoutWidth(19.0);
        vrLayout.topMargin = m_vScaleDef.getLayoutHeight(6.3);
        m_vScaleDef.setTextSize(14.0, holder.m_tvSeatInfo);

        // title text of Service String
        vrLayout = (RelativeLayout.LayoutParams)holder.m_tvService.getLayoutParams();
        vrLayout.leftMargin = m_vScaleDef.getLayoutWidth(20.3);
        vrLayout.topMargin = m_vScaleDef.getLayoutHeight(17.0);
        m_vScaleDef.setTextSize(14.0,holder.m_tvService);

        // Facilities button
        vrLayout = (RelativeLayout.LayoutParams)holder.m_btnServiceInfo.getLayoutParams();
        vrLayout.leftMargin = m_vScaleDef.getLayoutWidth(6.0);
        vrLayout.topMargin = m_vScaleDef.getLayoutHeight(15.7);
        m_vScaleDef.selfAdjustSameScaleView(holder.m_btnServiceInfo, 22.0, 22.0);

        // Facilities information - rv items of Facilities about of room
        vrLayout = (RelativeLayout.LayoutParams)holder.m_rlServiceInfo.getLayoutParams();
        vrLayout.leftMargin = m_vScaleDef.getLayoutWidth(21.9);
        vrLayout.topMargin = m_vScaleDef.getLayoutHeight(8.9);

        // title text of other information
        vrLayout = (RelativeLayout.LayoutParams)holder.m_tvOther.getLayoutParams();
        vrLayout.leftMargin = m_vScaleDef.getLayoutWidth(20.3);
        vrLayout.topMargin = m_vScaleDef.getLayoutHeight(3.5);
        m_vScaleDef.setTextSize(14.0, holder.m_tvOther);

        // detail text of other information
        vrLayout = (RelativeLayout.LayoutParams)holder.m_tvOtherInfo.getLayoutParams();
        vrLayout.leftMargin = m_vScaleDef.getLayoutWidth(20.3);
        vrLayout.rightMargin = m_vScaleDef.getLayoutWidth(8.7);
        vrLayout.topMargin = m_vScaleDef.getLayoutHeight(6.3);
        vrLayout.bottomMargin = m_vScaleDef.getLayoutHeight(15.0);
        m_vScaleDef.setTextSize(14.0, holder.m_tvOtherInfo);

    }

    /**
     * One instance shared by all rows; it ignores which view was tapped and always shows a new
     * CIVIPLoungeInfoDialog.
     */
    private View.OnClickListener m_vipRoomInfoClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            (new CIVIPLoungeInfoDialog(m_context)).show();
        }
    };

    /**
     * Maps a comma-separated list of 1-based facility numbers to drawable ids from
     * CIVIPRoomInfoView.AR_INFO, keeping input order and duplicates. Spaces are stripped first;
     * tokens that do not parse are logged and skipped, as are numbers outside 1..AR_INFO.length.
     * Example: "1, 3,x,12" becomes "1,3,x,12" and yields AR_INFO[0] and AR_INFO[2], while x fails
     * to parse and 12 exceeds the 11 icons. An empty string yields an empty list.
     */
    private ArrayList<Integer> getFacilitiesImageInfo(String facInfo)
    {
        ArrayList<Integer> arList = new ArrayList<>();
        facInfo = facInfo.replace(" ", "");
        String[] splitFacInfo = facInfo.split(",");
        for(int i=0; i<splitFacInfo.length; i++)
        {
            int number;
            try {
                number = Integer.valueOf(splitFacInfo[i]);
            }catch (Exception ex){
                ex.printStackTrace();
                continue;
            }
            if(number < 1 || number > CIVIPRoomInfoView.AR_INFO.length)
                continue;

            // Numbers are 1-based, hence the minus one.
            arList.add(CIVIPRoomInfoView.AR_INFO[number - 1]);
        }
        return arList;
    }

    /**
     * Returns a new ARGB_8888 copy with only the top two corners rounded. A mask is drawn first: a
     * full rounded rectangle, then two radius-sized squares that refill the bottom corners. SRC_IN
     * then draws the source only where the mask is opaque, so pixels outside the rounded top
     * corners stay transparent.
     */
    private Bitmap getRoundBitmap(Bitmap bitmap) {
        Bitmap roundConcerImage = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundConcerImage);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0,bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        // The radius is in bitmap pixels and is not scaled by ViewScaleDef, so its visible size
        // depends on the image resolution.
        float radius = Float.parseFloat("3.4");
        paint.setAntiAlias(true);
        // Starts from a fully transparent canvas; those transparent pixels are what SRC_IN later
        // leaves empty.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // square off the bottom-left corner
        canvas.drawRect(0,rectF.bottom-radius,radius,rectF.bottom, paint);
        // square off the bottom-right corner
        canvas.drawRect(rectF.right-radius,rectF.bottom-radius,rectF.right,rectF.bottom, paint);

        // The transfer mode is set only after the mask shapes, so they were drawn normally and
        // only the photo is filtered by them.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return roundConcerImage;
    }

    /**
     * Looks up the row's child views once per inflated item, so binds reuse the references instead
     * of searching the tree again.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder{
        RelativeLayout rl_bg;
        RelativeLayout rl_simple_content;
        ImageView m_ivRoom;
        TextView m_tvName;
        ImageView m_ivArrowDown;
        ImageView m_ivLocation;
        TextView m_tvLocation;
        ImageView m_ivTime;
        TextView m_tvTime;
        RelativeLayout m_rlDetail;
        View m_viewSplit;
        TextView m_tvDetailLocation;
        TextView m_tvDetailLocationInfo;
        TextView m_tvSeat;
        TextView m_tvSeatInfo;
        TextView m_tvService;
        ImageButton m_btnServiceInfo;
        RecyclerView m_rlServiceInfo;
        TextView m_tvOther;
        TextView m_tvOtherInfo;

        public ItemHolder(View v){
            super(v);

            rl_bg = (RelativeLayout)v.findViewById(R.id.root);
            rl_simple_content = (RelativeLayout)v.findViewById(R.id.rl_simple_content);
            m_ivRoom = (ImageView)v.findViewById(R.id.iv_Room);
            m_tvName = (TextView)v.findViewById(R.id.tv_name);
            m_ivArrowDown = (ImageView)v.findViewById(R.id.iv_arrow_down);
            m_ivLocation = (ImageView)v.findViewById(R.id.iv_location);
            m_tvLocation = (TextView)v.findViewById(R.id.tv_location);
            m_ivTime = (ImageView)v.findViewById(R.id.iv_time);
            m_tvTime = (TextView)v.findViewById(R.id.tv_time);
            m_rlDetail = (RelativeLayout)v.findViewById(R.id.rl_detail);
            m_viewSplit = v.findViewById(R.id.view_split);
            m_tvDetailLocation = (TextView)v.findViewById(R.id.tv_detail_location);
            m_tvDetailLocationInfo = (TextView)v.findViewById(R.id.tv_detail_location_info);
            m_tvSeat = (TextView)v.findViewById(R.id.tv_seat);
            m_tvSeatInfo = (TextView)v.findViewById(R.id.tv_seat_info);
            m_tvService = (TextView)v.findViewById(R.id.tv_service);
            m_btnServiceInfo = (ImageButton)v.findViewById(R.id.btn_service_info);
            m_rlServiceInfo = (RecyclerView)v.findViewById(R.id.rl_service_info);
            m_tvOther = (TextView)v.findViewById(R.id.tv_other);
            m_tvOtherInfo = (TextView)v.findViewById(R.id.tv_other_info);
        }
    }

    /**
     * Memory cache handed to Volley's ImageLoader, keyed by the string ImageLoader supplies.
     */
    public class BitmapCache implements ImageLoader.ImageCache{
        private LruCache<String, Bitmap> mCache;

        public BitmapCache(){
            // The budget is 10 MiB (10485760) counted in bytes, because sizeOf reports bytes. A
            // 1000x500 ARGB_8888 bitmap weighs 4000*500 = 2,000,000, so about five such photos fit
            // before the least recently used is evicted.
            final int maxSize = 10*1024*1024;
            mCache = new LruCache<String, Bitmap>(maxSize){
                @Override
                protected int sizeOf(String key, Bitmap bitmap)
                {
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };
        }

        @Override
        public Bitmap getBitmap(String url) {
            return mCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mCache.put(url, bitmap);
        }
    }
}
