/*
 * Shows one saved APIS record as a card with a title, edit and delete buttons, and rows of
 * details. The public setData stores the entity, refreshView hides every detail row and then
 * re-shows only the rows that the record's doc_type calls for, and the private setData fills the
 * text views. Coded fields (gender, countries, document type, state) are turned into display names
 * through CIApisDbManager, and empty fields show "-". Button taps are passed to a listener
 * registered with uiSetOnParameterAndListener. The widget fields are looked up in
 * initialLayoutComponent and must be non-null before setData or a click runs.
 */
package ci.ui.ApisCard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ci.function.Base.BaseView;
import ci.function.Core.CIApplication;
import ci.function.SettingApis.CIAPISDef;
import ci.function.SettingApis.CIApisDbManager;
import ci.ui.define.ViewScaleDef;
import ci.ws.Models.entities.CIApisEntity;
import ci.ws.Models.entities.CIApisNationalEntity;
import ci.ws.Presenter.CIAPISPresenter;

import com.miletra.mobile30.R;

import java.util.HashMap;

public class CIApisInfoCardView extends BaseView implements View.OnClickListener {

    /**
     * Stays null until uiSetOnParameterAndListener is called; onClick calls it without a check, so
     * register it before the buttons can be tapped.
     */
    private OnPersonalApisCardViewListener m_Listener = null;
    private TextView m_tvTitle = null;
    private Button m_ibtnEdit = null;
    private Button m_ibtnDelete = null;
    private LinearLayout m_llBody = null;
    private RelativeLayout m_rlGender = null;
    private RelativeLayout m_rlBirth = null;
    private RelativeLayout m_rlCountry = null;
    private RelativeLayout m_rlResidentCountry = null;
    private RelativeLayout m_rlDocument_Type = null;
    private RelativeLayout m_rlDocumentNumber = null;
    private RelativeLayout m_rlCountryIssuance = null;
    private RelativeLayout m_rlDateExpiry = null;
    private TextView m_tvGender = null;
    private TextView m_tvBirth = null;
    private TextView m_tvCountry = null;
    private TextView m_tvResidentCountry = null;
    private TextView m_tvDocument_Type = null;
    private TextView m_tvDocumentNumber = null;
    private TextView m_tvCountryIssuance = null;
    private TextView m_tvDateExpiry = null;
    private LinearLayout m_llAddress = null;
    private TextView m_tvNationality = null;
    private TextView m_tvCityStat = null;
    private TextView m_tvCountyDistrict = null;
    private TextView m_tvStreet = null;
    private TextView m_tvZipCode = null;
    private TextView m_tvPhone = null;
    private TextView m_tvEmail = null;
    private TextView m_tvEmergencyName;
    private TextView m_tvEmergencyNationality;
    /**
     * Last record passed to the public setData; both refreshView and the private setData read it,
     * so they must run after it is assigned.
     */
    private CIApisEntity m_apisEntity = null;
    private TextView m_tvEmergencyPhone = null;

    public CIApisInfoCardView(Context context) {
        super(context);
        initial();
    }

