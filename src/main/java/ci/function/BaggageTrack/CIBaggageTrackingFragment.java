/*
 * Shows a three-row list of baggage services (rules, tracking, claim), each with an image, title
 * and summary, and routes taps on each row. initialLayoutComponent builds the rows once and
 * attaches the inner adapter, which reads the shared m_alData list on every bind. onFragmentShow
 * reloads the row texts and scrolls back to the top. Tapping the tracking row runs
 * gotoBaggageTrackingActivity, which sends saved baggage numbers and PNRs to the inquiry presenter
 * and opens either the result list or the manual search screen. Tapping any other row opens that
 * row's URL in a web view screen.
 */
package ci.function.BaggageTrack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import ci.function.Core.CIApplication;
import ci.function.ExtraServices.CIExtraServicesItem;
import ci.ui.WebView.CIWithoutInternetActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.dialog.CIAlertDialog;
import ci.ui.object.CIPNRStatusManager;
import ci.ui.view.ImageHandle;
import ci.ws.Models.entities.CIBaggageInfoContentResp;
import ci.ws.Models.entities.CIBaggageInfoReq;
import ci.ws.Models.entities.CIBaggageInfoResp;
import ci.ws.Models.entities.CITripListResp;
import ci.ws.Presenter.CIInquiryBaggageInfoPresenter;
import ci.ws.Presenter.Listener.CIBaggageInfoListener;

import com.miletra.mobile30.R;

import java.util.ArrayList;

public class CIBaggageTrackingFragment extends BaseFragment
{
    /**
     * Root layout whose background is set in onResume and dropped again in onStop and onDestroy.
     */
    private LinearLayout m_llBg = null;
    private RecyclerView m_rv = null;

