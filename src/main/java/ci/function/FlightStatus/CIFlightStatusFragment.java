/*
 * Holds the search mode and the chosen date, switches between the route and flight panels through
 * showMode, and embeds a two-tab bar plus departure and arrival airport pickers. onSearch checks
 * the input for the current mode, formats the date as yyyy-MM-dd and calls
 * CIInquiryFlightStatusModel. Its callbacks are posted to the main thread, where success opens
 * CIFlightResultMultiDaysActivity with the mode, airports, carrier, number, date and returned
 * flight data. The date screen is started for a result, and its reply updates the date. In route
 * mode onSearch reads both picker fragments created in registerFragment.
 */
package ci.function.FlightStatus;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miletra.mobile30.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ci.function.Base.BaseFragment;
import ci.function.FlightStatus.MultiDays.CIFlightResultMultiDaysActivity;
import ci.ui.TextField.CIChooseAirportTextFieldForBTFragment;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.TwoItemNavigationBar;
import ci.ws.Models.CIInquiryFlightStatusModel;

/**
 * Flight status search (flight status menu item and shortcut): by route (departure and arrival
 * airports) or by flight number, on a date picked in the date screen (today when none). The
 * result, the flights of the days around that date, opens in the multi-day result screen.
 */
public class CIFlightStatusFragment extends BaseFragment implements View.OnClickListener, TwoItemNavigationBar.ItemClickListener {

    /** Airport source passed to the airport picker ("ESOURCE"). */
    public static final int ESOURCE_FLIGHT_STATUS = 1;
    /**
     * Request code for CISelectDateActivity, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_DATE = 501;

    /**
     * The mode string is sent to the inquiry model and passed on to the result screen.
     */
    public static final String MODE_BY_ROUTE  = "ByRoute";
    public static final String MODE_BY_FLIGHT = "ByFlight";

    private View m_vByRoute = null;
    private View m_vByFlight = null;
    private EditText m_etFlightNo = null;
    private TextView m_tvDate = null;
    private Button m_btnSearch = null;

    private CIChooseAirportTextFieldForBTFragment m_FromFragment = null;
    private CIChooseAirportTextFieldForBTFragment m_ToFragment = null;

