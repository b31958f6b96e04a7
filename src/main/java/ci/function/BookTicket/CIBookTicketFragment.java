/*
 * Collects a route and dates and opens the booking site with them. Two airport text fragments are
 * added in registerFragment, and the arrival one refuses to open its picker until a departure code
 * exists. Dates are kept as millisecond values, where 0 means unset, and are filled from
 * CISelectDateActivity results. onSearch runs checkForm, which returns a string resource id or 0,
 * and only on 0 builds the query link and opens it in the web view activity. The time table
 * arguments are read in three places: dates in initialLayoutComponent, airport codes in
 * registerFragment and the shown airport text in onResume.
 */
package ci.function.BookTicket;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miletra.mobile30.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ci.function.Base.BaseFragment;
import ci.function.FlightStatus.CISelectDateActivity;
import ci.ui.TextField.CIChooseAirportTextFieldForBTFragment;
import ci.ui.WebView.CIWithoutInternetActivity;
import ci.ui.define.ViewScaleDef;

/**
 * Ticket booking form (tab item 1001, and the booking shortcut): departure and arrival airports
 * picked in the airport selection screen, the departure date and an optional return date picked
 * in the date screen. Search checks the form and opens the booking page in the web view with the
 * route and dates. Arguments from the time table ("isFromTimeTable", "From", "to", "From_date",
 * "to_date") preset the form.
 */
public class CIBookTicketFragment extends BaseFragment implements View.OnClickListener {

    /** Airport source passed to the airport picker ("ESOURCE"). */
    public static final int ESOURCE_BOOK_TICKET = 2;

    /**
     * Tell onActivityResult which of the two dates a picker result belongs to.
     */
    public static final int REQUEST_CODE_DEPART_DATE = 401;
    public static final int REQUEST_CODE_RETURN_DATE = 402;

    /**
     * Shared by the time table date arguments, the shown dates and the dates sent in the link.
     */
    static final String DATE_FORMAT = "yyyy-MM-dd";

    private CIChooseAirportTextFieldForBTFragment m_FromFragment = null;
    private CIChooseAirportTextFieldForBTFragment m_ToFragment = null;
    private TextView m_tvDepartDate = null;
    private TextView m_tvReturnDate = null;
    private Button m_btnSearch = null;

