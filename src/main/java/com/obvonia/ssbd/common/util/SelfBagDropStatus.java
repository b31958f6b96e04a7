package com.obvonia.ssbd.common.util;

/**
 * Screen and request states of a bag-drop session. The view values go into
 * SelfBagDropCore.currentViewController so the core knows which screen listener gets a message; the
 * request values go into currentStatus so a BeltAction or BaggageVerify reply is matched to what
 * was asked. -1 is neither.
 */
public class SelfBagDropStatus {
    public static final int PAIRING_VIEW = 0;
    public static final int SCAN_PASSPORT_VIEW = 1;
    public static final int SECRITY_CONSENT_VIEW = 2;
    public static final int SCAN_BAG_TAG_VIEW = 3;
    public static final int SELF_BAG_DROP_VIEW = 4;
    public static final int BAG_MOVE_VIEW = 5;
    public static final int SHOW_RESULT_VIEW = 6;
    public static final int SHOW_CLAIM_TAG_VIEW = 7;
    public static final int BAG_ATTACHED = 8;
    public static final int BAG_NEXT_BAG = 9;

    public static final int MOVE_TO_BELT_TWO = 101;
    public static final int BAG_DISPATCH = 102;
    public static final int VERIFY_BAG = 103;
}
