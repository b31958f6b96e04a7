package com.obvonia.ssbd.common.util.bcbp;

import java.util.ArrayList;
import java.util.List;

/**
 * A decoded bar-coded boarding pass (IATA BCBP, format M): the passenger and one segment per leg.
 * The segment checked against the bag drop is the first leg.
 */
public class BoardingPass {
    private String pax_lastname;
    private String pax_firstname;
    private List<FlightSegment> segments = new ArrayList<>();

    BoardingPass(String paxLastname, String paxFirstname) {
        this.pax_lastname = paxLastname;
        this.pax_firstname = paxFirstname;
    }

    void addSegment(FlightSegment segment) {
        segments.add(segment);
    }

    public String getPax_lastname() {
        return pax_lastname;
    }

    public String getPax_firstname() {
        return pax_firstname;
    }

    public FlightSegment getFlight_segment_for_validation() {
        return segments.isEmpty() ? null : segments.get(0);
    }

    /**
     * The mandatory items of one leg; fields keep the barcode's text with padding removed.
     */
    public static class FlightSegment {
        private String check_in_seq_no;

        FlightSegment(String checkInSeqNo) {
            this.check_in_seq_no = checkInSeqNo;
        }

        public String getCheck_in_seq_no() {
            return check_in_seq_no;
        }
    }
}
