/*
 * Binds one APIS check-in form per passenger into a RecyclerView row, and writes what the user
 * types or picks straight back into that passenger's entity objects. Each bind takes the primary
 * and second document entities, the DOCA address and emergency entity, and the contact entity from
 * an APISHolder. It classifies the itinerary into a route type, then chooses which document types
 * are offered and which sections show. Picker and camera screens open through launchers that the
 * host registers, and every intent carries the row position. isFillCompleteAndCorrect later prunes
 * and validates one row and leaves a message for getErrorMsg.
 */
package ci.function.Checkin;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ci.function.Core.CIApplication;
import ci.function.SettingApis.CIAPISDef;
import ci.function.SettingApis.CIAPISDef.CIRouteType;
import ci.function.SettingApis.CIAPISDocmuntTypeSelectMenuActivity;
import ci.function.SettingApis.CIAPISDocmuntTypeSelectMenuCheckInActivity;
import ci.function.SettingApis.CIApisStateSelectMenuActivity;
import ci.function.Signup.CINationalitySelectMenuActivity;
import ci.ui.TextField.CIApisDocmuntTextFieldFragment;
import ci.ws.Models.entities.CIApisDocmuntTypeEntity;
import ci.ws.Models.entities.CIApisNationalEntity;
import ci.ws.Models.entities.CIApisStateEntity;
import ci.ws.Models.entities.CICheckInApisEntity;
import ci.ws.Models.entities.CICheckInDocaEntity;
import ci.ws.Models.entities.CICheckInPax_ItineraryInfoEntity;
import ci.ws.Models.entities.CIConnectInfo;
import ci.ws.Presenter.CIAPISPresenter;

import com.miletra.mobile30.R;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import static android.content.Context.INPUT_METHOD_SERVICE;
import static android.content.Context.MODE_PRIVATE;
import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static ci.function.SettingApis.CIAPISDef.NATIONAL_CAN;
import static ci.function.SettingApis.CIAPISDef.NATIONAL_CHN;
import static ci.function.SettingApis.CIAPISDef.NATIONAL_HKG;
import static ci.function.SettingApis.CIAPISDef.NATIONAL_MAC;
import static ci.function.SettingApis.CIAPISDef.NATIONAL_TWN;
import static ci.function.SettingApis.CIAPISDef.NATIONAL_USA;
import static ci.function.SettingApis.CIAPISDef.bIsCANStation;
import static ci.function.SettingApis.CIAPISDef.bIsCNStation;
import static ci.function.SettingApis.CIAPISDef.bIsHKGStation;
import static ci.function.SettingApis.CIAPISDef.bIsTWNStation;
import static ci.function.SettingApis.CIAPISDef.bIsUSAStation;

/**
 * Holds the host's passenger list by reference, so every edit made in a row changes the host's
 * data directly. Results from the launched pickers never come back to this class; the host handles
 * them and must refresh the row or entity itself.
 */
public class APISItemAdapter extends RecyclerView.Adapter<APISItemAdapter.APISItemViewHolder>
{
    String TAG = "APISItemAdapter";
    /**
     * Mode keys sent as the "Activity_Mode" extra and also used by nationalConverter to choose a
     * lookup map. That method compares them by reference, so callers must pass these same fields
     * and not equal string literals.
     */
    String RESIDENT_NATIONAL = "ResidentNational";
    String ISSUE_NATIONAL = "IssueNational";
    /**
     * Selectors for showDatePickerDialog. Only SET_MIN_DATE is tested by equals; any other string,
     * SET_MAX_DATE included, gets the "no later than now" limit.
     */
    String SET_MAX_DATE = "setMAX";
    String SET_MIN_DATE = "setMIN";

    /**
     * The same list object the constructor received, not a copy. Binding, validation pruning and
     * getApisEntity all read or change the entities inside it.
     */
    private ArrayList<APISHolder> mAPISList;
    /**
     * Message from the most recent isFillCompleteAndCorrect call. Each call resets it to the
     * generic "fill all fields" text and may then replace it; it stays empty until the first call.
     */
    private String m_strErrorMsg = "";
    /**
     * Used only by getAllEditTextValuesAtPosition to find the holder that is currently laid out
     * for a row.
     */
    RecyclerView m_rlView;

    /**
     * Launchers for the picker screens. Each intent they launch carries a "position" extra that
     * names the adapter row, so the result callback in the host can tell which passenger the
     * choice belongs to.
     */
    private ActivityResultLauncher<Intent> ResidentNationResultLauncher;
    private ActivityResultLauncher<Intent> SignUpNationResultLauncher;
    private ActivityResultLauncher<Intent> Doc1IssueCountryResultLauncher;
    private ActivityResultLauncher<Intent> Doc1TypeResultLauncher;
    private ActivityResultLauncher<Intent> Doc2TypeResultLauncher;
    private ActivityResultLauncher<Intent> Doc2IssueCountryResultLauncher;
    private ActivityResultLauncher<Intent> Doc3TypeResultLauncher;
    private ActivityResultLauncher<Intent> Doc3StateResultLauncher;
    private ActivityResultLauncher<Intent> EmergencyResidentNationResultLauncher;
    private ActivityResultLauncher<Intent> OCRResultLauncher;
    /**
     * Launches a runtime permission request for CAMERA. The result reports only granted or denied,
     * which is why the camera paths save the row index to preferences before they call it.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher;
    /**
     * When this is non-null, the main camera button hands off to openOCRActivity and skips its own
     * permission check. The other two camera buttons never use it.
     */
    private APISItemInterface mCallback;

    /**
     * Only stores references. No view or data work runs until RecyclerView creates and binds rows.
     */
    public APISItemAdapter(ArrayList<APISHolder> apisList,
                           RecyclerView rlView,
                           ActivityResultLauncher<Intent> residentNationResultLauncher,
                           ActivityResultLauncher<Intent> signUpNationResultLauncher,
                           ActivityResultLauncher<Intent> doc1IssueCountryResultLauncher,
                           ActivityResultLauncher<Intent> doc1TypeResultLauncher,
                           ActivityResultLauncher<Intent> doc2TypeResultLauncher,
                           ActivityResultLauncher<Intent> doc2IssueCountryResultLauncher,
                           ActivityResultLauncher<Intent> doc3TypeResultLauncher,
                           ActivityResultLauncher<Intent> doc3StateResultLauncher,
                           ActivityResultLauncher<Intent> emergencyResidentNationResultLauncher,
                           ActivityResultLauncher<Intent> OCRResultLauncher,
                           ActivityResultLauncher<String> requestPermissionLauncher,
                           final APISItemInterface callback)
    {
        mAPISList = apisList;
        m_rlView = rlView;

        // 將 ActivityResultLauncher 從 Activity 傳遞到 Adapter
        this.ResidentNationResultLauncher = residentNationResultLauncher;
        this.SignUpNationResultLauncher = signUpNationResultLauncher;
        this.Doc1IssueCountryResultLauncher = doc1IssueCountryResultLauncher;
        this.Doc1TypeResultLauncher = doc1TypeResultLauncher;
        this.Doc2TypeResultLauncher = doc2TypeResultLauncher;
        this.Doc2IssueCountryResultLauncher = doc2IssueCountryResultLauncher;
        this.Doc3TypeResultLauncher = doc3TypeResultLauncher;
        this.Doc3StateResultLauncher = doc3StateResultLauncher;
        this.EmergencyResidentNationResultLauncher = emergencyResidentNationResultLauncher;
        this.OCRResultLauncher = OCRResultLauncher;
        this.requestPermissionLauncher = requestPermissionLauncher;
        mCallback = callback;
    }

