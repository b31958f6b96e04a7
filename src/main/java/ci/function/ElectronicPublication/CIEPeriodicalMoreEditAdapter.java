/*
 * A RecyclerView adapter that lists periodical items for an editing or downloading screen and ends
 * with one or two blank footer positions. Each MyViewHolder binds an APXItem. It shows a name from
 * CIEPeriodicalManager right away, then starts async lookups for the localized name, the cover,
 * the free tag and the download state. Every callback checks whether the holder still shows the
 * same item before it touches a view, because RecyclerView recycles holders. State changes come
 * back through the manager's listener. When a Downloaded state finds the manager's downloading
 * list empty, the adapter's own listener is told.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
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

public class CIEPeriodicalMoreEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference and read on every bind, so changes from outside show up on the next bind
     * or notify. A null list makes getItemCount return 0.
     */
    private final ArrayList<APXItem> m_allItemsData;
    private final ViewScaleDef m_vScaleDef;
    /**
     * Shared instance set in the constructor. It supplies names, download states, the downloading
     * list and per-item listeners.
     */
    private CIEPeriodicalManager m_periodicalManager = null;
    public static final int TYPE_ITEM = 2000;
    public static final int TYPE_FOOTER = 2001;
    /**
     * Optional; while it is null, reaching an empty downloading list notifies no one.
     */
    private onEPeriodicalDownloadingListener m_downloadingListener;

    /**
     * Passed unchanged to the detail activity when an item is clicked.
     */
    private boolean m_bIsCustomerLogin = true;

    public CIEPeriodicalMoreEditAdapter(Context context, ArrayList<APXItem> arrayList, boolean bIsCustomerLogin) {
        m_vScaleDef = ViewScaleDef.getInstance(context);
        m_allItemsData = arrayList;
        m_bIsCustomerLogin = bIsCustomerLogin;
        m_periodicalManager = CIEPeriodicalManager.getInstance(context);
    }

    public void setListener(onEPeriodicalDownloadingListener listener) {
        m_downloadingListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any view type other than TYPE_ITEM gets a bare View wrapped in a FooterHolder.
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_e_periodical_item_edit, parent, false);
            holder = new MyViewHolder(itemView, parent.getContext());
        } else {
            View view = new View(parent.getContext());
            holder = new FooterHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder itemHolder = (MyViewHolder) holder;
            // Sizes are applied again on every bind. unbind clears the recycled holder's old cover
            // so it does not show while the new cover downloads.
            prepareItem(itemHolder);
            itemHolder.unbind();
            itemHolder.bindItem(m_allItemsData.get(position));
        } else if (holder instanceof FooterHolder) {
            FooterHolder footerHolder = (FooterHolder) holder;
            // Re-applies the 10-unit footer height with width -1, the same height FooterHolder set
            // at creation.
            m_vScaleDef.setViewSize(footerHolder.viewSpace, -1, 10);
        }
    }

    @Override
    public int getItemCount() {
        // An even count gets one trailing footer; an odd count gets two, the extra one filling the
        // unpaired slot. For example, 4 items give 5 positions and 3 items give 5 positions, with
        // positions 3 and 4 as footers.
        if (m_allItemsData != null) { //   加一個尾部空白佈局和左右兩邊補正
            return m_allItemsData.size() % 2 == 0 ?
                    m_allItemsData.size() + 1 : m_allItemsData.size() + 2;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (m_allItemsData == null) {
            return TYPE_FOOTER;
        }
        // Every position at or past the data size is a footer. With null data the count is 0, so
        // the null branch above is never reached through normal binding.
        if (position >= m_allItemsData.size()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /*****
     * 監聽其他頁面或 Adapter 使用
     */
    public interface onEPeriodicalDownloadingListener {
        //當所有下載清單內的文件都下載完成或移除時
        void allItemDownloadFinish();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        ConstraintLayout llContent;
        ImageView iv_Pic;
        TextView tv_Downloading, tv_Name, tv_Free;
        Context m_Context;
        ViewScaleDef vScaleDef;
        APXItem apxItem;
        Bitmap mImg;
        /**
         * Reset on every bind and set only by the async Limitation callback.
         */
        boolean bIsFree;
        View view_Gradient;

        public MyViewHolder(View itemView, Context context) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            llContent = itemView.findViewById(R.id.llContent);
            iv_Pic = itemView.findViewById(R.id.imageViewOfItem);
            tv_Downloading = itemView.findViewById(R.id.tvDownloading);
            tv_Name = itemView.findViewById(R.id.titleItem);
            tv_Free = itemView.findViewById(R.id.tvFree);
            m_Context = context;
            view_Gradient = itemView.findViewById(R.id.view_gradient);
            vScaleDef = ViewScaleDef.getInstance(m_Context);
            bIsFree = false;
        }

        public void bindItem(APXItem apxItem) {
            // This field acts as the holder's current-item token. Each async callback compares it
            // with the apxItem captured at bind time and drops results that belong to an earlier
            // binding.
            this.apxItem = apxItem;
            tv_Downloading.setVisibility(View.VISIBLE);
            // The manager's name shows at once; a later item-group result may replace it.
            tv_Name.setText(m_periodicalManager.getItemShowName(apxItem.getTitle(), apxItem.getUuid()));
            llContent.setOnClickListener(clickListener);
            String myLanguage = CIApplication.getLanguageInfo().LoadLanguage();
            // Compared with the locale strings zh_TW and zh_CN, so any other stored language,
            // English included, takes the Content branch.
            if (Locale.TAIWAN.toString().equals(myLanguage)
                    || Locale.CHINA.toString().equals(myLanguage)) {
                //若api本身語系與傳入語系一致（除開英文），則取Name
                this.apxItem.getItemGroups("Content localized", new APXCompletionListener<List<APXItemGroup>>() {

                    @Override
                    public void onSuccess(List<APXItemGroup> itemGroups) {
                        if (null != itemGroups && itemGroups.size() > 0 && MyViewHolder.this.apxItem == apxItem) {
                            tv_Name.setText(itemGroups.get(0).getName());
                        }
                    }
                });
            } else {
                //否則取Content的名稱
                this.apxItem.getItemGroups("Content", new APXCompletionListener<List<APXItemGroup>>() {
                    @Override
                    public void onSuccess(List<APXItemGroup> itemGroups) {
                        if (null != itemGroups && itemGroups.size() > 0 && MyViewHolder.this.apxItem == apxItem) {
                            tv_Name.setText(itemGroups.get(0).getName());
                        }
                    }
                });
            }

            //app必須先取封面才有辦法顯示
            APXManager.fetchCoverForItem(apxItem.getUuid(), new APXDownloadVisualListener() {
                @Override
                public void onDownloadVisualStart(APXVisual apxVisual) {
                    if (apxVisual != null) {
                        SLog.i("Download cover was started for visual, " + apxVisual.getUrl());
                    }
                }

                @Override
                public void onDownloadVisualSuccess(
                        final Bitmap cover, APXVisual apxVisual) {
                    // The cover match uses the UUID carried by the visual rather than object
                    // identity, because this listener receives only the visual.
                    if (apxVisual != null
                            && TextUtils.equals(MyViewHolder.this.apxItem.getUuid(), apxVisual.getItemId())) {
                        SLog.i("Cover for visual, " + apxVisual.getUrl());
                        // The uncropped cover is kept; only the displayed copy gets rounded
                        // corners, with a radius of 3 scaled layout units.
                        mImg = cover;
                        Bitmap roundBitmap = ImageHandle.getRoundedCornerBitmap(cover, vScaleDef.getLayoutMinUnit(3.0), true, true, false, false);
                        iv_Pic.setImageBitmap(roundBitmap);
                    }

                }

                @Override
                public void onDownloadVisualFailed(APXError e, APXVisual apxVisual) {
                    if (apxVisual != null) {
                        SLog.i("Download cover was failed for visual, " + apxVisual.getUrl() + ". Error: " + e.getCause());
                    }

                }

            });

            //可能會有收費或免費，簡單區分以免費或付費顯示
            bIsFree = false;
            // Hidden before the async lookup so a recycled holder does not keep the previous
            // item's free tag.
            tv_Free.setVisibility(View.INVISIBLE);
            this.apxItem.getItemGroups("Limitation", new APXCompletionListener<List<APXItemGroup>>() {

                @Override
                public void onSuccess(List<APXItemGroup> itemGroups) {
                    if (MyViewHolder.this.apxItem == apxItem && itemGroups != null && itemGroups.size() > 0) {
                        // Free only when the first Limitation group name exactly equals "Free Of
                        // Charge". A null or empty result leaves the item shown as not free.
                        bIsFree = TextUtils.equals(itemGroups.get(0).getName(), "Free Of Charge");
                        tv_Free.setVisibility(bIsFree ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            });

            // The downloading-list cleanup for Downloaded or Paused runs even if the holder has
            // since been rebound, because it concerns the captured item. The UI update runs only
            // if this holder still shows that item.
            this.apxItem.getDownloadState(state -> {
                if (state == APXItem.APXDownloadState.Downloaded
                        || state == APXItem.APXDownloadState.Paused) {
                    m_periodicalManager.removeDownloadingItem(apxItem);
                }
                if (MyViewHolder.this.apxItem == apxItem) {
                    changeUIByDownloadStateInDownloading(state);
                }
            });

            // The manager's cached state gives an immediate UI, and the registered listener then
            // delivers later changes through testListener.
            APXItem.APXDownloadState state = m_periodicalManager.getTestAPXItemState(this.apxItem);
            changeUIByDownloadStateInDownloading(state);
            m_periodicalManager.setListener(this.apxItem, testListener, true);


        }

        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clicks on the content area open the detail page.
                if (v.getId() == llContent.getId()) {
                    Intent intent = new Intent(m_Context, CIEPeriodicalDetailActivity.class);
                    intent.putExtra("EPeriodicalIsCustomerLogin", m_bIsCustomerLogin);
                    // Sends the manager's stored data for this item, not the APXItem object
                    // itself.
                    intent.putExtra("EPeriodicalAPXItem",
                            m_periodicalManager.getTestAPXItemItems(apxItem));
                    m_Context.startActivity(intent);
                    ((Activity) m_Context).overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                }
            }
        };


        /**
         * 下載狀態改變時更新此 Item 的 UI
         */
        private final CIEPeriodicalManager.MultipleAPXItemListener testListener = new CIEPeriodicalManager.MultipleAPXItemListener() {
            @Override
            public void APXItemStateChange(APXItem.APXDownloadState state) {
                // Called by the manager on each state change of the item this holder registered in
                // bindItem.
                changeUIByDownloadStateInDownloading(state);
            }
        };

        /**
         * 下載清單 輔助觸發 UI改變
         */
        private void changeUIByDownloadStateInDownloading(APXItem.APXDownloadState state) {
            //下載完成或未下載時隱藏下載中提示，其餘狀態顯示
            if (state == APXItem.APXDownloadState.Downloaded) {
                tv_Downloading.setVisibility(View.GONE);
                // Fires every time a Downloaded state arrives while the manager's downloading list
                // is empty, so several holders can each trigger it. For example, if
                // getDownloadState removes the last downloading item and then reports Downloaded,
                // the size is 0 and the listener is called.
                if (m_periodicalManager.getDownloadingItem().size() == 0 && m_downloadingListener != null) {
                    m_downloadingListener.allItemDownloadFinish();
                }
            } else if (state == APXItem.APXDownloadState.NotDownloaded) {
                tv_Downloading.setVisibility(View.GONE);
            } else {
                // Every other state, Paused included, shows the downloading label.
                tv_Downloading.setVisibility(View.VISIBLE);
            }
        }


        /***
         * 不使用時，清除圖片
         */
        private void unbind() {
            // Clears only the cover. The name, free tag and downloading label are reset in
            // bindItem.
            iv_Pic.setImageDrawable(null);
        }

    }


    public class FooterHolder extends RecyclerView.ViewHolder {
        private View viewSpace;

        public FooterHolder(@NonNull View itemView) {
            super(itemView);
            this.viewSpace = itemView;
            // Fixed height of 10 scaled units across the full parent width, the same value
            // onBindViewHolder applies again.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    m_vScaleDef.getLayoutHeight(10));
            this.viewSpace.setLayoutParams(lp);
        }
    }

    /**
     * item的一些屬性動態設定
     */
    private void prepareItem(MyViewHolder holder) {
        // All numbers are design units that ViewScaleDef scales to the screen. The cover and the
        // downloading label share a 161 by 215 proportion, so the label overlays the whole cover.
        m_vScaleDef.setMargins(holder.root, 4, 8, 4, 0);
        m_vScaleDef.setTextSize(14, holder.tv_Downloading);
        m_vScaleDef.setViewSize(holder.tv_Name, -1, 46);
        m_vScaleDef.setTextSize(12, holder.tv_Name);
        m_vScaleDef.setPadding(holder.tv_Name, 10, 7, 10, 7);
        m_vScaleDef.setViewSize(holder.tv_Free, 41, 24);
        m_vScaleDef.setTextSize(12, holder.tv_Free);
        m_vScaleDef.setViewSize(holder.view_Gradient, -1, 43);
        m_vScaleDef.setTextSize(14, holder.tv_Downloading);
        m_vScaleDef.selfAdjustSameScaleView(holder.tv_Downloading, 161, 215);
        m_vScaleDef.selfAdjustSameScaleView(holder.iv_Pic, 161, 215);
        m_vScaleDef.selfAdjustSameScaleView(holder.root, 161, -2);
    }
}
