/*
 * Shows the privacy policy, cookie policy and terms documents as three image cards in a
 * RecyclerView, and each card opens its document's URL in CIWithoutInternetActivity when tapped.
 * initialLayoutComponent builds the item list before it attaches the adapter, and the inner
 * adapter reads the fragment's m_alData directly, so both work on the same list. onFragmentShow
 * may refresh the item texts and always scrolls back to the top. The lifecycle methods set and
 * clear the background drawable, and onDestroy recycles the item bitmaps.
 */
package ci.function.Setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ci.function.Base.BaseFragment;
import ci.function.ExtraServices.CIExtraServicesItem;
import ci.ui.WebView.CIWithoutInternetActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.ImageHandle;

import com.miletra.mobile30.R;

import java.util.ArrayList;

//隐私声明和规约
public class CILawPrivacyPolicyFragment extends BaseFragment {

    private LinearLayout m_llBg = null;
    private RecyclerView m_rv = null;

    /**
     * Shared with the adapter, which reads it for count, text, image and click target; it is null
     * after onDestroy, and getItemCount then returns 0.
     */
    private ArrayList<CIExtraServicesItem> m_alData = null;
    private CILawPrivacyPolicyAdapter m_adapter = null;
    private Context m_context = null;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_extra_services;
    }


    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view) {
        m_context = getContext();
        m_llBg = view.findViewById(R.id.ll_bg);

        m_rv = view.findViewById(R.id.rv);
        m_rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Must run before the adapter is attached, so the first layout pass already sees all three
        // items.
        initialDataList();
        m_adapter = new CILawPrivacyPolicyAdapter();
        m_rv.setAdapter(m_adapter);
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void registerFragment(FragmentManager fm) {
    }

    @Override
    protected void setOnParameterAndListener(View view) {
    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef scale) {
    }

    @Override
    protected void removeOtherHandleMessage() {
    }

    @Override
    public void onLanguageChangeUpdateUI() {
    }

    /**
     * Items are added in a fixed order (privacy, cookies, terms), and resetDataList updates them
     * by index 0, 1 and 2 on that basis; each summary is an empty string.
     */
    private void initialDataList() {
        m_alData = new ArrayList<>();
        m_alData.add(new CIExtraServicesItem(getActivity(), getString(R.string.privacy_policy_title), "", getString(R.string.privacy_policy_url), R.drawable.img_legal_privacy_protection));
        m_alData.add(new CIExtraServicesItem(getActivity(), getString(R.string.cookies_policy_title), "", getString(R.string.cookies_policy_url), R.drawable.img_legal_cookie_policy));
        m_alData.add(new CIExtraServicesItem(getActivity(), getString(R.string.terms_policy_title), "", getString(R.string.terms_policy_url), R.drawable.img_legal_terms_conditions));
    }

    /**
     * Updates the existing items with freshly looked-up strings instead of building new ones, so
     * the images they already hold are kept; a null or empty list is rebuilt from scratch instead,
     * because the indexed updates below need three entries.
     */
    private void resetDataList() {
        if (m_alData == null || m_alData.size() == 0) {
            initialDataList();
            return;
        }
        m_alData.get(0).resetText(getString(R.string.privacy_policy_title), "", getString(R.string.privacy_policy_url));
        m_alData.get(1).resetText(getString(R.string.cookies_policy_title), "", getString(R.string.cookies_policy_url));
        m_alData.get(2).resetText(getString(R.string.terms_policy_title), "", getString(R.string.terms_policy_url));
    }

    /**
     * When the condition below holds, the texts are reloaded and the adapter is notified so bound
     * cards show current strings; the scroll to position 0 runs on every show either way.
     */
    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        //重新初始化
        if (m_alData == null || m_alData.size() == 0 || m_alData.get(0).getTitle() != getString(R.string.extra_service_title_extra_baggage)) {
            resetDataList();
            m_adapter.notifyDataSetChanged();
        }
        m_rv.getLayoutManager().scrollToPosition(0);
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on each resume because onStop may have removed it.
        if (m_llBg != null)
            m_llBg.setBackgroundResource(R.drawable.bg_login);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a bitmap-backed background is dropped, which releases its image while the fragment
        // is stopped; onResume puts it back.
        if (m_llBg != null && m_llBg.getBackground() instanceof BitmapDrawable) {
            m_llBg.setBackground(null);
        }
    }

    @Override
    public void onDestroy() {
        // Each item's bitmap is recycled before the list is dropped, so after this the adapter
        // reports zero items.
        if (m_alData != null) {
            for (int i = 0; i < m_alData.size(); i++)
                ImageHandle.recycleBitmap(m_alData.get(i).getBitmap());
            m_alData = null;
        }
        if (m_llBg != null) {
            m_llBg.setBackground(null);
        }
        super.onDestroy();
    }

    //Adapter
    class CILawPrivacyPolicyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type codes returned by getItemViewType and checked in onCreateViewHolder.
         */
        public static final int TYPE_HEAD = 3000;
        public static final int TYPE_ITEM = 3001;
        /**
         * Scaling helper taken from the fragment's activity and used for every margin, padding,
         * height and text size set below.
         */
        ViewScaleDef m_vScaleDef = ViewScaleDef.getInstance(CILawPrivacyPolicyFragment.this.getActivity());
        @Override
        public int getItemCount() {
            return (m_alData == null) ? 0 : m_alData.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Only TYPE_ITEM gets the card layout; any other type gets the text layout and a
            // HeadHolder.
            if (viewType == TYPE_ITEM) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_view_extra_services_item, parent, false);
                return new ItemHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_view_extra_services_text, parent, false);
                return new HeadHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Binding is chosen by holder class rather than by position.
            if (holder instanceof HeadHolder) {
                setTextAndViewSizeHead((HeadHolder)holder);
            } else {
                setTextAndViewSizeItem((ItemHolder) holder, position);
            }
        }

        private void setTextAndViewSizeHead(HeadHolder holder) {
            // Scaled side padding of 10 and bottom padding of 20 around the message block.
            holder.m_llText.setPadding(m_vScaleDef.getLayoutWidth(10), 0, m_vScaleDef.getLayoutWidth(10), m_vScaleDef.getLayoutHeight(20));

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.m_tvMsg.getLayoutParams();
            params.rightMargin = m_vScaleDef.getLayoutWidth(20);
            params.leftMargin = m_vScaleDef.getLayoutWidth(20);
            params.topMargin = m_vScaleDef.getLayoutHeight(20);
            params.bottomMargin = m_vScaleDef.getLayoutHeight(10);

            m_vScaleDef.setTextSize(16, holder.m_tvMsg);
        }

        private void setTextAndViewSizeItem(ItemHolder holder, final int iIndex) {
            m_vScaleDef.setMargins(holder.rlayout_bg, 10, 10, 10, 0);
            // The image height is scaled with the width factor.
            holder.imageView.getLayoutParams().height = m_vScaleDef.getLayoutWidth(124);
            RelativeLayout.LayoutParams paramsSummary = (RelativeLayout.LayoutParams) holder.tvTitle.getLayoutParams();
            holder.tvTitle.setMinHeight(m_vScaleDef.getLayoutHeight(22));
            // Only the summary's top margin is changed through these params; the title just gets a
            // minimum height.
            paramsSummary = (RelativeLayout.LayoutParams) holder.tvSummary.getLayoutParams();
            paramsSummary.topMargin = m_vScaleDef.getLayoutHeight(8);
            holder.tvSummary.setMinHeight(m_vScaleDef.getLayoutHeight(37.3));
            int paddingLeftRight = m_vScaleDef.getLayoutWidth(20);
            int paddingTop = m_vScaleDef.getLayoutHeight(10.7);
            int paddingBottom = m_vScaleDef.getLayoutHeight(10);
            holder.rlayout_Summary.setPadding(paddingLeftRight, paddingTop, paddingLeftRight, paddingBottom);

            m_vScaleDef.setTextSize(18, holder.tvTitle);
            holder.tvTitle.setText(m_alData.get(iIndex).getTitle());
            m_vScaleDef.setTextSize(13, holder.tvSummary);
            holder.tvSummary.setText(m_alData.get(iIndex).getContent());
            holder.imageView.setImageBitmap(m_alData.get(iIndex).getBitmap());

            // The listener captures iIndex and looks the item up in m_alData when clicked, so it
            // uses the title and URL the list holds at that moment.
            holder.rlayout_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("Webview_Title", m_alData.get(iIndex).getTitle());
                    intent.putExtra("Webview_URL", m_alData.get(iIndex).getUrl());
                    // Sent together with the title and URL; the receiving activity decides how it
                    // is used.
                    intent.putExtra("bundle_webview_type_baggageclaim", true);
                    intent.setClass(getActivity(), CIWithoutInternetActivity.class);
                    startActivity(intent);
                    // Called right after startActivity, so the new screen slides in from the right
                    // while this one slides out to the left.
                    getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                }
            });

            // Only the last card shows the scaled 20-high divider as bottom spacing; with three
            // items that is index 2. The GONE branch is needed because recycled holders would
            // otherwise keep a divider shown for an earlier last position.
            if (iIndex == m_alData.size() - 1) {
                holder.vDiv.getLayoutParams().height = m_vScaleDef.getLayoutHeight(20);
                holder.vDiv.setVisibility(View.VISIBLE);
            }
            else
                holder.vDiv.setVisibility(View.GONE);
        }

        //获取Item类型
        @Override
        public int getItemViewType(int position) {
            return TYPE_ITEM;
        }

        //item view
        public class HeadHolder extends RecyclerView.ViewHolder {
            LinearLayout m_llText = null;
            TextView m_tvMsg = null;

            public HeadHolder(View view) {
                super(view);
                m_llText = view.findViewById(R.id.ll_text);
                m_tvMsg = (TextView) view.findViewById(R.id.tv_msg);
            }
        }

        /**
         * Looks up each card's views once, so binding does not repeat findViewById on every
         * scroll.
         */
        public class ItemHolder extends RecyclerView.ViewHolder {
            RelativeLayout rlayout_bg;
            ImageView imageView;
            RelativeLayout rlayout_Summary;
            TextView tvSummary;
            TextView tvTitle;
            View vDiv;

            public ItemHolder(View view) {
                super(view);
                rlayout_bg = view.findViewById(R.id.rlayout_bg);
                imageView = view.findViewById(R.id.imageView);
                rlayout_Summary = view.findViewById(R.id.rlayout_summary);
                tvSummary = view.findViewById(R.id.tv_summary);
                tvTitle = view.findViewById(R.id.tv_title);
                vDiv = view.findViewById(R.id.v_div);
            }
        }
    }
}
