/*
 * Shows a form for a ticket number, last name and first name, and opens a web page with those
 * values posted to it. registerFragment places three text-field fragments into the layout, and
 * onClick reads them back when the retrieve button is pressed. The values are checked in a fixed
 * order, the first empty or malformed one stops the flow with a warning dialog, and valid input is
 * joined into a form string and handed to CIWithoutInternetActivity. The underlined note instead
 * opens CITermsAndConditionsActivity with a one-entry list built once in initialLayoutComponent
 * and sent as JSON.
 */
package ci.function.ExtraServices;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ci.function.Base.BaseFragment;
import ci.function.Signup.CITermsAndConditionsActivity;
import ci.ui.TextField.Base.CITextFieldFragment;
import ci.ui.TextField.CIOnlyEnglishTextFieldFragment;
import ci.ui.TextField.CITicketTextFieldFragment;
import ci.ui.WebView.CIWithoutInternetActivity;
import ci.ui.define.ViewScaleDef;
import ci.ws.cores.object.GsonTool;
import ci.ws.define.WSConfig;

import com.miletra.mobile30.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class CIRefundEntranceFragment extends BaseFragment implements View.OnClickListener
{
    private TextView m_tvNote = null;
    private Button m_btnRetrieve = null;

    private CITextFieldFragment m_ticketNoFragment;
    private CITextFieldFragment m_lastNameFragment;
    private CITextFieldFragment m_firstNameFragment;

    private CITermsAndConditionsActivity.ContentList m_TermsAndConditionsContentList = null;

    /**
     * Time in milliseconds of the last click that was accepted; onClick compares against it to
     * drop rapid repeats.
     */
    private long m_lClickTime = 0;

    @Override
    protected void initialLayoutComponent(LayoutInflater layoutInflater, View view) {
        this.m_tvNote = (TextView)view.findViewById(R.id.tv_note);
        // Underlines the note text so it reads as a tappable link.
        m_tvNote.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        m_tvNote.setOnClickListener(this);
        this.m_btnRetrieve = (Button)view.findViewById(R.id.btn_retrieve);
        m_btnRetrieve.setOnClickListener(this);

        // Built once per layout pass and reused on every note click; it holds a single entry whose
        // title and body come from string resources.
        m_TermsAndConditionsContentList = new CITermsAndConditionsActivity.ContentList();
        CITermsAndConditionsActivity.Content content1 = new CITermsAndConditionsActivity.Content();
        content1.itemTitle = getString( R.string.extra_services_refound_bag_notes_1 );
        content1.itemContent = getString(R.string.extra_services_refound_bag_notes_content_1);
        m_TermsAndConditionsContentList.add(content1);
    }

    @Override
    protected void setTextSizeAndLayoutParams(View view, ViewScaleDef viewScaleDef) {
        viewScaleDef.selfAdjustAllView(view.findViewById(R.id.root));
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The ticket field must stay a CITicketTextFieldFragment, because onClick casts it to read
        // the ticket type.
        m_ticketNoFragment = CITicketTextFieldFragment.newInstance(getActivity());

        m_firstNameFragment = CIOnlyEnglishTextFieldFragment.newInstance(getString(R.string.inquiry_input_box_first_name_hint));
        m_lastNameFragment = CIOnlyEnglishTextFieldFragment.newInstance(getString(R.string.inquiry_input_box_last_name_hint));

        // The first-name field goes into fragment2 and the last-name field into fragment3, so the
        // on-screen order differs from the order onClick validates them in.
        transaction.replace(R.id.fragment1, m_ticketNoFragment)
                .replace(R.id.fragment2, m_firstNameFragment)
                .replace(R.id.fragment3, m_lastNameFragment)
                .commitAllowingStateLoss();


        if(getActivity() != null){
            // The transaction above is committed asynchronously, so the IME option is posted to
            // the main thread to run after the field fragment has been attached.
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    m_firstNameFragment.setImeOptions( EditorInfo.IME_ACTION_DONE );
                }
            });
        }
    }

    @Override
    protected void setOnParameterAndListener(View view) {

    }

    /**
     * No messages are handled here, so false is returned for every message.
     */
    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_refund_bag_entrance;
    }

    @Override
    public void onLanguageChangeUpdateUI() {

    }

    @Override
    public void onClick(View v) {
        //防止重複點擊
        if( (System.currentTimeMillis() - this.m_lClickTime) <=300 ){
            return;
        }
        this.m_lClickTime = System.currentTimeMillis();

        if( v.getId() == m_tvNote.getId() ){
            changeActivityToNote();
        }else if( v.getId() == m_btnRetrieve.getId() ){
            String ticketNumber;
            ticketNumber = m_ticketNoFragment.getText();

            // Fields are checked as ticket, then last name, then first name, and the first empty
            // one shows a dialog with its hint inserted into the prompt.
            if (ticketNumber.length() <= 0) {
                showDialog(getString(R.string.warning), String.format(getString(R.string.please_input_field), m_ticketNoFragment.getHint()), getString(R.string.confirm));
                return;
            }
            String lastName;
            lastName = m_lastNameFragment.getText();
            if (lastName.length() <= 0) {
                showDialog(getString(R.string.warning), String.format(getString(R.string.please_input_field), m_lastNameFragment.getHint()), getString(R.string.confirm));
                return;
            }

            String firstName;
            firstName = m_firstNameFragment.getText();
            if (firstName.length() <= 0) {
                showDialog(getString(R.string.warning), String.format(getString(R.string.please_input_field), m_firstNameFragment.getHint()), getString(R.string.confirm));
                return;
            }

            // NONE means the text matched no known format and shows a format warning; only TICKET
            // goes on to the web page, and any other type ends the click with no action.
            CITicketTextFieldFragment.Type type = ((CITicketTextFieldFragment)m_ticketNoFragment).getTextFeildType();
            if (type.equals(CITicketTextFieldFragment.Type.NONE)) {
                showDialog(getString(R.string.warning), "" + m_ticketNoFragment.getHint() + getString(R.string.member_login_input_correvt_format_msg), getString(R.string.confirm));
                return;
            }
            if (type.equals(CITicketTextFieldFragment.Type.TICKET)) {
                fetchWebViewData( ticketNumber, firstName, lastName);
                return;
            }
        }
    }

    private void fetchWebViewData( String inputTicket, String inputFirstName, String inputLastName )
    {
        // LinkedHashMap keeps insertion order, so the keys always come out as tktno, lastname,
        // firstname.
        LinkedHashMap<String, String> postData = new LinkedHashMap<>();
        postData.put("tktno", inputTicket);
        postData.put("lastname", inputLastName);
        postData.put("firstname", inputFirstName);

        String postDataString = "";
        int index = 0;
        for (Map.Entry<String, String> entry : postData.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Only the first pair is written without a leading ampersand; for example 123, LEE and
            // AMY give tktno=123&lastname=LEE&firstname=AMY.
            if (index == 0) {
                postDataString += key + "=" + value;
            }else{
                postDataString += "&" + key + "=" + value;
            }

            index++;
        }

        // The title, URL and post data are passed to the web view activity as extras, and the
        // extra set to true asks it to show its close button.
        Intent intent = new Intent();
        intent.putExtra("Webview_Title", getString(R.string.extra_services_refound_bag_webview_title));
        intent.putExtra("Webview_URL", WSConfig.routeURL(getString(R.string.extra_services_refound_bag_link)));
        intent.putExtra("Webview_Post_Data", postDataString);
        intent.putExtra("Webview_Web_Is_Show_Close_Btn", true);

        changeActivity(CIWithoutInternetActivity.class, intent);
    }


    /**
     * A null intent is replaced with an empty one, so callers can pass extras or nothing.
     */
    private void changeActivity(Class activityClass, Intent intent){
        if( intent == null ){
            intent = new Intent();
        }
        intent.setClass(getActivity(), activityClass);
        // setFlags replaces any flags already on the intent, and CLEAR_TOP removes activities
        // above an existing instance of the target.
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        startActivity(intent);
        // The slide animation is applied right after startActivity so it covers this transition.
        getActivity().overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    private void changeActivityToNote(){
        Intent intent = new Intent();

        // The content list is sent as a JSON string, because the receiving activity reads it from
        // the Activity_data extra.
        String termsAndConditionsContentListStr = GsonTool.toJson(m_TermsAndConditionsContentList);
        intent.putExtra("Activity_title", getString(R.string.find_my_booking_baggage_notes));
        intent.putExtra("Activity_data", termsAndConditionsContentListStr );

        changeActivity(CITermsAndConditionsActivity.class, intent);
    }
}
