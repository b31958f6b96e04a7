/*
 * Compound button that inflates a layout holding a label and an image inside a ConstraintLayout
 * and adds it full-size to this horizontal LinearLayout. The constructors that receive attributes
 * first read the label string id and image id. init then shows the label or hides it (GONE), and
 * sets the image or clears it. Padding goes on the image and label so that the edge between them
 * gets none while the label is visible. invertPositionOfTextAndImage swaps them into
 * text-then-image order and mirrors that padding.
 */
package com.tornemex.adr.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.tornemex.adr.R;

public class TextImageButton extends LinearLayout {
    
    // IBOutlets -------------------------------------------------------------------
    protected ImageView mImageView;
    protected TextView mLabelView;

    /**
     * Uniform padding used by updatePadding; it stays 0 until setPadding(int) is called.
     */
    private int padding;
    /**
     * Stays 0 when no attribute is given, which init treats as no image.
     */
    protected int mImageId;
    protected int mLabelId;
    protected ConstraintLayout mButtonContainerConstraintLayout;
    /**
     * Set only by invertPositionOfTextAndImage; nothing sets it back.
     */
    private boolean inverted = false;

    public TextImageButton(Context context) {
        super(context);
        init(context);
    }

    /**
     * For example, with padding 8, not inverted and the label visible: the image gets 8,8,0,8 and
     * the label 0,8,8,8. If the label is GONE, the image gets 8 on all sides.
     */
    private void updatePadding() {
        if (!inverted) {
            mImageView.setPadding(  padding,
                    padding,
                    (mLabelView.getVisibility() == View.GONE) ? padding : 0,
                    padding);
            mLabelView.setPadding(0, padding, padding, padding);
        } else {
            mImageView.setPadding((mLabelView.getVisibility() == View.GONE) ? padding : 0, padding, padding, padding);
            mLabelView.setPadding(padding, padding, 0, padding);
        }
    }

    protected void extractAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextImageButton);
        // -1 when the attribute is missing; init shows the label only for ids above 0.
        mLabelId = a.getResourceId(R.styleable.TextImageButton_label_str_id, -1);
        Integer imageId = a.getResourceId(R.styleable.TextImageButton_image_id, -1);
        if (imageId != -1) {
            mImageId = imageId;
        }
        a.recycle();
    }

    protected int getLayoutIdToInflate() {
        return R.layout.adaptive_adr_article_button;
    }

    protected void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no root, so addView below supplies MATCH_PARENT layout params for it.
        View layout = inflater.inflate(getLayoutIdToInflate(), null);

        mLabelView = layout.findViewById(R.id.label_view);
        mImageView = layout.findViewById(R.id.image_view);
        mButtonContainerConstraintLayout = layout.findViewById(R.id.cl_text_image_button_container);
        addView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The one-argument constructor skips extractAttrs, so both ids stay 0: the label is hidden
        // and the image is cleared.
        if (mLabelId > 0) {
            mLabelView.setText(mLabelId);
        } else {
            mLabelView.setVisibility(View.GONE);
        }

        if (mImageId > 0) {
            mImageView.setImageDrawable(getResources().getDrawable(mImageId, getContext().getTheme()));
        } else {
            mImageView.setImageDrawable(null);
        }
    }

    public void invertPositionOfTextAndImage() {
        inverted = true;
        ConstraintSet constraintSetText = new ConstraintSet();
        constraintSetText.clone(mButtonContainerConstraintLayout);
        // Both views lose their horizontal constraints before being rechained, so old links cannot
        // clash. The new chain runs parent left to label, label to image, and image to parent
        // right.
        constraintSetText.clear(mLabelView.getId(), ConstraintSet.RIGHT);
        constraintSetText.clear(mLabelView.getId(), ConstraintSet.LEFT);
        constraintSetText.connect(mLabelView.getId(), ConstraintSet.LEFT, mButtonContainerConstraintLayout.getId(), ConstraintSet.LEFT);
        constraintSetText.clear(mImageView.getId(), ConstraintSet.LEFT);
        constraintSetText.clear(mImageView.getId(), ConstraintSet.RIGHT);
        constraintSetText.connect(mLabelView.getId(), ConstraintSet.RIGHT, mImageView.getId(), ConstraintSet.LEFT);
        constraintSetText.connect(mImageView.getId(), ConstraintSet.RIGHT, mButtonContainerConstraintLayout.getId(), ConstraintSet.RIGHT);
        constraintSetText.connect(mImageView.getId(), ConstraintSet.LEFT, mLabelView.getId(), ConstraintSet.RIGHT);


        constraintSetText.applyTo(mButtonContainerConstraintLayout);
        // Reapplies padding in the mirrored form that the new order needs.
        updatePadding();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns this view's own onTouchEvent result; whenever that is true, the gesture is taken
        // from the children and handled by this view.
        return super.onTouchEvent(ev);
    }

    public void setImageDrawable(Drawable pIcon) {
        // Clearing first means passing the same drawable again still runs a full update rather
        // than being skipped as unchanged.
        mImageView.setImageDrawable(null);
        mImageView.setImageDrawable(pIcon);
    }

    public void setImageResource(int pId) {
        mImageView.setImageResource(pId);
    }

    /**
     * This overload pads only the inner image and label, not this layout itself.
     */
    public void setPadding(int padding) {
        this.padding = padding;
        updatePadding();
    }

    public void setText(String pText) {
        // An empty string hides the label; a null string throws NullPointerException.
        mLabelView.setVisibility(pText.isEmpty() ? View.GONE : View.VISIBLE);
        mLabelView.setText(pText);
        updatePadding();
    }

    public void setTextColor(int pColorId) {
        mLabelView.setTextColor(pColorId);
    }

    public void setTypeface(Typeface pTypeface) {
        mLabelView.setTypeface(pTypeface);
    }

    public void setText(int pResId) {
        // -1 is the same "no label" value that extractAttrs uses as its default.
        mLabelView.setVisibility(pResId == -1 ? View.GONE : View.VISIBLE);
        if (pResId != -1) {
            mLabelView.setText(pResId);
        }
        updatePadding();
    }

    public TextImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before init, which uses mLabelId and mImageId.
        extractAttrs(context, attrs);
        init(context);
    }

    public TextImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs);
        init(context);
    }

    public TextImageButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        extractAttrs(context, attrs);
        init(context);
    }

}
