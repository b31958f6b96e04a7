/*
 * Runs online check-in for the passengers chosen here: it waits for the APIS lists, builds one
 * APIS card per passenger, and sends two calls in a fixed order, edit APIS and then check-in.
 * m_alPax and m_alHolder are parallel lists kept in the same order, so index i always pairs a
 * passenger with its card, and the request builders rely on that pairing. Picker and scanner
 * results come back through launchers keyed by the "position" extra and are written into that
 * card's entities. All web-service callbacks post to a main-looper handler before they touch views
 * or state.
 */
package ci.function.Checkin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miletra.mobile30.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ci.function.BoardingPassEWallet.CIBoardingPassEWalletFragment;
import ci.function.Core.CIApplication;
import ci.function.Main.BaseActivity;
import ci.function.SettingApis.CIAPISDef;
import ci.ui.define.ViewScaleDef;
import ci.ui.object.CIPNRStatusManager;
import ci.ui.view.NavigationBar;
import ci.ws.Models.CICancelCheckInModel;
import ci.ws.Models.CICheckInModel;
import ci.ws.Models.CIWSRequestModel;
import ci.ws.Models.entities.CICancelCheckInReq;
import ci.ws.Models.entities.CICancelCheckInReq_ItineraryInfo;
import ci.ws.Models.entities.CICancelCheckInReq_PaxInfo;
import ci.ws.Models.entities.CICancelCheckInResp;
import ci.ws.Models.entities.CIApisEntity;
import ci.ws.Models.entities.CICheckInAllPaxResp;
import ci.ws.Models.entities.CICheckInApisEntity;
import ci.ws.Models.entities.CICheckInDocaEntity;
import ci.ws.Models.entities.CICheckInEditAPIS_ItineraryInfo_Req;
import ci.ws.Models.entities.CICheckInEditAPIS_Req;
import ci.ws.Models.entities.CICheckInPax_InfoEntity;
import ci.ws.Models.entities.CICheckInPax_ItineraryInfoEntity;
import ci.ws.Models.entities.CICheckIn_ItineraryInfo_Req;
import ci.ws.Models.entities.CICheckIn_Req;
import ci.ws.Models.entities.CIConnectInfo;
import ci.ws.Models.entities.CIInquiryTripEntity;
import ci.ws.Models.entities.CITripListResp;
import ci.ws.Models.entities.CITripListResp_Itinerary;
import ci.ws.Presenter.CIAPISPresenter;
import ci.ws.cores.object.GsonTool;

/**
 * Online check-in (menu id 1002, and back from the exit-row seat screens with CallingView 107).
 * Once the APIS lists are in, the passengers of "CheckInFlightList" (a member without one: the
 * passengers of the stored bookings, asked from the web service) are offered to choose from when
 * there are several, and each chosen one gets an APIS card (APISItemAdapter) whose pickers and
 * passport scan come back through the launchers registered here and are written into that
 * passenger's entities. Check-in needs the health declaration ticked and every card complete; the
 * cards' documents, address and contacts are sent first (edit APIS), then the check-in, and the
 * result goes back to the menu ("CheckInResult").
 * A flight arriving in Hong Kong first shows the enrolment notice. Cancel check-in undoes it for
 * every passenger.
 */
public class CICheckInActivity extends BaseActivity implements View.OnClickListener, APISItemInterface {

    /**
     * Used with startActivityForResult for the Hong Kong notice, and matched again in
     * onActivityResult to resume the check-in.
     */
    public static final int REQUEST_CODE_HKG_NOTICE = 301;

    /**
     * Relative service path for the passengers of one booking; inquireBookingPax sends it once per
     * stored booking.
     */
    private static final String API_ALL_PAX = "/CIAPP/api/InquiryCheckInAllPaxInfo";
    private static final String API_EDIT_APIS = "/CIAPP/api/EditAPIS";

    /** Body of the edit APIS call. */
    static class EditApisBody {
        ArrayList<CICheckInEditAPIS_Req> Pax_Info = new ArrayList<>();
    }

    private NavigationBar m_Navigationbar = null;
    private RecyclerView m_rvApis = null;
    private TextView m_tvEmpty = null;
    private Button m_btnCheckIn = null;
    private Button m_btnCancel = null;

