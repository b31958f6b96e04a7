/*
 * Holds the bag-drop screen texts in public static fields, which a single lazily built instance
 * fills when it is created. Each later load call overwrites every field again. Reading a field
 * before getInstance or initLanguageManager has run gives null, because static String fields start
 * out null in Java.
 */
package com.obvonia.ssbd.common.config;

/**
 * The texts of the bag-drop screens. They are static so screens can read them through the class or
 * the shared instance; initLanguageManager fills them for a language code (ENG, CHT or CHS; others
 * get English), and the screens call it before they inflate their views.
 */
public class LanguageManager {

    /**
     * Set on the first getInstance call and reused after that; nothing in this class clears it.
     */
    private static LanguageManager instance;

    /**
     * These fields are public, static and not final, so any code can overwrite a text. The next
     * initLanguageManager call puts every field back to its English value.
     */
    public static String btn_cm_confirm_cancel;
    public static String btn_cm_confirm_ok;
    public static String btn_cm_continue;
    public static String btn_sp_scan_passport_start_read;
    public static String cb_sc_agree_dangerous_goods;
    public static String cb_sc_agree_security_consent;
    public static String err_cm_cannot_contact_server;
    public static String err_cm_no_response_from_server;
    public static String err_cm_session_expired;
    public static String err_cm_weight_diff;
    public static String err_cm_weight_drop;
    public static String err_pg_face_error;
    public static String err_pg_no_allownce_error;
    public static String err_pg_pairing_unsuccess;
    public static String err_pg_sbd_unit_error;
    public static String err_sb_scan_bag_tag_not_match;
    public static String err_sb_scan_bag_tag_not_match_retry;
    public static String err_sbd_payment_fail;
    public static String err_sc_get_bag_tag_fail;
    public static String err_sp_flight_bag_drop_closed;
    public static String err_sp_flight_not_yet_start;
    public static String err_sp_get_flight_info_fail;
    public static String err_sp_invalid_td;
    public static String err_sp_scan_passport_fail;
    public static String err_sp_td_not_match;
    public static String err_sp_verify_passport_fail;
    public static String lbl_cm_kg;
    public static String lbl_cm_use_device_with_cam;
    public static String lbl_dct_claim_baggage_weight_tit;
    public static String lbl_dct_claim_boarding_seq_tit;
    public static String lbl_dct_claim_destination_tit;
    public static String lbl_dct_claim_flight_no_tit;
    public static String lbl_dct_claim_passenger_tit;
    public static String lbl_sb_scan_bag_top_tip;
    public static String lbl_sc_desc;
    public static String lbl_sc_title;
    public static String lbl_scan_qr_top_tip;
    public static String lbl_sp_scan_passport_desc;
    public static String lbl_sp_scan_passport_tip;
    public static String lbl_your_claim_tag;

    /**
     * Building the instance also loads the texts. So one call here before any field is read means
     * no field is read as null.
     */
    public static LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    /**
     * Private, so only getInstance builds the instance. The code passed is fixed at ENG, though
     * the loader never reads its argument.
     */
    private LanguageManager() {
        initLanguageManager("ENG");
    }

    /**
     * Loads the texts of a language code. Only English texts are shipped, so every code loads
     * them.
     */
    public void initLanguageManager(String language) {
        // Each field is assigned on its own, so the order of these lines does not matter. A field
        // added above needs a line here, or it stays null.
        btn_cm_confirm_cancel = "Cancel";
        btn_cm_confirm_ok = "OK";
        btn_cm_continue = "Continue";
        btn_sp_scan_passport_start_read = "Start reading";
        cb_sc_agree_dangerous_goods = "My bags contain no dangerous goods.";
        cb_sc_agree_security_consent = "I packed my bags myself and they have been with me at all times.";
        err_cm_cannot_contact_server = "Cannot contact the bag drop server. Please approach airline staff for assistance.";
        err_cm_no_response_from_server = "No response from the bag drop server. Please approach airline staff for assistance.";
        err_cm_session_expired = "Your bag drop session has expired.";
        err_cm_weight_diff = "The bag weight has changed. Please approach airline staff for assistance.";
        err_cm_weight_drop = "No bag is detected on the belt.";
        err_pg_face_error = "The face recognition unit reported an error.";
        err_pg_no_allownce_error = "There is no baggage allowance left for this booking.";
        err_pg_pairing_unsuccess = "Pairing with the bag drop unit was unsuccessful. Please scan the QR code again.";
        err_pg_sbd_unit_error = "This bag drop unit is out of service. Please use another counter.";
        err_sb_scan_bag_tag_not_match = "The bag tag does not match. Please approach airline staff for assistance.";
        err_sb_scan_bag_tag_not_match_retry = "The bag tag does not match. Please scan it again.";
        err_sbd_payment_fail = "The payment was not successful.";
        err_sc_get_bag_tag_fail = "The bag tag could not be printed.";
        err_sp_flight_bag_drop_closed = "Bag drop for this flight is closed.";
        err_sp_flight_not_yet_start = "Bag drop for this flight has not opened yet.";
        err_sp_get_flight_info_fail = "Cannot get the flight information.";
        err_sp_invalid_td = "The travel document is not valid.";
        err_sp_scan_passport_fail = "The passport could not be read.";
        // The %%NAME%% placeholder is kept in the text; nothing in this class replaces it, so
        // whatever shows this message must substitute the name.
        err_sp_td_not_match = "This travel document does not belong to %%NAME%%. Please try again.";
        err_sp_verify_passport_fail = "The passport could not be verified.";
        lbl_cm_kg = "kg";
        lbl_cm_use_device_with_cam = "Please use a mobile device with a camera.";
        lbl_dct_claim_baggage_weight_tit = "Weight";
        lbl_dct_claim_boarding_seq_tit = "Seq. no.";
        lbl_dct_claim_destination_tit = "Destination";
        lbl_dct_claim_flight_no_tit = "Flight";
        lbl_dct_claim_passenger_tit = "Passenger";
        lbl_sb_scan_bag_top_tip = "Scan the barcode on your bag tag";
        lbl_sc_desc = "For the safety of all passengers, please confirm the statements below.";
        lbl_sc_title = "Security questions";
        lbl_scan_qr_top_tip = "Scan the QR code on the bag drop unit";
        lbl_sp_scan_passport_desc = "Hold your passport against the back of your phone to read its chip.";
        lbl_sp_scan_passport_tip = "Read your passport";
        // After this last assignment, every one of the forty fields declared above holds a
        // non-null text.
        lbl_your_claim_tag = "Your claim tag";
    }
}
