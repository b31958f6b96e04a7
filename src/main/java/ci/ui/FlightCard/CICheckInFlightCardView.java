/*
 * Flight card used for check-in, built on CIFlightCardView with its own set of scaled sizes. The
 * header, body, time row, airport labels, plane icon and divider are each sized or padded through
 * ViewScaleDef with fixed design values. Updating the flight data runs the parent's handling first
 * and then calls ViewUpdate.
 */
package ci.ui.FlightCard;

import android.content.Context;
import android.util.AttributeSet;

import ci.ui.define.ViewScaleDef;
import ci.ws.Models.entities.CITripListResp_Itinerary;

public class CICheckInFlightCardView extends CIFlightCardView{

    public CICheckInFlightCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CICheckInFlightCardView(Context context) {
        super(context);
    }


    @Override
    protected void setTextSizeAndLayoutParams(ViewScaleDef viewScaleDef) {

        m_rlayout_head.getLayoutParams().height=viewScaleDef.getLayoutHeight(29.2);
        // Both the header and the body use this horizontal padding, so their left and right
        // content edges line up.
        int iCommonLayoutWidth=viewScaleDef.getLayoutWidth(16.2);
        m_rlayout_head.setPadding(iCommonLayoutWidth,viewScaleDef.getLayoutWidth(8.0),iCommonLayoutWidth, viewScaleDef.getLayoutWidth(7.0));

        viewScaleDef.setTextSize(13,m_tvFlightNo);
        viewScaleDef.setTextSize(13,m_tvDate);

        m_rlayout_body.getLayoutParams().height=viewScaleDef.getLayoutHeight(84.8);
        m_rlayout_body.setPadding(iCommonLayoutWidth,viewScaleDef.getLayoutWidth(6.5),iCommonLayoutWidth,viewScaleDef.getLayoutWidth(6.3));

        viewScaleDef.setTextSize(16.2,m_tvFrom);
        viewScaleDef.setTextSize(16.2,m_tvTo);

        m_tvFromAirport.getLayoutParams().width=viewScaleDef.getLayoutWidth(113.6);
        m_tvToAirport.getLayoutParams().width=viewScaleDef.getLayoutWidth(113.6);
        viewScaleDef.setTextSize(11.4,m_tvFromAirport);
        viewScaleDef.setTextSize(11.4,m_tvToAirport);

        m_rlayout_time.getLayoutParams().height=viewScaleDef.getLayoutHeight(38.7);
        viewScaleDef.setTextSize(32.5,m_tvFromTime);
        viewScaleDef.setTextSize(32.5,m_tvToTime);

        // The same min-unit value is used for height and width, so the icon stays square whatever
        // the screen's aspect ratio.
        m_imgFlight_icon.getLayoutParams().height=viewScaleDef.getLayoutMinUnit(24);
        m_imgFlight_icon.getLayoutParams().width=viewScaleDef.getLayoutMinUnit(24);

        m_vDiv.getLayoutParams().height=viewScaleDef.getLayoutHeight(0.3);
    }

    @Override
    public void FlightInfoUpdate(CITripListResp_Itinerary itineraryData){
        // The parent's update runs first, then ViewUpdate refreshes the card.
        super.FlightInfoUpdate(itineraryData);
        ViewUpdate();
    }
}
