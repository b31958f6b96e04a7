/*
 * Drawable that passes drawing, state, alpha, color filter and bounds on to a wrapped drawable,
 * and reports that drawable's current bounds as its intrinsic size. Setting bounds on the wrapper
 * also sets them on the wrapped drawable; DisplayUtil.resizeDrawable relies on this to make a
 * drawable report and draw a smaller size. Each method first checks for a null wrapped drawable
 * and then uses the base Drawable behavior, a default of 0, or does nothing.
 */
package com.tornemex.adr.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class WrappedDrawable extends android.graphics.drawable.Drawable {

    private final Drawable wrappedDrawable;

    public WrappedDrawable(Drawable wrappedDrawable){
        this.wrappedDrawable = wrappedDrawable;
    }

    public WrappedDrawable(Drawable wrappedDrawable, int width, int height) {
        // Assigned before the setBounds call below because the overridden setBounds forwards to
        // getDrawable(); in the other order the wrapped drawable would keep its old bounds.
        this.wrappedDrawable = wrappedDrawable;
        // Sets the bounds of both the wrapper and the wrapped drawable to 0, 0, width, height, so
        // both intrinsic size getters then return width and height.
        setBounds(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null)
            drawable.draw(canvas);
    }

    @Override
    public ConstantState getConstantState() {
        // A drawable built from the wrapped drawable's state is of the wrapped type, not a
        // WrappedDrawable.
        Drawable drawable = getDrawable();
        if (drawable != null)
            return drawable.getConstantState();
        else
            return super.getConstantState();
    }

    protected Drawable getDrawable() {
        return wrappedDrawable;
    }

    @Override
    public int getIntrinsicHeight() {
        Drawable drawable = getDrawable();
        // Reads the bounds rather than the wrapped drawable's own intrinsic height, so the size
        // set through setBounds is what callers see.
        return drawable != null ? drawable.getBounds().height() : 0;
    }

    @Override
    public int getIntrinsicWidth() {
        Drawable drawable = getDrawable();
        return drawable != null ? drawable.getBounds().width() : 0;
    }

    @Override
    public int getOpacity() {
        Drawable drawable = getDrawable();
        return drawable != null ? drawable.getOpacity() : 0;
    }

    @Override
    public int[] getState() {
        Drawable drawable = getDrawable();
        return drawable != null ? drawable.getState() : super.getState();
    }

    @Override
    public boolean hasFocusStateSpecified() {
        Drawable drawable = getDrawable();
        if (drawable != null && Build.VERSION.SDK_INT >= 31)
            return drawable.hasFocusStateSpecified();
        else
            return super.hasFocusStateSpecified();
    }

    @Override
    public void invalidateSelf() {
        Drawable drawable = getDrawable();
        if (drawable != null)
            drawable.invalidateSelf();
        super.invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        Drawable drawable = getDrawable();
        if (drawable != null)
            return drawable.isStateful();
        else
            return super.isStateful();
    }

    @Override
    public void jumpToCurrentState() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.jumpToCurrentState();
        }
        super.jumpToCurrentState();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Returns true only when the wrapped drawable's state changed; otherwise the wrapper
            // still invalidates itself and returns false.
            if (drawable.setState(state)) {
                return true;
            }
            super.invalidateSelf();
            return false;
        }
        return super.onStateChange(state);
    }

    @Override
    public void setAlpha(int alpha) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setBounds(left, top, right, bottom);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public boolean setState(int[] state) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            if (drawable.setState(state)) {
                return true;
            }
            super.invalidateSelf();
            return false;
        }
        return super.setState(state);
    }

}
