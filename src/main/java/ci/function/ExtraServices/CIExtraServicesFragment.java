/*
 * Builds a fixed list of service cards in initialLayoutComponent, shows it through a private
 * RecyclerView adapter that reads the fragment's list directly, and opens the tapped card's URL in
 * CIWithoutInternetActivity. The list is the state everything shares: onLanguageChangeUpdateUI
 * rewrites its texts, onDestroy recycles its pictures and clears it, and the adapter treats a
 * cleared list as empty. The page background is set on resume and dropped on stop.
 */
package ci.function.ExtraServices;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import java.util.ArrayList;

import ci.function.Base.BaseFragment;
import ci.ui.WebView.CIWithoutInternetActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.ImageHandle;

/**
 * "By purchase" tab of the extra services page: one card per service that can be bought, each
 * opening the service's page in the web view screen, titled with the card's title.
 */
public class CIExtraServicesFragment extends BaseFragment {

    private LinearLayout m_llBg = null;
    private RecyclerView m_rv = null;
    /**
     * Owned by this fragment and read by index in the adapter, so its order is the on-screen
     * order. It is set to null in onDestroy after its pictures are recycled.
     */
    private ArrayList<CIExtraServicesItem> m_alData = null;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_extra_services;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view) {
        m_llBg = (LinearLayout) view.findViewById(R.id.ll_bg);
        m_rv = (RecyclerView) view.findViewById(R.id.rv);
        m_rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        m_alData = new ArrayList<>();
        // Only the extra baggage card is listed; its picture is decoded here once and kept across
        // language changes.
        m_alData.add(new CIExtraServicesItem(getActivity()
                , getString(R.string.extra_service_title_extra_baggage)
                , getString(R.string.extra_service_content_extra_baggage)
                , getString(R.string.extra_services_extra_baggage_link)
                , R.drawable.img_services_extra_baggage));
        m_rv.setAdapter(new ExtraServicesAdapter());
    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef viewScaleDef) {
    }

    @Override
    protected void setOnParameterAndListener(View view) {
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
    }

    @Override
    public void onLanguageChangeUpdateUI() {
        // Index 0 is the extra baggage card added in initialLayoutComponent; the guard skips the
        // update before the list is built or after onDestroy has cleared it.
        if (m_alData != null && m_alData.size() > 0) {
            m_alData.get(0).resetText(getString(R.string.extra_service_title_extra_baggage)
                    , getString(R.string.extra_service_content_extra_baggage)
                    , getString(R.string.extra_services_extra_baggage_link));
            // Rebinding is needed because holders already on screen still show the previous
            // language's texts.
            m_rv.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume because onStop may have removed it.
        if (m_llBg != null) m_llBg.setBackgroundResource(R.drawable.bg_login);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a bitmap-backed background is removed, dropping the view's reference to it while
        // the page is hidden; onResume sets it again.
        if ((m_llBg != null) && (m_llBg.getBackground() instanceof BitmapDrawable)) {
            m_llBg.setBackground(null);
        }
    }

    @Override
    public void onDestroy() {
        if (m_alData != null) {
            for (CIExtraServicesItem item : m_alData) {
                // Pictures are recycled before the list is dropped; the list is then nulled so
                // getItemCount reports 0 and no card can bind a recycled bitmap.
                ImageHandle.recycleBitmap(item.getBitmap());
            }
            m_alData = null;
        }
        super.onDestroy();
    }

    private class ExtraServicesAdapter extends RecyclerView.Adapter<ExtraServicesAdapter.ItemHolder> {

        class ItemHolder extends RecyclerView.ViewHolder {
            View rlayout_bg;
            ImageView imageView;
            TextView tvTitle;
            TextView tvSummary;

            ItemHolder(View itemView) {
                super(itemView);
                rlayout_bg = itemView.findViewById(R.id.rlayout_bg);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                tvSummary = (TextView) itemView.findViewById(R.id.tv_summary);
            }
        }

        @Override
        public int getItemCount() {
            return (m_alData != null) ? m_alData.size() : 0;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_view_extra_services_item, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, final int iIndex) {
            // The item is captured as final so the click listener opens the card bound here.
            final CIExtraServicesItem item = m_alData.get(iIndex);
            holder.tvTitle.setText(item.getTitle());
            holder.tvSummary.setText(item.getContent());
            holder.imageView.setImageBitmap(item.getBitmap());
            // A new listener is set on each bind, so a reused holder opens the card it now shows
            // rather than the one it was created for.
            holder.rlayout_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The web view screen gets its title and address from these two extras.
                    intent.putExtra("Webview_Title", item.getTitle());
                    intent.putExtra("Webview_URL", item.getUrl());
                    intent.setClass(getActivity(), CIWithoutInternetActivity.class);
                    startActivity(intent);
                    // The new screen slides in from the right while this one leaves to the left.
                    getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                }
            });
        }
    }
}
