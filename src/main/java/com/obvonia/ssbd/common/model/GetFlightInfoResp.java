/*
 * Parses the gateway's passenger and flight message. The outer class has no fields of its own.
 * FlightResultDataResp holds the name parts, bag limits and a list of FlightLeg objects, and its
 * concreteFlight folds those legs into one FlightInfoObj. The three name parts match the PaxObj
 * constructor's arguments.
 */
package com.obvonia.ssbd.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Passenger and flight data the gateway pushes (PushPassengerInfo) in reply to GetPassengerInfo.
 * The screens parse the whole message as FlightResultDataResp.
 */
public class GetFlightInfoResp {

    public static class FlightResultDataResp {
        @SerializedName("GivenName")
        private String givenName;
        @SerializedName("MiddleName")
        private String middleName;
        @SerializedName("Surname")
        private String surname;
        /**
         * When the key is absent, the empty list from this initialiser stays, because Gson can use
         * the implicit no-argument constructor. An explicit null in the JSON replaces the list
         * with null, which is why concreteFlight checks for both null and empty.
         */
        @SerializedName("FlightInfoList")
        private List<FlightLeg> flightInfoList = new ArrayList<>();
        @SerializedName("MaxWeightOfBag")
        private double maxWeightOfBag;
        @SerializedName("NoOfInactiveBag")
        private int noOfInactiveBag;
        @SerializedName("BaggageWeight")
        private double baggageWeight;
        @SerializedName("BagTagPrintTime")
        private String bagTagPrintTime;
        @SerializedName("BagTagNumber")
        private String bagTagNumber;

        public String getGivenName() {
            return givenName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getSurname() {
            return surname;
        }

        public List<FlightLeg> getFlightInfoList() {
            return flightInfoList;
        }

        public double getMaxWeightOfBag() {
            return maxWeightOfBag;
        }

        public int getNoOfInactiveBag() {
            return noOfInactiveBag;
        }

        public double getBaggageWeight() {
            return baggageWeight;
        }

        public String getBagTagPrintTime() {
            return bagTagPrintTime;
        }

        public String getBagTagNumber() {
            return bagTagNumber;
        }

        /**
         * Joins the legs into one multi-leg flight: departure of the first leg, arrival of the last,
         * the flight numbers joined with "/" and the routing as "HKG - TPE - LAX" in transitFlight.
         * With no leg the airport and flight fields stay empty.
         */
        public FlightInfoObj concreteFlight(FlightResultDataResp resp) {
            // Every value comes from the parameter resp, not from this object's fields, so the
            // result depends only on the object passed in.
            List<FlightLeg> legs = resp.getFlightInfoList();
            // With no legs, the result keeps the bag limits, baggage weight and print time from
            // resp and sets timeBeforeDeparture to 0. The airport, date, time and flight fields
            // become empty strings rather than null.
            if (legs == null || legs.isEmpty()) {
                return new FlightInfoObj("", "", "", "", "", resp.getMaxWeightOfBag(), resp.getNoOfInactiveBag(), 0,
                        "", "", resp.getBaggageWeight(), resp.getBagTagPrintTime(), true, "");
            }
            FlightLeg first = legs.get(0);
            // For a single leg, first and last are the same element, so both departure and arrival
            // come from that one leg.
            FlightLeg last = legs.get(legs.size() - 1);
            StringBuilder flightNumbers = new StringBuilder();
            StringBuilder routing = new StringBuilder(first.getDepartureAirportCode());
            for (FlightLeg leg : legs) {
                // A slash goes before every number except the first, so legs numbered 101 and 202
                // give "101/202", with no leading or trailing slash.
                if (flightNumbers.length() > 0) {
                    flightNumbers.append("/");
                }
                flightNumbers.append(leg.getFlightNumber());
                // Routing starts at the first leg's departure and then adds each leg's arrival, so
                // legs A to B, B to C and C to D give "A - B - C - D". A later leg's own departure
                // is never read.
                routing.append(" - ").append(leg.getArrivalAirportCode());
            }
            // Departure date, departure time and time before departure come from the first leg;
            // arrival name and arrival time come from the last leg.
            return new FlightInfoObj(first.getDepartureAirportCode(), last.getArrivalAirportCode(), first.getDepartureDate(),
                    first.getDepartureTime(), flightNumbers.toString(), resp.getMaxWeightOfBag(), resp.getNoOfInactiveBag(),
                    first.getTimeBeforeDeparture(), last.getArrivalAirportName(), last.getArrivalTime(), resp.getBaggageWeight(),
                    resp.getBagTagPrintTime(), true, routing.toString());
        }
    }

    /**
     * One leg as Gson reads it, exposed only through getters. timeBeforeDeparture stays 0 when its
     * key is missing.
     */
    public static class FlightLeg {
        @SerializedName("DepartureAirportCode")
        private String departureAirportCode;
        @SerializedName("ArrivalAirportCode")
        private String arrivalAirportCode;
        @SerializedName("DepartureDate")
        private String departureDate;
        @SerializedName("DepartureTime")
        private String departureTime;
        @SerializedName("FlightNumber")
        private String flightNumber;
        @SerializedName("TimeBeforeDeparture")
        private int timeBeforeDeparture;
        @SerializedName("ArrivalAirportName")
        private String arrivalAirportName;
        @SerializedName("ArrivalTime")
        private String arrivalTime;

        public String getDepartureAirportCode() {
            return departureAirportCode;
        }

        public String getArrivalAirportCode() {
            return arrivalAirportCode;
        }

        public String getDepartureDate() {
            return departureDate;
        }

        public String getDepartureTime() {
            return departureTime;
        }

        public String getFlightNumber() {
            return flightNumber;
        }

        public int getTimeBeforeDeparture() {
            return timeBeforeDeparture;
        }

        public String getArrivalAirportName() {
            return arrivalAirportName;
        }

        public String getArrivalTime() {
            return arrivalTime;
        }
    }
}
