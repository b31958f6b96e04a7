/*
 * Bookmark-style button that inflates its own layout through TextImageButton and sets a border
 * margin on one side of the label. The side comes from a position, read from XML in extractAttrs
 * or set in code. init and setText apply the margins, and clearText hides the label. The
 * selected-image setters write straight to the image view.
 */
package com.tornemex.adr.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.tornemex.adr.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TextImageCenterButton extends TextImageButton {
    public static final int POSITION_LEFT = 1;
    public static final int POSITION_RIGHT = 2;

    /**
     * Marks int parameters that are meant to be POSITION_LEFT or POSITION_RIGHT. It declares no
     * allowed values, so nothing checks them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BookmarkPosition {
    }

    /**
     * Starts at 0, which applyLabelMargins treats the same as POSITION_RIGHT.
     */
    private int position;

    public TextImageCenterButton(Context context) {
        super(context);
    }

    public TextImageCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextImageCenterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextImageCenterButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void extractAttrs(Context context, AttributeSet attrs) {
        super.extractAttrs(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TextImageCenterButton);

        Integer selectedImageId = ta.getResourceId(R.styleable.TextImageCenterButton_selected_image_id, -1);

        // The selected image attribute is read but not applied.
        if (selectedImageId != -1) {
        }

        // A value of -1 means the attribute is absent, and the current position is kept.
        Integer position = ta.getInt(R.styleable.TextImageCenterButton_position_of_bookmark, -1);
        if (position != -1) {
            this.position = position;
        }

        // Returns the TypedArray for reuse, so ta must not be read after this.
        ta.recycle();
    }

    @Override
    protected int getLayoutIdToInflate() {
        return R.layout.adaptive_adr_bookmark_button;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        applyLabelMargins();
    }

    /**
     * Only one side gets the border margin. POSITION_LEFT sets the left margin and zeroes the
     * right; any other value does the reverse. Top and bottom margins are kept. For example, a
     * dimension of 6.4 px rounds to 6.
     */
    private void applyLabelMargins() {
        ViewGroup.MarginLayoutParams ll = (ViewGroup.MarginLayoutParams) mLabelView.getLayoutParams();
        float dp_6left = 0;
        float dp_6right = 0;
        if (position == POSITION_LEFT) {
            dp_6left = getResources().getDimension(R.dimen.adaptive_adr_bookmarks_right_left_border_margin);
        } else {
            dp_6right = getResources().getDimension(R.dimen.adaptive_adr_bookmarks_right_left_border_margin);
        }
        int left = Math.round(dp_6left);
        int right = Math.round(dp_6right);
        ll.setMargins(left, ll.topMargin, right, ll.bottomMargin);
        mLabelView.setLayoutParams(ll);
        mLabelView.invalidate();
    }

    /**
     * The new position does not move the label until applyLabelMargins runs again, for example
     * through setText.
     */
    public void setPosition(@BookmarkPosition int position) {
        this.position = position;
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        mLabelView.setVisibility(VISIBLE);
        applyLabelMargins();
    }

    public void clearText() {
        // GONE also frees the label's space in the layout. setText makes it visible again.
        mLabelView.setVisibility(GONE);
    }

    public void setSelectedImageDrawable(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }

    public void setSelectedImageResource(int rId) {
        mImageView.setImageResource(rId);
    }
}
