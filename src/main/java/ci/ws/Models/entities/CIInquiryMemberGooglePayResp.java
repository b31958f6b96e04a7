/*
 * Gson target for a loyalty-card wallet reply. rt_data holds a LoyaltyClass with the programme's
 * branding and a LoyaltyObject with the member's points and barcode. Like the flight reply, its
 * nested keys map by exact field name.
 */
package ci.ws.Models.entities;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CIInquiryMemberGooglePayResp implements Serializable {
    /**
     * Constant only; nothing in this class reads or stores a response code.
     */
    public static final String RT_CODE_SUCCESSS = "000";
    @Expose
    public RtData rt_data;

    public static class RtData {
        /**
         * The key is LoyaltyClass with a capital L, because the field name is the key.
         */
        @Expose
        public LoyaltyClass LoyaltyClass;
        @Expose
        public LoyaltyObject LoyaltyObject;

        public static class LoyaltyObject {
            public LoyaltyPoints loyaltyPoints;
            public SecondaryLoyaltyPoints secondaryLoyaltyPoints;
            public String id;
            public Barcode barcode;

            public static class ValidTimeInterval {
                public End end;

                public static class End {
                    public String date;
                }
            }

            public static class Balance {
                /**
                 * The JSON key for the balance text is literally string.
                 */
                public String string;
            }

            public static class SecondaryLoyaltyPoints {
                public Balance balance;
                public String label;
            }

            /**
             * LoyaltyPoints and SecondaryLoyaltyPoints have the same shape but are distinct types,
             * each holding a balance and a label.
             */
            public static class LoyaltyPoints {
                public Balance balance;
                public String label;
            }

            public static class Barcode {
                public String renderEncoding;
                public String value;
                public String type;
                public String alternateText;
            }
        }

        public static class LoyaltyClass {
            public String id;
            public String issuerName;
            public String reviewStatus;
            public String programName;
            public ProgramLogo programLogo;
            public String hexBackgroundColor;

            public static class ProgramLogo {
                public SourceUri sourceUri;

                public static class SourceUri {
                    public String uri;
                }
            }
        }
    }
}