    /**
     * Every row inflates the same layout and viewType is ignored. Any id that APISItemViewHolder
     * looks up must exist in layout_apis_itemlist, or that field stays null.
     */
    @NonNull
    @Override
    public APISItemAdapter.APISItemViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_apis_itemlist, parent, false);
        APISItemViewHolder vh = new APISItemViewHolder(v);
        return vh;
    }

    /**
     * Rebuilds the whole form for one passenger on each bind. It resolves the entities, derives
     * the route type and allowed document lists, fills each field and attaches new listeners. The
     * listeners capture the entity objects, so the passenger's data is updated as the user acts
     * and no save step follows. Order matters: checkDocInfo runs before the field blocks, and the
     * document fields show the second_apis values it has just preset.
     */
    @SuppressLint({"MissingInflatedId", "ClickableViewAccessibility"})
    @Override
    public void onBindViewHolder(@NonNull final APISItemViewHolder holder, int position)
    {
        // Taken once at bind time. The camera paths reuse it as permissionPosition, while the
        // pickers below use the position parameter.
        int currentPosition = holder.getAbsoluteAdapterPosition();
        Context context = holder.itemView.getContext();
        final APISHolder currentItem = mAPISList.get(position);
        // A reused card first drops the listeners of the passenger it was bound to before, which
        // the values and checks set below would fire and which would go on writing to that passenger.
        holder.radioGroup.setOnCheckedChangeListener(null);
        holder.cb_other_doc.setOnCheckedChangeListener(null);
        for (Map.Entry<EditText, TextWatcher> entry : holder.mWatchers.entrySet())
        {
            entry.getKey().removeTextChangedListener(entry.getValue());
        }

        // Every input in the row. Picker taps and focus changes pass it to
        // clearFocusFromOtherEditTexts, so only one field holds focus and the keyboard closes when
        // a picker opens. The loop at the end of this method also uses it to attach the focus
        // listeners.
        EditText[] editTextList = {holder.et_birthday, holder.et_resident_country, holder.et_sign_up_nationality, holder.et_document_type, holder.et_document_number, holder.et_country_of_issuance, holder.et_date_of_expiry,
                holder.et_document2_type, holder.et_document2_number, holder.et_country_of_issuance2, holder.et_date_of_expiry2,
                holder.et_document3_type, holder.et_city_stat, holder.et_city_county_district, holder.et_street, holder.et_zip_code,
                holder.et_phone, holder.et_second_phone, holder.et_email_address,
                holder.et_emergency_name, holder.et_emergency_nationality, holder.et_emergency_phone
        };

        // Index 0 holds the primary document and index 1 the optional second document.
        final ArrayList<CICheckInApisEntity> arApis =  currentItem.getArApisDefault();
        final CICheckInApisEntity apis, second_apis;
        if( arApis != null )
        {
            // A list of exactly two entries is used as it is. For any other size the first entry
            // is the primary, and a new blank entity is appended and used as the second. A
            // one-entry list therefore has two entries after its first bind, and
            // isFillCompleteAndCorrect later drops that entry again if it has no allowed type.
            if( arApis.size() == 2)
            {
                apis = arApis.get(0);
                second_apis = arApis.get(1);
            }
            else
            {
                apis = arApis.get(0);
                second_apis = new CICheckInApisEntity();
                arApis.add(second_apis);
            }
        }
        else
        {
            apis = null;
            second_apis = null;
        }
        // A missing DOCA or contact entity is replaced by a new object that is not set back on
        // currentItem. Edits made to that object during this bind therefore never reach the
        // holder.
        CICheckInDocaEntity doca = currentItem.getCiDocaDefault() != null ? currentItem.getCiDocaDefault() : new CICheckInDocaEntity();
        CIConnectInfo connectInfo = currentItem.getCiConnectInfoDefault() != null ? currentItem.getCiConnectInfoDefault() : new CIConnectInfo();
        ArrayList<CICheckInPax_ItineraryInfoEntity> m_Itinerary_InfoList = currentItem.getM_Itinerary_InfoList();

        // Document types offered to the primary document picker. It starts as "P" alone, and
        // checkDocInfo resets it and may replace it for some routes and nationalities.
        HashSet<CIApisDocmuntTypeEntity> docTypeList = new HashSet<CIApisDocmuntTypeEntity>();
        docTypeList.add(new CIApisDocmuntTypeEntity("P", ""));
        //預設值
        HashSet<CIApisDocmuntTypeEntity> second_doc_type_list = new HashSet<CIApisDocmuntTypeEntity>();
        // second_doc_type_list starts empty and is filled by checkDocInfo or its checkbox
        // listeners with the one type allowed for the second document. This third list is always
        // "A" alone.
        HashSet<CIApisDocmuntTypeEntity> third_doc_type_list = new HashSet<CIApisDocmuntTypeEntity>();
        third_doc_type_list.add(new CIApisDocmuntTypeEntity("A", ""));

        // A mutable flag that checkDocInfo and its checkbox lambdas can set, since a plain local
        // boolean could not be reassigned from inside a lambda.
        AtomicBoolean have_second_doc = new AtomicBoolean(false);
        Boolean is_usa_arrival = false;
        CIRouteType route_type = CIRouteType.normal;
        //防呆不同路線張數資訊
        if( !TextUtils.isEmpty(apis.Nationality) )
        {
            // Route classification needs a nationality. With an empty nationality the route stays
            // normal, checkDocInfo is skipped, and the default "P" list and the current section
            // visibility are left in place.
            route_type = checkRouteType(m_Itinerary_InfoList, apis.Nationality);
            checkDocInfo(route_type, docTypeList, second_doc_type_list,
                    apis.Nationality, have_second_doc, second_apis, holder);
        }

        // The row index shared by the camera buttons. It is written to preferences before a
        // permission request and sent as the "position" extra to OCR.
        int permissionPosition = currentPosition;
        int lastIndex = m_Itinerary_InfoList.size()-1;
        // Any leg that arrives at a USA station shows the emergency-contact block and hides the
        // second phone. The third-document block shows only when that arrival is on the final leg.
        // The loop visits every leg, so the last USA arrival decides, for example legs X→USA then
        // USA→Y hide the third block, because the USA arrival is at index 0 and the last index is
        // 1.
        holder.llayout_third_apis.setVisibility(View.GONE);
        holder.llayout_emergency_contact_information.setVisibility(View.GONE);
        holder.relativelayout_second_phone.setVisibility(View.VISIBLE);
        for( int i=0; i<m_Itinerary_InfoList.size(); i++)
        {
            if( bIsUSAStation(m_Itinerary_InfoList.get(i).Arrival_Station) )
            {
                is_usa_arrival = true;
                if( i == lastIndex )
                {
                    holder.llayout_third_apis.setVisibility(View.VISIBLE);
                    holder.llayout_emergency_contact_information.setVisibility(View.VISIBLE);
                    holder.relativelayout_second_phone.setVisibility(View.GONE);
                }
                else {
                    holder.llayout_third_apis.setVisibility(View.GONE);
                    holder.llayout_emergency_contact_information.setVisibility(View.VISIBLE);
                    holder.relativelayout_second_phone.setVisibility(View.GONE);
                    //最終目的地才顯示
                }
            }
        }

        holder.tv_scan_passport_tip.setText(context.getString(R.string.apis_scan_possport_tip));
        ///頭像姓名
        holder.tv_name.setText(currentItem.getStrName());

        //相機按鈕
        holder.iv_camera.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With a callback set, the primary Document_Type gets a default before the
                // hand-off. A null type takes the first code in docTypeList, or "P" if that code
                // is empty, and an empty-string type becomes "P". A null or empty entity list is
                // left as it is, because the first branch is an empty statement.
                if (mCallback != null)
                {
                    if( currentItem.getArApisDefault() == null || currentItem.getArApisDefault().isEmpty() );
                    else
                    {
                        if( currentItem.getArApisDefault().get(0).Document_Type == null )
                        {
                            if( docTypeList == null || docTypeList.isEmpty() );
                            else
                            {
                                // HashSet has no defined order. When checkDocInfo has put several
                                // types in docTypeList, the default picked here depends on hashing
                                // and not on the order the types were added.
                                for (CIApisDocmuntTypeEntity item : docTypeList)
                                {
                                    // 只取第一個 CIApisDocmuntTypeEntity 物件
                                    String code_1A = item.code_1A;
                                    if( code_1A == null || code_1A.isEmpty() )
                                        currentItem.getArApisDefault().get(0).Document_Type = "P";
                                    else
                                        currentItem.getArApisDefault().get(0).Document_Type = code_1A;
                                    break;
                                }
                            }
                        }
                        else if( currentItem.getArApisDefault().get(0).Document_Type.isEmpty() )
                            currentItem.getArApisDefault().get(0).Document_Type = "P";
                    }
                    // Sends the bind-time row index, the whole holder and a zero, and does no
                    // permission check in this branch.
                    mCallback.openOCRActivity(false, permissionPosition,
                            currentItem, 0);
                }
                else
                {
                    // Without a callback, OCR opens directly with documentType "P" if CAMERA is
                    // already granted. Otherwise the row index is saved first and the permission
                    // is requested; the OCR screen does not open from this click.
                    if (ContextCompat.checkSelfPermission(holder.itemView.getContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                    {
                        Intent intent = new Intent(holder.itemView.getContext(), OCRActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putInt("position", permissionPosition);
                        bundle.putString("name", currentItem.getStrName());
                        bundle.putString("documentType", "P");

                        intent.putExtras(bundle);

                        OCRResultLauncher.launch(intent);
                    }
                    else
                    {
                        // Saved under "permissionPosition" in "AppPreferences" because the
                        // permission launcher's result carries no row index.
                        SharedPreferences sharedPreferences = CIApplication.getContext()
                                .getSharedPreferences("AppPreferences", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("permissionPosition", permissionPosition); // 儲存position
                        editor.apply();

                        requestPermissionLauncher.launch(android.Manifest.permission.CAMERA);
                    }
                }
            }
        });

        //性別
        if( TextUtils.isEmpty(apis.Pax_Sex) )
            holder.radioMale.setChecked(true);
        else if (apis.Pax_Sex.equals("M"))
            holder.radioMale.setChecked(true);
        else
            holder.radioFemale.setChecked(true);

        // Writes "M" or "F" into the primary entity. An empty Pax_Sex is shown as male above; the
        // card has no listener during that setChecked call (an earlier bind's was removed at the
        // start), so showing the default writes nothing.
        holder.radioGroup.setOnCheckedChangeListener((group, checkedId) ->
        {
            if(checkedId==holder.radioMale.getId())
            {
                apis.Pax_Sex = "M";
            }
            else if(checkedId==holder.radioFemale.getId())
            {
                apis.Pax_Sex = "F";
            }
        });

        //生日
        {
            // The pattern for every picker field: long-click and focus are disabled and the input
            // type is TYPE_NULL, so tapping opens a picker and never the soft keyboard. A value
            // comes only from the picker.
            String strHint = context.getString(R.string.inquiry_input_box_date_of_birth_hint);
            holder.til_birthday.setHint("*" + strHint);
            holder.til_birthday.setHintAnimationEnabled(true);

            holder.et_birthday.setLongClickable(false);
            holder.et_birthday.setFocusable(false);
            holder.et_birthday.setFocusableInTouchMode(false);
            // 生日
            holder.et_birthday.setInputType(InputType.TYPE_NULL);
            // Explicitly clears the field when there is no date, so a recycled row never shows
            // another passenger's birthday.
            if( apis.Pax_Birth!=null && !TextUtils.isEmpty(apis.Pax_Birth) )
                holder.et_birthday.setText(apis.Pax_Birth);
            else
                holder.et_birthday.setText(null);

            holder.et_birthday.setOnClickListener(v ->
            {
                // SET_MAX_DATE limits the picker to now. The picker writes the formatted date into
                // this field, and the callback stores the same string in Pax_Birth.
                showDatePickerDialog(v.getContext(), holder.et_birthday, m_Itinerary_InfoList, SET_MAX_DATE, (selectedDate) ->
                {
                    apis.Pax_Birth = selectedDate;
                });

                // clear focus
                clearFocusFromOtherEditTexts(null, editTextList);
            });
        }

        //我的居住地國家
        {
            String strHint = context.getString(R.string.resident_country);
            holder.til_resident_country.setHint("*" + strHint);
            holder.til_resident_country.setHintAnimationEnabled(true);

            holder.et_resident_country.setLongClickable(false);
            holder.et_resident_country.setFocusable(false);
            holder.et_resident_country.setFocusableInTouchMode(false);
            holder.et_resident_country.setInputType(InputType.TYPE_NULL);
            if( apis.Resident_Country!=null && !TextUtils.isEmpty(apis.Resident_Country) )
            {
                // Shows the country's name in the app language, looked up in the resident map. An
                // unknown code shows an empty string.
                holder.et_resident_country.setText(nationalConverter(apis.Resident_Country, RESIDENT_NATIONAL));
            }
            else
                holder.et_resident_country.setText(null);
            holder.et_resident_country.setOnClickListener(v ->
            {
                // Only builds and launches the intent with the hint, RESIDENT_NATIONAL and the row
                // position. The chosen country comes back through the host's launcher callback.
                ResidentNationResultLauncher.launch(changeToNationalActivity(strHint, RESIDENT_NATIONAL, position));
                // clear focus
                clearFocusFromOtherEditTexts(null, editTextList);
            });
        }

        //簽發國家
        {
            String strHint = context.getString(R.string.sign_up_nationality);
            holder.til_sign_up_nationality.setHint("*" + strHint);
            holder.til_sign_up_nationality.setHintAnimationEnabled(true);

            holder.et_sign_up_nationality.setLongClickable(false);
            holder.et_sign_up_nationality.setFocusable(false);
            holder.et_sign_up_nationality.setFocusableInTouchMode(false);
            holder.et_sign_up_nationality.setInputType(InputType.TYPE_NULL);
            // Nationality is shown through the issue map, the same map used for the document's
            // issuing country.
            if( apis.Nationality!=null && !TextUtils.isEmpty(apis.Nationality) )
            {
                holder.et_sign_up_nationality.setText(nationalConverter(apis.Nationality, ISSUE_NATIONAL));
            }
            else
                holder.et_sign_up_nationality.setText(null);

            holder.et_sign_up_nationality.setOnClickListener(v ->
            {
                // The result goes to SignUpNationResultLauncher. Any change in nationality affects
                // the route type only on the next bind, because checkRouteType runs only in
                // onBindViewHolder.
                SignUpNationResultLauncher.launch(changeToNationalActivity(strHint, ISSUE_NATIONAL, position));
                // clear focus
                clearFocusFromOtherEditTexts(null, editTextList);
            });
        }

        // The first-document scan row shows only when the primary type is "CD". The field's value
        // is not re-checked until the row is bound again.
        if( (apis.Document_Type != null) & Objects.equals(apis.Document_Type, "CD") )
        {
            holder.rlayout_document1_apis.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.rlayout_document1_apis.setVisibility(View.GONE);
        }
        // camera
        {
            // Same permission flow as the main camera without a callback. It launches OCR when
            // CAMERA is granted; otherwise it saves the row index and requests the permission. It
            // sends the primary entity's Document_Type as "documentType".
            holder.iv_document1_camera.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (ContextCompat.checkSelfPermission(holder.itemView.getContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                    {
                        Intent intent = new Intent(holder.itemView.getContext(), OCRActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putInt("position", permissionPosition);
                        bundle.putString("name", currentItem.getStrName());
                        bundle.putString("documentType", apis.Document_Type);

                        intent.putExtras(bundle);

                        OCRResultLauncher.launch(intent);
                    }
                    else{
                        SharedPreferences sharedPreferences = CIApplication.getContext()
                                .getSharedPreferences("AppPreferences", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("permissionPosition", permissionPosition); // 儲存position
                        editor.apply();

                        requestPermissionLauncher.launch(android.Manifest.permission.CAMERA);
                    }
                }
            });
        }

        //證件種類
        {
            String strHint = context.getString(R.string.document_type);
            holder.til_document_type.setHint("*" + strHint);
            holder.til_document_type.setHintAnimationEnabled(true);

            holder.et_document_type.setLongClickable(false);
            holder.et_document_type.setFocusable(false);
            holder.et_document_type.setFocusableInTouchMode(false);
            // 證件類型
            holder.et_document_type.setInputType(InputType.TYPE_NULL);
            if( apis.Document_Type!=null && !TextUtils.isEmpty(apis.Document_Type) )
            {
                // The label comes from documentConverter, which matches both the type code and the
                // issuing country against the presenter's full type list.
                holder.et_document_type.setText(documentConverter(apis.Document_Type, apis.Issue_Country));
            }
            else
            {
                holder.et_document_type.setText(null);
            }

            holder.et_document_type.setOnClickListener(v ->
            {
                // Opens the type picker restricted to docTypeList as checkDocInfo left it for this
                // row.
                onDoc1TypeClicked(strHint, position, m_Itinerary_InfoList, currentItem, docTypeList, editTextList, v);
            });
        }

        //護照號碼
        {
            String strHint = context.getString(R.string.document_number);
            holder.til_document_number.setHint("*" + strHint);
            holder.til_document_number.setHintAnimationEnabled(true);

            // The delete button shows only when a number exists, so an empty field starts without
            // one.
            if( apis.Document_No!=null && !TextUtils.isEmpty(apis.Document_No) )
            {
                holder.et_document_number.setText(apis.Document_No);
                holder.iv_btn_delete_document_number.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.et_document_number.setText(null);
                holder.iv_btn_delete_document_number.setVisibility(View.GONE);
            }

            holder.watch(holder.et_document_number, new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // Stores the full field text after every edit. The delete button is shown on
                    // any change, including one that empties the field.
                    apis.Document_No = s.toString();
                    holder.iv_btn_delete_document_number.setVisibility(View.VISIBLE);
                }
            });

            // Done or Next closes the keyboard and removes focus instead of moving focus to the
            // next field. Returning true stops the editor's default action.
            holder.et_document_number.setOnEditorActionListener((v, actionId, event) ->
            {
                if( actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT )
                {
                    hideKeyboard(v);
                    v.clearFocus();
                    return true; // 消耗事件
                }
                return false; // 未消耗事件
            });

            // setText(null) fires the watcher, which stores an empty string and shows the button
            // again. The two lines after it then set Document_No to null and hide the button, so
            // they must stay after the setText.
            holder.iv_btn_delete_document_number.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    holder.et_document_number.setText(null);
                    apis.Document_No = null;
                    holder.iv_btn_delete_document_number.setVisibility(View.GONE);    //隱藏刪除按鈕
                }
            });
        }

        //簽發國家(證件)
        {
            String strHint = context.getString(R.string.country_of_issuance);
            holder.til_country_of_issuance.setHint("*" + strHint);
            holder.til_country_of_issuance.setHintAnimationEnabled(true);
            // 證件
            holder.et_country_of_issuance.setLongClickable(false);
            holder.et_country_of_issuance.setFocusable(false);
            holder.et_country_of_issuance.setFocusableInTouchMode(false);
            holder.et_country_of_issuance.setInputType(InputType.TYPE_NULL);

            // An empty string is shown when there is no issuing country, and the picker fills it
            // in.
            if( apis.Issue_Country!=null && !TextUtils.isEmpty(apis.Issue_Country) )
            {
                holder.et_country_of_issuance.setText(nationalConverter(apis.Issue_Country, ISSUE_NATIONAL));
            }
            else
            {
                holder.et_country_of_issuance.setText("");
            }

            holder.et_country_of_issuance.setOnClickListener(v ->
            {
                // The issuing-country picker for the primary document uses the issue-nationality
                // mode.
                Doc1IssueCountryResultLauncher.launch(changeToNationalActivity(strHint, ISSUE_NATIONAL, position));

                // clear focus
                clearFocusFromOtherEditTexts(null, editTextList);
            });

        }

        //證件有效期
        {
            String strHint = context.getString(R.string.date_of_expiry);
            holder.til_date_of_expiry.setHint("*" + strHint);
            holder.til_date_of_expiry.setHintAnimationEnabled(true);

            holder.et_date_of_expiry.setLongClickable(false);
            holder.et_date_of_expiry.setFocusable(false);
            holder.et_date_of_expiry.setFocusableInTouchMode(false);
            // 證件有效期
            holder.et_date_of_expiry.setInputType(InputType.TYPE_NULL);

            // The stored expiry text is shown exactly as the picker wrote it, in yyyy-MM-dd form.
            if( apis.Docuemnt_Eff_Date!=null && !TextUtils.isEmpty(apis.Docuemnt_Eff_Date) )
            {
                holder.et_date_of_expiry.setText(apis.Docuemnt_Eff_Date);
            }
            else
            {
                holder.et_date_of_expiry.setText(null);
            }

            holder.et_date_of_expiry.setOnClickListener(v ->
            {
                // The expiry picker sets a minimum date and not a maximum; see onDocExpiryClicked.
                onDocExpiryClicked(holder, m_Itinerary_InfoList, apis, editTextList, v);
            });
        }

        //其他證件checkbox  也是第二證件
        if( second_apis.Document_Type != null )
        {
            // The second-document scan row depends on whether a second type exists. checkDocInfo
            // has already set or cleared that type above, so its decision applies here.
            holder.rlayout_document2_apis.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.rlayout_document2_apis.setVisibility(View.GONE);
        }
        // camera
        holder.iv_document2_camera.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same permission flow as the first-document camera, sending
                // second_apis.Document_Type as "documentType".
                if (ContextCompat.checkSelfPermission(holder.itemView.getContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                {
                    Intent intent = new Intent(holder.itemView.getContext(), OCRActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putInt("position", permissionPosition);
                    bundle.putString("name", currentItem.getStrName());
                    bundle.putString("documentType", second_apis.Document_Type);

                    intent.putExtras(bundle);

                    OCRResultLauncher.launch(intent);
                }
                else{
                    SharedPreferences sharedPreferences = CIApplication.getContext()
                            .getSharedPreferences("AppPreferences", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("permissionPosition", permissionPosition); // 儲存position
                    editor.apply();

                    requestPermissionLauncher.launch(android.Manifest.permission.CAMERA);
                }
            }
        });

        //證件種類
        {
            String strHint = context.getString(R.string.document_type);
            holder.til_document2_type.setHint("*" + strHint);
            holder.til_document2_type.setHintAnimationEnabled(true);

            holder.et_document2_type.setLongClickable(false);
            holder.et_document2_type.setFocusable(false);
            holder.et_document2_type.setFocusableInTouchMode(false);
            // 證件類型
            holder.et_document2_type.setInputType(InputType.TYPE_NULL);
            // A second type preset by checkDocInfo, for example "CT" with NATIONAL_CHN, is shown
            // by name even if the user has never opened the picker.
            if( second_apis.Document_Type!=null && !TextUtils.isEmpty(second_apis.Document_Type) )
            {
                holder.et_document2_type.setText(documentConverter(second_apis.Document_Type, second_apis.Issue_Country));
            }
            else
            {
                holder.et_document2_type.setText(null);
            }

            holder.et_document2_type.setOnClickListener(v ->
            {
                // The second-document picker gets second_doc_type_list, which holds at most one
                // allowed type for the route.
                onDoc2TypeClicked(second_doc_type_list, strHint, position, m_Itinerary_InfoList, currentItem, editTextList, v);
            });
        }
        //護照號碼
        {
            String strHint = context.getString(R.string.document_number);
            holder.til_document2_number.setHint("*" + strHint);
            holder.til_document2_number.setHintAnimationEnabled(true);

            // Shows the stored second-document number and its delete button, or clears both.
            if( second_apis.Document_No!=null && !TextUtils.isEmpty(second_apis.Document_No) )
            {
                holder.et_document2_number.setText(second_apis.Document_No);
                holder.iv_btn_delete_document2_number.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.et_document2_number.setText(null);
                holder.iv_btn_delete_document2_number.setVisibility(View.GONE);
            }

            holder.watch(holder.et_document2_number, new TextWatcher()
            {
                String tmp = "";
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // The buffer logic here changes Document_No on each keystroke, but
                    // afterTextChanged runs after it for the same edit and overwrites the value.
                    holder.iv_btn_delete_document2_number.setVisibility(View.GONE);  //隱藏刪除按鈕
                    if (count > 0)
                    {
                        tmp += s.subSequence(start, count + start).toString();
                        second_apis.Document_No += tmp;
                    }
                    else if (before > 0)
                    {
                        if (! tmp.isEmpty())
                            tmp = tmp.substring(0, tmp.length() - 1);

                        second_apis.Document_No +=  tmp;
                    }
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // Runs after onTextChanged for every edit, so the value Document_No ends up
                    // with is always the complete text in the field.
                    second_apis.Document_No = s.toString();
                    holder.iv_btn_delete_document2_number.setVisibility(View.VISIBLE);   //顯示刪除按鈕
                }
            });

            holder.et_document2_number.setOnEditorActionListener((v, actionId, event) ->
            {
                if( actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT )
                {
                    hideKeyboard(v);
                    v.clearFocus();
                    return true; // 消耗事件
                }
                return false; // 未消耗事件
            });

            holder.iv_btn_delete_document2_number.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    holder.et_document2_number.setText(null);
                    second_apis.Document_No = null;
                    holder.iv_btn_delete_document2_number.setVisibility(View.GONE);    //隱藏刪除按鈕
                }
            });
        }

        //簽發國家(證件)
        {
            String strHint = context.getString(R.string.country_of_issuance);
            holder.til_country_of_issuance2.setHint("*" + strHint);
            holder.til_country_of_issuance2.setHintAnimationEnabled(true);
            // 證件
            holder.et_country_of_issuance2.setLongClickable(false);
            holder.et_country_of_issuance2.setFocusable(false);
            holder.et_country_of_issuance2.setFocusableInTouchMode(false);
            holder.et_country_of_issuance2.setInputType(InputType.TYPE_NULL);
            // Shown through the issue map. checkDocInfo usually hides this row, since it fixes the
            // second document's issuing country itself.
            if( second_apis.Issue_Country!=null && !TextUtils.isEmpty(second_apis.Issue_Country) )
            {
                holder.et_country_of_issuance2.setText(nationalConverter(second_apis.Issue_Country, ISSUE_NATIONAL));
            }
            else
            {
                holder.et_country_of_issuance2.setText("");
            }

            holder.et_country_of_issuance2.setOnClickListener(v ->
            {
                // The result arrives at Doc2IssueCountryResultLauncher, tagged with the row
                // position.
                Doc2IssueCountryResultLauncher.launch(changeToNationalActivity(strHint, ISSUE_NATIONAL, position));
                // clear focus
                clearFocusFromOtherEditTexts(null, editTextList);
            });
        }
        //證件有效期
        {
            String strHint = context.getString(R.string.date_of_expiry);
            holder.til_date_of_expiry2.setHint("*" + strHint);
            holder.til_date_of_expiry2.setHintAnimationEnabled(true);
            // 證件有效期
            if( second_apis.Docuemnt_Eff_Date!=null && !TextUtils.isEmpty(second_apis.Docuemnt_Eff_Date) )
            {
                holder.et_date_of_expiry2.setText(second_apis.Docuemnt_Eff_Date );
            }
            else
            {
                holder.et_date_of_expiry2.setText(null);
            }

            // Made read-only after the text is set, unlike the other picker fields; the order has
            // no effect on what is shown.
            holder.et_date_of_expiry2.setLongClickable(false);
            holder.et_date_of_expiry2.setFocusable(false);
            holder.et_date_of_expiry2.setFocusableInTouchMode(false);
            holder.et_date_of_expiry2.setInputType(InputType.TYPE_NULL);

            holder.et_date_of_expiry2.setOnClickListener(v ->
            {
                // The second document's expiry uses the same lower limit as the first: the day
                // after the first leg's departure.
                showDatePickerDialog(v.getContext(), holder.et_date_of_expiry2, m_Itinerary_InfoList, SET_MIN_DATE, (selectedDate) ->
                {
                    second_apis.Docuemnt_Eff_Date = selectedDate;
                });
                // clear focus
                clearFocusFromOtherEditTexts(null, editTextList);
            });
        }

        //證件種類
        {
            String strHint = context.getString(R.string.document_type);
            holder.til_document3_type.setHint("*" + strHint);
            holder.til_document3_type.setHintAnimationEnabled(true);

            holder.et_document3_type.setLongClickable(false);
            holder.et_document3_type.setFocusable(false);
            holder.et_document3_type.setFocusableInTouchMode(false);
            // 證件類型
            holder.et_document3_type.setInputType(InputType.TYPE_NULL);
                // Always shows the name of type "A" with no issuing country, whatever was chosen
                // before. The third-type list offers only "A".
                holder.et_document3_type.setText(documentConverter("A", ""));

            holder.et_document3_type.setOnClickListener(v ->
            {
                // The third document has no entity of its own in this method. Its picker result is
                // left to the host's Doc3TypeResultLauncher callback.
                Doc3TypeResultLauncher.launch(changeToDocActivity(strHint, position, m_Itinerary_InfoList, currentItem.getStrFirstName(), currentItem.getStrLastName(), third_doc_type_list));

                // clear focus
                clearFocusFromOtherEditTexts(null, editTextList);
            });
        }

        //城市 / 州
        {
            String strHint = context.getString(R.string.city_stat);
            holder.til_city_stat.setHint("*" + strHint);
            holder.til_city_stat.setHintAnimationEnabled(true);

            holder.et_city_stat.setLongClickable(false);
            holder.et_city_stat.setFocusable(false);
            holder.et_city_stat.setFocusableInTouchMode(false);
            holder.et_city_stat.setInputType(InputType.TYPE_NULL);

            // The state name comes from stateConverter. An unknown code yields null, which clears
            // the field.
            if( !TextUtils.isEmpty(doca.Country_Sub_Entity) )
            {
                holder.et_city_stat.setText(stateConverter(doca.Country_Sub_Entity));
            }
            else
            {
                holder.et_city_stat.setText(null);
            }

            holder.et_city_stat.setOnClickListener(v ->
            {
                // The state picker gets only the hint and the row position; it has no nationality
                // mode.
                Doc3StateResultLauncher.launch(changeToStateActivity(strHint, position));

                // clear focus
                clearFocusFromOtherEditTexts(null, editTextList);
            });
        }

        //城市 / 縣市 / 地區
        {
            String strHint = context.getString(R.string.city_county_district);
            holder.til_city_county_district.setHint("*" + strHint);
            holder.til_city_county_district.setHintAnimationEnabled(true);

            if( !TextUtils.isEmpty(doca.Traveler_City) )
            {
                holder.et_city_county_district.setText(doca.Traveler_City);
                holder.iv_btn_delete_city_county_district.setVisibility(View.VISIBLE);   //顯示刪除按鈕
            }
            else
            {
                holder.et_city_county_district.setText(null);
                holder.iv_btn_delete_city_county_district.setVisibility(View.GONE);   //隱藏刪除按鈕
            }

            // AllCaps upper-cases typed text, and also text put in by setText once the filter is
            // installed, so the stored city is upper case.
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.AllCaps();
            holder.et_city_county_district.setFilters(filters); // 輸入轉為大寫字母

            // The same watcher pattern as the second document number: the tmp buffer is per
            // watcher and never reset, but afterTextChanged replaces Traveler_City with the full
            // field text after each edit.
            holder.watch(holder.et_city_county_district, new TextWatcher()
            {
                String tmp = "";
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // Hidden at the start of each change and shown again in afterTextChanged, so
                    // the button ends up visible after any edit.
                    holder.iv_btn_delete_city_county_district.setVisibility(View.GONE);   //隱藏刪除按鈕
                    if (count > 0)
                    {
                        tmp += s.subSequence(start, count + start).toString();
                        doca.Traveler_City = tmp;
                    }
                    else if (before > 0)
                    {
                        if (! tmp.isEmpty())
                            tmp = tmp.substring(0, tmp.length() - 1);

                        doca.Traveler_City =  tmp;
                    }
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // This assignment decides the final value, for example typing "AB" leaves
                    // Traveler_City as "AB".
                    doca.Traveler_City = s.toString();
                    holder.iv_btn_delete_city_county_district.setVisibility(View.VISIBLE);   //顯示刪除按鈕
                }
            });

            holder.et_city_county_district.setOnEditorActionListener((v, actionId, event) ->
            {
                if( actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT )
                {
                    hideKeyboard(v);
                    v.clearFocus();
                    return true; // 消耗事件
                }
                return false; // 未消耗事件
            });

            holder.iv_btn_delete_city_county_district.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Clearing goes through the watcher, which sets an empty string. The null
                    // assignment after it must come second for the field to end up null.
                    holder.et_city_county_district.setText(null);
                    doca.Traveler_City = null;
                    holder.iv_btn_delete_city_county_district.setVisibility(View.GONE);    //隱藏刪除按鈕
                }
            });
        }

        //街道
        {
            String strHint = context.getString(R.string.street);
            holder.til_street.setHint("*" + strHint);
            holder.til_street.setHintAnimationEnabled(true);

            if( !TextUtils.isEmpty(doca.Traveler_Address) )
            {
                holder.et_street.setText(doca.Traveler_Address);
                holder.iv_btn_delete_street.setVisibility(View.VISIBLE);   //顯示刪除按鈕
            }
            else
            {
                holder.et_street.setText(null);
                holder.iv_btn_delete_street.setVisibility(View.GONE);   //隱藏刪除按鈕
            }

            // Street input is upper-cased the same way as the city.
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.AllCaps();
            holder.et_street.setFilters(filters); // 輸入轉為大寫字母

            holder.watch(holder.et_street, new TextWatcher()
            {
                String tmp = "";
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    holder.iv_btn_delete_street.setVisibility(View.GONE);   //隱藏刪除按鈕
                    if (count > 0)
                    {
                        tmp += s.subSequence(start, count + start).toString();
                        doca.Traveler_Address = tmp;
                    }
                    else if (before > 0)
                    {
                        if (! tmp.isEmpty())
                            tmp = tmp.substring(0, tmp.length() - 1);

                        doca.Traveler_Address =  tmp;
                    }
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    doca.Traveler_Address = s.toString();
                    holder.iv_btn_delete_street.setVisibility(View.VISIBLE);   //顯示刪除按鈕
                }
            });

            holder.et_street.setOnEditorActionListener((v, actionId, event) ->
            {
                if( actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT )
                {
                    hideKeyboard(v);
                    v.clearFocus();
                    return true; // 消耗事件
                }
                return false; // 未消耗事件
            });

            holder.iv_btn_delete_street.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    holder.et_street.setText(null);
                    doca.Traveler_Address = null;
                    holder.iv_btn_delete_street.setVisibility(View.GONE);    //隱藏刪除按鈕
                }
            });
        }

        //郵遞區號
        {
            String strHint = context.getString(R.string.zip_code);
            holder.til_zip_code.setHint("*" + strHint);
            holder.til_zip_code.setHintAnimationEnabled(true);

            if( !TextUtils.isEmpty(doca.Traveler_Postcode) )
            {
                // Postcode has no AllCaps filter, unlike city and street, so letters are stored as
                // typed.
                holder.et_zip_code.setText(doca.Traveler_Postcode);
                holder.iv_btn_delete_zip_code.setVisibility(View.VISIBLE);   //顯示刪除按鈕
            }
            else
            {
                holder.et_zip_code.setText(null);
                holder.iv_btn_delete_zip_code.setVisibility(View.GONE);   //隱藏刪除按鈕
            }

            // Same watcher pattern: the final Traveler_Postcode is the full field text set in
            // afterTextChanged.
            holder.watch(holder.et_zip_code, new TextWatcher()
            {
                String tmp = "";
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    holder.iv_btn_delete_zip_code.setVisibility(View.GONE);   //隱藏刪除按鈕
                    if (count > 0)
                    {
                        tmp += s.subSequence(start, count + start).toString();
                        doca.Traveler_Postcode = tmp;
                    }
                    else if (before > 0)
                    {
                        if (! tmp.isEmpty())
                            tmp = tmp.substring(0, tmp.length() - 1);

                        doca.Traveler_Postcode =  tmp;
                    }
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    doca.Traveler_Postcode = s.toString();
                    holder.iv_btn_delete_zip_code.setVisibility(View.VISIBLE);   //顯示刪除按鈕
                }
            });

            holder.et_zip_code.setOnEditorActionListener((v, actionId, event) ->
            {
                if( actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT )
                {
                    hideKeyboard(v);
                    v.clearFocus();
                    return true; // 消耗事件
                }
                return false; // 未消耗事件
            });

            holder.iv_btn_delete_zip_code.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    holder.et_zip_code.setText(null);
                    doca.Traveler_Postcode = null;
                    holder.iv_btn_delete_zip_code.setVisibility(View.GONE);    //隱藏刪除按鈕
                }
            });
        }

        //聯絡電話
        {
            String strHint = context.getString(R.string.phone);
            holder.til_phone.setHint("*" + strHint);
            holder.til_phone.setHintAnimationEnabled(true);

            // The stored phone is shown without formatting. Its format is checked only in
            // isFillCompleteAndCorrect through isValidPhoneNumber.
            if( !TextUtils.isEmpty(connectInfo.Phone_Number1) )
            {
                holder.et_phone.setText(connectInfo.Phone_Number1);
                holder.iv_btn_delete_phone.setVisibility(View.VISIBLE);   //顯示刪除按鈕
            }
            else
            {
                holder.et_phone.setText(null);
                holder.iv_btn_delete_phone.setVisibility(View.GONE);   //隱藏刪除按鈕
            }

            holder.watch(holder.et_phone, new TextWatcher()
            {
                String tmp = "";
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    holder.iv_btn_delete_phone.setVisibility(View.GONE);   //隱藏刪除按鈕
                    if (count > 0)
                    {
                        tmp += s.subSequence(start, count + start).toString();
                        connectInfo.Phone_Number1 = tmp;
                    }
                    else if (before > 0)
                    {
                        if (! tmp.isEmpty())
                            tmp = tmp.substring(0, tmp.length() - 1);

                        connectInfo.Phone_Number1 =  tmp;
                    }
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    connectInfo.Phone_Number1 = s.toString();
                    holder.iv_btn_delete_phone.setVisibility(View.VISIBLE);   //顯示刪除按鈕
                }
            });

            holder.et_phone.setOnEditorActionListener((v, actionId, event) ->
            {
                if( actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT )
                {
                    hideKeyboard(v);
                    v.clearFocus();
                    return true; // 消耗事件
                }
                return false; // 未消耗事件
            });

            holder.iv_btn_delete_phone.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    holder.et_phone.setText(null);
                    connectInfo.Phone_Number1 = null;
                    holder.iv_btn_delete_phone.setVisibility(View.GONE);    //隱藏刪除按鈕
                }
            });
        }

        //聯絡電話2
        {
            String strHint = context.getString(R.string.second_phone);
            // No leading "*", unlike the other hints, because this field is optional. Validation
            // checks its format only when it is non-empty.
            holder.til_second_phone.setHint(strHint);
            holder.til_second_phone.setHintAnimationEnabled(true);

            // This field sits inside relativelayout_second_phone, which onBindViewHolder hides for
            // USA-arrival itineraries.
            if( !TextUtils.isEmpty(connectInfo.Phone_Number2) )
            {
                holder.et_second_phone.setText(connectInfo.Phone_Number2);
                holder.iv_btn_delete_second_phone.setVisibility(View.VISIBLE);   //顯示刪除按鈕
            }
            else
            {
                holder.et_second_phone.setText(null);
                holder.iv_btn_delete_second_phone.setVisibility(View.GONE);   //隱藏刪除按鈕
            }

            holder.watch(holder.et_second_phone, new TextWatcher()
            {
                String tmp = "";
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    holder.iv_btn_delete_second_phone.setVisibility(View.GONE);   //隱藏刪除按鈕
                    if (count > 0)
                    {
                        tmp += s.subSequence(start, count + start).toString();
                        connectInfo.Phone_Number2 = tmp;
                    }
                    else if (before > 0)
                    {
                        if (!tmp.isEmpty())
                            tmp = tmp.substring(0, tmp.length() - 1);

                        connectInfo.Phone_Number2 = tmp;
                    }
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    connectInfo.Phone_Number2 = s.toString();
                    holder.iv_btn_delete_second_phone.setVisibility(View.VISIBLE);   //顯示刪除按鈕
                }
            });

            holder.et_second_phone.setOnEditorActionListener((v, actionId, event) ->
            {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    hideKeyboard(v);
                    v.clearFocus();
                    return true; // 消耗事件
                }
                return false; // 未消耗事件
            });

            holder.iv_btn_delete_second_phone.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    holder.et_second_phone.setText(null);
                    connectInfo.Phone_Number2 = null;
                    holder.iv_btn_delete_second_phone.setVisibility(View.GONE);    //隱藏刪除按鈕
                }
            });
        }

        //電子郵件信箱(Email Address)
        {
            // Required field. Its format is checked later by isValidEmail.
            String strHint = context.getString(R.string.email_address);
            holder.til_email_address.setHint("*" + strHint);
            holder.til_email_address.setHintAnimationEnabled(true);

            if( !TextUtils.isEmpty(connectInfo.EMail) )
            {
                holder.et_email_address.setText(connectInfo.EMail);
                holder.iv_btn_delete_email_address.setVisibility(View.VISIBLE);   //顯示刪除按鈕
            }
            else
            {
                holder.et_email_address.setText(null);
                holder.iv_btn_delete_email_address.setVisibility(View.GONE);   //隱藏刪除按鈕
            }

            holder.watch(holder.et_email_address, new TextWatcher()
            {
                String tmp = "";
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    holder.iv_btn_delete_email_address.setVisibility(View.GONE);   //隱藏刪除按鈕
                    if (count > 0)
                    {
                        tmp += s.subSequence(start, count + start).toString();
                        connectInfo.EMail = tmp;
                    }
                    else if (before > 0)
                    {
                        if (! tmp.isEmpty())
                            tmp = tmp.substring(0, tmp.length() - 1);

                        connectInfo.EMail =  tmp;
                    }
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    connectInfo.EMail = s.toString();
                    holder.iv_btn_delete_email_address.setVisibility(View.VISIBLE);   //顯示刪除按鈕
                }
            });

            holder.et_email_address.setOnEditorActionListener((v, actionId, event) ->
            {
                if( actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT )
                {
                    hideKeyboard(v);
                    v.clearFocus();
                    return true; // 消耗事件
                }
                return false; // 未消耗事件
            });

            holder.iv_btn_delete_email_address.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    holder.et_email_address.setText(null);
                    connectInfo.EMail = null;
                    holder.iv_btn_delete_email_address.setVisibility(View.GONE);    //隱藏刪除按鈕
                }
            });
        }

        //姓名_緊急事件連絡人
        {
            String strHint = context.getString(R.string.emergency_name);
            holder.til_emergency_name.setHint("*" + strHint);
            holder.til_emergency_name.setHintAnimationEnabled(true);

            if( !TextUtils.isEmpty(doca.Emergency_Last_name) )
            {
                holder.et_emergency_name.setText(doca.Emergency_Last_name);
                holder.iv_btn_delete_emergency_name.setVisibility(View.VISIBLE);   //顯示刪除按鈕
            }
            else
            {
                holder.et_emergency_name.setText(null);
                holder.iv_btn_delete_emergency_name.setVisibility(View.GONE);   //隱藏刪除按鈕
            }

            // The filters run in order. AllCaps upper-cases first; then the second filter drops
            // the whole inserted chunk if any character is outside A–Z. So typing "ab" is kept as
            // "AB", while pasting "A B" or a name with an apostrophe inserts nothing.
            InputFilter[] filters = new InputFilter[2];
            filters[0] = new InputFilter.AllCaps();
            filters[1] = (source, start, end, dest, dstart, dend) ->
            {
                for (int i = start; i < end; i++)
                {
                    char c = source.charAt(i);
                    // Checks each character of the already upper-cased source; returning ""
                    // replaces the whole inserted span with nothing.
                    if (!(c >= 'A' && c <= 'Z'))
                    {
                        return "";
                    }
                }
                // null means "accept the source unchanged", which keeps the output of the AllCaps
                // filter.
                return null;
            };
            holder.et_emergency_name.setFilters(filters); // 設定只接受大寫字母

            holder.watch(holder.et_emergency_name, new TextWatcher()
            {
                String tmp = "";
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    holder.iv_btn_delete_emergency_name.setVisibility(View.GONE);   //隱藏刪除按鈕
                    if (count > 0)
                    {
                        tmp += s.subSequence(start, count + start).toString();
                        doca.Emergency_Last_name = tmp;
                    }
                    else if (before > 0)
                    {
                        if (! tmp.isEmpty())
                            tmp = tmp.substring(0, tmp.length() - 1);

                        doca.Emergency_Last_name =  tmp;
                    }
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    doca.Emergency_Last_name = s.toString();
                    holder.iv_btn_delete_emergency_name.setVisibility(View.VISIBLE);   //顯示刪除按鈕
                }
            });

            holder.et_emergency_name.setOnEditorActionListener((v, actionId, event) ->
            {
                if( actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT )
                {
                    hideKeyboard(v);
                    v.clearFocus();
                    return true; // 消耗事件
                }
                return false; // 未消耗事件
            });

            holder.iv_btn_delete_emergency_name.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    holder.et_emergency_name.setText(null);
                    doca.Emergency_Last_name = null;
                    holder.iv_btn_delete_emergency_name.setVisibility(View.GONE);    //隱藏刪除按鈕
                }
            });
        }

        //國籍_緊急事件連絡人
        {
            String strHint = context.getString(R.string.emergency_nationality);
            holder.til_emergency_nationality.setHint("*" + strHint);
            holder.til_emergency_nationality.setHintAnimationEnabled(true);

            holder.et_emergency_nationality.setLongClickable(false);
            holder.et_emergency_nationality.setFocusable(false);
            holder.et_emergency_nationality.setFocusableInTouchMode(false);
            holder.et_emergency_nationality.setInputType(InputType.TYPE_NULL);

            if( !TextUtils.isEmpty(doca.Emergency_Nationality) )
            {
                // Emergency nationality is shown through the resident map, not the issue map.
                holder.et_emergency_nationality.setText(nationalConverter(doca.Emergency_Nationality, RESIDENT_NATIONAL));
            }
            else
                holder.et_emergency_nationality.setText(null);

            // The picker is titled with the resident-country string, not the emergency-nationality
            // hint shown on the field.
            String strResidentHint = context.getString(R.string.resident_country);
            holder.et_emergency_nationality.setOnClickListener(v ->
            {
                // Uses RESIDENT_NATIONAL mode, so the picker lists the same countries as the
                // passenger's resident country.
                EmergencyResidentNationResultLauncher.launch(changeToNationalActivity(strResidentHint, RESIDENT_NATIONAL, position));

                // clear focus
                clearFocusFromOtherEditTexts(null, editTextList);
            });
        }

        //電話_緊急事件連絡人
        {
            String strHint = context.getString(R.string.emergency_phone);
            holder.til_emergency_phone.setHint("*" + strHint);
            holder.til_emergency_phone.setHintAnimationEnabled(true);

            if( !TextUtils.isEmpty(doca.Emergency_Phone) )
            {
                holder.et_emergency_phone.setText(doca.Emergency_Phone);
                holder.iv_btn_delete_emergency_phone.setVisibility(View.VISIBLE);   //顯示刪除按鈕
            }
            else
            {
                holder.et_emergency_phone.setText(null);
                holder.iv_btn_delete_emergency_phone.setVisibility(View.GONE);   //隱藏刪除按鈕
            }

            holder.watch(holder.et_emergency_phone, new TextWatcher()
            {
                String tmp = "";
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    holder.iv_btn_delete_emergency_phone.setVisibility(View.GONE);   //隱藏刪除按鈕
                    if (count > 0)
                    {
                        tmp += s.subSequence(start, count + start).toString();
                        doca.Emergency_Phone = tmp;
                    }
                    else if (before > 0)
                    {
                        if (! tmp.isEmpty())
                            tmp = tmp.substring(0, tmp.length() - 1);

                        doca.Emergency_Phone =  tmp;
                    }
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    doca.Emergency_Phone = s.toString();
                    holder.iv_btn_delete_emergency_phone.setVisibility(View.VISIBLE);   //顯示刪除按鈕
                }
            });

            holder.et_emergency_phone.setOnEditorActionListener((v, actionId, event) ->
            {
                if( actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT )
                {
                    hideKeyboard(v);
                    v.clearFocus();
                    return true; // 消耗事件
                }
                return false; // 未消耗事件
            });

            holder.iv_btn_delete_emergency_phone.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    holder.et_emergency_phone.setText(null);
                    doca.Emergency_Phone = null;
                    holder.iv_btn_delete_emergency_phone.setVisibility(View.GONE);    //隱藏刪除按鈕
                }
            });
        }

        // 點選輸入區域 其他輸入區域清除焦點
        for (int i=0; i<editTextList.length; i++)
        {
            // When any field gains focus, every other field loses focus and the keyboard closes.
            // The newly focused field is skipped by comparing references.
            EditText editText = editTextList[i];
            if (editText != null)
            {
                // This replaces any focus listener left from an earlier bind of the same holder,
                // since a view keeps only one.
                editText.setOnFocusChangeListener((v, hasFocus) ->
                {
                    if (hasFocus)
                    {
                        // 當目標輸入框獲得焦點時
                        clearFocusFromOtherEditTexts(editText, editTextList);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // One row per passenger in the shared list; the count changes only when the host changes
        // the list.
        return mAPISList.size();
    }

    // ViewHolder
    public static class APISItemViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * View references found once in the constructor. Their names follow the layout sections:
         * first document, second document, third document, US address, contact and emergency
         * contact.
         */
        TextView tv_name;
        TextView tv_scan_passport_tip;
        ImageView iv_camera;

        RelativeLayout rlayout_document1_apis;
        TextView tv_scan_document1;
        ImageView iv_document1_camera;
        RelativeLayout rlayout_document2_apis;
        TextView tv_scan_document2;
        ImageView iv_document2_camera;
        RadioGroup radioGroup;
        RadioButton radioMale;
        RadioButton radioFemale;
        TextInputLayout til_birthday;
        EditText et_birthday;
        TextInputLayout til_resident_country;
        EditText et_resident_country;
        TextInputLayout til_sign_up_nationality;
        EditText et_sign_up_nationality;
        RelativeLayout rlayout_other_doc;
        CheckBox cb_other_doc;
        TextView tv_other_doc_notice;
        TextInputLayout til_document_type;
        EditText et_document_type;
        TextInputLayout til_document_number;
        EditText et_document_number;
        ImageView iv_btn_delete_document_number;
        RelativeLayout relativelayout_country_of_issuance;
        TextInputLayout til_country_of_issuance;
        EditText et_country_of_issuance;
        RelativeLayout relativelayout_country_of_issuance2;
        TextInputLayout til_date_of_expiry;
        EditText et_date_of_expiry;
        LinearLayout llayout_second_apis;
        TextInputLayout til_document2_type;
        EditText et_document2_type;
        TextInputLayout til_document2_number;
        EditText et_document2_number;
        ImageView iv_btn_delete_document2_number;
        TextInputLayout til_country_of_issuance2;
        EditText et_country_of_issuance2;
        RelativeLayout relativelayout_date_of_expiry2;
        TextInputLayout til_date_of_expiry2;
        EditText et_date_of_expiry2;
        LinearLayout llayout_third_apis;
        TextView tv_third_apis;
        TextInputLayout til_document3_type;
        EditText et_document3_type;
        TextInputLayout til_city_stat;
        EditText et_city_stat;
        TextInputLayout til_city_county_district;
        EditText et_city_county_district;
        ImageView iv_btn_delete_city_county_district;
        TextInputLayout til_street;
        EditText et_street;
        ImageView iv_btn_delete_street;
        TextInputLayout til_zip_code;
        EditText et_zip_code;
        ImageView iv_btn_delete_zip_code;
        TextInputLayout til_phone;
        EditText et_phone;
        ImageView iv_btn_delete_phone;
        RelativeLayout relativelayout_second_phone;
        TextInputLayout til_second_phone;
        EditText et_second_phone;
        ImageView iv_btn_delete_second_phone;
        TextInputLayout til_email_address;
        EditText et_email_address;
        ImageView iv_btn_delete_email_address;
        LinearLayout llayout_emergency_contact_information;
        TextInputLayout til_emergency_name;
        EditText et_emergency_name;
        ImageView iv_btn_delete_emergency_name;
        TextInputLayout til_emergency_nationality;
        EditText et_emergency_nationality;
        TextInputLayout til_emergency_phone;
        EditText et_emergency_phone;
        ImageView iv_btn_delete_emergency_phone;

        /**
         * The text watchers the last bind put on the fields, for the next bind to remove before it
         * shows a passenger, so that a reused card writes only into its own passenger's data.
         */
        final Map<EditText, TextWatcher> mWatchers = new HashMap<>();

        void watch(EditText editText, TextWatcher watcher)
        {
            mWatchers.put(editText, watcher);
            editText.addTextChangedListener(watcher);
        }

        /**
         * Looks up every view once for each holder, so binds reuse these references instead of
         * searching the tree each time.
         */
        public APISItemViewHolder(View itemView)
        {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            tv_scan_passport_tip = itemView.findViewById(R.id.tv_scan_passport_tip);
            iv_camera = itemView.findViewById(R.id.iv_camera);

            // Bound to the "_camera" container, which onBindViewHolder shows or hides as one unit
            // with the scan prompt and button inside it.
            rlayout_document1_apis = itemView.findViewById(R.id.rlayout_document1_apis_camera);
            tv_scan_document1 = itemView.findViewById(R.id.tv_scan_document1);
            iv_document1_camera = itemView.findViewById(R.id.iv_document1_camera);
            rlayout_document2_apis = itemView.findViewById(R.id.rlayout_document2_apis_camera);
            tv_scan_document2 = itemView.findViewById(R.id.tv_scan_document2);
            iv_document2_camera = itemView.findViewById(R.id.iv_document2_camera);
            radioGroup = itemView.findViewById(R.id.radioGroup);
            radioMale = itemView.findViewById(R.id.radio_male);
            radioFemale = itemView.findViewById(R.id.radio_female);
            til_birthday = itemView.findViewById(R.id.text_input_layout_birthday);
            et_birthday = itemView.findViewById(R.id.edit_text_birthday);
            til_resident_country = itemView.findViewById(R.id.text_input_layout_resident_country);
            et_resident_country = itemView.findViewById(R.id.edit_text_resident_country);
            til_sign_up_nationality = itemView.findViewById(R.id.text_input_layout_sign_up_nationality);
            et_sign_up_nationality = itemView.findViewById(R.id.edit_text_sign_up_nationality);
            rlayout_other_doc = itemView.findViewById(R.id.rlayout_other_doc);
            cb_other_doc = itemView.findViewById(R.id.cb_other_doc_checkbox);
            tv_other_doc_notice = itemView.findViewById(R.id.tv_other_doc_notice);
            til_document_type = itemView.findViewById(R.id.text_input_layout_document_type);
            et_document_type = itemView.findViewById(R.id.edit_text_document_type);
            til_document_number = itemView.findViewById(R.id.text_input_layout_document_number);
            et_document_number = itemView.findViewById(R.id.edit_text_document_number);
            iv_btn_delete_document_number = itemView.findViewById(R.id.iv_btn_delete_document_number);
            relativelayout_country_of_issuance = itemView.findViewById(R.id.relativelayout_country_of_issuance);
            til_country_of_issuance = itemView.findViewById(R.id.text_input_layout_country_of_issuance);
            et_country_of_issuance = itemView.findViewById(R.id.edit_text_country_of_issuance);
            relativelayout_country_of_issuance2 = itemView.findViewById(R.id.relativelayout_country_of_issuance2);
            til_date_of_expiry = itemView.findViewById(R.id.text_input_layout_date_of_expiry);
            et_date_of_expiry = itemView.findViewById(R.id.edit_text_date_of_expiry);
            llayout_second_apis = itemView.findViewById(R.id.llayout_second_apis);
            til_document2_type = itemView.findViewById(R.id.text_input_layout_document2_type);
            et_document2_type = itemView.findViewById(R.id.edit_text_document2_type);
            til_document2_number = itemView.findViewById(R.id.text_input_layout_document2_number);
            et_document2_number = itemView.findViewById(R.id.edit_text_document2_number);
            iv_btn_delete_document2_number = itemView.findViewById(R.id.iv_btn_delete_document2_number);
            til_country_of_issuance2 = itemView.findViewById(R.id.text_input_layout_country_of_issuance2);
            et_country_of_issuance2 = itemView.findViewById(R.id.edit_text_country_of_issuance2);
            relativelayout_date_of_expiry2 = itemView.findViewById(R.id.relativelayout_date_of_expiry2);
            til_date_of_expiry2 = itemView.findViewById(R.id.text_input_layout_date_of_expiry2);
            et_date_of_expiry2 = itemView.findViewById(R.id.edit_text_date_of_expiry2);
            llayout_third_apis = itemView.findViewById(R.id.llayout_third_apis);
            tv_third_apis = itemView.findViewById(R.id.tv_third_apis);
            til_document3_type = itemView.findViewById(R.id.text_input_layout_document3_type);
            et_document3_type = itemView.findViewById(R.id.edit_text_document3_type);
            // The city/state field is bound to the layout's address_nationality ids.
            til_city_stat = itemView.findViewById(R.id.text_input_layout_address_nationality);
            et_city_stat = itemView.findViewById(R.id.edit_text_address_nationality);
            til_city_county_district = itemView.findViewById(R.id.text_input_layout_city_county_district);
            et_city_county_district = itemView.findViewById(R.id.edit_text_city_county_district);
            iv_btn_delete_city_county_district = itemView.findViewById(R.id.iv_btn_delete_city_county_district);
            til_street = itemView.findViewById(R.id.text_input_layout_street);
            et_street = itemView.findViewById(R.id.edit_text_street);
            iv_btn_delete_street = itemView.findViewById(R.id.iv_btn_delete_street);
            til_zip_code = itemView.findViewById(R.id.text_input_layout_zip_code);
            et_zip_code = itemView.findViewById(R.id.edit_text_zip_code);
            iv_btn_delete_zip_code = itemView.findViewById(R.id.iv_btn_delete_zip_code);
            til_phone = itemView.findViewById(R.id.text_input_layout_phone);
            et_phone = itemView.findViewById(R.id.edit_text_phone);
            iv_btn_delete_phone = itemView.findViewById(R.id.iv_btn_delete_phone);
            relativelayout_second_phone = itemView.findViewById(R.id.relativelayout_second_phone);
            til_second_phone = itemView.findViewById(R.id.text_input_layout_second_phone);
            et_second_phone = itemView.findViewById(R.id.edit_text_second_phone);
            iv_btn_delete_second_phone = itemView.findViewById(R.id.iv_btn_delete_second_phone);
            til_email_address = itemView.findViewById(R.id.text_input_layout_email_address);
            et_email_address = itemView.findViewById(R.id.edit_text_email_address);
            iv_btn_delete_email_address = itemView.findViewById(R.id.iv_btn_delete_email_address);
            llayout_emergency_contact_information = itemView.findViewById(R.id.llayout_emergency_contact_information);
            til_emergency_name = itemView.findViewById(R.id.text_input_layout_emergency_name);
            et_emergency_name = itemView.findViewById(R.id.edit_text_emergency_name);
            iv_btn_delete_emergency_name = itemView.findViewById(R.id.iv_btn_delete_emergency_name);
            til_emergency_nationality = itemView.findViewById(R.id.text_input_layout_emergency_nationality);
            et_emergency_nationality = itemView.findViewById(R.id.edit_text_emergency_nationality);
            til_emergency_phone = itemView.findViewById(R.id.text_input_layout_emergency_phone);
            et_emergency_phone = itemView.findViewById(R.id.edit_text_emergency_phone);
            iv_btn_delete_emergency_phone = itemView.findViewById(R.id.iv_btn_delete_emergency_phone);
        }
    }

    /**
     * Opens the primary document type picker with docTypeList as the allowed set. The intent also
     * carries the expiry limit and the passenger's names.
     */
    void onDoc1TypeClicked(String strHint,
                          int position,
                          ArrayList<CICheckInPax_ItineraryInfoEntity> m_Itinerary_InfoList,
                          final APISHolder currentItem,
                          HashSet<CIApisDocmuntTypeEntity> docTypeList,
                          EditText[] editTextList,
                          View v)
    {
        Doc1TypeResultLauncher.launch(changeToDocActivity(strHint, position, m_Itinerary_InfoList, currentItem.getStrFirstName(), currentItem.getStrLastName(), docTypeList));
        // clear focus
        clearFocusFromOtherEditTexts(null, editTextList);
    }

    /**
     * Logs the size of the allowed list, then opens the same picker screen for the second document
     * through its own launcher.
     */
    void onDoc2TypeClicked(HashSet<CIApisDocmuntTypeEntity> docTypeList,
                        String strHint,
                         int position,
                         ArrayList<CICheckInPax_ItineraryInfoEntity> m_Itinerary_InfoList,
                         final APISHolder currentItem,
                         EditText[] editTextList,
                         View v)
    {
        Log.d(TAG, "" + docTypeList.size());
        Doc2TypeResultLauncher.launch(changeToDocActivity(strHint, position, m_Itinerary_InfoList, currentItem.getStrFirstName(), currentItem.getStrLastName(), docTypeList));
        // clear focus
        clearFocusFromOtherEditTexts(null, editTextList);
    }

    /**
     * Only the primary document's expiry uses this helper; the second document builds its picker
     * inline. Both use SET_MIN_DATE, so neither accepts a date before the day after the first
     * departure.
     */
    void onDocExpiryClicked(APISItemViewHolder holder,
                          ArrayList<CICheckInPax_ItineraryInfoEntity> m_Itinerary_InfoList,
                          CICheckInApisEntity apis,
                          EditText[] editTextList,
                          View v)
    {
        showDatePickerDialog(v.getContext(), holder.et_date_of_expiry, m_Itinerary_InfoList, SET_MIN_DATE, (selectedDate) ->
        {
            apis.Docuemnt_Eff_Date = selectedDate;
        });
        // clear focus
        clearFocusFromOtherEditTexts(null, editTextList);
    }


    @SuppressLint("NotifyDataSetChanged")
    private void hideKeyboard(View view)
    {
        // Closes the keyboard using the window the view is attached to. A null manager is skipped.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A null targetEditText clears focus from every focused field, which is how the picker taps
     * use it. Null entries in the array are skipped.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void clearFocusFromOtherEditTexts(EditText targetEditText, EditText[] editTextList)
    {
        for (EditText editText : editTextList)
        {
            if (editText != targetEditText && editText != null && editText.hasFocus())
            {
                editText.clearFocus();
                hideKeyboard(editText);
            }
        }
    }

        /**
         * Receives the date already formatted as yyyy-MM-dd, the same text written into the field.
         */
        public interface DatePickerCallback  // 定義一個回調接口
    {
        void onDateSelected(String selectedDate);
    }

    /**
     * Opens a date picker that starts at today and is limited either from below by
     * AdjustDocExpiryDate or from above by the current time. The chosen date is written into the
     * given field and passed to the callback.
     */
    private void showDatePickerDialog(Context context,
                                      EditText editText,
                                      ArrayList<CICheckInPax_ItineraryInfoEntity> m_Itinerary_InfoList,
                                      String select_str,
                                      DatePickerCallback callback)
    {
        // The picker starts at the current date. This same instance gives the max date for the
        // SET_MAX_DATE path below.
        Calendar calendarTW = Calendar.getInstance();
        final int initYear = calendarTW.get(Calendar.YEAR);
        final int initMonth = calendarTW.get(Calendar.MONTH);
        final int initDay = calendarTW.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                DatePicker datePicker = view;

                // Acts only while the picker view is on screen, and then writes both the field and
                // the callback.
                if(datePicker.isShown()){
                    //Set Calendar to init date
                    calendarTW.set(Calendar.YEAR, initYear);
                    calendarTW.set(Calendar.MONTH, initMonth);
                    calendarTW.set(Calendar.DAY_OF_MONTH, initDay);
                    calendarTW.set(Calendar.HOUR_OF_DAY, 0);
                    calendarTW.set(Calendar.MINUTE, 0);
                    calendarTW.set(Calendar.SECOND, 0);
                    calendarTW.set(Calendar.MILLISECOND, 0);

                    // 月份從 0 開始，所以需要加 1
                    String selectedDate = String.format(Locale.getDefault(), "%04d-%02d-%02d", selectedYear, selectedMonth + 1, selectedDay);
                    // The picker's month is zero-based, hence the +1: month index 4 and day 7 give
                    // "-05-07" at the end of the text. The field gets this text before the
                    // callback stores it.
                    editText.setText(selectedDate);
                    if ( callback != null)
                         callback.onDateSelected(selectedDate);
                }
            }
        };

        final DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.CustomDatePickerDialogTheme ,datePickerListener,
                initYear, initMonth, initDay);
        // SET_MIN_DATE sets a lower limit; every other selector limits from above to the current
        // time.
        if( select_str.equals(SET_MIN_DATE) )
        {
            long minDate = AdjustDocExpiryDate( m_Itinerary_InfoList ).getTime();
            datePickerDialog.getDatePicker().setMinDate(minDate);  // 首段航班出發日 + 1
        }
        else
        {
            // The limit is the current time including time of day, so today can be chosen and
            // tomorrow cannot.
            Long maxDate = calendarTW.getTimeInMillis();
            datePickerDialog.getDatePicker().setMaxDate(maxDate);  // 本日
        }
        datePickerDialog.show();

        // setLayout runs after show() so the window is widened to full width once it exists. The
        // delay posts it to the current thread's message loop.
        final Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable()
        {
            public void run() {
                if( datePickerDialog.getWindow() != null)
                    datePickerDialog.getWindow().setLayout(MATCH_PARENT,WRAP_CONTENT);
            }
        }, 1);
    }

    /**
     * Returns the day after the first leg's Departure_Date, or tomorrow when the list is null.
     * Calendar is lenient, so adding one to the last day of a month moves to the first of the next
     * month.
     */
    private Date AdjustDocExpiryDate(ArrayList<CICheckInPax_ItineraryInfoEntity> m_Itinerary_InfoList)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendarTW = Calendar.getInstance();
        // Without an itinerary the limit falls back to the same time tomorrow.
        if( m_Itinerary_InfoList == null)
        {
            calendarTW.set(Calendar.DAY_OF_MONTH, calendarTW.get(Calendar.DAY_OF_MONTH) + 1);
            return calendarTW.getTime();  //未來最早一天
        }
        CICheckInPax_ItineraryInfoEntity info = m_Itinerary_InfoList.get(0);

        try
        {
            // If the date does not parse, the exception skips the +1 and the calendar keeps the
            // current time. Callers then get "now" as the limit.
            calendarTW.setTime(formatter.parse(info.Departure_Date));
            calendarTW.set(Calendar.DAY_OF_MONTH, calendarTW.get(Calendar.DAY_OF_MONTH) + 1);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return calendarTW.getTime();  //首段航班出發日 + 1
    }

    /**
     * Maps a country code to its name in the app language. Unknown codes give "", so a missing
     * entry shows as a blank field and not as the raw code.
     */
    public String nationalConverter(String strCode, String select_str)
    {
        HashMap<String, CIApisNationalEntity> hashMapResident = CIAPISPresenter.getInstance().fetchApisNationalResidentMap();
        HashMap<String, CIApisNationalEntity> hashMapIssue = CIAPISPresenter.getInstance().fetchApisNationalIssueMap();

        CIApisNationalEntity apisNationalEntity;
        // Compares by reference: only the RESIDENT_NATIONAL field itself selects the resident map.
        // Every other string, including an equal literal, selects the issue map.
        if(select_str == RESIDENT_NATIONAL)
            apisNationalEntity = hashMapResident.get(strCode);
        else
            apisNationalEntity = hashMapIssue.get(strCode);

        return apisNationalEntity != null ? (apisNationalEntity.getCountryName(CIApplication.getLanguageInfo().getLanguage_Locale())) : "";
    }

    /**
     * Returns the name, in the app language, of the document type found by getDocumentTypeInfo.
     * Any code that does not match a list entry gets the first entry's name.
     */
    public String documentConverter(String docCode, String issueName)
    {
        CIApisDocmuntTypeEntity docmuntType = getDocumentTypeInfo( docCode, issueName);
        String name = docmuntType.getName(CIApplication.getLanguageInfo().getLanguage_Locale());
        return docmuntType != null ? (docmuntType.getName(CIApplication.getLanguageInfo().getLanguage_Locale())) : null;
    }

    /**
     * Returns the first entry whose code matches and whose issued_country equals issueName. If
     * issueName is empty, or the code is "P", the first code match is returned whatever its
     * country. For example, "CT" with NATIONAL_CHN passes over a "CT" entry from another country
     * and returns the one issued by NATIONAL_CHN.
     */
    private CIApisDocmuntTypeEntity getDocumentTypeInfo(String docCode, String issueName)
    {
        ArrayList<CIApisDocmuntTypeEntity> docTypes = CIAPISPresenter.getInstance().fetchAllApisList();

        for (CIApisDocmuntTypeEntity docType : docTypes)
        {
            if (TextUtils.equals(docType.code_1A, docCode))
            {
                // Passports ("P") ignore the issuing country, so one entry covers every country.
                if (TextUtils.isEmpty(issueName) || TextUtils.equals("P", docCode) || TextUtils.equals(docType.issued_country, issueName))
                {
                    return docType;
                }
            }
        }
        // 防呆: 找不到時回傳第一筆
        return docTypes.get(0);
    }

    /**
     * Looks the code up in the presenter's state map and returns the entity's name field, or null
     * when the code is not there.
     */
    public String stateConverter(String strCode)
    {
        CIApisStateEntity apisStateEntity = CIAPISPresenter.getInstance().fetchApisStateMap().get(strCode);

        return apisStateEntity != null ? apisStateEntity.name : null;
    }

    /**
     * Unlike the camera buttons in each row, it sends only the position, sets NEW_TASK and
     * CLEAR_TOP, and does no permission check.
     */
    public void changeToOCRActivity(int position)
    {
        Intent intent = new Intent(CIApplication.getContext(), OCRActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);

        intent.putExtras(bundle);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP);
        OCRResultLauncher.launch(intent);
    }
    /**
     * Only builds the intent. The caller chooses the launcher, and the launcher decides where the
     * result is handled.
     */
    public Intent changeToNationalActivity(String hint, String activityMode, int position)
    {

        Intent intent = new Intent(CIApplication.getContext(), CINationalitySelectMenuActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("hint", hint);
        bundle.putString("Activity_Mode", activityMode);
        bundle.putInt("position", position);

        intent.putExtras(bundle);
        // CLEAR_TOP brings back an existing picker already on the stack instead of adding a second
        // one.
        intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Builds the state picker intent with the hint and row position; the caller launches it.
     */
    public Intent changeToStateActivity(String hint, int position)
    {

        Intent intent = new Intent(CIApplication.getContext(), CIApisStateSelectMenuActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("hint", hint);
        bundle.putInt("position", position);

        intent.putExtras(bundle);
        intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
    /**
     * Builds the intent for the check-in document type picker. The expiry limit follows the same
     * rule as the date pickers, and the allowed set is sent as ActivitySelectList.
     */
    private Intent changeToDocActivity(String hint,
                                       int position,
                                       ArrayList<CICheckInPax_ItineraryInfoEntity> m_Itinerary_InfoList,
                                       String strFirstName,
                                       String strLastName,
                                       HashSet<CIApisDocmuntTypeEntity> docTypeList)
    {
        // The picker gets the same "day after the first departure" date as a yyyy-MM-dd string.
        Date expired = AdjustDocExpiryDate(m_Itinerary_InfoList);
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String dateExpired = sdFormat.format(expired);

        Intent intent = new Intent(CIApplication.getContext(), CIAPISDocmuntTypeSelectMenuCheckInActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("hint", hint);
        bundle.putString("APIS_Expiry_Date", dateExpired);
        // The filter list is always null and the selected index always -1. Only ActivitySelectList
        // varies between the three type pickers.
        bundle.putSerializable("ActivityFilterList", null);
        bundle.putSerializable("ActivitySelectList", docTypeList);
        bundle.putString("APIS_First_Name", strFirstName);
        bundle.putString("APIS_Last_Name", strLastName);
        bundle.putInt("APIS_Checkin_Selected", -1);
        bundle.putSerializable("APIS_From", CIAPISDocmuntTypeSelectMenuActivity.CIFromAPISType.APIS_EDIT);
        bundle.putSerializable("APIS_TYPE", CIApisDocmuntTextFieldFragment.EType.CheckIn);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        intent.setFlags(FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Gathers every route rule that matches and keeps a result only if exactly one matched;
     * otherwise it returns normal. For example, legs HKG→TWN and TWN→HKG for a non-CHN national
     * add departureHKGArrivalTWN, and also arrivalHKG because the round-trip shape check needs a
     * TWN origin. Two candidates give normal. A single leg TWN→HKG adds only arrivalHKG.
     */
    private CIRouteType checkRouteType(ArrayList<CICheckInPax_ItineraryInfoEntity> m_Itinerary_InfoList, String nationality)
    {
        // An empty itinerary is always normal, which also protects the get(0) and get(lastIndex)
        // calls below.
        if( m_Itinerary_InfoList.size() <= 0 )
            return CIRouteType.normal;

        int lastIndex = m_Itinerary_InfoList.size() -1;
        // Collects candidate types; its size decides the result at the end.
        ArrayList<CIRouteType> types = new ArrayList<CIRouteType>();
        types.clear();
        CIRouteType route_type = CIRouteType.normal;

        // departure type 決定
        if( bIsHKGStation( m_Itinerary_InfoList.get(0).Departure_Station) )
        {
            // A two-leg HKG→TWN→HKG round trip, or any HKG-origin trip whose final arrival is a
            // TWN station, counts as departureHKGArrivalTWN.
            if( m_Itinerary_InfoList.size() == 2 &&
                    bIsHKGStation(m_Itinerary_InfoList.get(0).Departure_Station) &&  bIsTWNStation(m_Itinerary_InfoList.get(0).Arrival_Station) &&
                    bIsTWNStation(m_Itinerary_InfoList.get(1).Departure_Station) &&  bIsHKGStation(m_Itinerary_InfoList.get(1).Arrival_Station))
                types.add(CIRouteType.departureHKGArrivalTWN);
            else if( bIsTWNStation(m_Itinerary_InfoList.get(lastIndex).Arrival_Station) )
                types.add(CIRouteType.departureHKGArrivalTWN);
            else {
                // Each TWN arrival before the last leg adds departureHKGTransitTWN. For HKG or MAC
                // nationals, a stop of at least 24 hours there also adds departureHKGArrivalTWN,
                // and with two candidates the route becomes normal.
                for (int i = 0; i < lastIndex; i++) {
                    if (bIsTWNStation(m_Itinerary_InfoList.get(i).Arrival_Station)) {
                        types.add(CIRouteType.departureHKGTransitTWN);
                        if( TextUtils.equals(NATIONAL_HKG, nationality) || TextUtils.equals(NATIONAL_MAC, nationality) )
                        {
                            String strArrival = m_Itinerary_InfoList.get(i).Display_Arrival_Date_Gmt + " " + m_Itinerary_InfoList.get(i).Display_Arrival_Time_Gmt;
                            String strDeparture = m_Itinerary_InfoList.get(i + 1).Display_Departure_Date_Gmt + " " + m_Itinerary_InfoList.get(i + 1).Display_Departure_Time_Gmt;
                            boolean over24hour = IsOver24hour(strArrival, strDeparture);
                            if( over24hour )
                                types.add(CIRouteType.departureHKGArrivalTWN);
                        }
                    }
                }
            }
        }
        // arrival type 決定

        // This block runs when the last leg arrives at an HKG station or the trip is the two-leg
        // TWN→HKG→TWN, which counts as arrivalHKG.
        boolean bTwnHkgTwn = m_Itinerary_InfoList.size() == 2 &&
                    bIsTWNStation(m_Itinerary_InfoList.get(0).Departure_Station) && bIsHKGStation(m_Itinerary_InfoList.get(0).Arrival_Station) &&
                    bIsHKGStation(m_Itinerary_InfoList.get(1).Departure_Station) && bIsTWNStation(m_Itinerary_InfoList.get(1).Arrival_Station);
        if( bIsHKGStation(m_Itinerary_InfoList.get(lastIndex).Arrival_Station) || bTwnHkgTwn )
        {
            if( bTwnHkgTwn )
                types.add(CIRouteType.arrivalHKG);
            else
            {
                // CHN nationals who stop at a TWN station on the way get arrivalHKGTransitTWN, and
                // only the first such stop counts. Everyone else arriving in HKG gets arrivalHKG.
                if (TextUtils.equals(NATIONAL_CHN, nationality))
                {
                    boolean transit_twn_route = false;
                    for (int i = 0; i < lastIndex; i++)
                    {
                        if (bIsTWNStation(m_Itinerary_InfoList.get(i).Arrival_Station))
                        {
                            transit_twn_route = true;
                            types.add(CIRouteType.arrivalHKGTransitTWN);
                            break;
                        }
                    }
                    if (!transit_twn_route)
                        types.add(CIRouteType.arrivalHKG);
                } else
                    types.add(CIRouteType.arrivalHKG);
            }
        }
        // Nationals other than CHN, HKG or MAC always get arrivalCHN. For those three, a trip from
        // a TWN station is cross-strait only when every stop is at a TWN or CN station. A
        // single-leg TWN→CN trip has no stops, so it is arrivalCHNCrossstraitOnly.
        if (bIsCNStation(m_Itinerary_InfoList.get(lastIndex).Arrival_Station))
        {
            if (!TextUtils.equals(NATIONAL_CHN, nationality) && !TextUtils.equals(NATIONAL_HKG, nationality) && !TextUtils.equals(NATIONAL_MAC, nationality))
                types.add(CIRouteType.arrivalCHN);
            else
            {
                // A trip that does not start at a TWN station gives arrivalCHN even for CHN, HKG
                // and MAC nationals.
                if (bIsTWNStation( m_Itinerary_InfoList.get(0).Departure_Station))
                {
                    boolean AnyCityWithoutTWNCN = false;
                    for (int i = 0; i < lastIndex; i++)
                    {
                        if (!bIsTWNStation(m_Itinerary_InfoList.get(i).Arrival_Station) &&
                                !bIsCNStation(m_Itinerary_InfoList.get(i).Arrival_Station))
                        {
                            AnyCityWithoutTWNCN = true;
                            types.add(CIRouteType.arrivalCHN);
                            break;
                        }
                    }
                    if (!AnyCityWithoutTWNCN)
                        types.add(CIRouteType.arrivalCHNCrossstraitOnly);
                } else
                    types.add(CIRouteType.arrivalCHN);
            }
        }

        // USA and Canada final arrivals each add a candidate, so an itinerary that also matches a
        // cross-strait rule ends up normal.
        if( bIsUSAStation(m_Itinerary_InfoList.get(lastIndex).Arrival_Station))
        {
            types.add(CIRouteType.arrivalUSA);
        }
        if( bIsCANStation(m_Itinerary_InfoList.get(lastIndex).Arrival_Station))
        {
            types.add(CIRouteType.arrivalCAN);
        }
        // A CN origin with a TWN final arrival adds departureCHNArrivalTWN, whatever the
        // nationality.
        if( bIsCNStation( m_Itinerary_InfoList.get(0).Departure_Station) &&
                bIsTWNStation(m_Itinerary_InfoList.get(lastIndex).Arrival_Station))
        {
            types.add(CIRouteType.departureCHNArrivalTWN);
        }
        // Works like the HKG transit rule: each TWN stop adds departureCHNTransitTWN, and a
        // 24-hour-or-longer stop by an HKG or MAC national also adds departureCHNArrivalTWN.
        if( bIsCNStation( m_Itinerary_InfoList.get(0).Departure_Station))
        {
            for ( int i=0; i<lastIndex; i++)
            {
                if( bIsTWNStation(m_Itinerary_InfoList.get(i).Arrival_Station))
                {
                    types.add(CIRouteType.departureCHNTransitTWN);
                    if( TextUtils.equals(NATIONAL_HKG, nationality) || TextUtils.equals(NATIONAL_MAC, nationality) )
                    {
                        String strArrival = m_Itinerary_InfoList.get(i).Display_Arrival_Date_Gmt + " " + m_Itinerary_InfoList.get(i).Display_Arrival_Time_Gmt;
                        String strDeparture = m_Itinerary_InfoList.get(i + 1).Display_Departure_Date_Gmt + " " + m_Itinerary_InfoList.get(i + 1).Display_Departure_Time_Gmt;
                        boolean over24hour = IsOver24hour(strArrival, strDeparture);
                        if( over24hour )
                            types.add(CIRouteType.departureCHNArrivalTWN);
                    }
                }
            }
        }

        // 優先權: 僅在唯一路線類型時採用
        if( types.size() == 1 )
            route_type = types.get(0);
        else if( types.size() > 0 )
        {
            // Two or more candidates fall back to normal, which checkDocInfo handles through its
            // default branch.
            route_type = CIRouteType.normal;
        }

        return route_type;
    }

    /**
     * True when the departure is at least 24 hours after the arrival, both in "yyyy-MM-dd HH:mm".
     * Arriving at 10:00 and leaving at 10:00 the next day differs by exactly 86400000 ms, so it
     * counts. Any parse failure returns false.
     */
    private boolean IsOver24hour(String strArrival, String strDeparture)
    {
        boolean over24hour = false;
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Date date_a = null;
        Date date_d = null;
        try {
            // The inputs join a display date and time with one space, which matches this pattern.
            date_a = sdFormat.parse(strArrival);
            date_d = sdFormat.parse(strDeparture);
            long diff = date_d.getTime() - date_a.getTime();
            if (diff >= 86400000)
            { // 86400000 == 24小時
                over24hour = true;
            }
        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        return over24hour;
    }

    /**
     * Resets the row's document settings, then applies the rules for the route and nationality. It
     * may narrow the primary type list, preset second_apis's type and issuing country, and attach
     * a checkbox listener that turns the second document on or off. It runs before the field
     * blocks in onBindViewHolder, so they show the values it sets.
     */
    private void checkDocInfo(CIRouteType route_type, HashSet<CIApisDocmuntTypeEntity> docTypeList,
                              HashSet<CIApisDocmuntTypeEntity> second_doc_type_list, String nationality,
                              AtomicBoolean have_second_doc, CICheckInApisEntity second_apis,
                              APISItemViewHolder holder)
    {
        // Every route starts from a primary list of "P" alone and an empty second list.
        docTypeList.clear();
        docTypeList.add(new CIApisDocmuntTypeEntity("P", ""));

        second_doc_type_list.clear();

        // Hides the checkbox row and the second-document block by default and shows the primary
        // issuing-country row. Only the cases below change that.
        holder.rlayout_other_doc.setVisibility(View.GONE);
        holder.llayout_second_apis.setVisibility(View.GONE);
        holder.relativelayout_country_of_issuance.setVisibility(View.VISIBLE);
        switch(route_type)
        {
            // NATIONAL_TWN passengers always see the second-document block. The checkbox switches
            // the second document between "F" when checked and "CT" when unchecked, both without
            // an issuing-country row.
            case arrivalCHN:
            {
                if( TextUtils.equals(NATIONAL_TWN, nationality) )
                {
                    have_second_doc.set(true);
                    holder.rlayout_other_doc.setVisibility(View.VISIBLE);
                    holder.tv_other_doc_notice.setText(R.string.check_in_apis_non_ct);
                    holder.llayout_second_apis.setVisibility(View.VISIBLE);
                    // An existing "CT" leaves the box unchecked. An existing "F" checks it and
                    // hides the expiry row. Any other value, including null, becomes "CT" issued
                    // by NATIONAL_CHN.
                    if( second_apis.Document_Type!=null && second_apis.Document_Type.equals("CT") )
                    {   //有預設證件 CT
                        holder.cb_other_doc.setChecked(false);
                        holder.relativelayout_date_of_expiry2.setVisibility(View.VISIBLE);
                        holder.relativelayout_country_of_issuance2.setVisibility(View.GONE);
                        second_apis.Document_Type = "CT";
                        second_apis.Issue_Country = NATIONAL_CHN;
                        second_doc_type_list.clear();
                        second_doc_type_list.add(new CIApisDocmuntTypeEntity("CT", NATIONAL_CHN));
                    }
                    else if( second_apis.Document_Type!=null && second_apis.Document_Type.equals("F") )
                    {   //有預設證件 F
                        holder.relativelayout_date_of_expiry2.setVisibility(View.GONE);
                        holder.relativelayout_country_of_issuance2.setVisibility(View.GONE);
                        second_apis.Document_Type = "F";
                        second_apis.Issue_Country = NATIONAL_TWN;
                        holder.cb_other_doc.setChecked(true);
                        second_doc_type_list.clear();
                        second_doc_type_list.add(new CIApisDocmuntTypeEntity("F", NATIONAL_TWN));
                    }
                    else
                    {   //無預設證件
                        holder.cb_other_doc.setChecked(false);
                        holder.relativelayout_date_of_expiry2.setVisibility(View.VISIBLE);
                        holder.relativelayout_country_of_issuance2.setVisibility(View.GONE);
                        second_apis.Document_Type = "CT";
                        second_apis.Issue_Country = NATIONAL_CHN;
                        second_doc_type_list.clear();
                        second_doc_type_list.add(new CIApisDocmuntTypeEntity("CT", NATIONAL_CHN));
                    }

                    // Each toggle swaps the type and wipes the number and expiry, so a value typed
                    // for one type is not kept for the other. "F" also hides the expiry and scan
                    // rows, and "CT" shows them.
                    holder.cb_other_doc.setOnCheckedChangeListener((buttonView, isChecked) ->
                    {
                        if( isChecked )
                        {
                            holder.relativelayout_date_of_expiry2.setVisibility(View.GONE);
                            holder.relativelayout_country_of_issuance2.setVisibility(View.GONE);
                            second_doc_type_list.clear();
                            second_doc_type_list.add(new CIApisDocmuntTypeEntity("F", NATIONAL_TWN));
                            second_apis.Document_Type = "F";
                            second_apis.Issue_Country = NATIONAL_TWN;
                            holder.et_document2_type.setText(documentConverter( "F", second_apis.Issue_Country));
                            second_apis.Docuemnt_Eff_Date = null;
                            second_apis.Document_No = null;
                            holder.rlayout_document2_apis.setVisibility(View.GONE);
                        }
                        else
                        {
                            holder.relativelayout_date_of_expiry2.setVisibility(View.VISIBLE);
                            holder.relativelayout_country_of_issuance2.setVisibility(View.GONE);
                            second_doc_type_list.clear();
                            second_doc_type_list.add(new CIApisDocmuntTypeEntity("CT", NATIONAL_CHN));
                            second_apis.Document_Type = "CT";
                            second_apis.Issue_Country = NATIONAL_CHN;
                            holder.et_document2_type.setText(documentConverter( "CT", second_apis.Issue_Country));
                            second_apis.Docuemnt_Eff_Date = null;
                            second_apis.Document_No = null;
                            holder.rlayout_document2_apis.setVisibility(View.VISIBLE);
                        }
                    });
                }
                break;
            }
            // For NATIONAL_TWN passengers the second document is optional and appears only while
            // the checkbox is ticked. Any existing second type is forced to "CT" issued by
            // NATIONAL_CHN.
            case arrivalHKG:
            {
                if( TextUtils.equals(NATIONAL_TWN, nationality) )
                {
                    holder.rlayout_other_doc.setVisibility(View.VISIBLE);
                    holder.relativelayout_country_of_issuance2.setVisibility(View.GONE);
                    holder.tv_other_doc_notice.setText(R.string.check_in_apis_have_ct);
                    // Whether any second type exists decides the initial checkbox state, not which
                    // type it is.
                    if( second_apis.Document_Type!=null )
                    {
                        have_second_doc.set(true);
                        holder.cb_other_doc.setChecked(true);
                        holder.llayout_second_apis.setVisibility(View.VISIBLE);

                        //防呆
                        second_apis.Document_Type = "CT";
                        second_apis.Issue_Country = NATIONAL_CHN;
                    }
                    else
                    {
                        have_second_doc.set(false);
                        holder.cb_other_doc.setChecked(false);
                        holder.llayout_second_apis.setVisibility(View.GONE);
                        second_apis.Document_Type = null;
                        second_apis.Issue_Country = null;
                    }

                    // The listener reads isChecked() from the view instead of the argument; both
                    // give the new state. Unticking clears the type and country, so
                    // isFillCompleteAndCorrect later drops the second entity.
                    holder.cb_other_doc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                        {
                            if( holder.cb_other_doc.isChecked() )
                            {
                                have_second_doc.set(true);
                                holder.llayout_second_apis.setVisibility(View.VISIBLE);
                                second_apis.Document_Type = "CT";
                                second_apis.Issue_Country = NATIONAL_CHN;
                                holder.et_document2_type.setText(documentConverter( "CT", second_apis.Issue_Country));
                            }
                            else
                            {
                                have_second_doc.set(false);
                                holder.llayout_second_apis.setVisibility(View.GONE);
                                second_apis.Document_Type = null;
                                second_apis.Issue_Country = null;
                                holder.et_document2_type.setText(null);
                            }
                        }
                    });


                    // The only second type allowed for this route.
                    second_doc_type_list.clear();
                    second_doc_type_list.add(new CIApisDocmuntTypeEntity("CT", NATIONAL_CHN));
                }
                else if( TextUtils.equals(NATIONAL_CHN, nationality) ) {
                    // CHN nationals may pick only from these six types for the primary document.
                    // The issuing-country row is hidden because the issuing country is fixed to
                    // NATIONAL_CHN.
                    docTypeList.clear();
                    docTypeList.add(new CIApisDocmuntTypeEntity("CD", NATIONAL_CHN));
                    docTypeList.add(new CIApisDocmuntTypeEntity("Q", NATIONAL_CHN));
                    docTypeList.add(new CIApisDocmuntTypeEntity("CA", NATIONAL_CHN));
                    docTypeList.add(new CIApisDocmuntTypeEntity("W", NATIONAL_CHN));
                    docTypeList.add(new CIApisDocmuntTypeEntity("PL", NATIONAL_CHN));
                    docTypeList.add(new CIApisDocmuntTypeEntity("PT", NATIONAL_CHN));
                    holder.relativelayout_country_of_issuance.setVisibility(View.GONE);
                    second_apis.Issue_Country = NATIONAL_CHN;
                }
                break;
            }
            // US nationals need nothing more. Everyone else has an optional "CU" second document
            // issued by NATIONAL_USA.
            case arrivalUSA:
            {
                if( TextUtils.equals(NATIONAL_USA, nationality) ) {
                    //nothing
                }
                else {
                    holder.rlayout_other_doc.setVisibility(View.VISIBLE);
                    holder.relativelayout_country_of_issuance2.setVisibility(View.GONE);
                    holder.tv_other_doc_notice.setText(R.string.is_there_a_green_card);
                    // The third-document heading uses the "third document" text when a second
                    // document is present and the "second document" text when it is not, so the
                    // numbering on screen stays in sequence.
                    if( second_apis.Document_Type!=null )
                    {
                        have_second_doc.set(true);
                        holder.cb_other_doc.setChecked(true);
                        holder.llayout_second_apis.setVisibility(View.VISIBLE);

                        //防呆
                        second_apis.Document_Type = "CU";
                        second_apis.Issue_Country = NATIONAL_USA;
                        holder.tv_third_apis.setText(R.string.check_in_input_apis_third_doc);
                    }
                    else
                    {
                        have_second_doc.set(false);
                        holder.cb_other_doc.setChecked(false);
                        holder.llayout_second_apis.setVisibility(View.GONE);
                        second_apis.Document_Type = null;
                        second_apis.Issue_Country = null;
                        holder.tv_third_apis.setText(R.string.check_in_input_apis_second_doc);
                    }

                    // Ticking also shows the second-document scan row, and unticking hides it
                    // along with the second-document block.
                    holder.cb_other_doc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                        {
                            if( holder.cb_other_doc.isChecked() )
                            {
                                have_second_doc.set(true);
                                holder.llayout_second_apis.setVisibility(View.VISIBLE);
                                second_apis.Document_Type = "CU";
                                second_apis.Issue_Country = NATIONAL_USA;
                                holder.et_document2_type.setText(documentConverter( "CU", second_apis.Issue_Country));
                                holder.tv_third_apis.setText(R.string.check_in_input_apis_third_doc);
                                holder.rlayout_document2_apis.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                have_second_doc.set(false);
                                holder.llayout_second_apis.setVisibility(View.GONE);
                                second_apis.Document_Type = null;
                                second_apis.Issue_Country = null;
                                holder.et_document2_type.setText(null);
                                holder.tv_third_apis.setText(R.string.check_in_input_apis_second_doc);
                                holder.rlayout_document2_apis.setVisibility(View.GONE);
                            }
                        }
                    });


                    second_doc_type_list.clear();
                    second_doc_type_list.add(new CIApisDocmuntTypeEntity("CU", NATIONAL_USA));
                }
                break;
            }
            // CHN nationals may pick only from these four primary types, with the issuing country
            // fixed. HKG and MAC nationals must give a "CC" second document, with no checkbox.
            case arrivalCHNCrossstraitOnly:
            {   //防呆不同路線張數資訊
                if( TextUtils.equals(NATIONAL_CHN, nationality) )
                {
                    docTypeList.clear();
                    docTypeList.add(new CIApisDocmuntTypeEntity("CD", NATIONAL_CHN));
                    docTypeList.add(new CIApisDocmuntTypeEntity("PL", NATIONAL_CHN));
                    docTypeList.add(new CIApisDocmuntTypeEntity("PT", NATIONAL_CHN));
                    docTypeList.add(new CIApisDocmuntTypeEntity("S", NATIONAL_CHN));
                    holder.relativelayout_country_of_issuance.setVisibility(View.GONE);
                    second_apis.Issue_Country = NATIONAL_CHN;
                }
                else if( TextUtils.equals(NATIONAL_HKG, nationality) || TextUtils.equals(NATIONAL_MAC, nationality) )
                {
                    // The second document is required here, so the checkbox row stays hidden and
                    // the block is shown at once.
                    have_second_doc.set(true);
                    holder.rlayout_other_doc.setVisibility(View.GONE);
                    holder.llayout_second_apis.setVisibility(View.VISIBLE);
                    holder.relativelayout_country_of_issuance2.setVisibility(View.GONE);
                    second_apis.Document_Type = "CC";
                    // HKG及MAC CC證件不需證件發照國家
                    second_apis.Issue_Country = NATIONAL_CHN;

                    second_doc_type_list.clear();
                    second_doc_type_list.add(new CIApisDocmuntTypeEntity("CC", NATIONAL_CHN));
                }
                break;
            }
            // TWN nationals need nothing extra. CHN nationals get a narrower primary list, and HKG
            // or MAC nationals a required "CN" second document, but only for the two ArrivalTWN
            // routes; the transit routes keep the defaults.
            case departureCHNArrivalTWN:
            case departureCHNTransitTWN:
            case departureHKGArrivalTWN:
            case departureHKGTransitTWN:
            {
                if( TextUtils.equals(NATIONAL_TWN, nationality) )
                {
                    // nothing
                }
                else if( TextUtils.equals(NATIONAL_CHN, nationality) )
                {
                    // CHN nationals flying to TWN may use CD, PL or PT, and also S when the trip
                    // starts at a CN station.
                    if( route_type == CIRouteType.departureCHNArrivalTWN || route_type == CIRouteType.departureHKGArrivalTWN )
                    {
                        docTypeList.clear();
                        docTypeList.add(new CIApisDocmuntTypeEntity("CD", NATIONAL_CHN));
                        docTypeList.add(new CIApisDocmuntTypeEntity("PL", NATIONAL_CHN));
                        docTypeList.add(new CIApisDocmuntTypeEntity("PT", NATIONAL_CHN));
                        if( route_type == CIAPISDef.CIRouteType.departureCHNArrivalTWN )
                            docTypeList.add(new CIApisDocmuntTypeEntity("S", NATIONAL_CHN));

                        holder.relativelayout_country_of_issuance.setVisibility(View.GONE);
                        second_apis.Issue_Country = NATIONAL_CHN;
                    }
                }
                else if( TextUtils.equals(NATIONAL_HKG, nationality) || TextUtils.equals(NATIONAL_MAC, nationality) )
                {
                    // HKG and MAC nationals flying to TWN must give a "CN" second document whose
                    // issuing country is fixed to NATIONAL_TWN.
                    if( route_type == CIRouteType.departureHKGArrivalTWN || route_type == CIRouteType.departureCHNArrivalTWN )
                    {
                        have_second_doc.set(true);
                        holder.rlayout_other_doc.setVisibility(View.GONE);
                        holder.llayout_second_apis.setVisibility(View.VISIBLE);
                        holder.relativelayout_country_of_issuance2.setVisibility(View.GONE);
                        second_apis.Document_Type = "CN";
                        second_apis.Issue_Country = NATIONAL_TWN;

                        second_doc_type_list.clear();
                        second_doc_type_list.add(new CIApisDocmuntTypeEntity("CN", NATIONAL_TWN));
                    }
                }
                break;
            }
            // Keeps the reset state: a "P" primary list and no second document.
            case arrivalHKGTransitTWN:
            {
                // nothing
                break;
            }
            // Same structure as the USA case, using "C" issued by NATIONAL_CAN and the Canada
            // notice text.
            case arrivalCAN:
            {
                if( TextUtils.equals(NATIONAL_CAN, nationality) ) {
                    //nothing
                }
                else {
                    holder.rlayout_other_doc.setVisibility(View.VISIBLE);
                    holder.relativelayout_country_of_issuance2.setVisibility(View.GONE);
                    holder.tv_other_doc_notice.setText(R.string.check_in_apis_have_can_c);
                    if( second_apis.Document_Type!=null )
                    {
                        have_second_doc.set(true);
                        holder.cb_other_doc.setChecked(true);
                        holder.llayout_second_apis.setVisibility(View.VISIBLE);

                        //防呆
                        second_apis.Document_Type = "C";
                        second_apis.Issue_Country = NATIONAL_CAN;
                    }
                    else
                    {
                        have_second_doc.set(false);
                        holder.cb_other_doc.setChecked(false);
                        holder.llayout_second_apis.setVisibility(View.GONE);
                        second_apis.Document_Type = null;
                        second_apis.Issue_Country = null;
                    }

                    holder.cb_other_doc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                        {
                            if( holder.cb_other_doc.isChecked() )
                            {
                                have_second_doc.set(true);
                                holder.llayout_second_apis.setVisibility(View.VISIBLE);
                                second_apis.Document_Type = "C";
                                second_apis.Issue_Country = NATIONAL_CAN;
                                holder.et_document2_type.setText(documentConverter( "C", second_apis.Issue_Country));
                                holder.tv_third_apis.setText(R.string.check_in_input_apis_third_doc);
                                holder.rlayout_document2_apis.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                have_second_doc.set(false);
                                holder.llayout_second_apis.setVisibility(View.GONE);
                                second_apis.Document_Type = null;
                                second_apis.Issue_Country = null;
                                holder.et_document2_type.setText(null);
                                holder.tv_third_apis.setText(R.string.check_in_input_apis_second_doc);
                                holder.rlayout_document2_apis.setVisibility(View.GONE);
                            }
                        }
                    });


                    second_doc_type_list.clear();
                    second_doc_type_list.add(new CIApisDocmuntTypeEntity("C", NATIONAL_CAN));
                }
                break;
            }
            // normal, and any other route type, keeps the reset state set at the top of this
            // method.
            default:
                break;
        }
    }

    /**
     * Accepts an optional "+" and one to three digits, followed by any mix of digits, spaces,
     * hyphens and parentheses. "+12 (34) 5-6" passes and "12a" fails; there is no minimum digit
     * count, so "--" passes too.
     */
    private boolean isValidPhoneNumber(String strPhoneNumber)
    {
        // 至少需要一個字元
        if (strPhoneNumber == null || strPhoneNumber.isEmpty())
            return false;

        // ^:字串開始
        // (\\+?[0-9]{1,3})?:國碼可有可無,維持1~3個字
        // [-\\s\\d()]:可允許數字,（）,-等輸入
        // [-\\s\\d()]*:可輸入無限多個符號
        // $字串結束
        String regex = "^(\\+?[0-9]{1,3})?[-\\s\\d()]*$";
        // String.matches tests the whole string, so the ^ and $ anchors add no extra limit.
        return strPhoneNumber.matches(regex);
    }

    /**
     * Requires at least one allowed character before "@" and any non-empty text after it. "a@b"
     * passes, "a b@c" fails on the space, and "a@b@c" passes because the part after the first "@"
     * may contain anything.
     */
    private boolean isValidEmail(String strEmail)
    {
        // 至少需要一個字元
        if (strEmail == null || strEmail.isEmpty())
            return false;

        // 定義電子郵件格式的正規表示式
        // ^: 表示字符串的開始位置
        // [A-Za-z0-9+_.-]+: 允許包含字母（大寫和小寫）、數字、加號、下劃線、點號與連字號

        // +: 字符 + 表示正規表示式中的重複（重複一次或多次）
        // @: 用於區分用戶名和域名
        // (.+): 匹配至少一個字符的域名
        // $: 表示字符串的結尾位置
        String regex = "^[A-Za-z0-9+_.-]+@(.+)$";

        // Only this loose shape is checked; whether the address exists is not.
        return strEmail.matches(regex);
    }

    /**
     * Meaningful only after isFillCompleteAndCorrect has returned false for some row.
     */
    public String getErrorMsg()
    {
        return m_strErrorMsg;
    }

    /**
     * Prunes the row's document list, then checks the required fields in screen order and stops at
     * the first failure. Callers should read getErrorMsg after a false result. The pruning changes
     * the shared list, so getApisEntity returns the trimmed data after this call.
     */
    public boolean isFillCompleteAndCorrect(int position)
    {
        // The generic message is set first, so a false result from a path that writes no message
        // still has text.
        m_strErrorMsg = CIApplication.getContext().getString(R.string.please_fill_all_text_field_that_must_to_fill);
        // The passenger's name with a trailing space is put in front of each "please input"
        // message.
        String strName = mAPISList.get(position).getStrName() + " ";

        if (mAPISList.get(position).getArApisDefault().size() > 1)
        {
            // Keeps at most two entries; any extra entries are removed in place through the
            // subList view.
            if (mAPISList.get(position).getArApisDefault().size() > 2) {
                mAPISList.get(position).getArApisDefault().subList(2, mAPISList.get(position).getArApisDefault().size()).clear();
            }
            // A second entry is kept only if its type is one of the codes checkDocInfo can set or
            // offer. A blank second entity added during binding, or one cleared by a checkbox, is
            // removed here.
            String second_doc_type = mAPISList.get(position).getArApisDefault().get(1).Document_Type;
            // 第二證件未選或不在允許清單內則移除
            if ( TextUtils.isEmpty(second_doc_type)
                    || second_doc_type == null
                    || !(
                            second_doc_type.equals("CA") ||
                                    second_doc_type.equals("CD") ||
                                    second_doc_type.equals("PL") ||
                                    second_doc_type.equals("PT") ||
                                    second_doc_type.equals("Q") ||
                                    second_doc_type.equals("S") ||
                                    second_doc_type.equals("W") ||
                                    second_doc_type.equals("CC") ||
                                    second_doc_type.equals("CN") ||
                                    second_doc_type.equals("CT") ||
                                    second_doc_type.equals("C") ||
                                    second_doc_type.equals("CU") ||
                                    second_doc_type.equals("F")
                    )
            )
                mAPISList.get(position).getArApisDefault().remove(1);

            // CD, PL, PT and S primaries drop the second entity even if its type is allowed. For
            // example, a primary "CD" with a second "CT" leaves one entry.
            String first_doc_type = mAPISList.get(position).getArApisDefault().get(0).Document_Type;
            boolean IsSinglePageDoc = "CD".equals(first_doc_type)
                    || "PL".equals(first_doc_type)
                    || "PT".equals(first_doc_type)
                    || "S".equals(first_doc_type);
            if (IsSinglePageDoc)
                if (mAPISList.get(position).getArApisDefault().size() > 1)
                    mAPISList.get(position).getArApisDefault().remove(1);
        }
        // is_usa_destination ends true only when the last leg arrives in the USA. With no USA
        // arrival at all, the DOCA entity is removed from the holder before the checks, so the
        // holder no longer carries address or emergency data.
        ArrayList<CICheckInPax_ItineraryInfoEntity> m_Itinerary_InfoList = mAPISList.get(position).getM_Itinerary_InfoList();
        Boolean is_usa_arrival = false;
        Boolean is_usa_destination = false;
        int lastIndex = m_Itinerary_InfoList.size()-1;
        for( int i=0; i<m_Itinerary_InfoList.size(); i++) {
            if( bIsUSAStation(m_Itinerary_InfoList.get(i).Arrival_Station) )
            {
                is_usa_arrival = true;
                //最終目的地才需填寫地址
                is_usa_destination = i == lastIndex;
            }
        }
        // criteria for get USA arrival
        if( !is_usa_arrival )
            mAPISList.get(position).setCiDocaDefault(null);

        // Read after pruning, so arApis has one or two entries and docaEntity is null unless the
        // trip has a USA arrival.
        final ArrayList<CICheckInApisEntity> arApis =  mAPISList.get(position).getArApisDefault();
        final CICheckInDocaEntity docaEntity = mAPISList.get(position).getCiDocaDefault();
        final CIConnectInfo connectInfo = mAPISList.get(position).getCiConnectInfoDefault();

        // 出生日期
        // Date of Birth
        if( TextUtils.isEmpty(arApis.get(0).Pax_Birth) )
        {
            // Fills please_input_field with the label of the missing field and puts the passenger
            // name in front. Only the first missing field is reported.
            m_strErrorMsg = strName + String.format(CIApplication.getContext().getString(R.string.please_input_field), CIApplication.getContext().getString(R.string.inquiry_input_box_date_of_birth_hint));
            return false;
        }
        // 我的居住地國家
        if( TextUtils.isEmpty(arApis.get(0).Resident_Country) )
        {
            m_strErrorMsg = strName + String.format(CIApplication.getContext().getString(R.string.please_input_field), CIApplication.getContext().getString(R.string.resident_country));
            return false;
        }
        // 簽發國家
        if( TextUtils.isEmpty(arApis.get(0).Nationality) )
        {
            m_strErrorMsg = strName + String.format(CIApplication.getContext().getString(R.string.please_input_field), CIApplication.getContext().getString(R.string.sign_up_nationality));
            return false;
        }
        // 證件種類(護照)
        if( TextUtils.isEmpty(arApis.get(0).Document_Type) )
        {
            m_strErrorMsg = strName + String.format(CIApplication.getContext().getString(R.string.please_input_field), CIApplication.getContext().getString(R.string.document_type));
            return false;
        }
        // 證件號碼(護照)
        if( TextUtils.isEmpty(arApis.get(0).Document_No) )
        {
            m_strErrorMsg = strName + String.format(CIApplication.getContext().getString(R.string.please_input_field), CIApplication.getContext().getString(R.string.document_number));
            return false;
        }
        // 簽發國家(證件)
        if( TextUtils.isEmpty(arApis.get(0).Issue_Country) )
        {
            m_strErrorMsg = strName + String.format(CIApplication.getContext().getString(R.string.please_input_field), CIApplication.getContext().getString(R.string.country_of_issuance));
            return false;
        }
        // 證件有效期(證件)
        if( TextUtils.isEmpty(arApis.get(0).Docuemnt_Eff_Date) )
        {
            m_strErrorMsg = strName + String.format(CIApplication.getContext().getString(R.string.please_input_field), CIApplication.getContext().getString(R.string.date_of_expiry));
            return false;
        }
        //聯絡電話
        if( TextUtils.isEmpty(connectInfo.Phone_Number1) )
        {
            m_strErrorMsg = strName + String.format(CIApplication.getContext().getString(R.string.please_input_field), CIApplication.getContext().getString(R.string.phone));
            return false;
        }
        else if( !isValidPhoneNumber(connectInfo.Phone_Number1) )
        {
            // Format errors use the field label and a format message, without the passenger name
            // in front.
            m_strErrorMsg = CIApplication.getContext().getString(R.string.phone) + CIApplication.getContext().getString(R.string.member_login_input_correvt_format_msg);
            return false;
        }
        //聯絡電話
        if( !TextUtils.isEmpty(connectInfo.Phone_Number2) && !isValidPhoneNumber(connectInfo.Phone_Number2) )
        {
            m_strErrorMsg = CIApplication.getContext().getString(R.string.second_phone) + CIApplication.getContext().getString(R.string.member_login_input_correvt_format_msg);
            return false;
        }
        //電子郵件信箱
        if( TextUtils.isEmpty(connectInfo.EMail) )
        {
            m_strErrorMsg = strName + String.format(CIApplication.getContext().getString(R.string.please_input_field), CIApplication.getContext().getString(R.string.email_address));
            return false;
        }
        else if(!isValidEmail(connectInfo.EMail))
        {
            m_strErrorMsg = CIApplication.getContext().getString(R.string.email_address) + CIApplication.getContext().getString(R.string.member_login_input_correvt_format_msg);
            return false;
        }

        // Checks the second document only if pruning kept it. Its type and number are required.
        if( arApis.size() > 1 )
        {
            //證件種類(其他證件)
            if( TextUtils.isEmpty(arApis.get(1).Document_Type) )
            {
                m_strErrorMsg = strName + String.format(CIApplication.getContext().getString(R.string.please_input_field), CIApplication.getContext().getString(R.string.document_type));
                return false;
            }
            //證件號碼(其他證件)
            if( TextUtils.isEmpty(arApis.get(1).Document_No) )
            {
                m_strErrorMsg = strName + String.format(CIApplication.getContext().getString(R.string.please_input_field), CIApplication.getContext().getString(R.string.document_number));
                return false;
            }
            //身分證格式
            if( arApis.get(1).Document_Type != null & arApis.get(1).Document_Type.equals("F")
                    && !TextUtils.isEmpty(arApis.get(1).Document_No) )
            {
                String strId = arApis.get(1).Document_No;
                if (strId.length() != 10 || !VerifyID(strId))
                {
                    m_strErrorMsg = strName + CIApplication.getContext().getString(R.string.identity_card_no) + CIApplication.getContext().getString(R.string.member_login_input_correvt_format_msg);
                    return false;
                }
            }
            //證件有效期
            if( arApis.get(1).Document_Type != null & !arApis.get(1).Document_Type.equals("F") )
            {
                // Every second type except "F" needs an expiry date, matching checkDocInfo, which
                // hides the expiry row for "F".
                if(TextUtils.isEmpty(arApis.get(1).Docuemnt_Eff_Date))
                {
                    m_strErrorMsg = strName + String.format(CIApplication.getContext().getString(R.string.please_input_field), CIApplication.getContext().getString(R.string.date_of_expiry));
                    return false;
                }
            }
        }

        // Emergency contact fields are required for any USA arrival, and the address fields only
        // when the USA is the final destination. This matches the sections onBindViewHolder shows.
        if( is_usa_arrival )
        {
            // 城市 / 地區
            if( is_usa_destination ) {
                //城市 / 州
                if (TextUtils.isEmpty(docaEntity.Country_Sub_Entity)) {
                    m_strErrorMsg = strName + String.format(CIApplication.getContext().getString(R.string.please_input_field), CIApplication.getContext().getString(R.string.city_stat));
                    return false;
                }
                //城市 / 縣市 / 地區
                if (TextUtils.isEmpty(docaEntity.Traveler_City)) {
                    m_strErrorMsg = strName + String.format(CIApplication.getContext().getString(R.string.please_input_field), CIApplication.getContext().getString(R.string.city_county_district));
                    return false;
                }
                //街道
                if (TextUtils.isEmpty(docaEntity.Traveler_Address)) {
                    m_strErrorMsg = strName + String.format(CIApplication.getContext().getString(R.string.please_input_field), CIApplication.getContext().getString(R.string.street));
                    return false;
                }
                //郵遞區號
                if (TextUtils.isEmpty(docaEntity.Traveler_Postcode)) {
                    m_strErrorMsg = strName + String.format(CIApplication.getContext().getString(R.string.please_input_field), CIApplication.getContext().getString(R.string.zip_code));
                    return false;
                }
            }

            //緊急聯絡人資訊
            //姓名_緊急事件連絡人
            if (TextUtils.isEmpty(docaEntity.Emergency_Last_name)) {
                m_strErrorMsg = strName + String.format(CIApplication.getContext().getString(R.string.please_input_field), CIApplication.getContext().getString(R.string.emergency_name));
                return false;
            }
            //國籍_緊急事件連絡人
            if (TextUtils.isEmpty(docaEntity.Emergency_Nationality)) {
                m_strErrorMsg = strName + String.format(CIApplication.getContext().getString(R.string.please_input_field), CIApplication.getContext().getString(R.string.emergency_nationality));
                return false;
            }
            //電話_緊急事件連絡人
            if (TextUtils.isEmpty(docaEntity.Emergency_Phone)) {
                m_strErrorMsg = strName + String.format(CIApplication.getContext().getString(R.string.please_input_field), CIApplication.getContext().getString(R.string.emergency_phone));
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the text shown in a row's fields, not the entity fields, so picker fields give names
     * in the app language. findViewHolderForAdapterPosition returns null for rows not currently
     * laid out, and such rows give an empty map.
     */
    public Map<String, String> getAllEditTextValuesAtPosition(int position)
    {
        Map<String, String> stringString = new HashMap<String, String>();

        // Without a RecyclerView reference the map is returned empty and only a log line records
        // why.
        if (m_rlView != null)
        {
            // 尝试获取指定位置的ViewHolder
            APISItemAdapter.APISItemViewHolder holder = (APISItemViewHolder) m_rlView.findViewHolderForAdapterPosition(position);

            // 如果找到了ViewHolder，则获取其中的EditText控件的值
            if (holder != null)
            {
                // Reports "F" whenever male is not checked, including when neither button is
                // checked.
                stringString.put("et_sex", holder.radioMale.isChecked() ? "M" : "F");
                stringString.put("et_birthday", getEditTextValue(holder.et_birthday));
                stringString.put("et_document_type", getEditTextValue(holder.et_document_type));
                // The nine codes below are all ones that checkDocInfo pairs with NATIONAL_CHN. For
                // those the map also gets "et_document_issueCountry". This set is wider than the
                // single-page set used in isFillCompleteAndCorrect.
                String first_doc_type = mAPISList.get(position).getArApisDefault().get(0).Document_Type;
                boolean IsSinglePageDoc = first_doc_type != null && ("CD".equals(first_doc_type)
                        || "PL".equals(first_doc_type)
                        || "PT".equals(first_doc_type)
                        || "S".equals(first_doc_type)
                        || "CC".equals(first_doc_type)
                        || "CT".equals(first_doc_type)
                        || "Q".equals(first_doc_type)
                        || "CA".equals(first_doc_type)
                        || "W".equals(first_doc_type));
                // The key is added only for those codes; for other types it is absent, not empty.
                if (IsSinglePageDoc)
                    stringString.put("et_document_issueCountry", NATIONAL_CHN);
                stringString.put("et_document_number", getEditTextValue(holder.et_document_number));
                stringString.put("et_date_of_expiry", getEditTextValue(holder.et_date_of_expiry));
                stringString.put("et_document2_type", getEditTextValue(holder.et_document2_type));
                stringString.put("et_document2_number", getEditTextValue(holder.et_document2_number));
                stringString.put("et_date_of_expiry2", getEditTextValue(holder.et_date_of_expiry2));
                stringString.put("et_street", getEditTextValue(holder.et_street));
                stringString.put("et_zip_code", getEditTextValue(holder.et_zip_code));
                stringString.put("et_phone", getEditTextValue(holder.et_phone));
                stringString.put("et_second_phone", getEditTextValue(holder.et_second_phone));
                stringString.put("et_email_address", getEditTextValue(holder.et_email_address));
                stringString.put("et_emergency_name", getEditTextValue(holder.et_emergency_name));
                stringString.put("et_emergency_phone", getEditTextValue(holder.et_emergency_phone));
            }
            else
            {
                Log.d("RecyclerView", "ViewHolder is null at position: " + position);
            }
        }
        else
        {
            Log.d("RecyclerView", "RecyclerView reference is null.");
        }
        return stringString;
    }

    /**
     * Gives "" for a null view or null text, so map values are never null.
     */
    private String getEditTextValue(EditText editText)
    {
        return editText != null && editText.getText() != null ? editText.getText().toString() : "";
    }

    /**
     * Returns the live list, including any pruning from isFillCompleteAndCorrect.
     */
    public ArrayList<APISHolder> getApisEntity() { return mAPISList; }

    /**
     * Checks an ID of one letter followed by nine digits, the first digit being '1' or '2', using
     * a weighted checksum. The input must have at least ten characters, because indexes 0 to 9 are
     * read; characters after the tenth are ignored. Lower-case letters are accepted because of
     * toUpperCase.
     */
    public boolean VerifyID(String strId)
    {
        // 身分證字號檢查碼驗證
        int ar[]=new int[10];
        int ar1[]=new int[]{10,11,12,13,14,15,16,17,34,18,19,20,21,22,35,23,24,25,26,27,28,29,32,30,31,33};
        int checkNum=0;
        int checkSum=0;
        String s1=strId.toUpperCase();

        // A first character outside A–Z fails at once, before any digit is read.
        if(s1.charAt(0)<'A' || s1.charAt(0)>'Z')
        {
            System.out.println("第一個字錯誤!!");
            return false;
        }
        else if(s1.charAt(1) !='1' && s1.charAt(1) != '2')
        {
            System.out.println("第二個字錯誤!!");
            return false;

        }
        else
        {
            // Characters 1 to 9 must all be decimal digits.
            for(int x=1;x<=9;x++)
            {
                if(s1.charAt(x)<'0' || s1.charAt(x)>'9')
                {
                    System.out.println("輸入錯誤!!");
                    return false;
                }
            }

            // Subtracting 48, the code of '0', turns each digit character into its value.
            for(int x=1;x<=9;x++)
                ar[x]= s1.charAt(x)-48;

            // The letter selects an entry of ar1 by its offset from 'A', from 0 for A to 25 for Z.
            // That entry's tens digit plus nine times its units digit starts the sum.
            checkNum= ar1[s1.charAt(0)-65];
            ar[0] =checkNum;
            checkSum=(checkNum / 10) + (checkNum % 10 ) * 9;
            int y=8;

            // The digits get weights 8, 7, 6, 5, 4, 3, 2, 1, and the y==0 guard gives the ninth
            // digit weight 1 as well. For example, nine digits of 1 add 8+7+6+5+4+3+2+1+1 = 37 to
            // the sum.
            for(int x=0;x<=8;x++,y--)
            {
                if(y==0)
                    y=1;

                checkSum=checkSum+ar[x+1]*y;
            }

            // The ID is valid only when the total is a multiple of ten.
            if(checkSum%10==0)
                return true;
            else
                return false;
        }
    }

    // interface
    public interface PermissionRequestListener
    {
        /**
         * A single callback that takes the row index for a camera permission request.
         */
        void onRequestCameraPermission(int position);
    }
}