    /**
     * Route mode at start, matching the left tab the bar opens on.
     */
    private String m_strMode = MODE_BY_ROUTE;
    /**
     * Search date in epoch milliseconds; set to now when the layout is built and replaced by the
     * date screen's reply.
     */
    private long m_lDate = 0;
    /**
     * Main-thread handler through which the inquiry callbacks update the UI, whatever thread they
     * arrive on.
     */
    private final Handler m_hdUI = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_flight_status;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view) {
        m_vByRoute = view.findViewById(R.id.ll_flight_status_by_route);
        m_vByFlight = view.findViewById(R.id.ll_flight_status_by_flight);
        m_etFlightNo = (EditText) view.findViewById(R.id.et_flight_status_flight_no);
        m_tvDate = (TextView) view.findViewById(R.id.tv_flight_status_date);
        m_btnSearch = (Button) view.findViewById(R.id.btn_flight_status_search);

        // Today is the default date until the user picks another.
        m_lDate = Calendar.getInstance().getTimeInMillis();
        showMode();
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
        m_FromFragment = CIChooseAirportTextFieldForBTFragment.newInstance(getString(R.string.book_ticket_from), false, ESOURCE_FLIGHT_STATUS, "");
        // Both pickers get isOnlyTaiwan set to false in their arguments before they are committed.
        m_FromFragment.getArguments().putBoolean("isOnlyTaiwan", false);
        m_ToFragment = CIChooseAirportTextFieldForBTFragment.newInstance(getString(R.string.book_ticket_to), true, ESOURCE_FLIGHT_STATUS, "");
        m_ToFragment.getArguments().putBoolean("isOnlyTaiwan", false);
        m_ToFragment.setOnCIChooseAirportTextFragmentClick(new CIChooseAirportTextFieldForBTFragment.OnCIChooseAirportTextFragmentClick() {
            @Override
            public boolean isOpenSelectPage() {
                // The arrival picker will not open until a departure airport is chosen;
                // getFromIAIT then hands it the departure code.
                if (TextUtils.isEmpty(m_FromFragment.getIAIT())) {
                    showDialog(getString(R.string.warning), getString(R.string.book_ticket_select_from_first));
                    return false;
                }
                return true;
            }

            @Override
            public String getFromIAIT() {
                return m_FromFragment.getIAIT();
            }
        });

        TwoItemNavigationBar bar = TwoItemNavigationBar.newInstance(getString(R.string.flight_status_by_route),
                getString(R.string.flight_status_by_flight), TwoItemNavigationBar.EInitItem.LEFT);
        bar.setListener(this);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_flight_status_tab, bar);
        transaction.replace(R.id.fl_flight_status_from, m_FromFragment);
        transaction.replace(R.id.fl_flight_status_to, m_ToFragment);
        // commitAllowingStateLoss lets the transaction go through even after the state is saved,
        // at the cost of losing it if the fragment is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef viewScaleDef) {
        viewScaleDef.selfAdjustAllView(view.findViewById(R.id.root));
    }

    @Override
    protected void setOnParameterAndListener(View view) {
        m_tvDate.setOnClickListener(this);
        m_btnSearch.setOnClickListener(this);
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
    public void onItemClick(View item) {
        // Any tab other than the right one means route mode.
        m_strMode = (item.getId() == R.id.rl_right_bg) ? MODE_BY_FLIGHT : MODE_BY_ROUTE;
        showMode();
    }

    private void showMode() {
        boolean bByFlight = MODE_BY_FLIGHT.equals(m_strMode);
        m_vByRoute.setVisibility(bByFlight ? View.GONE : View.VISIBLE);
        m_vByFlight.setVisibility(bByFlight ? View.VISIBLE : View.GONE);
        // showMode also redraws the date, so it is called again when a new date arrives;
        // Locale.ENGLISH keeps the digits and pattern the same whatever the device language.
        m_tvDate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(m_lDate));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == m_tvDate.getId()) {
            Intent intent = new Intent(getActivity(), CISelectDateActivity.class);
            intent.putExtra("isDepart", true);
            // The current date is passed so the date screen can open on it.
            intent.putExtra("Departure_date", m_lDate);
            startActivityForResult(intent, REQUEST_CODE_DATE);
            getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        } else if (v.getId() == m_btnSearch.getId()) {
            onSearch();
        }
    }

    /**
     * Splits a typed flight into carrier and number: "CI 5", "ci0005" and "5" (carrier CI) give
     * "CI" and "5"; anything else gives null.
     */
    static String[] splitFlightNo(String strInput) {
        if (null == strInput) {
            return null;
        }
        // Spaces are removed and letters upper-cased before parsing.
        String str = strInput.replace(" ", "").toUpperCase(Locale.ENGLISH);
        String strCarrier = "CI";
        // Two leading letters are taken as the carrier; otherwise CI is kept. Example: "A5" has
        // only one leading letter, so the carrier stays CI and "A5" then fails the digit check.
        if (str.length() >= 2 && Character.isLetter(str.charAt(0)) && Character.isLetter(str.charAt(1))) {
            strCarrier = str.substring(0, 2);
            str = str.substring(2);
        }
        // One to four digits only, so parseInt cannot overflow. Example: "BR12345" leaves "12345",
        // five digits, and gives null.
        if (!str.matches("[0-9]{1,4}")) {
            return null;
        }
        // parseInt drops leading zeros, so "0005" becomes "5".
        return new String[]{strCarrier, String.valueOf(Integer.parseInt(str))};
    }

    private void onSearch() {
        final String strFrom;
        final String strTo;
        String strCarrier = "";
        String strNumber = "";
        if (MODE_BY_FLIGHT.equals(m_strMode)) {
            // Example: typing "ci 12" searches carrier CI, number 12, with empty airport codes.
            String[] flight = splitFlightNo(m_etFlightNo.getText().toString());
            if (null == flight) {
                showDialog(getString(R.string.warning), getString(R.string.flight_status_input_flight_no));
                return;
            }
            strCarrier = flight[0];
            strNumber = flight[1];
            // Flight mode sends empty airport codes.
            strFrom = "";
            strTo = "";
        } else {
            strFrom = m_FromFragment.getIAIT();
            strTo = m_ToFragment.getIAIT();
            // Route mode needs both airport codes.
            if (TextUtils.isEmpty(strFrom) || TextUtils.isEmpty(strTo)) {
                showDialog(getString(R.string.warning), getString(R.string.book_ticket_select_airport));
                return;
            }
        }

        // Final copies are needed because the callback can capture only effectively final
        // variables, and strCarrier and strNumber are assigned twice.
        final String fCarrier = strCarrier;
        final String fNumber = strNumber;
        // The same date string goes to the inquiry and to the result screen, so both use the same
        // day.
        final String strDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(m_lDate);
        showProgressDialog();
        new CIInquiryFlightStatusModel(new CIInquiryFlightStatusModel.InquiryCallback() {
            @Override
            public void onSuccess(String rtCode, String rtMsg, final String strFlightData) {
                // Posting to the main thread lets the callback hide the dialog and start an
                // activity.
                m_hdUI.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        Intent intent = new Intent(getActivity(), CIFlightResultMultiDaysActivity.class);
                        // The result screen gets the search parameters along with the raw flight
                        // data the inquiry returned.
                        intent.putExtra(CIFlightResultMultiDaysActivity.BUNDEL_PARA_FLIGHT_MODE, m_strMode);
                        intent.putExtra(CIFlightResultMultiDaysActivity.BUNDEL_PARA_FLIGHT_FROM_CODE, strFrom);
                        intent.putExtra(CIFlightResultMultiDaysActivity.BUNDEL_PARA_FLIGHT_TO_CODE, strTo);
                        intent.putExtra(CIFlightResultMultiDaysActivity.BUNDEL_PARA_FLIGHT_CIAE, fCarrier);
                        intent.putExtra(CIFlightResultMultiDaysActivity.BUNDEL_PARA_FLIGHT_NUM, fNumber);
                        intent.putExtra(CIFlightResultMultiDaysActivity.BUNDEL_PARA_DEPARTDATE, strDate);
                        intent.putExtra(CIFlightResultMultiDaysActivity.BUNDEL_PARA_FLIGHT_DATA, strFlightData);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
                    }
                });
            }

            @Override
            public void onError(String errorCode, final String errorMsg) {
                m_hdUI.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is hidden on both outcomes, so it never stays up after the
                        // inquiry ends.
                        hideProgressDialog();
                        showDialog(getString(R.string.warning), errorMsg);
                    }
                });
            }
        }).setRequestAndDoConnection(m_strMode, strFrom, strTo, fCarrier, fNumber, strDate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed reply with data changes the date; a reply without a date extra keeps
        // the current one.
        if (REQUEST_CODE_DATE == requestCode && Activity.RESULT_OK == resultCode && null != data) {
            m_lDate = data.getLongExtra("date", m_lDate);
            // Redraws the date label with the new value.
            showMode();
        }
    }
}
