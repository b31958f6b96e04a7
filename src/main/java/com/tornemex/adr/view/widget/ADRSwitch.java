/*
 * Custom toggle view that draws a rounded track with a circular thumb sized to the area inside its
 * padding. When on, the thumb sits at the right end of the track; when off, at the left. A click
 * posts a call to setIsOn with animation, which slides the thumb over 100 ms and notifies the
 * listener when the animation ends. Without animation, it moves the thumb at once and notifies the
 * listener straight away. Colours and the starting state come from styled attributes.
 */
package com.tornemex.adr.view.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tornemex.adr.R;

public class ADRSwitch extends View {

    /**
     * True while the animator runs; clicks are ignored then, and computeThumbLeft returns the left
     * edge.
     */
    private boolean animating = false;
    private ValueAnimator animator = null;
    private float contentHeight, contentWidth, leftPadding;
    private boolean isOn = true;
    private ADRSwitchListener listener;
    private Paint thumbPaint, linePaint;
    private int thumbColor, lineColor;
    private RectF trackRect = new RectF(), thumbRect = new RectF();

    public ADRSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributesArray =  context.getTheme().obtainStyledAttributes(attrs, R.styleable.ADRSwitch, 0, 0);
        try {
            thumbColor = attributesArray.getInteger(R.styleable.ADRSwitch_thumb_color, 0xFFFF0000);
            lineColor = attributesArray.getInteger(R.styleable.ADRSwitch_line_color, 0xFFFFFFFF);
            isOn = attributesArray.getBoolean(R.styleable.ADRSwitch_is_on, true);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            attributesArray.recycle();
        }
        // Must run after the colours are read, because the paints are built from them.
        initialize();
    }

    public boolean getIsOn() {
        return this.isOn;
    }

    public int getLineColor() { return this.lineColor; }

    public ADRSwitchListener getListener() {
        return this.listener;
    }

    public int getThumbColor() { return this.thumbColor; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height gives the track round ends.
        canvas.drawRoundRect(trackRect, contentHeight/2.0f, contentHeight/2.0f, linePaint);
        canvas.drawOval(thumbRect, thumbPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, w=100, h=40 and padding 4 on every side give contentWidth 92 and
        // contentHeight 32; the 32-pixel thumb then has left 4 when off and 4+60=64 when on.
        contentHeight = h-getPaddingTop()-getPaddingBottom();
        contentWidth = w-getPaddingStart()-getPaddingEnd();
        // Kept so the animator can compute both ends of the slide.
        leftPadding = getPaddingLeft();

        trackRect.left = getPaddingLeft();
        trackRect.top = getPaddingTop();
        trackRect.right = trackRect.left + (int) contentWidth;
        trackRect.bottom = trackRect.top + (int) contentHeight;
        thumbRect.left = computeThumbLeft();
        thumbRect.top = getPaddingTop();
        thumbRect.bottom = thumbRect.top + (int) contentHeight;
        thumbRect.right = thumbRect.left + (int) contentHeight;
    }

    public void setIsOn(boolean isOn, boolean shouldAnimate) {
        // Setting the current value returns early, so the listener is not called.
        if (this.isOn == isOn) {
            return;
        }
        this.isOn = isOn;
        if (animating) {
            // Listeners are removed before cancel, so the cancelled run's end callback does not
            // report a value.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
            animating = false;
        }
        if (shouldAnimate) {
            // Turning on slides thumbRect.left from leftPadding to
            // leftPadding+contentWidth-contentHeight, and turning off goes the other way; with the
            // numbers above, that is 4 to 64.
            animator = ValueAnimator.ofFloat((this.isOn?leftPadding:leftPadding+contentWidth-contentHeight), (this.isOn?leftPadding+contentWidth-contentHeight:leftPadding));
            animator.setDuration(100);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ADRSwitch.this.thumbRect.left = (Float) animation.getAnimatedValue();
                    ADRSwitch.this.thumbRect.right = ADRSwitch.this.thumbRect.left + (int) contentHeight;
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    if (listener != null) {
                        // The listener hears of the change only once the slide finishes, and gets
                        // the state at that time.
                        listener.onValueChanged(ADRSwitch.this.isOn);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {

                }
            });
            animating = true;
            animator.start();
        } else {
            // animating is false here, so computeThumbLeft places the thumb by isOn alone.
            thumbRect.left = computeThumbLeft();
            thumbRect.right = thumbRect.left + (int) contentHeight;
            invalidate();
            if (listener != null) {
                listener.onValueChanged(isOn);
            }
        }
    }

    public void setLineColor(int which) {
        this.lineColor = which;
        // No invalidate is called, so the new colour appears on the next redraw.
        linePaint.setColor(lineColor);
    }

    public void setListener(ADRSwitchListener listener) {
        this.listener = listener;
    }

    public void setThumbColor(int which) {
        this.thumbColor = which;
        thumbPaint.setColor(thumbColor);
    }

    private void initialize() {
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(thumbColor);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // post defers the toggle to a later pass of the UI thread instead of running it
                // inside the click callback.
                if (animating == false) {
                    ADRSwitch.this.post(new Runnable() {
                        @Override
                        public void run() {
                            setIsOn(!isOn, true);
                        }
                    });
                }
            }
        });
    }

    private float computeThumbLeft() {
        float delta = 0.0f;
        if (animating == false && isOn) {
            delta = contentWidth-contentHeight;
        }
        // The last term is multiplied by zero, so the result is the left padding plus delta.
        return getPaddingLeft()+delta+((contentWidth-contentHeight)*0.0f);
    }

    public interface ADRSwitchListener {
        void onValueChanged(boolean isOn);
    }
}
