/*
 * Gson target for a wallet reply whose rt_data holds two parts: a flight class describing the
 * flight itself and a flight object describing one passenger's pass. None of the nested types use
 * @SerializedName, so every JSON key must match a field name exactly, capital letters included.
 * Several leaf types are shared across branches instead of being redeclared: the one-field uri
 * holder and the value-and-language pair are reused by logos, airline names, airport names and
 * programme names. All times, codes and colours stay plain strings with no parsing, so any format
 * checks fall to whoever reads them.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CIInquiryGooglePayObjectsResp implements Serializable {
    /**
     * Constant only; no field in this class is set to or checked against it.
     */
    public static final String RT_CODE_SUCCESSS = "000";
    @Expose
    public RtData rt_data;

    public static class RtData {
        /**
         * The field names match their type names, so the reply's keys are FlightClass and
         * FlightObject, with capitals.
         */
        @Expose
        public FlightClass FlightClass;
        @Expose
        public FlightObject FlightObject;

        public static class FlightObject {

            public SecurityProgramLogo securityProgramLogo;
            public BoardingAndSeatingInfo boardingAndSeatingInfo;
            public String id;
            public String passengerName;
            public ReservationInfo reservationInfo;
            public Barcode barcode;

            public static class SecurityProgramLogo {
                /**
                 * Reuses the alliance logo's uri holder, so any logo here parses as an object with
                 * a single uri string.
                 */
                public FlightClass.FlightHeader.Carrier.AirlineAllianceLogo.SourceUri sourceUri;
            }

            public static class ReservationInfo {
                public String confirmationCode;
                public String eticketNumber;
                public FrequentFlyerInfo frequentFlyerInfo;

                public static class FrequentFlyerInfo {
                    public String frequentFlyerNumber;
                    public FrequentFlyerProgramName frequentFlyerProgramName;

                    public static class FrequentFlyerProgramName {
                        /**
                         * Borrows the value-and-language pair declared under Destination, so the
                         * programme name has the same shape as an airport name override.
                         */
                        public FlightClass.Destination.AirportNameOverride.DefaultValue defaultValue;
                    }
                }
            }

            public static class BoardingAndSeatingInfo {
                public String boardingGroup;
                public String seatClass;
                public String seatNumber;
            }

            public static class Barcode {
                public String renderEncoding;
                public String value;
                public String type;
                public String alternateText;

            }
        }

        public static class FlightClass {
            public String id;
            /**
             * Array rather than list; it is null if the key is missing and empty if the JSON array
             * is empty.
             */
            public ImageModuleData[] imageModulesData;
            public String hexBackgroundColor;
            public String issuerName;
            /**
             * Local date-time fields are copied as received; nothing here converts or validates
             * them.
             */
            public String localScheduledArrivalDateTime;
            public String localBoardingDateTime;
            public String localScheduledDepartureDateTime;
            public String localEstimatedOrActualDepartureDateTime;
            public String localEstimatedOrActualArrivalDateTime;
            public Origin origin;
            public FlightHeader flightHeader;
            public Destination destination;
            public String flightStatus;

            public static class Origin {
                public String airportIataCode;
                /**
                 * Origin has no override type of its own and uses Destination's, so both ends of
                 * the flight parse the same way.
                 */
                public Destination.AirportNameOverride airportNameOverride;
                public String terminal;
                public String gate;
            }

            public static class FlightHeader {
                public Carrier carrier;
                public String flightNumber;
                /**
                 * Same Carrier type as carrier, so the marketing and operating carriers carry
                 * identical fields.
                 */
                public Carrier operatingCarrier;

                public static class Carrier {
                    public String carrierIataCode;
                    public AirlineName airlineName;
                    public AirlineLogo airlineLogo;
                    public AirlineAllianceLogo airlineAllianceLogo;

                    public static class AirlineName {
                        public Destination.AirportNameOverride.DefaultValue defaultValue;
                    }

                    public static class AirlineLogo {
                        public AirlineAllianceLogo.SourceUri sourceUri;
                    }

                    public static class AirlineAllianceLogo {
                        public SourceUri sourceUri;

                        public static class SourceUri {
                            public String uri;
                        }
                    }
                }
            }

            public static class ImageModuleData {

                public String id;
                public MainImage mainImage;

                public static class MainImage {

                    public SourceUri sourceUri;

                    /**
                     * Separate class from the alliance logo's SourceUri even though both hold one
                     * uri string; the two are not interchangeable in Java.
                     */
                    public static class SourceUri {
                        public String uri;
                    }
                }
            }

            public static class Destination {
                public String terminal;
                public AirportNameOverride airportNameOverride;
                public String airportIataCode;
                public String gate;

                public static class AirportNameOverride {
                    public DefaultValue defaultValue;

                    public static class DefaultValue {

                        public String value;
                        public String language;

                    }
                }
            }


        }

    }
}
