/*
 * Records one accepted bag for its claim tag. Every field is set once by the single constructor
 * and has only a getter, so nothing here can reassign a field after construction.
 */
package com.obvonia.ssbd.common.model;

import com.obvonia.ssbd.common.util.bcbp.BoardingPass;

/**
 * A bag the unit has accepted, with what its claim tag shows: tag numbers, weight text, passenger,
 * flight and the boarding pass it was dropped on.
 */
public class ConfirmedBagObj {
    private String bagTagNo;
    private String claimTagNo;
    /**
     * weight is kept as text exactly as passed, unlike the double weights in FlightInfoObj and
     * GetBeltBaggageWeightResp, so no rounding or unit is applied here.
     */
    private String weight;
    private PaxObj pax;
    private FlightInfoObj flightInfoObj;
    private BoardingPass bcbpObj;
    /**
     * bagTagPrintTime is passed in on its own, even though FlightInfoObj carries its own print
     * time, so nothing ties the two values together.
     */
    private String bagTagPrintTime;

    public ConfirmedBagObj(String bagTagNo, String claimTagNo, String weight, PaxObj pax, FlightInfoObj flightInfoObj,
                           BoardingPass bcbpObj, String bagTagPrintTime) {
        this.bagTagNo = bagTagNo;
        this.claimTagNo = claimTagNo;
        this.weight = weight;
        this.pax = pax;
        this.flightInfoObj = flightInfoObj;
        this.bcbpObj = bcbpObj;
        this.bagTagPrintTime = bagTagPrintTime;
    }

    public String getBagTagNo() {
        return bagTagNo;
    }

    public String getClaimTagNo() {
        return claimTagNo;
    }

    public String getWeight() {
        return weight;
    }

    public PaxObj getPax() {
        return pax;
    }

    public FlightInfoObj getFlightInfoObj() {
        return flightInfoObj;
    }

    public BoardingPass getBcbpObj() {
        return bcbpObj;
    }

    public String getBagTagPrintTime() {
        return bagTagPrintTime;
    }
}
