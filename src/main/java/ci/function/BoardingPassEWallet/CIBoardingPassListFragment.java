/*
 * Shows the boarding passes a host supplies, one card per itinerary entry. The host calls
 * uiSetParameterListener and keeps the returned interface so it can force a redraw later. On each
 * onResume the listener is asked to load first, then refreshList copies the parameter's list into
 * m_alData, picks the theme and rebinds the adapter. The adapter reads m_alData and m_strThemeTag
 * directly, so both hold whatever the last refreshList left. A passenger row's wallet button runs
 * saveToWallet, which fetches the pass objects through the presenter and hands them to
 * GooglePayApi, whose result is shown by the shared googlePayListener.
 */
package ci.function.BoardingPassEWallet;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.api.services.walletobjects.model.FlightClass;
import com.google.api.services.walletobjects.model.FlightObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.PDF417Writer;
import com.miletra.mobile30.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import ci.function.Base.BaseFragment;
import ci.function.Core.CIApplication;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.AppInfo;
import ci.ui.view.ImageHandle;
import ci.ws.GoogleApi.GooglePayApi;
import ci.ws.Models.CIBPThemeModel;
import ci.ws.Models.CIInquiryGooglePayObjectsModel;
import ci.ws.Models.entities.CIBoardPassResp_Itinerary;
import ci.ws.Models.entities.CIBoardPassResp_PaxInfo;
import ci.ws.Models.entities.CIBPThemeInfoEntity;
import ci.ws.Models.entities.CIInquiryGooglePayObjectsReq;
import ci.ws.Presenter.CIInquiryGooglePayObjectsPresenter;

/**
 * List of boarding passes: one card per flight, drawn with the stored background theme, with a row
 * per passenger showing the seat and the boarding pass barcode (PDF417 of the pass data). A passenger's pass can be saved to the wallet:
 * the pass objects are asked from the web service and published through GooglePayApi, and the
 * returned save link is opened. The host gives the data through CIBoardingPassListParameter and
 * is asked to load it through CIBoardingPassListListener each time the list shows. The first show
 * opens the boarding pass reminder popup unless the user chose not to be reminded.
 */
public class CIBoardingPassListFragment extends BaseFragment {

    /**
     * Read again on every refresh; a null result is shown as an empty list.
     */
    public interface CIBoardingPassListParameter {
        ArrayList<CIBoardPassResp_Itinerary> GetListData();
    }

    /**
     * Called on every resume just before the list is rebuilt from the parameter; if it fills its
     * data later, the host has to call uiRefreshList for that data to show.
     */
    public interface CIBoardingPassListListener {
        void loadData();
    }

    /**
     * Handed back to the host so it can rebuild the list after its data changes.
     */
    public interface CIBoardingPassListInterface {
        void uiRefreshList();
    }

    /**
     * Both stay null until the host registers them; until then onResume loads nothing and
     * refreshList adds nothing.
     */
    private CIBoardingPassListParameter m_Parameter = null;
    private CIBoardingPassListListener m_Listener = null;

    private RecyclerView m_rvList = null;
    private TextView m_tvEmpty = null;
    /**
     * The fragment's own copy of the host's list, cleared and refilled on each refresh; adapter
     * positions and wallet keys both index into it.
     */
    private final ArrayList<CIBoardPassResp_Itinerary> m_alData = new ArrayList<>();
    private BoardingPassAdapter m_adapter = null;
    /**
     * Once set, the reminder popup is not opened again by this fragment instance, even across
     * later resumes.
     */
    private boolean m_bPopupShown = false;
    /** The background theme the cards are drawn with, or null for none. */
    private String m_strThemeTag = null;

    /**
     * Refreshing through this does nothing until initialLayoutComponent has built the adapter.
     */
    private final CIBoardingPassListInterface m_Interface = new CIBoardingPassListInterface() {
        @Override
        public void uiRefreshList() {
            refreshList();
        }
    };

    /**
     * Until this is called, onResume neither loads nor shows any data.
     */
    public CIBoardingPassListInterface uiSetParameterListener(CIBoardingPassListParameter parameter, CIBoardingPassListListener listener) {
        m_Parameter = parameter;
        m_Listener = listener;
        return m_Interface;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_boarding_pass_list;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view) {
        m_rvList = (RecyclerView) view.findViewById(R.id.rv_boarding_pass_list);
        m_tvEmpty = (TextView) view.findViewById(R.id.tv_boarding_pass_empty);
        // The list starts empty; rows appear only once refreshList fills m_alData and notifies the
        // adapter.
        m_rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        m_adapter = new BoardingPassAdapter();
        m_rvList.setAdapter(m_adapter);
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
        if (null != m_Listener) {
            // The host loads first so that refreshList below reads its newest list.
            m_Listener.loadData();
        }
        refreshList();
    }

