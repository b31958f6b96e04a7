/*
 * Booking request whose departure and arrival details come in Dep/Arr field pairs, along with
 * member, channel, booking type and MAC value fields; every field is sent when Gson filters on
 * Expose.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CIInquiryCTBCBookingReq implements Serializable {


    @Expose
    public String memberSeq;

    @Expose
    public String channelId;

    @Expose
    public String bookingType;

    @Expose
    public String macValue;

    @Expose
    public String flightDateDep;

    @Expose
    public String flightDateArr;

    @Expose
    public String flightTimeDep;

    @Expose
    public String flightTimeArr;

    @Expose
    public String airportCodeDep;

    @Expose
    public String airportCodeArr;

    @Expose
    public String terminalNoDep;

    @Expose
    public String terminalNoArr;

    @Expose
    public String flightInfoDescDe;

    @Expose
    public String flightInfoDescArr;
}
