/*
 * Reads the flight list and position from the launching intent, turns the chosen entry into a
 * CIFlightStatus_infoEntity with Gson, fills one formatted text from it and enables the track
 * button only when a flight was found. m_Flight is the state shared by display and tracking:
 * onClick builds the tracing request from it, shows a progress dialog and, on success, disables
 * the button. The navigation bar handles only back, which closes the screen with the reverse
 * slide.
 */
package ci.function.FlightStatus;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miletra.mobile30.R;

import ci.function.Core.CIApplication;
import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ws.Models.CIAddFlightStatusTracingPushModel;
import ci.ws.Models.entities.CIAddFlightStatusTracingPushReq;
import ci.ws.Models.entities.CIFlightStatus_infoEntity;
import ci.ws.Presenter.CIAddFlightStatusTracingPushPresenter;

/**
 * Detail of one flight from a flight status result. The caller passes the day's flight list as
 * JSON ("data") and the tapped row ("position"); the flight, its stations, times and status are
 * shown. The track button subscribes the device to status pushes for the flight through the
 * tracing web service.
 */
public class CIFlightResultDetialActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBar m_Navigationbar = null;
    private TextView m_tvDetail = null;
    private Button m_btnTrack = null;
    /**
     * Null when the intent carried no usable flight; each use checks it first.
     */
    private CIFlightStatus_infoEntity m_Flight = null;

    private final NavigationBar.onNavigationbarParameter m_onNavigationParameter = new NavigationBar.onNavigationbarParameter() {
        @Override
        public Boolean GetToolbarType() {
            return false;
        }

        @Override
        public String GetTitle() {
            return getString(R.string.flight_status);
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

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_flight_result_detail;
    }

    @Override
    protected void initialLayoutComponent() {
        m_Navigationbar = (NavigationBar) findViewById(R.id.toolbar);
        m_tvDetail = (TextView) findViewById(R.id.tv_flight_detail);
        m_btnTrack = (Button) findViewById(R.id.btn_flight_detail_track);

        Intent intent = getIntent();
        // -1 when the extra is missing, which getFlight turns into null.
        int iPosition = intent.getIntExtra("position", -1);
        JsonObject joFlight = getFlight(intent.getStringExtra("data"), iPosition);
        // Gson maps the object's members onto the entity's fields by name.
        m_Flight = (null == joFlight) ? null : new Gson().fromJson(joFlight, CIFlightStatus_infoEntity.class);

        if (null != m_Flight) {
            // Nine values go into the flight_status_detail format in this order: carrier, number,
            // departure station, date and time, arrival station, date and time, then status.
            m_tvDetail.setText(getString(R.string.flight_status_detail, m_Flight.Airlines, m_Flight.Flight_Number,
                    m_Flight.Departure_Station, m_Flight.Departure_Date, m_Flight.Departure_Time,
                    m_Flight.Arrival_Station, m_Flight.Arrival_Date, m_Flight.Arrival_Time, m_Flight.Flight_Status));
        }
        // Without a flight the button stays disabled, so no request can be built from null.
        m_btnTrack.setEnabled(null != m_Flight);
    }

    /** The flight at the given index of the JSON list, or null when absent or not a list. */
    static JsonObject getFlight(String strData, int iPosition) {
        // Null or empty text and a negative position, including the -1 default, give null without
        // parsing.
        if (TextUtils.isEmpty(strData) || iPosition < 0) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(strData);
            if (!element.isJsonArray()) {
                return null;
            }
            JsonArray array = element.getAsJsonArray();
            // Example: for a list of two flights, position 1 returns the second object, while
            // position 2, or an entry that is a number or a string, gives null.
            if (iPosition >= array.size() || !array.get(iPosition).isJsonObject()) {
                return null;
            }
            return array.get(iPosition).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        viewScaleDef.selfAdjustAllView(findViewById(R.id.root));
    }

    @Override
    protected void setOnParameterAndListener() {
        m_Navigationbar.uiSetParameterListener(m_onNavigationParameter, m_onNavigationbarListener);
        m_btnTrack.setOnClickListener(this);
    }

    @Override
    protected void registerFragment(FragmentManager fragmentManager) {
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
    public void onBackPressed() {
        finish();
        // Called after finish so the closing uses the reverse of the entry slide.
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    public void onClick(View v) {
        // Clicks from other views, or with no flight loaded, are ignored.
        if (v.getId() != m_btnTrack.getId() || null == m_Flight) {
            return;
        }
        CIAddFlightStatusTracingPushReq req = new CIAddFlightStatusTracingPushReq();
        // The device is identified by its Android ID, so the subscription is tied to this device.
        req.deviceid = CIApplication.getDeviceInfo().getAndroidId();
        req.category = "FlightStatus";
        req.flight_carrier = m_Flight.Airlines;
        req.flight_number = m_Flight.Flight_Number;
        // The departure date is sent as the flight date of the subscription.
        req.flight_date = m_Flight.Departure_Date;
        req.departure_station = m_Flight.Departure_Station;
        req.arrival_station = m_Flight.Arrival_Station;

        // The dialog stays up until one of the two callbacks hides it.
        showProgressDialog();
        CIAddFlightStatusTracingPushPresenter.getInstance(new CIAddFlightStatusTracingPushModel.InquiryCallback() {
            @Override
            public void onSuccess(String rtCode, String rtMsg) {
                hideProgressDialog();
                // After a successful subscription the button is disabled, so this screen cannot
                // send the same request again.
                m_btnTrack.setEnabled(false);
                showDialog("", getString(R.string.flight_status_track_success), getString(R.string.confirm));
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                hideProgressDialog();
                // The service's own error message is shown unchanged.
                showDialog(getString(R.string.warning), errorMsg, getString(R.string.confirm));
            }
        }).InquiryGooglePayObjectsWS(req);
    }
}
