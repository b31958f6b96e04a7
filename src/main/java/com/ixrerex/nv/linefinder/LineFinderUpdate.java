/*
 * Carries six boolean flags named right, left, top, bottom, flash and focus; the constructor sets
 * them and getters read them, though the public fields can also be changed directly.
 */
package com.ixrerex.nv.linefinder;

public class LineFinderUpdate {

    public boolean mRight, mLeft, mTop, mBotton, mFlash, mFocus;

    /**
     * Arguments are stored in order, one per field; the bottom argument goes into mBotton.
     */
    public LineFinderUpdate(boolean right, boolean left, boolean top, boolean bottom, boolean flash, boolean focus) {
        mRight = right;
        mLeft = left;
        mTop = top;
        mBotton = bottom;
        mFlash = flash;
        mFocus = focus;
    }

    public boolean isRight() {
        return mRight;
    }

    public boolean isLeft() {
        return mLeft;
    }

    public boolean isTop() {
        return mTop;
    }

    public boolean isBotton() {
        return mBotton;
    }

    public boolean isFlash() {
        return mFlash;
    }

    public boolean isFocus() {
        return mFocus;
    }
}