    public CIApisInfoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial();
    }

    @Override
    protected int getLayoutResourceId() {
        // The inflated layout must contain every id looked up in initialLayoutComponent and the
        // root id used in setTextSizeAndLayoutParams.
        return R.layout.layout_view_personal_apis_info_card;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater mInflater) {

        m_tvTitle = (TextView)findViewById(R.id.tv_title);
        m_ibtnEdit = (Button)findViewById(R.id.ibtn_edit);
        m_ibtnDelete = (Button)findViewById(R.id.ibtn_delete);
        // Both buttons share this view as their listener, and onClick tells them apart by view id.
        m_ibtnEdit.setOnClickListener(this);
        m_ibtnDelete.setOnClickListener(this);

        // Each rlayout_* container is the row whose visibility refreshView toggles, and the
        // matching tv_* view inside it holds the value.
        m_llBody = (LinearLayout)findViewById(R.id.ll_body);
        m_rlGender = (RelativeLayout)findViewById(R.id.rlayout_gender);
        m_rlBirth = (RelativeLayout)findViewById(R.id.rlayout_birth);
        m_rlCountry = (RelativeLayout)findViewById(R.id.rlayout_country);
        m_rlResidentCountry = (RelativeLayout)findViewById(R.id.rlayout_resident_country);
        m_rlDocument_Type = (RelativeLayout)findViewById(R.id.rlayout_document_type);
        m_rlDocumentNumber = (RelativeLayout)findViewById(R.id.rlayout_document_number);
        m_rlCountryIssuance = (RelativeLayout)findViewById(R.id.rlayout_country_of_issuance);
        m_rlDateExpiry = (RelativeLayout)findViewById(R.id.rlayout_date_of_expiry);
        m_tvGender = (TextView)findViewById(R.id.tv_gender);
        m_tvBirth= (TextView)findViewById(R.id.tv_birth);
        m_tvCountry = (TextView)findViewById(R.id.tv_country);
        m_tvResidentCountry = (TextView)findViewById(R.id.tv_resident_country);
        m_tvDocument_Type = (TextView)findViewById(R.id.tv_document_type);
        m_tvDocumentNumber = (TextView)findViewById(R.id.tv_document_number);
        m_tvCountryIssuance = (TextView)findViewById(R.id.tv_country_of_issuance);
        m_tvDateExpiry = (TextView)findViewById(R.id.tv_date_of_expiry);

        // The address group is a single container, shown only for doc_type "A", holding the
        // nationality, address, contact and emergency fields.
        m_llAddress = (LinearLayout)findViewById(R.id.ll_address);
        m_tvNationality = (TextView)findViewById(R.id.tv_nationality);
        m_tvCityStat = (TextView)findViewById(R.id.tv_city_stat);
        m_tvCountyDistrict = (TextView)findViewById(R.id.tv_city_county_district);
        m_tvStreet = (TextView)findViewById(R.id.tv_street);
        m_tvZipCode = (TextView)findViewById(R.id.tv_zip_code);
        m_tvPhone = (TextView)findViewById(R.id.tv_phone);
        m_tvEmail = (TextView)findViewById(R.id.tv_email);
        m_tvEmergencyName = (TextView)findViewById(R.id.tv_emergency_name);
        m_tvEmergencyNationality = (TextView)findViewById(R.id.tv_emergency_nationality);
        m_tvEmergencyPhone= (TextView)findViewById(R.id.tv_emergency_phone);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef mScalDef) {
        // Scales text sizes and layout params of the whole tree from the card root in one call,
        // not view by view.
        mScalDef.selfAdjustAllView(findViewById(R.id.personal_apis_card_root));
    }

    public void setMyApisView()
    {
        // If setData is called afterwards, it may replace this title with a state name or a
        // person's name when the needed fields are present.
        m_tvTitle.setText(m_Context.getString(R.string.my_apis));
    }

    public void setData(CIApisEntity _apisEntity)
    {
        // Visibility is set before the text. With a null entity both steps return early and the
        // card keeps whatever it showed before.
        m_apisEntity = _apisEntity;
        refreshView();
        setData();
    }

    private void setData()
    {
        if (m_apisEntity == null) {
            return;
        }

        // For an address record ("A") the title is the state's display name. For any other type it
        // is "first last", e.g. "Ann Lee". If the needed fields are empty, the title keeps its
        // previous text.
        if (!TextUtils.isEmpty(m_apisEntity.doc_type)) {
            if (TextUtils.equals("A", m_apisEntity.doc_type)) {
                if(!TextUtils.isEmpty(m_apisEntity.addr_state))
                    m_tvTitle.setText(CIApisDbManager.getInstance(m_Context).getStateName(m_apisEntity.addr_state));
            } else {
                if (!TextUtils.isEmpty(m_apisEntity.first_name)
                        && !TextUtils.isEmpty(m_apisEntity.last_name))
                    m_tvTitle.setText(m_apisEntity.first_name + " " + m_apisEntity.last_name);
            }
        }

        // Each field below follows the same rule: empty or null gives "-", otherwise the value is
        // shown, after a name lookup for coded fields.
        String apis_gender = m_apisEntity.sex;
        if (TextUtils.isEmpty(apis_gender)) {
            m_tvGender.setText("-");
        } else {
            apis_gender = CIApisDbManager.getInstance(m_Context).getGenderName(apis_gender);
            m_tvGender.setText(apis_gender);
        }

        String apis_birth = m_apisEntity.birthday;
        if (TextUtils.isEmpty(apis_birth)) {
            m_tvBirth.setText("-");
        } else {
            m_tvBirth.setText(apis_birth);
        }

        String apis_country = m_apisEntity.nationality;
        if (TextUtils.isEmpty(apis_country)) {
            m_tvCountry.setText("-");
        } else {
            apis_country = CIApisDbManager.getInstance(m_Context).getCountryName(apis_country);
            m_tvCountry.setText(apis_country);
        }

        // The resident_city value is what feeds the resident-country row, resolved by
        // getResidentCountryName.
        String apis_resident_country = m_apisEntity.resident_city;
        if (TextUtils.isEmpty(apis_resident_country)) {
            m_tvResidentCountry.setText("-");
        } else {
            apis_resident_country = CIApisDbManager.getInstance(m_Context).getResidentCountryName(apis_resident_country);
            m_tvResidentCountry.setText(apis_resident_country);
        }

        String apis_document_type = m_apisEntity.doc_type;
        if (TextUtils.isEmpty(apis_document_type)) {
            m_tvDocument_Type.setText("-");
        } else {
            // The raw code, e.g. "P", is replaced by its document-type name from the database
            // manager.
            apis_document_type = CIApisDbManager.getInstance(m_Context).getDocmuntName(apis_document_type);
            m_tvDocument_Type.setText(apis_document_type);
        }

        String apis_document_no = m_apisEntity.doc_no;
        if (TextUtils.isEmpty(apis_document_no)) {
            m_tvDocumentNumber.setText("-");
        } else {
            m_tvDocumentNumber.setText(apis_document_no);
        }

        // Issue country uses the same getCountryName lookup as nationality.
        String apis_country_issuance = m_apisEntity.issue_country;
        if (TextUtils.isEmpty(apis_country_issuance)) {
            m_tvCountryIssuance.setText("-");
        } else {
            apis_country_issuance = CIApisDbManager.getInstance(m_Context).getCountryName(apis_country_issuance);
            m_tvCountryIssuance.setText(apis_country_issuance);
        }

        String apis_date_expiry = m_apisEntity.doc_expired_date;
        if (TextUtils.isEmpty(apis_date_expiry)) {
            m_tvDateExpiry.setText("-");
        } else {
            m_tvDateExpiry.setText(apis_date_expiry);
        }

        // The address nationality row ignores the entity: it always shows the name of the
        // CIAPISDef.NATIONAL_USA entry in the current app locale, so the presenter's map must hold
        // that key.
        HashMap<String, CIApisNationalEntity> _mapIssue = CIAPISPresenter.getInstance().fetchApisNationalIssueMap();
        m_tvNationality.setText(_mapIssue.get(CIAPISDef.NATIONAL_USA).getCountryName(CIApplication.getLanguageInfo().getLanguage_Locale()));

        // The state code is shown by name in the city/state row.
        String apis_addr_state = m_apisEntity.addr_state;
        if (TextUtils.isEmpty(apis_addr_state)) {
            m_tvCityStat.setText("-");
        } else {
            apis_addr_state = CIApisDbManager.getInstance(m_Context).getStateName(apis_addr_state);
            m_tvCityStat.setText(apis_addr_state);
        }

        // addr_city fills the county/district row.
        String apis_addr_city = m_apisEntity.addr_city;
        if (TextUtils.isEmpty(apis_addr_city)) {
            m_tvCountyDistrict.setText("-");
        } else {
            m_tvCountyDistrict.setText(apis_addr_city);
        }

        String apis_addr_street = m_apisEntity.addr_street;
        if (TextUtils.isEmpty(apis_addr_street)) {
            m_tvStreet.setText("-");
        } else {
            m_tvStreet.setText(apis_addr_street);
        }

        String apis_addr_zipcode = m_apisEntity.addr_zipcode;
        if (TextUtils.isEmpty(apis_addr_zipcode)) {
            m_tvZipCode.setText("-");
        } else {
            m_tvZipCode.setText(apis_addr_zipcode);
        }

        String apis_phone_number1 = m_apisEntity.phone_number1;
        if (TextUtils.isEmpty(apis_phone_number1)) {
            m_tvPhone.setText("-");
        } else {
            m_tvPhone.setText(apis_phone_number1);
        }

        String apis_email = m_apisEntity.email;
        if (TextUtils.isEmpty(apis_email)) {
            m_tvEmail.setText("-");
        } else {
            m_tvEmail.setText(apis_email);
        }

        // Emergency contact fields are shown as stored, with no name lookup.
        String emergencyName = m_apisEntity.emergency_name;
        if(TextUtils.isEmpty(emergencyName)) {
            m_tvEmergencyName.setText("-");
        } else {
            m_tvEmergencyName.setText(emergencyName);
        }

        String emergencyNationality = m_apisEntity.emergency_nationality;
        if(TextUtils.isEmpty(emergencyNationality)) {
            m_tvEmergencyNationality.setText("-");
        } else {
            m_tvEmergencyNationality.setText(emergencyNationality);
        }

        String emergencyPhone = m_apisEntity.emergency_phone;
        if(TextUtils.isEmpty(emergencyPhone)) {
            m_tvEmergencyPhone.setText("-");
        } else {
            m_tvEmergencyPhone.setText(emergencyPhone);
        }
    }

    private void refreshView()
    {
        // A null doc_type returns before layoutAllGone, so rows keep the visibility left by any
        // earlier record.
        if (m_apisEntity == null || m_apisEntity.doc_type == null)
            return;

        // Everything is hidden first so that a card reused for a record of another type loses the
        // rows it no longer needs.
        layoutAllGone();
        // The document-type row is shown for every type except "A", which hides it again. An
        // unknown code shows only this row.
        m_rlDocument_Type.setVisibility(View.VISIBLE);

        // Cases fall through on purpose: each group also shows the rows of the groups below it
        switch (m_apisEntity.doc_type) {

            // "P" is the widest group. It gets issue country, then falls through to gender, birth,
            // resident country, nationality, expiry and number, for seven rows in all.
            case "P":
                m_rlCountryIssuance.setVisibility(View.VISIBLE);

            case "PL":

            case "PT":

            case "Q":

            case "S":

            case "W":

            case "CA":

            // Entry point for the group without issue country. "PL" to "CD" all land here and show
            // six rows.
            case "CD":
                m_rlGender.setVisibility(View.VISIBLE);
                m_rlBirth.setVisibility(View.VISIBLE);
                m_rlResidentCountry.setVisibility(View.VISIBLE);
                m_rlCountry.setVisibility(View.VISIBLE);

            case "C":

            case "CC":

            case "CN":

            case "CT":

            // "C" to "CU" land here and show only expiry date and document number.
            case "CU":
                m_rlDateExpiry.setVisibility(View.VISIBLE);


            // "F" shows just the document number. The break stops the fall-through before it
            // reaches the "A" case.
            case "F":
                m_rlDocumentNumber.setVisibility(View.VISIBLE);
                break;

            // The address record replaces the document rows with the address group.
            case "A":

                m_rlDocument_Type.setVisibility(View.GONE);
                m_llAddress.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Hides exactly the rows that refreshView can show, plus the document-type row that it
     * re-shows.
     */
    private void layoutAllGone()
    {
        m_rlDocument_Type.setVisibility(View.GONE);
        m_rlGender.setVisibility(View.GONE);
        m_rlBirth.setVisibility(View.GONE);
        m_rlResidentCountry.setVisibility(View.GONE);
        m_rlCountry.setVisibility(View.GONE);
        m_rlDocumentNumber.setVisibility(View.GONE);
        m_rlCountryIssuance.setVisibility(View.GONE);
        m_rlDateExpiry.setVisibility(View.GONE);
        m_llAddress.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        // Other ids are ignored. Only the two registered buttons reach this method.
        switch (v.getId()) {

            case R.id.ibtn_edit:

                m_Listener.OnEditClick();
                break;

            case R.id.ibtn_delete:

                m_Listener.OnDeleteClick();
                break;
        }
    }

    public void uiSetOnParameterAndListener(OnPersonalApisCardViewListener _mListener)
    {
        // Replaces any earlier listener; only one receives the callbacks.
        m_Listener = _mListener;
    }

    /**
     * The callbacks carry no data, so the host must keep its own link between this card and the
     * record it shows.
     */
    public interface OnPersonalApisCardViewListener {

        void OnEditClick();
        void OnDeleteClick();
    }
}