    /**
     * Milliseconds since the epoch; 0 means no date chosen, which showDates, checkForm and
     * onSearch all rely on.
     */
    private long m_lDepartDate = 0;
    private long m_lReturnDate = 0;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_book_ticket;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater, View view) {
        m_tvDepartDate = (TextView) view.findViewById(R.id.tv_book_ticket_depart_date);
        m_tvReturnDate = (TextView) view.findViewById(R.id.tv_book_ticket_return_date);
        m_btnSearch = (Button) view.findViewById(R.id.btn_book_ticket_search);

        Bundle args = getArguments();
        if (null != args && args.getBoolean("isFromTimeTable", false)) {
            // A missing or unreadable date parses to 0 and so shows as empty.
            m_lDepartDate = parseDate(args.getString("From_date"));
            m_lReturnDate = parseDate(args.getString("to_date"));
        }
        showDates();
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
        m_FromFragment = CIChooseAirportTextFieldForBTFragment.newInstance(getString(R.string.book_ticket_from), false, ESOURCE_BOOK_TICKET, "");
        m_FromFragment.getArguments().putBoolean("isOnlyTaiwan", false);
        m_ToFragment = CIChooseAirportTextFieldForBTFragment.newInstance(getString(R.string.book_ticket_to), true, ESOURCE_BOOK_TICKET, "");
        m_ToFragment.getArguments().putBoolean("isOnlyTaiwan", false);
        m_ToFragment.setOnCIChooseAirportTextFragmentClick(new CIChooseAirportTextFieldForBTFragment.OnCIChooseAirportTextFragmentClick() {
            @Override
            public boolean isOpenSelectPage() {
                // The arrival list depends on the departure, so it opens only once one is chosen.
                if (TextUtils.isEmpty(m_FromFragment.getIAIT())) {
                    showDialog(getString(R.string.warning), getString(R.string.book_ticket_select_from_first));
                    return false;
                }
                return true;
            }

            @Override
            public String getFromIAIT() {
                // Hands the arrival field the departure code chosen at the moment it asks.
                return m_FromFragment.getIAIT();
            }
        });

        Bundle args = getArguments();
        if (null != args && args.getBoolean("isFromTimeTable", false)) {
            if (!TextUtils.isEmpty(args.getString("From"))) {
                // Only non-empty codes are applied, so a time table entry without one leaves that
                // field as it was.
                m_FromFragment.setIAIT(args.getString("From"));
            }
            if (!TextUtils.isEmpty(args.getString("to"))) {
                m_ToFragment.setIAIT(args.getString("to"));
            }
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_book_ticket_from, m_FromFragment);
        transaction.replace(R.id.fl_book_ticket_to, m_ToFragment);
        // commitAllowingStateLoss lets the swap run even after the state was saved, at the cost of
        // it being lost on a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle args = getArguments();
        if (null != args && args.getBoolean("isFromTimeTable", false)) {
            // The shown text is set only while the field is empty, so a choice the user has made
            // survives a resume.
            if (!TextUtils.isEmpty(args.getString("From")) && TextUtils.isEmpty(m_FromFragment.getText())) {
                m_FromFragment.setEditText(args.getString("From"));
            }
            if (!TextUtils.isEmpty(args.getString("to")) && TextUtils.isEmpty(m_ToFragment.getText())) {
                m_ToFragment.setEditText(args.getString("to"));
            }
        }
    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef viewScaleDef) {
        viewScaleDef.selfAdjustAllView(view.findViewById(R.id.root));
    }

    @Override
    protected void setOnParameterAndListener(View view) {
        m_tvDepartDate.setOnClickListener(this);
        m_tvReturnDate.setOnClickListener(this);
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

    /**
     * Parses with the fixed pattern in the English locale and the default time zone; empty or
     * unparsable text gives 0, the same value as unset.
     */
    static long parseDate(String strDate) {
        if (TextUtils.isEmpty(strDate)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(strDate).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static String formatDate(long lDate) {
        // Uses the default time zone, as parseDate does, so a parsed date formats back to the same
        // text.
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(lDate);
    }

    private void showDates() {
        // 0 is shown as an empty field rather than the epoch date.
        m_tvDepartDate.setText(0 == m_lDepartDate ? "" : formatDate(m_lDepartDate));
        m_tvReturnDate.setText(0 == m_lReturnDate ? "" : formatDate(m_lReturnDate));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == m_tvDepartDate.getId() || v.getId() == m_tvReturnDate.getId()) {
            // One picker screen serves both dates; isDepart and the request code tell which, and
            // the current departure, 0 if unset, is passed either way.
            boolean bDepart = v.getId() == m_tvDepartDate.getId();
            Intent intent = new Intent(getActivity(), CISelectDateActivity.class);
            intent.putExtra("isDepart", bDepart);
            intent.putExtra("Departure_date", m_lDepartDate);
            startActivityForResult(intent, bDepart ? REQUEST_CODE_DEPART_DATE : REQUEST_CODE_RETURN_DATE);
            getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
        } else if (v.getId() == m_btnSearch.getId()) {
            onSearch();
        }
    }

    /**
     * Returns the message of the first rule the form breaks, or null when it can be searched:
     * both airports, different airports, a departure date, and a return date not before it.
     */
    static int checkForm(String strFrom, String strTo, long lDepart, long lReturn) {
        // The rules run in this order and only the first failure is reported: a same-airport form
        // with no date reports the same-airport message.
        if (TextUtils.isEmpty(strFrom) || TextUtils.isEmpty(strTo)) {
            return R.string.book_ticket_select_airport;
        }
        if (TextUtils.equals(strFrom, strTo)) {
            return R.string.book_ticket_same_airport;
        }
        if (0 == lDepart) {
            return R.string.book_ticket_select_date;
        }
        // A return of 0 means one way and passes; a return equal to the departure passes too.
        if (0 != lReturn && lReturn < lDepart) {
            return R.string.book_ticket_return_before_depart;
        }
        // 0 means no error; onSearch treats any other value as a string resource id.
        return 0;
    }

    private void onSearch() {
        // The codes, not the shown text, are what get checked and sent.
        String strFrom = m_FromFragment.getIAIT();
        String strTo = m_ToFragment.getIAIT();
        int iErr = checkForm(strFrom, strTo, m_lDepartDate, m_lReturnDate);
        if (0 != iErr) {
            showDialog(getString(R.string.warning), getString(iErr));
            return;
        }

        // appendQueryParameter encodes each value; the return date is added only when one is set,
        // so a one-way search has no return parameter.
        Uri.Builder builder = Uri.parse(getString(R.string.book_ticket_url)).buildUpon()
                .appendQueryParameter("from", strFrom)
                .appendQueryParameter("to", strTo)
                .appendQueryParameter("depart", formatDate(m_lDepartDate));
        if (0 != m_lReturnDate) {
            builder.appendQueryParameter("return", formatDate(m_lReturnDate));
        }

        Intent intent = new Intent(getActivity(), CIWithoutInternetActivity.class);
        intent.putExtra("Webview_Title", getString(R.string.book_ticket));
        intent.putExtra("Webview_URL", builder.build().toString());
        intent.putExtra("Webview_Web_Is_Show_Close_Btn", true);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data keeps both dates as they were.
        if (Activity.RESULT_OK != resultCode || null == data) {
            return;
        }
        if (REQUEST_CODE_DEPART_DATE == requestCode) {
            // A result without a date extra sets 0, which clears the departure.
            m_lDepartDate = data.getLongExtra("date", 0);
            // A return date before the new departure is dropped.
            if (0 != m_lReturnDate && m_lReturnDate < m_lDepartDate) {
                m_lReturnDate = 0;
            }
            showDates();
        } else if (REQUEST_CODE_RETURN_DATE == requestCode) {
            // The return date is not compared with the departure here; checkForm catches a return
            // before it at search time.
            m_lReturnDate = data.getLongExtra("date", 0);
            showDates();
        }
    }
}