    /**
     * Row data shared by the fragment and the adapter; resetDataList and the click handler rely on
     * index 0 being rules, 1 tracking and 2 claim.
     */
    private ArrayList<CIExtraServicesItem> m_alData = null;
    private CIBaggageTrackingAdapter m_adapter = null;
    /**
     * Kept from initialLayoutComponent so the presenter callbacks can use it for the screenshot,
     * dialog and intent after the network reply arrives.
     */
    private Context m_context = null;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_extra_services ;
    }

    @Override
    protected void registerFragment(FragmentManager fm) {
        // not use
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view) {
        // Everything from here on runs before the adapter exists, so the data list must be built
        // before setAdapter.
        m_context = getContext();
        m_llBg = (LinearLayout) view.findViewById(R.id.ll_bg);

        m_rv = (RecyclerView) view.findViewById(R.id.rv) ;
        m_rv.setLayoutManager(new LinearLayoutManager(getActivity())) ;

        initialDataList() ;

        m_adapter = new CIBaggageTrackingAdapter() ;
        m_rv.setAdapter(m_adapter) ;
    }

    /**
     * Builds a fresh list in a fixed order, because resetDataList and the click handler depend on
     * the positions and titles set here. The tracking row takes its URL from the extra-baggage
     * link string, but a tap on that row never uses the URL because it is matched by title.
     */
    private void initialDataList()
    {
        m_alData = new ArrayList<>() ;
        m_alData.add(new CIExtraServicesItem(getActivity()
                , getString(R.string.service_label_baggagerule_title)
                , getString(R.string.service_label_baggagerule_content)
                , getString(R.string.service_label_baggagerule_url)
                , R.drawable.img_services_baggage_rules)) ;
        m_alData.add(new CIExtraServicesItem(getActivity()
                , getString(R.string.service_label_baggagetracking_title)
                , getString(R.string.service_label_baggagetracking_content)
                , getString(R.string.extra_services_extra_baggage_link)
                , R.drawable.img_baggagetracking)) ;
        m_alData.add(new CIExtraServicesItem(getActivity()
                , getString(R.string.service_label_baggageclaim_title)
                , getString(R.string.service_label_baggageclaim_content)
                , getString(R.string.service_label_baggageclaim_url)
                , R.drawable.img_baggageclaim)) ;
    }

    /**
     * Re-reads the three titles, summaries and URLs from resources in place, so the items and
     * their bitmaps are kept. If the list is null or empty it is rebuilt instead. Otherwise it
     * assumes at least three entries and reads indexes 0 to 2 directly.
     */
    private void resetDataList()
    {
        if(m_alData == null || m_alData.size() == 0) {
            initialDataList() ;
            return ;
        }
        m_alData.get(0).resetText(getString(R.string.service_label_baggagerule_title)
                , getString(R.string.service_label_baggagerule_content)
                , getString(R.string.service_label_baggagerule_url)) ;
        m_alData.get(1).resetText(getString(R.string.service_label_baggagetracking_title)
                , getString(R.string.service_label_baggagetracking_content)
                , getString(R.string.extra_services_extra_baggage_link)) ;
        m_alData.get(2).resetText(getString(R.string.service_label_baggageclaim_title)
                , getString(R.string.service_label_baggageclaim_content)
                , getString(R.string.service_label_baggageclaim_url)) ;
    }

    @Override
    protected void setOnParameterAndListener(View view) {
        //not use
    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef vScaleDef) {
        //not use
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    public void onLanguageChangeUpdateUI() {
        //not use
    }

    @Override
    public void onFragmentShow() {
        // When the condition below holds, the texts are reloaded from current resources and the
        // adapter is told to redraw. In every case the list is then scrolled back to the first
        // row.
        super.onFragmentShow();

        if (m_alData == null || m_alData.size() == 0 || m_alData.get(0).getTitle() != getString(R.string.extra_service_title_extra_baggage))
        {
            resetDataList() ;
            m_adapter.notifyDataSetChanged() ;
        }
        RecyclerView.LayoutManager layoutManager = m_rv.getLayoutManager() ;
        layoutManager.scrollToPosition(0) ;
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onStop: the background is set again on each resume after onStop cleared it.
        if(m_llBg != null )m_llBg.setBackgroundResource(R.drawable.bg_login);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clears the background only when it is a BitmapDrawable, so the image is not held while
        // the fragment is stopped.
        if ((m_llBg != null) && (m_llBg.getBackground() instanceof BitmapDrawable))
        {
            m_llBg.setBackground(null);
        }

    }

    @Override
    public void onDestroy() {
        // Recycles each row bitmap before dropping the list. After this, getItemCount in the
        // adapter returns 0 because m_alData is null.
        if (m_alData != null)
        {
            for (int i = 0; i < m_alData.size(); i++)
            {
                ImageHandle.recycleBitmap(m_alData.get(i).getBitmap());
            }
            m_alData = null;
        }
        if(m_llBg != null) m_llBg.setBackground(null);
        super.onDestroy();
    }

    /**
     * Binds m_alData rows and sizes their views through ViewScaleDef. getItemViewType returns
     * TYPE_ITEM for every position, so onCreateViewHolder always takes the item branch and
     * onBindViewHolder always calls setTextAndViewSizeItem.
     */
    class CIBaggageTrackingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        public static final int TYPE_HEAD = 3000 ;
        public static final int TYPE_ITEM = 3001 ;

        ViewScaleDef m_vScaleDef = ViewScaleDef.getInstance(getActivity());

        @Override
        public int getItemViewType(int position) {
            return TYPE_ITEM ;
        }

        @Override
        public int getItemCount() {
            // Returns 0 once onDestroy has set the list to null.
            return (m_alData != null) ? m_alData.size() : 0 ;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_ITEM)
            {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_view_extra_services_item, parent, false) ;

                return new ItemHolder(view) ;
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_view_extra_services_text, parent, false) ;

            return new HeadHolder(view) ;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int iIndex) {
            if (holder instanceof HeadHolder)
            {
                setTextAndViewSizeHead((HeadHolder) holder) ;
            }
            else
            {
                setTextAndViewSizeItem((ItemHolder) holder, iIndex) ;
            }
        }

        /**
         * Pads the text container and sets margins and text size for a HeadHolder row, all scaled
         * through ViewScaleDef.
         */
        private void setTextAndViewSizeHead(HeadHolder holoder)
        {
            holoder.m_llText.setPadding(m_vScaleDef.getLayoutWidth(10.0), 0, m_vScaleDef.getLayoutWidth(10.0), m_vScaleDef.getLayoutHeight(20.0));

            LinearLayout.LayoutParams pl = (LinearLayout.LayoutParams) holoder.m_tvMsg.getLayoutParams();
            pl.rightMargin = m_vScaleDef.getLayoutWidth(20.0);
            pl.leftMargin = m_vScaleDef.getLayoutWidth(20.0);
            pl.topMargin = m_vScaleDef.getLayoutHeight(20.0);
            pl.bottomMargin = m_vScaleDef.getLayoutHeight(10.0);
            m_vScaleDef.setTextSize(16.0, holoder.m_tvMsg);
        }

        /**
         * Sizes and fills one row from m_alData at iIndex and installs its click handler. iIndex
         * is final so the anonymous listener can read it; because holders are reused, each bind
         * replaces the previous listener.
         */
        private void setTextAndViewSizeItem(ItemHolder holder, final int iIndex)
        {
            m_vScaleDef.setMargins(holder.rlayout_bg, 10.0, 10.0, 10.0, 0.0);

            // The image height is derived from a width value, so the picture keeps the same
            // proportion to the screen width on any device.
            holder.imageView.getLayoutParams().height = m_vScaleDef.getLayoutWidth(124.0) ;

            RelativeLayout.LayoutParams lytpm = (RelativeLayout.LayoutParams)holder.tvTitle.getLayoutParams() ;
            holder.tvTitle.setMinHeight(m_vScaleDef.getLayoutHeight(22.0));
            // The first cast result above is not used; only the summary's parameters are changed,
            // giving it a top margin under the title.
            lytpm = (RelativeLayout.LayoutParams)holder.tvSummary.getLayoutParams() ;
            lytpm.topMargin = m_vScaleDef.getLayoutHeight(8.0) ;
            holder.tvSummary.setMinHeight(m_vScaleDef.getLayoutHeight(37.3));

            int iLeftRight = m_vScaleDef.getLayoutWidth(20.0) ;
            int iTop = m_vScaleDef.getLayoutHeight(10.7) ;
            int iBottom = m_vScaleDef.getLayoutHeight(10.0) ;

            holder.rlayout_Summary.setPadding(iLeftRight, iTop, iLeftRight, iBottom);

            m_vScaleDef.setTextSize(18, holder.tvTitle);
            holder.tvTitle.setText(m_alData.get(iIndex).getTitle());
            m_vScaleDef.setTextSize(13, holder.tvSummary);
            holder.tvSummary.setText(m_alData.get(iIndex).getContent());
            holder.imageView.setImageBitmap(m_alData.get(iIndex).getBitmap());

            // The row is identified by its current title, not by position. After resetDataList
            // refreshes the texts, the title still equals the tracking title resource.
            holder.rlayout_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (m_alData.get(iIndex).getTitle().equals(getString(R.string.service_label_baggagetracking_title)))
                    {
                        gotoBaggageTrackingActivity();
                    }
                    else
                    {
                        Intent intent = new Intent();
                        // Passes the row title, its URL and the baggage-claim flag to the web view
                        // screen.
                        intent.putExtra("Webview_Title", m_alData.get(iIndex).getTitle());
                        intent.putExtra("Webview_URL", m_alData.get(iIndex).getUrl());
                        intent.putExtra("bundle_webview_type_baggageclaim", true) ;

                        intent.setClass(getActivity(), CIWithoutInternetActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                    }
                }
            });

            // Shows the bottom divider only under the last row. With three rows, only iIndex 2
            // shows a divider of scaled height 20; the others hide it with GONE, so no space is
            // left.
            if (iIndex == m_alData.size() - 1)
            {
                holder.vDiv.getLayoutParams().height = m_vScaleDef.getLayoutHeight(20);
                holder.vDiv.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.vDiv.setVisibility(View.GONE);
            }

        }

        public class HeadHolder extends RecyclerView.ViewHolder{
            LinearLayout m_llText = null ;
            TextView m_tvMsg = null ;
            public HeadHolder(View itemView) {
                super(itemView);

                m_llText = (LinearLayout) itemView.findViewById(R.id.ll_text);
                m_tvMsg = (TextView) itemView.findViewById(R.id.tv_msg);
            }
        }
        public class ItemHolder extends RecyclerView.ViewHolder {
            RelativeLayout rlayout_bg;
            ImageView imageView;
            RelativeLayout rlayout_Summary;
            TextView tvTitle;
            TextView tvSummary;
            View vDiv;

            public ItemHolder(View itemView) {
                super(itemView);

                rlayout_bg = (RelativeLayout)itemView.findViewById(R.id.rlayout_bg);
                imageView = (ImageView)itemView.findViewById(R.id.imageView);
                rlayout_Summary = (RelativeLayout)itemView.findViewById(R.id.rlayout_summary);
                tvSummary = (TextView)itemView.findViewById(R.id.tv_summary);
                tvTitle = (TextView)itemView.findViewById(R.id.tv_title);
                vDiv = itemView.findViewById(R.id.v_div);
            }
        }


    }

    /**
     * Collects baggage requests from the stored baggage list and PNRs from all trips, chooses the
     * passenger name, then either queries the service or opens the manual search screen when there
     * is nothing to query.
     */
    private void gotoBaggageTrackingActivity()
    {
        boolean isLogin = false;
        String sFirstName = "";
        String sLastName = "";
        isLogin = CIApplication.getLoginInfo().GetLoginStatus();

        // checkBaggageInfo turns the stored baggage list into request objects; the result may be
        // cleared below.
        ArrayList<CIBaggageInfoReq> alBaggageReq = CIApplication.getBaggageInfo().checkBaggageInfo(CIApplication.getBaggageInfo().getBaggageList());

        ArrayList<CITripListResp> alTrips = CIPNRStatusManager.getInstance(null).getAllPNRListData();
        ArrayList<String> alPNR = CIApplication.getBaggageInfo().checkPNRforBaggage(alTrips);

        // Logged-in members use their own name; otherwise fall back to the first PNR's passenger
        if (isLogin && ((true == isLogin && CIApplication.getLoginInfo().isDynastyFlyerMember()) || true != isLogin))
        {
            sFirstName = CIApplication.getLoginInfo().GetUserFirstName();
            sLastName = CIApplication.getLoginInfo().GetUserLastName();
        }
        else
        {
            // When PNRs exist, the stored baggage requests are discarded so the query uses the
            // PNRs only. The name comes from the first trip in the full trip list. When there are
            // no PNRs, the name stays empty.
            if (alPNR.size() > 0)
            {
                alBaggageReq.clear();
                sFirstName = alTrips.get(0).First_Name;
                sLastName = alTrips.get(0).Last_Name;
            }
        }

        // A query is made only if at least one baggage request or PNR remains. For example, a
        // guest with no trips and no saved baggage goes straight to CIFindMyBaggageActivity.
        if ((0 < alBaggageReq.size()) || (0 < alPNR.size()))
        {
            // Only the PNR-and-baggage-number callbacks do work here, because this call is the
            // only request made through the listener. The two by-baggage-number callbacks are left
            // empty.
            CIInquiryBaggageInfoPresenter.getInstance(new CIBaggageInfoListener() {
                @Override
                public void onBaggageInfoByBGNumSuccess(String sName, String sLastName, ArrayList<CIBaggageInfoContentResp> alCIBaggageInfo) {

                }

                @Override
                public void onBaggageInfoByBGNumError(String sCode, String sMessage) {

                }

                @Override
                public void onBaggageInfoByPNRAndBGNumSuccess(String sCode, String sMessage, ArrayList<CIBaggageInfoResp> alCIBaggageInfo) {

                    // Stores the result first, then captures and blurs the current screen so the
                    // list screen can use it as its background.
                    CIApplication.getBaggageInfo().setBaggageList(alCIBaggageInfo);
                    Bitmap screenShot = ImageHandle.getScreenShot((Activity) m_context);
                    Bitmap blurBmp = ImageHandle.BlurBuilder(m_context, screenShot, 13.5f, 0.15f);

                    Bundle bundle = new Bundle();
                    Intent intent = new Intent();
                    // The blurred bitmap travels in the intent bundle, so it is not recycled here.
                    // Only the screenshot, which is no longer needed once the blur is built, is
                    // recycled after startActivity.
                    bundle.putParcelable("Bg_Bitmap", blurBmp);
                    bundle.putSerializable("BaggageInfoList", alCIBaggageInfo);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(m_context, CIBaggageTrackingListActivity.class);
                    startActivity(intent);

                    if (screenShot != null)
                    {
                        screenShot.recycle();
                    }
                }

                @Override
                public void onBaggageInfoByPNRAndBGNumError(String sCode, String sMessage) {

                    // On failure, the service message is shown. Confirming sends the user to the
                    // manual search screen, and cancelling leaves them on this list.
                    CIAlertDialog alertDialog = new CIAlertDialog(m_context, new CIAlertDialog.OnAlertMsgDialogListener() {
                        @Override
                        public void onAlertMsgDialog_Confirm() {
                            changeActivity(CIFindMyBaggageActivity.class);
                            return;
                        }

                        @Override
                        public void onAlertMsgDialogg_Cancel() {
                            return;
                        }
                    });

                    alertDialog.uiSetTitleText(m_context.getString(R.string.warning));
                    alertDialog.uiSetContentText(sMessage);
                    alertDialog.uiSetConfirmText(m_context.getString(R.string.done));
                    alertDialog.show();
                }

                @Override
                public void showProgress() {
                    // The presenter drives the progress dialog from the base fragment around the
                    // web service call.
                    showProgressDialog();
                }

                @Override
                public void hideProgress() {
                    hideProgressDialog();
                }
            }).InquiryBaggageInfoByPNRAndBGNumFromWS(sFirstName, sLastName, alPNR, alBaggageReq);
        }
        else
        {
            changeActivity(CIFindMyBaggageActivity.class);
        }
    }

    /**
     * Opens the given activity with FLAG_ACTIVITY_CLEAR_TOP, so an existing instance brings its
     * stack forward instead of adding a duplicate. It uses the same slide-in transition as the web
     * view rows.
     */
    private void changeActivity(Class targetclass){
        Intent intent = new Intent();
        intent.setClass(getActivity(), targetclass);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }
}