    private void refreshList() {
        // Before the view is built there is no adapter or empty label, so nothing is done.
        if (null == m_adapter) {
            return;
        }
        m_alData.clear();
        // Looked up from the database on each refresh, so a theme that became complete since the
        // last show is used.
        m_strThemeTag = getThemeTag();
        // A null list from the host leaves the list empty.
        if (null != m_Parameter && null != m_Parameter.GetListData()) {
            m_alData.addAll(m_Parameter.GetListData());
        }
        m_adapter.notifyDataSetChanged();
        // The empty label shows only when there are no flights.
        m_tvEmpty.setVisibility(m_alData.isEmpty() ? View.VISIBLE : View.GONE);

        // The reminder needs at least one pass, must not have opened in this fragment yet, and
        // must not be turned off by the user.
        if (!m_alData.isEmpty() && !m_bPopupShown && !AppInfo.getInstance(getActivity()).GetBoardingPassPopupNoRemind()) {
            // Set before the popup starts so that a refresh while it is open does not start a
            // second one.
            m_bPopupShown = true;
            // A blurred screenshot of the current screen is passed to the popup under the key
            // Bg_Bitmap as its background.
            Bitmap screenShot = ImageHandle.getScreenShot(getActivity());
            Bitmap blur = ImageHandle.BlurBuilder(getActivity(), screenShot, (float) 13.5, (float) 0.15);
            Intent intent = new Intent(getActivity(), CIBoardingWithPopupActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("Bg_Bitmap", blur);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /** The last stored background theme whose three pictures are all in, or null. */
    static String getThemeTag() {
        String strTag = null;
        // Each complete theme overwrites the one found before it, so the result is the last
        // complete theme in the order the query returns; with none complete it stays null.
        for (CIBPThemeInfoEntity theme : CIApplication.getDbManager().getRuntimeExceptionDao(CIBPThemeInfoEntity.class).queryForAll()) {
            if (theme.topDown && theme.bothDown && theme.bottomDown) {
                strTag = theme.themeTag;
            }
        }
        return strTag;
    }

    /**
     * Decodes the stored picture for one part of the theme; gives null when no bytes are stored,
     * and decodeByteArray also returns null for bytes it cannot decode.
     */
    private static Bitmap themePicture(String strTag, CIBPThemeModel.ThemePosition position) {
        byte[] bytes = new CIBPThemeModel().getPositionImg(strTag, position);
        return (null == bytes) ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** PDF417 picture of the boarding pass data, or null when there is none. */
    static Bitmap createBarcode(String strData, int iWidth, int iHeight) {
        if (TextUtils.isEmpty(strData)) {
            return null;
        }
        try {
            // The bitmap is sized from the matrix the writer returns, not from iWidth and iHeight
            // directly.
            BitMatrix matrix = new PDF417Writer().encode(strData, BarcodeFormat.PDF_417, iWidth, iHeight);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Row-major fill: pixel (x, y) goes to index y * w + x, set bits black and
                    // others white; with w = 600, (5, 2) lands at index 1205.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Wallet key of one passenger's pass: booking, passenger number and flight number within the
     * booking, e.g. "QX7P2L-1-2" for the first passenger's second flight.
     */
    static String getWalletUniKey(ArrayList<CIBoardPassResp_Itinerary> list, int iPosition, int iPax) {
        // The segment number is one plus the count of earlier entries with the same booking: for
        // entries A, B, A the third gets segment 2. It counts list positions, so it follows the
        // host's order.
        CIBoardPassResp_Itinerary itinerary = list.get(iPosition);
        int iSegment = 1;
        for (int i = 0; i < iPosition; i++) {
            if (TextUtils.equals(list.get(i).Pnr_Id, itinerary.Pnr_Id)) {
                iSegment++;
            }
        }
        // iPax is zero-based in the row loop, so the passenger number in the key adds one.
        return itinerary.Pnr_Id + "-" + (iPax + 1) + "-" + iSegment;
    }

    private void saveToWallet(int iPosition, int iPax) {
        CIInquiryGooglePayObjectsReq req = new CIInquiryGooglePayObjectsReq();
        req.walletUniKey = getWalletUniKey(m_alData, iPosition, iPax);
        // onError closes this dialog; onSuccess does not close it here and passes straight on to
        // GooglePayApi.
        showProgressDialog();
        CIInquiryGooglePayObjectsPresenter.getInstance(new CIInquiryGooglePayObjectsModel.CallBack() {
            @Override
            public void onSuccess(String rtCode, String rtMsg, FlightClass flightClass, FlightObject flightObject) {
                GooglePayApi api = new GooglePayApi(getActivity());
                // The issued-at time is the device's current time in this fixed pattern; the
                // English locale keeps its digits and layout independent of the user's language.
                api.setIatDate(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
                api.setListener(googlePayListener(CIBoardingPassListFragment.this));
                // The class and object are published exactly as the service returned them.
                api.doJwtSaveAndUpdate(flightClass, flightObject);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                hideProgressDialog();
                showDialog(getString(R.string.warning), errorMsg);
            }
        }).InquiryGooglePayObjectsWS(req);
    }

    /** Tells on the fragment's screen how saving a pass or card to Google Wallet went. */
    static GooglePayApi.GooglePayListener googlePayListener(final BaseFragment fragment) {
        // Static and given the fragment as an argument, so any BaseFragment can reuse it; every
        // callback acts on that fragment's dialogs.
        return new GooglePayApi.GooglePayListener() {
            @Override
            public void onSuccess(String strStatus, String strURL) {
                // An empty link or the word open is taken as saved with nothing to open, so only
                // the saved message appears.
                if (TextUtils.isEmpty(strURL) || "open".equals(strURL)) {
                    fragment.showDialog("", fragment.getString(R.string.boarding_pass_wallet_saved));
                    return;
                }
                // Any other value is treated as a link and opened by whichever app handles
                // ACTION_VIEW for it.
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strURL)));
            }

            @Override
            public void onError(String strCode, String strMsg) {
                // The message from GooglePayApi is shown as it came, under the warning title.
                fragment.showDialog(fragment.getString(R.string.warning), strMsg);
            }

            @Override
            public void showProgress() {
                fragment.showProgressDialog();
            }

            @Override
            public void hideProgress() {
                fragment.hideProgressDialog();
            }
        };
    }

    /**
     * Reads the outer fragment's m_alData and m_strThemeTag directly, so it always shows what the
     * last refreshList left there.
     */
    private class BoardingPassAdapter extends RecyclerView.Adapter<BoardingPassAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            ImageView ivThemeTop;
            ImageView ivThemeBottom;
            TextView tvFlight;
            TextView tvRoute;
            TextView tvDate;
            LinearLayout llPax;

            Holder(View itemView) {
                super(itemView);
                ivThemeTop = (ImageView) itemView.findViewById(R.id.iv_bp_theme_top);
                ivThemeBottom = (ImageView) itemView.findViewById(R.id.iv_bp_theme_bottom);
                tvFlight = (TextView) itemView.findViewById(R.id.tv_bp_flight);
                tvRoute = (TextView) itemView.findViewById(R.id.tv_bp_route);
                tvDate = (TextView) itemView.findViewById(R.id.tv_bp_date);
                llPax = (LinearLayout) itemView.findViewById(R.id.ll_bp_pax);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_boarding_pass_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            final CIBoardPassResp_Itinerary itinerary = m_alData.get(position);
            // The theme draws the card: its top and bottom bands and the middle behind the pass.
            if (null != m_strThemeTag) {
                // Each bind decodes the theme pictures again from stored bytes, three per card.
                holder.ivThemeTop.setImageBitmap(themePicture(m_strThemeTag, CIBPThemeModel.ThemePosition.top));
                holder.itemView.setBackground(new BitmapDrawable(getResources(), themePicture(m_strThemeTag, CIBPThemeModel.ThemePosition.both)));
                holder.ivThemeBottom.setImageBitmap(themePicture(m_strThemeTag, CIBPThemeModel.ThemePosition.bottom));
            }
            holder.tvFlight.setText(itinerary.Flight_Number);
            holder.tvRoute.setText(itinerary.Departure_Station + " → " + itinerary.Arrival_Station);
            holder.tvDate.setText(itinerary.Departure_Date);
            // A recycled holder still carries the previous flight's passenger rows, so they are
            // removed before rebuilding.
            holder.llPax.removeAllViews();
            // A flight with no passenger list shows only its header.
            if (null == itinerary.Pax_Info) {
                return;
            }
            for (int i = 0; i < itinerary.Pax_Info.size(); i++) {
                final CIBoardPassResp_PaxInfo pax = itinerary.Pax_Info.get(i);
                // Copied into a final local so the click listener keeps this passenger's index
                // rather than the loop variable.
                final int iPax = i;
                View row = LayoutInflater.from(getContext()).inflate(R.layout.layout_boarding_pass_pax_item, holder.llPax, false);
                ((TextView) row.findViewById(R.id.tv_bp_pax_name)).setText(pax.First_Name + " " + pax.Last_Name);
                ((TextView) row.findViewById(R.id.tv_bp_pax_seat)).setText(pax.Seat_Number);
                ((ImageView) row.findViewById(R.id.iv_bp_barcode)).setImageBitmap(createBarcode(pax.Boarding_Pass, 600, 160));
                ((Button) row.findViewById(R.id.btn_bp_save_wallet)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured at bind time; the wallet key is worked out
                        // from m_alData when the button is pressed.
                        saveToWallet(position, iPax);
                    }
                });
                holder.llPax.addView(row);
            }
        }

        @Override
        public int getItemCount() {
            // Counts flights only; passengers are extra rows inside each card.
            return m_alData.size();
        }
    }
}
