/*
 * Holds fourteen flight values passed by position to one constructor. GetFlightInfoResp's
 * concreteFlight builds it from the gateway's legs, and ConfirmedBagObj keeps a reference to it.
 * No field is reassigned after construction.
 */
package com.obvonia.ssbd.common.model;

/**
 * The flight the bags are dropped for, as shown on the flight card and the claim tag. A journey of
 * several legs is held as one object with multiLeg set and the routing in transitFlight.
 */
public class FlightInfoObj {
    private String departureAirportCode;
    private String arrivalAirportCode;
    private String departureDate;
    private String departureTime;
    private String flightNumber;
    /**
     * maxWeightOfBag, noOfInactiveBag, timeBeforeDeparture, departureTime, arrivalTime and
     * baggageWeight are stored, but none of these six has a getter in this class.
     */
    private double maxWeightOfBag;
    private int noOfInactiveBag;
    private int timeBeforeDeparture;
    private String arrivalAirportName;
    private String arrivalTime;
    private double baggageWeight;
    private String bagTagPrintTime;
    /**
     * concreteFlight passes true in both of its branches, even for one leg or an empty leg list,
     * so multiLeg being true does not by itself mean there is more than one leg.
     */
    private boolean multiLeg;
    /**
     * For a single leg from SIN to NRT this holds "SIN - NRT". With no legs at all it is the empty
     * string.
     */
    private String transitFlight;

    /**
     * Nine of the arguments are Strings taken by position, so swapping two of them still compiles.
     * Callers such as concreteFlight must keep exactly this order.
     */
    public FlightInfoObj(String departureAirportCode, String arrivalAirportCode, String departureDate, String departureTime,
                         String flightNumber, double maxWeightOfBag, int noOfInactiveBag, int timeBeforeDeparture,
                         String arrivalAirportName, String arrivalTime, double baggageWeight, String bagTagPrintTime,
                         boolean multiLeg, String transitFlight) {
        this.departureAirportCode = departureAirportCode;
        this.arrivalAirportCode = arrivalAirportCode;
        this.departureDate = departureDate;
        this.departureTime = departureTime;
        this.flightNumber = flightNumber;
        this.maxWeightOfBag = maxWeightOfBag;
        this.noOfInactiveBag = noOfInactiveBag;
        this.timeBeforeDeparture = timeBeforeDeparture;
        this.arrivalAirportName = arrivalAirportName;
        this.arrivalTime = arrivalTime;
        this.baggageWeight = baggageWeight;
        this.bagTagPrintTime = bagTagPrintTime;
        this.multiLeg = multiLeg;
        this.transitFlight = transitFlight;
    }

    public String getDepartureAirportCode() {
        return departureAirportCode;
    }

    public String getArrivalAirportCode() {
        return arrivalAirportCode;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public String getArrivalAirportName() {
        return arrivalAirportName;
    }

    public String getBagTagPrintTime() {
        return bagTagPrintTime;
    }

    public boolean getMultiLeg() {
        return multiLeg;
    }

    public String getTransitFlight() {
        return transitFlight;
    }
}
