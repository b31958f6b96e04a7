/*
 * RecyclerView adapter that shows APXItem entries either as a grid or as a linear list, the list
 * in a normal or a smaller size. Each bound row shows a name, a cover fetched asynchronously, a
 * free badge and a button that is either a favourite toggle or a delete-selection mark, chosen by
 * m_bIsFavType. Grid mode pads the rows with blank footers based on whether the item count is odd
 * or even. CIEPeriodicalManager, fetched through getInstance, supplies display names and holds
 * favourite and delete-list state, and taps on the button are reported through
 * onEPeriodicalAllItemAdapterListener.
 */
package ci.function.ElectronicPublication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ci.function.Core.CIApplication;
import ci.function.Core.SLog;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.ImageHandle;

import com.tornemex.paxsdk.APXCompletionListener;
import com.tornemex.paxsdk.APXDownloadVisualListener;
import com.tornemex.paxsdk.APXError;
import com.tornemex.paxsdk.APXManager;
import com.tornemex.paxsdk.model.APXItem;
import com.tornemex.paxsdk.model.APXItemGroup;
import com.tornemex.paxsdk.model.APXVisual;
import com.miletra.mobile30.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CIEPeriodicalAllItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * View-type ids used only in grid mode; list mode keeps the superclass default type and always
     * builds item holders.
     */
    public static final int TYPE_ITEM = 2000;
    public static final int TYPE_FOOTER = 2001;

    private final ViewScaleDef m_vScaleDef;
    private ArrayList<APXItem> m_allItemsData;
    private boolean m_bIsGridType;
    /**
     * Starts true, so the button is a favourite toggle until changeBtnType switches it to delete
     * selection.
     */
    private boolean m_bIsFavType = true;
    private boolean m_bIsLinerLayoutSmallType = false; // 先新增灰色區塊的模式, 不影響原有grid或linearLayout
    private onEPeriodicalAllItemAdapterListener m_Listener;

    /**
     * Passed on to the detail screen when a row is opened.
     */
    private boolean m_bIsCustomerLogin = true;

    private CIEPeriodicalManager m_periodicalManager = null;

    public CIEPeriodicalAllItemAdapter(Context context, ArrayList<APXItem> allItemsData, boolean bIsGridType, boolean bIsCustomerLogin)
    {
        m_vScaleDef = ViewScaleDef.getInstance(context);

        m_allItemsData = allItemsData;
        m_bIsGridType = bIsGridType;
        m_bIsCustomerLogin = bIsCustomerLogin;

        m_periodicalManager = CIEPeriodicalManager.getInstance(context);
    }

    /**
     * Each updateView swaps the list reference and rebinds every row through notifyDataSetChanged;
     * this overload keeps the current layout mode.
     */
    public void updateView(ArrayList<APXItem> allItemsData, boolean bIsCustomerLogin)
    {
        m_allItemsData = allItemsData;
        m_bIsCustomerLogin = bIsCustomerLogin;

        notifyDataSetChanged();
    }

    public void setListener(onEPeriodicalAllItemAdapterListener listener)
    {
        m_Listener = listener;
    }

    public void changeBtnType(boolean bIsFavType)
    {
        m_bIsFavType = bIsFavType;

        notifyDataSetChanged();
    }

    /**
     * This overload changes the layout mode but keeps the login flag.
     */
    public void updateView(ArrayList<APXItem> allItemsData, boolean bIsGridType,boolean bIsLinerLayoutSmallType)
    {
        m_allItemsData = allItemsData;

        m_bIsGridType = bIsGridType;
        m_bIsLinerLayoutSmallType = bIsLinerLayoutSmallType;

        notifyDataSetChanged();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // In grid mode TYPE_FOOTER positions get a bare View; in list mode every position is
        // inflated as an item, since getItemViewType never returns TYPE_FOOTER there.
        if(m_bIsGridType)
        {
            if (viewType == TYPE_ITEM){
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_e_periodical_item, parent, false);
                return new MyViewHolder(v, parent.getContext());
            }
            else{
                View view = new View(parent.getContext());
                return new FooterHolder(view);
            }
        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_e_periodical_item, parent, false);
            return new MyViewHolder(v, parent.getContext());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (m_bIsGridType)
        {
            if (holder instanceof MyViewHolder){
                MyViewHolder itemHolder = (MyViewHolder) holder;
                prepareItem(itemHolder);

                // Clearing the old cover before binding keeps a recycled holder from showing the
                // previous item's image until the new cover arrives.
                itemHolder.unbind();
                itemHolder.bindItem(m_allItemsData.get(position));
            }
            else if (holder instanceof FooterHolder) {
                final FooterHolder footerHolder = (FooterHolder)holder;
                // Footers carry no data, so only their height is set, to 10 scaled units.
                m_vScaleDef.setViewSize(footerHolder.viewSpace, -1, 10);
            }
        }
        else {
            MyViewHolder itemHolder = (MyViewHolder) holder;
            prepareItem(itemHolder);

            itemHolder.unbind();
            itemHolder.bindItem(m_allItemsData.get(position));
        }
    }

    @Override
    public int getItemCount()
    {
        if (m_allItemsData != null)
        {
            if(m_bIsGridType)
            {
                // With 4 items this gives 5 rows with the footer at position 4; with 5 items it
                // gives 7 rows with footers at positions 5 and 6.
                if(m_allItemsData.size() % 2 == 0)
                    return m_allItemsData.size() + 1; //增加一個footer來填補最後一格空的view
                else return m_allItemsData.size() + 2; //增加兩個格子來撐開左右兩邊
            }
            else
            {
                return m_allItemsData.size();
            }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if(m_bIsGridType)
        {
            // Any position at or past the data size is a footer, which covers the padding rows
            // added in getItemCount.
            if(m_allItemsData == null)
                return TYPE_FOOTER;
            else if(position >= m_allItemsData.size()) {
                return TYPE_FOOTER;
            }
            else
                return TYPE_ITEM;
        }
        else
            return super.getItemViewType(position);

    }

    private void prepareItem(MyViewHolder holder)
    {
        // Sizes are design units scaled by ViewScaleDef, and they are reapplied on every bind
        // because updateView can switch the layout mode between binds.
        m_vScaleDef.setMargins(holder.root, 4, 8, 4, 0);

        // 底下灰框的文字跟高度
        m_vScaleDef.setTextSize(14, holder.tv_Downloading);
        m_vScaleDef.setViewSize(holder.tv_AlreadyDownload, -1, 26);
        m_vScaleDef.setTextSize(14, holder.tv_AlreadyDownload);
        m_vScaleDef.setMargins(holder.tv_AlreadyDownload, 0,0,0,46);

        m_vScaleDef.setViewSize(holder.tv_Name, -1, 46);
        m_vScaleDef.setTextSize(12, holder.tv_Name);
        m_vScaleDef.setPadding(holder.tv_Name, 10, 7, 10, 7);

        m_vScaleDef.setViewSize(holder.tv_Free, 41, 24);
        m_vScaleDef.setTextSize(12, holder.tv_Free);
        m_vScaleDef.selfAdjustSameScaleView(holder.iv_Fav, 24, 24);

        m_vScaleDef.setViewSize(holder.view_Gradient, -1, 43);
        m_vScaleDef.setTextSize(14, holder.tv_Downloading);

        // Grid cells are 161 wide with a 161 by 215 cover; the normal list uses 132 by 175, and
        // the small list a 101-wide cell with a 124-high cover and a tighter name area.
        if(m_bIsGridType)
        {
            m_vScaleDef.selfAdjustSameScaleView(holder.tv_Downloading, 161, 215);
            m_vScaleDef.selfAdjustSameScaleView(holder.iv_Pic, 161, 215);
            m_vScaleDef.selfAdjustSameScaleView(holder.root, 161, -2);
        }
        else
        {
            if(m_bIsLinerLayoutSmallType)
            {
                m_vScaleDef.selfAdjustSameScaleView(holder.root, 101, -2);
                m_vScaleDef.selfAdjustSameScaleView(holder.iv_Pic, -1, 124);
                m_vScaleDef.setViewSize(holder.tv_Name, -1, 42);
                m_vScaleDef.setPadding(holder.tv_Name, 8, 5, 8, 5);
            }
            else
            {
                m_vScaleDef.selfAdjustSameScaleView(holder.root, 132, -2);
                m_vScaleDef.selfAdjustSameScaleView(holder.iv_Pic, 132, 175);
            }
        }
    }

    public interface onEPeriodicalAllItemAdapterListener
    {
        void onClickFavBtn(APXItem apxItem, boolean bIsFavType);
    }


    public class FooterHolder extends RecyclerView.ViewHolder
    {
        private View viewSpace;

        public FooterHolder(View view){
            super(view);
            viewSpace = view;
            viewSpace.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,m_vScaleDef.getLayoutHeight(10)));
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Item currently bound to this holder; the asynchronous callbacks compare against it to
         * drop results that belong to an item bound earlier.
         */
        APXItem apxItem;

        RelativeLayout root;
        LinearLayout llContent;
        ImageView iv_Pic;
        TextView tv_Downloading;
        TextView tv_AlreadyDownload;
        TextView tv_Name;

        TextView tv_Free;
        ImageView iv_Fav;

        /**
         * Keeps the cover as downloaded, before corner rounding.
         */
        Bitmap mImg;

        Context m_Context;

        View view_Gradient;

        ViewScaleDef vScaleDef;

        /**
         * Reset on every bind and set only when the item's first Limitation group says it is free.
         */
        boolean bIsFree;

        public MyViewHolder(View itemView, Context context)
        {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            llContent = itemView.findViewById(R.id.llContent);
            iv_Pic  = itemView.findViewById(R.id.imageViewOfItem);
            tv_Downloading = itemView.findViewById(R.id.tvDownloading);
            tv_AlreadyDownload = itemView.findViewById(R.id.tvAlreadyDownload);
            tv_Name = itemView.findViewById(R.id.titleItem);
            tv_Free = itemView.findViewById(R.id.tvFree);
            iv_Fav = itemView.findViewById(R.id.ivFav);

            m_Context = context;

            view_Gradient = itemView.findViewById(R.id.view_gradient);

            vScaleDef = ViewScaleDef.getInstance(context);

            bIsFree = false;
        }

        public void bindItem(APXItem item)
        {
            apxItem = item;

            tv_Downloading.setVisibility(View.GONE);
            // The manager's name shows first; when the saved language equals the Taiwan or China
            // locale string, the first "Content localized" group name replaces it, otherwise the
            // first "Content" group name, once the lookup succeeds.
            tv_Name.setText(m_periodicalManager.getItemShowName(apxItem.getTitle(), apxItem.getUuid()));

            llContent.setOnClickListener(clickListener);
            iv_Fav.setOnClickListener(clickListener);

            String currentLang = CIApplication.getLanguageInfo().LoadLanguage();
            if(Locale.TAIWAN.toString().equals(currentLang) || Locale.CHINA.toString().equals(currentLang))
            {
                item.getItemGroups("Content localized", new APXCompletionListener<List<APXItemGroup>>()
                {
                    @Override
                    public void onSuccess(List<APXItemGroup> itemGroups)
                    {
                        // Skips the update when the holder has since been rebound to another item
                        // or no group came back.
                        if(apxItem == item && itemGroups != null && itemGroups.size() > 0)
                            tv_Name.setText(itemGroups.get(0).getName());
                    }
                });
            }
            else
            {
                item.getItemGroups("Content", new APXCompletionListener<List<APXItemGroup>>()
                {
                    @Override
                    public void onSuccess(List<APXItemGroup> itemGroups)
                    {
                        if(apxItem == item && itemGroups != null && itemGroups.size() > 0)
                            tv_Name.setText(itemGroups.get(0).getName());
                    }
                });
            }

            // The cover arrives later; a result is shown only if its visual's item id matches the
            // uuid bound now, and it is rounded with a radius of 3 scaled units first.
            APXManager.fetchCoverForItem(item.getUuid(), new APXDownloadVisualListener()
            {
                @Override
                public void onDownloadVisualStart(APXVisual visual)
                {
                    if (visual != null)
                    {
                        SLog.i("Download cover was started for visual, " + visual.getUrl());
                    }
                }

                @Override
                public void onDownloadVisualSuccess(Bitmap bitmap, APXVisual visual)
                {
                    if (visual != null && TextUtils.equals(apxItem.getUuid(), visual.getItemId()))
                    {
                        SLog.i("Cover for visual, "+ visual.getUrl());

                        mImg = bitmap;
                        bitmap = ImageHandle.getRoundedCornerBitmap(bitmap, vScaleDef.getLayoutMinUnit(3), true, true, false, false);

                        iv_Pic.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onDownloadVisualFailed(APXError error, APXVisual visual)
                {
                    if(visual != null)
                    {
                        SLog.i("Download cover was failed for visual, "+ visual.getUrl() + ". Error: " + error.getCause());
                    }
                }
            });

            // Hidden up front so a recycled row never shows the previous item's badge while the
            // lookup runs.
            bIsFree = false;
            tv_Free.setVisibility(View.INVISIBLE);
            item.getItemGroups("Limitation", new APXCompletionListener<List<APXItemGroup>>()
            {
                @Override
                public void onSuccess(List<APXItemGroup> itemGroups)
                {
                    if(apxItem == item && itemGroups != null && itemGroups.size() > 0)
                    {
                        // Needs an exact, case-sensitive match. INVISIBLE keeps the badge's space.
                        // With no Limitation group, tv_Free stays hidden as reset above.
                        bIsFree = TextUtils.equals(itemGroups.get(0).getName(), "Free Of Charge");
                        tv_Free.setVisibility(bIsFree ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            });

            // Favourite mode shows the favourite icon with its stored state and keeps that state
            // in the view tag for the click handler; delete mode shows whether the item is in the
            // manager's delete list.
            if(m_bIsFavType)
            {
                iv_Fav.setVisibility(View.VISIBLE);
                tv_AlreadyDownload.setVisibility(View.INVISIBLE);

                boolean bIsFav = CIEPeriodicalManager.getInstance(m_Context).getIsFavItem(apxItem.getUuid());
                iv_Fav.setImageResource(bIsFav ? R.drawable.icon_32_favorite_selected : R.drawable.icon_32_favorite_unselected);
                iv_Fav.setTag(bIsFav);
            }
            else
            {
                iv_Fav.setImageResource(m_periodicalManager.getIsInDeleteList(item.getUuid()) ? R.drawable.icon_24_edit_choose : R.drawable.icon_24_edit_unchoose);
            }
        }

        /**
         * Shared by the content area and the button: in favourite mode a content tap opens
         * CIEPeriodicalDetailActivity with the login flag and the item, and the cast needs the
         * holder's context to be an Activity; in delete mode both targets call
         * editChooseDeleteItem and redraw the mark from the delete list.
         */
        private final View.OnClickListener clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(view.getId() == llContent.getId())
                {
                    if(m_bIsFavType)
                    {
                        Intent intent = new Intent(m_Context, CIEPeriodicalDetailActivity.class);
                        intent.putExtra("EPeriodicalIsCustomerLogin", m_bIsCustomerLogin);
                        intent.putExtra("EPeriodicalAPXItem", apxItem);
                        m_Context.startActivity(intent);
                        ((Activity)m_Context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                    }
                    else
                    {
                        m_periodicalManager.editChooseDeleteItem(apxItem.getUuid(), false);
                        iv_Fav.setImageResource(m_periodicalManager.getIsInDeleteList(apxItem.getUuid()) ? R.drawable.icon_24_edit_choose : R.drawable.icon_24_edit_unchoose);

                        if(m_Listener != null)
                        {
                            m_Listener.onClickFavBtn(apxItem, m_bIsFavType);
                        }
                    }
                }
                else if(view.getId() == iv_Fav.getId())
                {
                    if(m_bIsFavType)
                    {
                        // The tag holds the state set in bindItem; icon, stored favourite and tag
                        // are all flipped together, so the next tap reads the new state.
                        boolean bNowIsFav = (Boolean)iv_Fav.getTag();

                        if(bNowIsFav)
                            iv_Fav.setImageResource(R.drawable.icon_32_favorite_unselected);
                        else
                            iv_Fav.setImageResource(R.drawable.icon_32_favorite_selected);

                        CIEPeriodicalManager.getInstance(m_Context).setSelectFav(apxItem.getUuid(), !bNowIsFav);
                        iv_Fav.setTag(!bNowIsFav);
                    }
                    else
                    {
                        m_periodicalManager.editChooseDeleteItem(apxItem.getUuid(), false);
                        iv_Fav.setImageResource(m_periodicalManager.getIsInDeleteList(apxItem.getUuid()) ? R.drawable.icon_24_edit_choose : R.drawable.icon_24_edit_unchoose);
                    }

                    // A button tap is reported in either mode, after the local state has changed.
                    if(m_Listener != null)
                    {
                        m_Listener.onClickFavBtn(apxItem, m_bIsFavType);
                    }
                }
            }
        };

        private void unbind()
        {
            iv_Pic.setImageDrawable(null);
        }
    }
}
