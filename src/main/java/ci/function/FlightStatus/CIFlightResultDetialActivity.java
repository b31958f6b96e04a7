package ci.function.FlightStatus;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miletra.mobile30.R;

import java.util.Map;

import ci.function.Core.CIApplication;
import ci.function.Main.BaseActivity;
import ci.ui.define.ViewScaleDef;
import ci.ui.view.NavigationBar;
import ci.ws.Models.CIAddFlightStatusTracingPushModel;
import ci.ws.Models.entities.CIAddFlightStatusTracingPushReq;
import ci.ws.Presenter.CIAddFlightStatusTracingPushPresenter;

/**
 * Detail of one flight from a flight status result. The caller passes the day's flight list as
 * JSON ("data") and the tapped row ("position"); every field of that flight is listed. The track
 * button subscribes the device to status pushes for the flight through the tracing web service.
 */
public class CIFlightResultDetialActivity extends BaseActivity implements View.OnClickListener {

    private NavigationBar m_Navigationbar = null;
    private TextView m_tvDetail = null;
    private Button m_btnTrack = null;
    private JsonObject m_joFlight = null;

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
        int iPosition = intent.getIntExtra("position", -1);
        m_joFlight = getFlight(intent.getStringExtra("data"), iPosition);

        StringBuilder sb = new StringBuilder();
        if (null != m_joFlight) {
            for (Map.Entry<String, JsonElement> entry : m_joFlight.entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    sb.append(entry.getKey()).append(": ").append(entry.getValue().getAsString()).append('\n');
                }
            }
        }
        m_tvDetail.setText(sb.toString().trim());
        m_btnTrack.setEnabled(null != m_joFlight);
    }

    /** The flight at the given index of the JSON list, or null when absent or not a list. */
    static JsonObject getFlight(String strData, int iPosition) {
        if (TextUtils.isEmpty(strData) || iPosition < 0) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(strData);
            if (!element.isJsonArray()) {
                return null;
            }
            JsonArray array = element.getAsJsonArray();
            if (iPosition >= array.size() || !array.get(iPosition).isJsonObject()) {
                return null;
            }
            return array.get(iPosition).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String getField(String strKey) {
        if (null == m_joFlight || !m_joFlight.has(strKey) || !m_joFlight.get(strKey).isJsonPrimitive()) {
            return "";
        }
        return m_joFlight.get(strKey).getAsString();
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
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != m_btnTrack.getId() || null == m_joFlight) {
            return;
        }
        CIAddFlightStatusTracingPushReq req = new CIAddFlightStatusTracingPushReq();
        req.deviceid = CIApplication.getDeviceInfo().getAndroidId();
        req.category = "FlightStatus";
        req.flight_carrier = getField("Airlines");
        req.flight_number = getField("Flight_Number");
        req.flight_date = getField("Departure_Date");
        req.departure_station = getField("Departure_Station");
        req.arrival_station = getField("Arrival_Station");

        showProgressDialog();
        CIAddFlightStatusTracingPushPresenter.getInstance(new CIAddFlightStatusTracingPushModel.InquiryCallback() {
            @Override
            public void onSuccess(String rtCode, String rtMsg) {
                hideProgressDialog();
                m_btnTrack.setEnabled(false);
                showDialog("", getString(R.string.flight_status_track_success), getString(R.string.confirm));
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                hideProgressDialog();
                showDialog(getString(R.string.warning), errorMsg, getString(R.string.confirm));
            }
        }).InquiryGooglePayObjectsWS(req);
    }
}