    /**
     * Replaced as a whole by showCards and kept index-aligned with m_alHolder. The check-in and
     * cancel requests are built from it.
     */
    private ArrayList<CICheckInPax_InfoEntity> m_alPax = new ArrayList<>();
    /**
     * Final because the adapter is given this same list instance. showCards clears and refills it
     * instead of replacing it, so the adapter keeps seeing the current cards.
     */
    private final ArrayList<APISHolder> m_alHolder = new ArrayList<>();
    private APISItemAdapter m_adapter = null;
    private CIHealthClaimFragment m_HealthClaimFragment = null;
    /**
     * Mirrors the health-declaration checkbox. It is one of the three conditions, with cards
     * present and no finished check-in, that enable the check-in button.
     */
    private boolean m_bHealthClaimChecked = false;
    /**
     * Set after a successful check-in and cleared after a cancel. While it is set, neither
     * showCards nor the checkbox listener turns the check-in button back on.
     */
    private boolean m_bCheckInDone = false;
    /**
     * Every web-service and permission result that touches views or request state is posted here,
     * so that work runs on the main thread whatever thread the callback comes on.
     */
    private final Handler m_hdUI = new Handler(Looper.getMainLooper());

    private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            return getString(R.string.check_in);
        }
    };

    private final NavigationBar.onNavigationbarListener m_onNavigationbarListener = new NavigationBar.onNavigationbarListener() {
        @Override
        public void onBackClick() {
            onBackPressed();
        }

        @Override
        public void onLeftMenuClick() {
        }

        @Override
        public void onRightMenuClick() {
        }

        @Override
        public void onDeleteClick() {
        }

        @Override
        public void onDemoModeClick() {
        }
    };

    /** Writes a picker's answer into the passenger of the row it names ("position"). */
    private interface ResultWriter {
        void write(APISHolder holder, Intent data);
    }

    /**
     * Builds a launcher that skips a cancelled result, a result with no data, and a "position"
     * outside the current cards, for example a row that went away when the cards were rebuilt.
     * Otherwise it lets the writer update that card and redraws only that row.
     */
    private ActivityResultLauncher<Intent> register(final ResultWriter writer) {
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                Intent data = result.getData();
                if (Activity.RESULT_OK != result.getResultCode() || null == data) {
                    return;
                }
                // A missing extra gives -1, which the range check below rejects.
                int position = data.getIntExtra("position", -1);
                if (position < 0 || position >= m_alHolder.size()) {
                    return;
                }
                // The writer changes the holder's entities in place, so the card and the later
                // request builders read the new value without any copying.
                writer.write(m_alHolder.get(position), data);
                m_adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Returns document slot index of the card, padding the list with blank entities until the slot
     * exists. For example, index 1 on a one-entry list appends one blank entity, so the second
     * document can be filled. With no list at all, it returns a fresh entity that the holder does
     * not keep.
     */
    private static CICheckInApisEntity getApis(APISHolder holder, int index) {
        ArrayList<CICheckInApisEntity> list = holder.getArApisDefault();
        if (null == list) {
            return new CICheckInApisEntity();
        }
        // Padding comes before get so the index can never be out of range.
        while (list.size() <= index) {
            list.add(new CICheckInApisEntity());
        }
        return list.get(index);
    }

    /**
     * Each launcher below is one picker. It writes its answer into a fixed field of document slot
     * 0 or 1, or into the card's address entity, of the row named by "position".
     */
    private final ActivityResultLauncher<Intent> m_ResidentNationLauncher = register(new ResultWriter() {
        public void write(APISHolder holder, Intent data) {
            getApis(holder, 0).Resident_Country = data.getStringExtra("CODE");
        }
    });
    private final ActivityResultLauncher<Intent> m_SignUpNationLauncher = register(new ResultWriter() {
        public void write(APISHolder holder, Intent data) {
            getApis(holder, 0).Nationality = data.getStringExtra("CODE");
        }
    });
    private final ActivityResultLauncher<Intent> m_Doc1IssueCountryLauncher = register(new ResultWriter() {
        public void write(APISHolder holder, Intent data) {
            getApis(holder, 0).Issue_Country = data.getStringExtra("CODE");
        }
    });
    private final ActivityResultLauncher<Intent> m_Doc1TypeLauncher = register(new ResultWriter() {
        public void write(APISHolder holder, Intent data) {
            CICheckInApisEntity apis = getApis(holder, 0);
            apis.Document_Type = data.getStringExtra("DOCUMUNT_TYPE");
            // A saved document (not a bare type) brings what it holds into the card.
            CIApisEntity saved = GsonTool.toObject(data.getStringExtra("APIS_CONTENT"), CIApisEntity.class);
            // When the parsed content is not flagged clean, it overwrites the card's number,
            // expiry, issuing country, birth date, nationality, sex and resident country with the
            // saved values. A clean or unparsable result leaves only the type set above.
            if (null != saved && !saved.isClean) {
                apis.Document_No = saved.doc_no;
                apis.Docuemnt_Eff_Date = saved.doc_expired_date;
                apis.Issue_Country = saved.issue_country;
                apis.Pax_Birth = saved.birthday;
                apis.Nationality = saved.nationality;
                apis.Pax_Sex = saved.sex;
                apis.Resident_Country = saved.resident_city;
            }
        }
    });
    private final ActivityResultLauncher<Intent> m_Doc2TypeLauncher = register(new ResultWriter() {
        public void write(APISHolder holder, Intent data) {
            // Slot 1 is created on demand by getApis. buildEditApisReq later sends this slot only
            // if it has a type.
            getApis(holder, 1).Document_Type = data.getStringExtra("DOCUMUNT_TYPE");
        }
    });
    private final ActivityResultLauncher<Intent> m_Doc2IssueCountryLauncher = register(new ResultWriter() {
        public void write(APISHolder holder, Intent data) {
            getApis(holder, 1).Issue_Country = data.getStringExtra("CODE");
        }
    });
    private final ActivityResultLauncher<Intent> m_Doc3TypeLauncher = register(new ResultWriter() {
        public void write(APISHolder holder, Intent data) {
            // The third document is the address; choosing it only makes the address block show.
        }
    });
    private final ActivityResultLauncher<Intent> m_Doc3StateLauncher = register(new ResultWriter() {
        public void write(APISHolder holder, Intent data) {
            // The state code and the emergency nationality go into the card's single address
            // entity, which is shared by every flight of that passenger in the edit APIS request.
            holder.getCiDocaDefault().Country_Sub_Entity = data.getStringExtra("STATE_CODE");
        }
    });
    private final ActivityResultLauncher<Intent> m_EmergencyNationLauncher = register(new ResultWriter() {
        public void write(APISHolder holder, Intent data) {
            holder.getCiDocaDefault().Emergency_Nationality = data.getStringExtra("CODE");
        }
    });
    /**
     * Overwrites seven fields of document slot 0 with the scan's extras. An extra the scanner did
     * not set becomes null in the card.
     */
    private final ActivityResultLauncher<Intent> m_OCRLauncher = register(new ResultWriter() {
        public void write(APISHolder holder, Intent data) {
            CICheckInApisEntity apis = getApis(holder, 0);
            apis.Document_Type = data.getStringExtra("doc_type");
            apis.Document_No = data.getStringExtra("doc_no");
            apis.Nationality = data.getStringExtra("nationality");
            apis.Issue_Country = data.getStringExtra("issue_country");
            apis.Pax_Birth = data.getStringExtra("birthday");
            apis.Pax_Sex = data.getStringExtra("sex");
            apis.Docuemnt_Eff_Date = data.getStringExtra("doc_expired_date");
        }
    });
    /**
     * Asks for a permission. Refusal shows a warning; a grant opens the scanner for the row index
     * stored under "permissionPosition" in AppPreferences, provided it still names a card.
     */
    private final ActivityResultLauncher<String> m_PermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean granted) {
                    if (!Boolean.TRUE.equals(granted)) {
                        showDialog(getString(R.string.warning), getString(R.string.check_in_camera_permission));
                        return;
                    }
                    SharedPreferences sp = CIApplication.getContext().getSharedPreferences("AppPreferences", MODE_PRIVATE);
                    // Defaults to -1 when nothing was stored, which the range check then ignores.
                    int position = sp.getInt("permissionPosition", -1);
                    if (position >= 0 && position < m_alHolder.size()) {
                        openOCRActivity(false, position, m_alHolder.get(position), 0);
                    }
                }
            });

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_check_in;
    }

    @Override
    protected void initialLayoutComponent() {
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_rvApis = (RecyclerView) findViewById(R.id.rv_check_in_apis);
        m_tvEmpty = (TextView) findViewById(R.id.tv_check_in_empty);
        m_btnCheckIn = (Button) findViewById(R.id.btn_check_in_confirm);
        m_btnCancel = (Button) findViewById(R.id.btn_check_in_cancel);

        m_rvApis.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the shared holder list and every launcher, so the cards start
        // pickers whose results return to the writers above. This activity is passed as the
        // APISItemInterface callback.
        m_adapter = new APISItemAdapter(m_alHolder, m_rvApis,
                m_ResidentNationLauncher, m_SignUpNationLauncher, m_Doc1IssueCountryLauncher,
                m_Doc1TypeLauncher, m_Doc2TypeLauncher, m_Doc2IssueCountryLauncher,
                m_Doc3TypeLauncher, m_Doc3StateLauncher, m_EmergencyNationLauncher,
                m_OCRLauncher, m_PermissionLauncher, this);
        m_rvApis.setAdapter(m_adapter);

        // Starts with no empty notice and both buttons off; showCards sets their real state once
        // passengers are known.
        m_tvEmpty.setVisibility(View.GONE);
        m_btnCheckIn.setEnabled(false);
        m_btnCancel.setEnabled(false);
    }

    /** The cards read the APIS lists, so they are built once the lists are in. */
    private void loadPassengers() {
        // A list passed by the caller takes priority. With no list, the passengers come from the
        // stored bookings instead.
        final ArrayList<CICheckInPax_InfoEntity> alPax = (ArrayList<CICheckInPax_InfoEntity>) getIntent().getSerializableExtra("CheckInFlightList");
        showProgressDialog();
        // Nothing is built until the presenter reports ready. The progress dialog stays up across
        // the booking inquiries and is hidden only when the passenger list is final.
        CIAPISPresenter.getInstance().whenReady(new CIAPISPresenter.ReadyListener() {
            @Override
            public void onReady() {
                if (null != alPax) {
                    hideProgressDialog();
                    choosePax(alPax);
                } else {
                    // A member comes without a list: the passengers of the stored bookings are used.
                    inquireBookingPax(buildPaxFromTrips(CIPNRStatusManager.getInstance(null).getAllTripData()), 0,
                            new ArrayList<CICheckInPax_InfoEntity>());
                }
            }

            @Override
            public void onError(String rt_msg) {
                hideProgressDialog();
                showDialog(getString(R.string.warning), rt_msg);
                // On a failure it still calls showCards with an empty list, which shows the empty
                // notice and leaves both buttons disabled.
                showCards(new ArrayList<CICheckInPax_InfoEntity>());
            }
        });
    }

    /**
     * Asks the passengers of each booking in turn; a booking whose passengers cannot be had keeps
     * the one passenger it was stored with.
     */
    private void inquireBookingPax(final ArrayList<CICheckInPax_InfoEntity> alBooking, final int index,
                                   final ArrayList<CICheckInPax_InfoEntity> alPax) {
        // Recursion ends when every booking has been asked. The accumulated passengers then go to
        // the chooser.
        if (index >= alBooking.size()) {
            hideProgressDialog();
            choosePax(alPax);
            return;
        }
        final CICheckInPax_InfoEntity booking = alBooking.get(index);
        // Bookings are asked one at a time: each callback starts the next index. For example, with
        // three bookings, the third request is sent only after the second answers, whether with
        // success or error.
        new CIWSRequestModel(API_ALL_PAX, new CIWSRequestModel.CallBack() {
            @Override
            public void onSuccess(String rt_code, String rt_msg, final String strData) {
                // The response is parsed and appended on the main thread, so alPax is only ever
                // changed there and in booking order.
                m_hdUI.post(new Runnable() {
                    @Override
                    public void run() {
                        CICheckInAllPaxResp resp = GsonTool.toObject(strData, CICheckInAllPaxResp.class);
                        // An unparsable or empty answer falls back to the stored passenger, so
                        // each booking adds at least one passenger.
                        if (null == resp || resp.getCiCheckInAllPaxList().isEmpty()) {
                            alPax.add(booking);
                        } else {
                            alPax.addAll(resp.getCiCheckInAllPaxList());
                        }
                        inquireBookingPax(alBooking, index + 1, alPax);
                    }
                });
            }

            @Override
            public void onError(String rt_code, String rt_msg) {
                m_hdUI.post(new Runnable() {
                    @Override
                    public void run() {
                        // On a failed request, the booking still contributes its stored passenger,
                        // and the chain moves on so one failure cannot stall the rest.
                        alPax.add(booking);
                        inquireBookingPax(alBooking, index + 1, alPax);
                    }
                });
            }
        }).send(null, "Pnr_Id", booking.Pnr_Id, "First_Name", booking.First_Name, "Last_Name", booking.Last_Name,
                "language", CIApplication.getLanguageInfo().getWSLanguage(), "Version", "1.0.0.0");
    }

    /** Several passengers: the user ticks who checks in (all are ticked at first). */
    private void choosePax(final ArrayList<CICheckInPax_InfoEntity> alPax) {
        // Zero or one passenger skips the dialog. An empty list goes straight to the empty state.
        if (alPax.size() <= 1) {
            showCards(alPax);
            return;
        }
        String[] names = new String[alPax.size()];
        // The dialog updates this array directly, and the positive button reads it to build the
        // choice.
        final boolean[] checked = new boolean[alPax.size()];
        for (int i = 0; i < alPax.size(); i++) {
            names[i] = alPax.get(i).First_Name + " " + alPax.get(i).Last_Name;
            checked[i] = true;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.check_in_choose_passengers)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen passengers keep the original order. If every box is unticked,
                        // showCards gets an empty list and shows the empty state.
                        ArrayList<CICheckInPax_InfoEntity> alChosen = new ArrayList<>();
                        for (int i = 0; i < alPax.size(); i++) {
                            if (checked[i]) {
                                alChosen.add(alPax.get(i));
                            }
                        }
                        showCards(alChosen);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * The only place the cards are rebuilt. It keeps m_alPax and m_alHolder the same length and
     * order, and any previously filled card values are discarded.
     */
    private void showCards(ArrayList<CICheckInPax_InfoEntity> alPax) {
        m_alPax = alPax;
        m_alHolder.clear();
        m_alHolder.addAll(buildHolders(m_alPax));
        m_adapter.notifyDataSetChanged();
        boolean bEmpty = m_alHolder.isEmpty();
        m_tvEmpty.setVisibility(bEmpty ? View.VISIBLE : View.GONE);
        // The check-in button needs the declaration ticked, at least one card and no check-in
        // already done.
        m_btnCheckIn.setEnabled(m_bHealthClaimChecked && !bEmpty && !m_bCheckInDone);
        // Cancel check-in only needs cards; it does not wait for a check-in made on this screen.
        m_btnCancel.setEnabled(!bEmpty);
    }

    /** The passenger of each stored booking with the booking's coming flights. */
    static ArrayList<CICheckInPax_InfoEntity> buildPaxFromTrips(List<CIInquiryTripEntity> trips) {
        ArrayList<CICheckInPax_InfoEntity> list = new ArrayList<>();
        if (null == trips) {
            return list;
        }
        // Type token for parsing each stored result as a list, whatever shape it was saved in.
        Type type = new TypeToken<List<CITripListResp>>() {}.getType();
        for (CIInquiryTripEntity entity : trips) {
            if (null == entity.respResult) {
                continue;
            }
            // A single stored object is wrapped into an array so the same list type parses both
            // shapes. For example, a stored result {…} becomes [{…}] and parses as a list of one.
            String strJson = entity.respResult.trim();
            if (!(strJson.startsWith("[") && strJson.endsWith("]"))) {
                strJson = "[" + strJson + "]";
            }
            List<CITripListResp> resps;
            try {
                resps = new Gson().fromJson(strJson, type);
            } catch (Exception e) {
                continue;
            }
            if (null == resps || resps.isEmpty()) {
                continue;
            }
            // Only the first response of a booking is used for its passenger and flights.
            CITripListResp trip = resps.get(0);
            CICheckInPax_InfoEntity pax = new CICheckInPax_InfoEntity();
            pax.Pnr_Id = trip.PNR_Id;
            pax.First_Name = trip.First_Name;
            pax.Last_Name = trip.Last_Name;
            // Copies the flight fields one to one, taking carrier from Airlines and the GMT times
            // into the Display_ fields. Did is not among the copied fields.
            for (CITripListResp_Itinerary itinerary : trip.Itinerary_Info) {
                CICheckInPax_ItineraryInfoEntity info = new CICheckInPax_ItineraryInfoEntity();
                info.Departure_Station = itinerary.Departure_Station;
                info.Arrival_Station = itinerary.Arrival_Station;
                info.Departure_Date = itinerary.Departure_Date;
                info.Display_Departure_Date_Gmt = itinerary.Departure_Date_Gmt;
                info.Display_Departure_Time_Gmt = itinerary.Departure_Time_Gmt;
                info.Display_Arrival_Date_Gmt = itinerary.Arrival_Date_Gmt;
                info.Display_Arrival_Time_Gmt = itinerary.Arrival_Time_Gmt;
                info.Segment_Number = itinerary.Segment_Number;
                info.Carrier = itinerary.Airlines;
                info.Flight_Number = itinerary.Flight_Number;
                pax.Itinerary_Info.add(info);
            }
            list.add(pax);
        }
        return list;
    }

    /** One APIS card per passenger, with blank APIS, address and contact entities. */
    static ArrayList<APISHolder> buildHolders(ArrayList<CICheckInPax_InfoEntity> alPax) {
        ArrayList<APISHolder> list = new ArrayList<>();
        if (null == alPax) {
            return list;
        }
        for (CICheckInPax_InfoEntity pax : alPax) {
            APISHolder holder = new APISHolder();
            holder.setStrFirstName(pax.First_Name);
            holder.setStrLastName(pax.Last_Name);
            holder.setStrName(pax.First_Name + " " + pax.Last_Name);
            holder.setUci(pax.Uci);
            // Each card starts with exactly one blank document in slot 0. getApis adds slot 1 only
            // when the second document is touched.
            ArrayList<CICheckInApisEntity> apis = new ArrayList<>();
            apis.add(new CICheckInApisEntity());
            holder.setArApisDefault(apis);
            // A passenger without flights gets an empty list, so the card's itinerary list is
            // never null when built here.
            holder.setM_Itinerary_InfoList(null == pax.Itinerary_Info
                    ? new ArrayList<CICheckInPax_ItineraryInfoEntity>() : pax.Itinerary_Info);
            holder.setCiDocaDefault(new CICheckInDocaEntity());
            holder.setCiConnectInfoDefault(new CIConnectInfo());
            list.add(holder);
        }
        return list;
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
        m_HealthClaimFragment = new CIHealthClaimFragment();
        m_HealthClaimFragment.onSetListener(new CIHealthClaimFragment.onCIHealthClaimListener() {
            @Override
            public void onCheckBoxClick(boolean Ischeck) {
                m_bHealthClaimChecked = Ischeck;
                m_btnCheckIn.setEnabled(Ischeck && !m_alHolder.isEmpty() && !m_bCheckInDone);
            }
        });
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_check_in_health_claim, m_HealthClaimFragment);
        // Committing with state loss allowed lets the transaction go through even after the
        // activity state has been saved, at the price of losing it on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        viewScaleDef.selfAdjustAllView(findViewById(R.id.root));
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
        m_btnCheckIn.setOnClickListener(this);
        m_btnCancel.setOnClickListener(this);
        // Loading starts only after the listeners are set, so results that arrive early already
        // find working buttons and navigation.
        loadPassengers();
    }

    @Override
    protected void onLanguageChangeUpdateUI() {
    }

    @Override
    protected boolean bOtherHandleMessage(Message msg) {
        return false;
    }

    @Override
    protected void removeOtherHandleMessage() {
    }

    @Override
    public void openOCRActivity(boolean isAdd, int color, APISHolder holder, int requestCode) {
        // The adapter passes the row index in the colour argument.
        Intent intent = new Intent(this, OCRActivity.class);
        // The scanner gets the row in "position"; the OCR launcher's writer reads it back to find
        // the card. The document type asked for is fixed to "P".
        Bundle bundle = new Bundle();
        bundle.putInt("position", color);
        bundle.putString("name", holder.getStrName());
        bundle.putString("documentType", "P");
        intent.putExtras(bundle);
        m_OCRLauncher.launch(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == m_btnCheckIn.getId()) {
            onCheckIn();
        } else if (v.getId() == m_btnCancel.getId()) {
            onCancelCheckIn();
        }
    }

    /** The index of the first card that is not complete, or -1 when all are. */
    int findIncompleteCard() {
        // Checks cards in list order and stops at the first one the adapter rejects. This lets
        // onCheckIn scroll to the first bad card and show the adapter's message for it.
        for (int i = 0; i < m_alHolder.size(); i++) {
            if (!m_adapter.isFillCompleteAndCorrect(i)) {
                return i;
            }
        }
        return -1;
    }

    private void onCheckIn() {
        // The checks run in a fixed order: declaration, complete cards, Hong Kong notice, then
        // sending. Each failing step stops the rest.
        if (!m_bHealthClaimChecked) {
            showDialog(getString(R.string.warning), getString(R.string.check_in_health_claim_required));
            return;
        }
        // For example, with three cards where only card 1 is incomplete, this returns 1, the list
        // scrolls to it and nothing is sent.
        int iIncomplete = findIncompleteCard();
        if (iIncomplete >= 0) {
            m_rvApis.scrollToPosition(iIncomplete);
            showDialog(getString(R.string.warning), m_adapter.getErrorMsg());
            return;
        }
        // The notice is shown only until it is accepted once. After that, this activity sends
        // without showing it again.
        if (isArrivalHKG() && !m_bHKGNoticeAccepted) {
            Intent intent = new Intent(this, OpenHKGEntollmentSDKNotice.class);
            startActivityForResult(intent, REQUEST_CODE_HKG_NOTICE);
            return;
        }
        sendCheckIn();
    }

    /**
     * Stays true for the rest of this activity once the notice returns RESULT_OK.
     */
    private boolean m_bHKGNoticeAccepted = false;

    /**
     * True when any flight of any card arrives at a station that CIAPISDef reports as Hong Kong.
     * One such flight among several passengers is enough.
     */
    private boolean isArrivalHKG() {
        for (APISHolder holder : m_alHolder) {
            if (null == holder.getM_Itinerary_InfoList()) {
                continue;
            }
            for (CICheckInPax_ItineraryInfoEntity itinerary : holder.getM_Itinerary_InfoList()) {
                if (CIAPISDef.bIsHKGStation(itinerary.Arrival_Station)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The check-in request of every passenger with the first document of the card. */
    ArrayList<CICheckIn_Req> buildCheckInReq() {
        ArrayList<CICheckIn_Req> list = new ArrayList<>();
        // Index i pairs card i with passenger i; this holds only because showCards fills both
        // lists from the same passenger list.
        for (int i = 0; i < m_alHolder.size(); i++) {
            APISHolder holder = m_alHolder.get(i);
            // Passenger identity (booking, UCI, type, names) comes from the passenger entity; only
            // nationality comes from the card.
            CICheckInPax_InfoEntity pax = m_alPax.get(i);
            CICheckIn_Req req = new CICheckIn_Req();
            req.Pnr_Id = pax.Pnr_Id;
            req.Uci = pax.Uci;
            req.Pax_Type = pax.Pax_Type;
            req.First_Name = pax.First_Name;
            req.Last_Name = pax.Last_Name;
            CICheckInApisEntity apis = getApis(holder, 0);
            if (null != holder.getM_Itinerary_InfoList()) {
                for (CICheckInPax_ItineraryInfoEntity itinerary : holder.getM_Itinerary_InfoList()) {
                    CICheckIn_ItineraryInfo_Req info = new CICheckIn_ItineraryInfo_Req();
                    info.Did = itinerary.Did;
                    info.Segment_Number = itinerary.Segment_Number;
                    // Boarding and off points are the flight's own departure and arrival stations.
                    info.CPR_BoardPoint = itinerary.Departure_Station;
                    info.CPR_OffPoint = itinerary.Arrival_Station;
                    info.Departure_Station = itinerary.Departure_Station;
                    info.Arrival_Station = itinerary.Arrival_Station;
                    info.Departure_Date = itinerary.Departure_Date;
                    info.Carrier = itinerary.Carrier;
                    info.Flight_Number = itinerary.Flight_Number;
                    info.Nationality = apis.Nationality;
                    // The flag is sent as "Y" for every flight of every passenger.
                    info.Is_Do_Check_Document = "Y";
                    req.Itinerary_Info.add(info);
                }
            }
            list.add(req);
        }
        return list;
    }

    /**
     * What each card holds, for every flight of its passenger: the documents chosen (a second one
     * only with a type), the address and emergency contact, the phones and e-mail.
     */
    EditApisBody buildEditApisReq() {
        EditApisBody body = new EditApisBody();
        for (int i = 0; i < m_alHolder.size(); i++) {
            APISHolder holder = m_alHolder.get(i);
            CICheckInPax_InfoEntity pax = m_alPax.get(i);
            CICheckInEditAPIS_Req req = new CICheckInEditAPIS_Req();
            req.Pnr_Id = pax.Pnr_Id;
            req.Uci = pax.Uci;
            req.First_Name = pax.First_Name;
            req.Last_Name = pax.Last_Name;
            req.Phone_Number1 = holder.getCiConnectInfoDefault().Phone_Number1;
            req.Phone_Number2 = holder.getCiConnectInfoDefault().Phone_Number2;
            req.EMail = holder.getCiConnectInfoDefault().EMail;
            ArrayList<CICheckInApisEntity> alApis = new ArrayList<>();
            // The card shows an unset gender as male, so that is what is sent.
            if (TextUtils.isEmpty(getApis(holder, 0).Pax_Sex)) {
                // This writes into the card's own entity, so the card keeps "M" after sending as
                // well.
                getApis(holder, 0).Pax_Sex = "M";
            }
            // Only documents with a type are sent. For example, a card with a passport in slot 0
            // and a slot 1 without a type sends one document.
            for (CICheckInApisEntity apis : holder.getArApisDefault()) {
                if (!TextUtils.isEmpty(apis.Document_Type)) {
                    alApis.add(apis);
                }
            }
            // Every flight of the passenger repeats the same document list and the same address
            // entity; they are shared references, not copies.
            for (CICheckInPax_ItineraryInfoEntity itinerary : holder.getM_Itinerary_InfoList()) {
                CICheckInEditAPIS_ItineraryInfo_Req info = new CICheckInEditAPIS_ItineraryInfo_Req();
                info.Did = itinerary.Did;
                info.Segment_Number = itinerary.Segment_Number;
                info.Departure_Station = itinerary.Departure_Station;
                info.Arrival_Station = itinerary.Arrival_Station;
                info.Departure_Date = itinerary.Departure_Date;
                info.Flight_Number = itinerary.Flight_Number;
                // The same list instance is shared by all of this passenger's flight records.
                info.Apis_Info = alApis;
                info.Doca_Info = holder.getCiDocaDefault();
                req.Itinerary_Info.add(info);
            }
            body.Pax_Info.add(req);
        }
        return body;
    }

    /** A call's error, on the UI thread: the progress goes and the service's message shows. */
    private void showError(final String strMsg) {
        // Error callbacks may come off the UI thread, so hiding the progress and showing the
        // message is posted to the main looper.
        m_hdUI.post(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                showDialog(getString(R.string.warning), strMsg);
            }
        });
    }

    /** The cards' APIS go first; the check-in follows once the service has them. */
    private void sendCheckIn() {
        // The progress dialog stays up through both calls and is hidden by the check-in result or
        // by the first error. A failed edit APIS never reaches the check-in.
        showProgressDialog();
        new CIWSRequestModel(API_EDIT_APIS, new CIWSRequestModel.CallBack() {
            @Override
            public void onSuccess(String rt_code, String rt_msg, String strData) {
                m_hdUI.post(new Runnable() {
                    @Override
                    public void run() {
                        // Check-in starts only after edit APIS succeeds, so the service already
                        // has the documents and address when it checks in.
                        sendCheckInReq();
                    }
                });
            }

            @Override
            public void onError(String rt_code, String rt_msg) {
                showError(rt_msg);
            }
        }).send(buildEditApisReq(), "language", CIApplication.getLanguageInfo().getWSLanguage(), "Version", "1.0.0.0");
    }

    /**
     * Builds the request at call time from the current cards, so values edited just before
     * pressing the button are included.
     */
    private void sendCheckInReq() {
        new CICheckInModel(new CICheckInModel.InquiryCallback() {
            @Override
            public void onSuccess(String rtCode, String rtMsg, String strData) {
                m_hdUI.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        // Blocks re-enabling of the check-in button until a cancel succeeds.
                        m_bCheckInDone = true;
                        m_btnCheckIn.setEnabled(false);
                        Intent intent = new Intent();
                        intent.putExtra("Menu_ViewId", 1002);
                        intent.putExtra("CheckInResult", true);
                        // The result is set but the activity stays open; it reaches the caller
                        // when the user leaves through onBackPressed.
                        setResult(RESULT_OK, intent);
                        showDialog("", getString(R.string.check_in_success), getString(R.string.confirm));
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                showError(errorMsg);
            }
        }).setRequestAndDoConnection(buildCheckInReq());
    }

    private void onCancelCheckIn() {
        // Built from m_alPax, so it covers every passenger on screen with all of that passenger's
        // flights, whether or not they were checked in here.
        CICancelCheckInReq req = new CICancelCheckInReq();
        for (CICheckInPax_InfoEntity pax : m_alPax) {
            CICancelCheckInReq_PaxInfo paxInfo = new CICancelCheckInReq_PaxInfo();
            paxInfo.First_Name = pax.First_Name;
            paxInfo.Last_Name = pax.Last_Name;
            // A missing UCI is sent as an empty string; a missing flight id is treated the same
            // way below.
            paxInfo.Uci = TextUtils.isEmpty(pax.Uci) ? "" : pax.Uci;
            paxInfo.Pnr_Id = pax.Pnr_Id;
            if (null != pax.Itinerary_Info) {
                for (CICheckInPax_ItineraryInfoEntity itinerary : pax.Itinerary_Info) {
                    CICancelCheckInReq_ItineraryInfo info = new CICancelCheckInReq_ItineraryInfo();
                    info.Did = TextUtils.isEmpty(itinerary.Did) ? "" : itinerary.Did;
                    info.Departure_Station = itinerary.Departure_Station;
                    info.Arrival_Station = itinerary.Arrival_Station;
                    paxInfo.Itinerary_Info.add(info);
                }
            }
            req.Pax_Info.add(paxInfo);
        }
        // The progress dialog shows only once the request is complete. It is hidden in the success
        // callback, or by showError on failure.
        showProgressDialog();
        new CICancelCheckInModel(new CICancelCheckInModel.InquiryCallback() {
            @Override
            public void onSuccess(String rtCode, String rtMsg, CICancelCheckInResp resp) {
                m_hdUI.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        // The passengers' deleted boarding passes are forgotten, so those of the next check-in show.
                        for (CICancelCheckInReq_PaxInfo paxInfo : req.Pax_Info) {
                            CIBoardingPassEWalletFragment.forgetDeletedPasses(paxInfo.Pnr_Id,
                                    "/" + paxInfo.First_Name + " " + paxInfo.Last_Name, new ArrayList<String>());
                        }
                        // After a successful cancel, checking in again is allowed, subject to the
                        // declaration and cards.
                        m_bCheckInDone = false;
                        // Re-enables check-in only when the declaration is ticked and cards exist.
                        m_btnCheckIn.setEnabled(m_bHealthClaimChecked && !m_alHolder.isEmpty());
                        Intent intent = new Intent();
                        intent.putExtra("Menu_ViewId", 1002);
                        intent.putExtra("CheckInResult", false);
                        // Replaces any earlier check-in result, so the caller receives false for
                        // this screen.
                        setResult(RESULT_OK, intent);
                        showDialog("", getString(R.string.check_in_cancel_success), getString(R.string.confirm));
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                showError(errorMsg);
            }
        }).setRequestAndDoConnection(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted notice continues. The declaration and card checks already passed before
        // the notice was launched, so sending resumes directly.
        if (REQUEST_CODE_HKG_NOTICE == requestCode && RESULT_OK == resultCode) {
            m_bHKGNoticeAccepted = true;
            sendCheckIn();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling the superclass, which delivers any result set above. The
        // animation slides this screen out to the right.
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }
}
