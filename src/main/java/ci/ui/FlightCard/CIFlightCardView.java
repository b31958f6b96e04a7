/*
 * Shows one itinerary segment in two steps: FlightInfoUpdate only keeps a reference to the
 * segment, and ViewUpdate copies its fields into the text views. The card therefore changes only
 * when ViewUpdate is called after the data is stored. Views are looked up once in
 * initialLayoutComponent and held in protected fields so that subclasses can reach them.
 */
package ci.ui.FlightCard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ci.function.Base.BaseView;
import ci.ui.define.ViewScaleDef;
import ci.ws.Models.entities.CITripListResp_Itinerary;

import com.miletra.mobile30.R;

/**
 * 航班卡片: 上方航班號與日期, 下方出發/抵達站與時間.
 * FlightInfoUpdate 存下航段資料, ViewUpdate 將資料畫到卡片上.
 */
public class CIFlightCardView extends BaseView {

    protected RelativeLayout m_rlayout_head = null;
    protected RelativeLayout m_rlayout_body = null;
    protected RelativeLayout m_rlayout_time = null;
    protected TextView m_tvFlightNo = null;
    protected TextView m_tvDate = null;
    protected TextView m_tvFrom = null;
    protected TextView m_tvTo = null;
    protected TextView m_tvFromAirport = null;
    protected TextView m_tvToAirport = null;
    protected TextView m_tvFromTime = null;
    protected TextView m_tvToTime = null;
    protected ImageView m_imgFlight_icon = null;
    protected View m_vDiv = null;
    /**
     * Null until FlightInfoUpdate is called; the object is held, not copied, so later changes to
     * it appear at the next ViewUpdate.
     */
    protected CITripListResp_Itinerary m_itineraryData = null;

    public CIFlightCardView(Context context) {
        super(context);
        initial();
    }

    public CIFlightCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_view_flight_card;
    }

    @Override
    protected void initialLayoutComponent(LayoutInflater inflater) {
        m_rlayout_head = (RelativeLayout) findViewById(R.id.rlayout_head);
        m_rlayout_body = (RelativeLayout) findViewById(R.id.rlayout_body);
        m_rlayout_time = (RelativeLayout) findViewById(R.id.rlayout_time);
        m_tvFlightNo = (TextView) findViewById(R.id.tv_flight_no);
        m_tvDate = (TextView) findViewById(R.id.tv_date);
        m_tvFrom = (TextView) findViewById(R.id.tv_from);
        m_tvTo = (TextView) findViewById(R.id.tv_to);
        m_tvFromAirport = (TextView) findViewById(R.id.tv_from_airport);
        m_tvToAirport = (TextView) findViewById(R.id.tv_to_airport);
        m_tvFromTime = (TextView) findViewById(R.id.tv_from_time);
        m_tvToTime = (TextView) findViewById(R.id.tv_to_time);
        m_imgFlight_icon = (ImageView) findViewById(R.id.img_flight_icon);
        m_vDiv = findViewById(R.id.v_div);
    }

    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {
        // The scale is applied to the whole card root, children included.
        viewScaleDef.selfAdjustAllView(findViewById(R.id.flight_card_root));
    }

    /**
     * Stores the segment; ViewUpdate shows it.
     */
    public void FlightInfoUpdate(CITripListResp_Itinerary itineraryData) {
        // Null is accepted and makes the next ViewUpdate do nothing.
        m_itineraryData = itineraryData;
    }

    /**
     * Shows the stored segment, e.g. flight "XX" + "100", stations "TPE" to "NRT" with their names
     * and the displayed local times. Without a segment the card is left unchanged.
     */
    public void ViewUpdate() {
        // With no segment stored, any text shown earlier stays on the card.
        if (m_itineraryData == null) return;
        // The two parts are joined with nothing between them: Airlines "XX" and Flight_Number null
        // give "XX".
        m_tvFlightNo.setText(nonNull(m_itineraryData.Airlines) + nonNull(m_itineraryData.Flight_Number));
        m_tvDate.setText(nonNull(m_itineraryData.Display_Departure_Date));
        m_tvFrom.setText(nonNull(m_itineraryData.Departure_Station));
        m_tvTo.setText(nonNull(m_itineraryData.Arrival_Station));
        m_tvFromAirport.setText(nonNull(m_itineraryData.Departure_Station_Name));
        m_tvToAirport.setText(nonNull(m_itineraryData.Arrival_Station_Name));
        m_tvFromTime.setText(nonNull(m_itineraryData.Display_Departure_Time));
        m_tvToTime.setText(nonNull(m_itineraryData.Display_Arrival_Time));
        invalidate();
    }

    private static String nonNull(String str) {
        // Without this, string concatenation would turn a null into the text "null", so a missing
        // Airlines with Flight_Number "100" would read "null100".
        return str == null ? "" : str;
    }
}
