/*
 * Builds a slide-to-switch control from an inflated layout: a seek bar whose thumb carries an SOS
 * label, plus two text views that show the current state. A touch listener on the bar lets the
 * thumb be dragged, but puts it back if the first move jumps far from where the touch began. On
 * release it either commits the change through toOpen or toClose or sends the thumb back to its
 * end. toOpen and toClose keep the open flag, the visible label, the thumb image and the progress
 * in step, and notify the registered OnSwitchListener. Every constructor runs inflate, initView
 * and setViewParams in that order, and setViewParams uses the views that initView looked up.
 */
package ci.ui.ShareLocation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import ci.ui.define.ViewScaleDef;

import com.miletra.mobile30.R;

import java.lang.reflect.Field;

public class CISlideSwitchView extends RelativeLayout {
    private ViewScaleDef m_ViewScaleDef = null;
    private Context m_Context = null;

    private AppCompatSeekBar m_sbBar;
    private Drawable m_dOpen;
    private Drawable m_dClose;
    private TextView m_tvCloseShow;
    private TextView m_tvOpenShow;
    /**
     * True after toOpen and false after toClose; onStopTrackingTouch reads it to choose which
     * release threshold applies.
     */
    private boolean m_bIsOpen = false;
    /**
     * While true, onProgressChanged skips its jump check. It is set during the programmatic
     * changes in toOpen and toClose and after the first small move of a drag, and cleared when the
     * touch ends.
     */
    private boolean mIsDrag = false;

    private OnSwitchListener m_onSwitchListener;

    public void setListener(OnSwitchListener l) {
        this.m_onSwitchListener = l;
    }

    public CISlideSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_slide_switch, this);
        this.m_Context = context;
        m_ViewScaleDef = ViewScaleDef.getInstance(context);
        initView();
        setViewParams();
    }

    public CISlideSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        inflate(context, R.layout.view_slide_switch, this);
        this.m_Context = context;
        m_ViewScaleDef = ViewScaleDef.getInstance(context);
        initView();
        setViewParams();
    }

    public CISlideSwitchView(Context context) {
        super(context, null);
        inflate(context, R.layout.view_slide_switch, this);
        this.m_Context = context;
        m_ViewScaleDef = ViewScaleDef.getInstance(context);
        initView();
        setViewParams();
    }

    private void initView() {
        m_sbBar = (AppCompatSeekBar) findViewById(R.id.sbBar);
        m_tvCloseShow = (TextView) findViewById(R.id.tvCloseShow);
        m_tvOpenShow = (TextView) findViewById(R.id.tvOpenShow);

        m_sbBar.setOnSeekBarChangeListener(listener);
        Drawable dOpen = ContextCompat.getDrawable(m_Context, R.drawable.shape_slide_switch_thumb_open);
        Drawable dClose = ContextCompat.getDrawable(m_Context, R.drawable.shape_slide_switch_thumb_close);
        // Each state gets its own pre-rendered thumb bitmap with the SOS text in a different
        // color, so switching state only needs a setThumb call.
        m_dOpen = addText(dOpen, "#ed1556");
        m_dClose = addText(dClose, "#ffffff");
        m_sbBar.setThumb(m_dClose);

        // A negative offset of two scaled units lets the thumb reach slightly past the track ends;
        // it is set again after each setThumb and at the end of each touch.
        m_sbBar.setThumbOffset(-m_ViewScaleDef.getLayoutWidth(2));

        initProgressDrawable();
    }

    private void setViewParams() {
        m_ViewScaleDef.setMargins(m_tvCloseShow, 44, 0, 0, 0);
        m_ViewScaleDef.setTextSize(13, m_tvCloseShow);
        m_ViewScaleDef.setMargins(m_tvOpenShow, 20, 0, 0, 0);
        m_ViewScaleDef.setTextSize(13, m_tvOpenShow);

        String strText = getContext().getString(R.string.share_location_SOS_close);
        m_tvOpenShow.setText(strText);
        // Measuring with unspecified specs gives the label's natural text width before layout, and
        // that width sets the bar width. For example, 100 px of text plus a getLayoutWidth(66)
        // result of 66 gives a 166 px bar.
        m_tvOpenShow.measure(0, 0);
        int textWidth = m_tvOpenShow.getMeasuredWidth();
        int width = textWidth + m_ViewScaleDef.getLayoutWidth(66);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_sbBar.getLayoutParams();
        params.width = width;
        params.height = m_ViewScaleDef.getLayoutHeight(38);
        m_sbBar.setLayoutParams(params);

        m_sbBar.setPadding(0, 0, 0, 0);

        // From Android Q, ProgressBar has setters for min and max width and height; on older
        // versions the private fields are written by reflection instead, otherwise the default
        // size limits stay in force.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            m_sbBar.setMaxHeight(m_ViewScaleDef.getLayoutMinUnit(38));
            m_sbBar.setMinHeight(m_ViewScaleDef.getLayoutMinUnit(38));
            m_sbBar.setMaxWidth(width);
            m_sbBar.setMinWidth(width);
        } else {
            try {
                Field field;

                // Walks up three levels, from AppCompatSeekBar to SeekBar to AbsSeekBar to
                // ProgressBar, which declares these private fields; any failure, such as a missing
                // field, is printed and the bar keeps its defaults.
                Class progressBarClass = m_sbBar.getClass().getSuperclass().getSuperclass().getSuperclass();
                field = progressBarClass.getDeclaredField("mMaxHeight");
                field.setAccessible(true);
                field.set(m_sbBar, m_ViewScaleDef.getLayoutMinUnit(38));

                field = progressBarClass.getDeclaredField("mMinHeight");
                field.setAccessible(true);
                field.set(m_sbBar, m_ViewScaleDef.getLayoutMinUnit(38));

                field = progressBarClass.getDeclaredField("mMaxWidth");
                field.setAccessible(true);
                field.set(m_sbBar, width);

                field = progressBarClass.getDeclaredField("mMinWidth");
                field.setAccessible(true);
                field.set(m_sbBar, width);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
        // Progress captured when a touch starts; it is the reference for the early return and for
        // the jump check below.
        int mProgress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mProgress == progress) {
                return;
            }

            // The first change of a touch decides: a jump of more than 15 from the start progress,
            // as from a tap far from the thumb, is undone, otherwise the touch counts as a drag
            // and later changes pass. Example: closed at 0, a tap at 90 gives 90 > 15, so the bar
            // is set back to 0, and that reset returns early since it equals mProgress.
            if (!mIsDrag) {
                if ((Math.abs(mProgress - progress)) > 15) {
                    seekBar.setProgress(mProgress);
                } else {
                    mIsDrag = true;
                }
            }

            // The open end is held at 99, so reaching it animates the bar the last step to 100,
            // filling the track; this does not happen when 99 equals the progress captured at the
            // start of the last touch.
            if (progress == 99) {
                seekBar.setProgress(100, true);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mProgress = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // An open switch closes only when released at 20 or below, and a closed one opens only
            // at 80 or above; any other position animates back to the current state's end.
            if (m_bIsOpen) {
                if (seekBar.getProgress() <= 20) {
                    seekBar.setProgress(0, true);
                    toClose();
                } else {
                    seekBar.setProgress(99, true);
                }
            } else {
                if (seekBar.getProgress() >= 80) {
                    seekBar.setProgress(99, true);
                    toOpen();
                } else {
                    seekBar.setProgress(0, true);
                }
            }
            seekBar.setThumbOffset(-m_ViewScaleDef.getLayoutWidth(2));
            mIsDrag = false;
        }
    };

    public interface OnSwitchListener {
        void switched(boolean isOpen);
    }

    public void toOpen() {
        m_bIsOpen = true;
        // Raised while the progress is set below so the listener's jump check does not undo it;
        // the listener is notified before the views change.
        mIsDrag = true;
        if (m_onSwitchListener != null) {
            m_onSwitchListener.switched(true);
        }

        m_tvCloseShow.setVisibility(View.GONE);
        m_tvOpenShow.setVisibility(View.VISIBLE);
        m_sbBar.setThumb(m_dOpen);
        m_sbBar.setProgress(99);
        m_sbBar.setThumbOffset(-m_ViewScaleDef.getLayoutWidth(2));
        mIsDrag = false;
    }

    public void toClose() {
        m_bIsOpen = false;
        mIsDrag = true;
        if (m_onSwitchListener != null) {
            m_onSwitchListener.switched(false);
        }

        m_tvCloseShow.setVisibility(View.VISIBLE);
        m_tvOpenShow.setVisibility(View.GONE);
        m_sbBar.setThumb(m_dClose);
        m_sbBar.setProgress(0);
        m_sbBar.setThumbOffset(-m_ViewScaleDef.getLayoutWidth(2));
        mIsDrag = false;
    }

    /**
     * Draws the given thumb shape into a square bitmap 32 scaled units wide and centers the SOS
     * string on it in the given color. The baseline is (height + text height) / 2 using integer
     * division: a 32 px bitmap and 20x10 px text bounds put the text at x 6, y 21.
     * Color.parseColor throws on a color string it cannot parse.
     */
    private Drawable addText(Drawable thumb, String color) {
        String strSOS = getContext().getString(R.string.share_location_SOS);
        int width = m_ViewScaleDef.getLayoutMinUnit(32);
        int height = m_ViewScaleDef.getLayoutMinUnit(32);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        thumb.setBounds(0, 0, width, height);
        thumb.draw(canvas);

        Paint paint = new Paint();
        paint.setColor(Color.parseColor(color));
        paint.setTextSize(m_ViewScaleDef.getTextSize(12));

        Rect rect = new Rect();
        paint.getTextBounds(strSOS, 0, strSOS.length(), rect);
        canvas.drawText(strSOS, (width - rect.width()) / 2, (height + rect.height()) / 2, paint);
        canvas.save();
        canvas.restore();
        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Goes through toOpen and toClose, so the listener is notified just as it is after a drag.
     */
    public void toggle() {
        if (m_bIsOpen) {
            toClose();
        } else {
            toOpen();
        }
    }

    public boolean isOpen() {
        return m_bIsOpen;
    }

    /**
     * Restyles the layout's progress drawable, which must be a LayerDrawable with a
     * GradientDrawable at index 0 and a ScaleDrawable at index 1, or the casts throw. The track
     * gets corners of 20 scaled units, and the fill becomes a rounded pinkish-red shape 38 units
     * high.
     */
    private void initProgressDrawable() {
        float radius = m_ViewScaleDef.getLayoutMinUnit(20);
        float[] outerRadius = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRect = new RoundRectShape(outerRadius, null, null);
        roundRect.resize(m_ViewScaleDef.getLayoutMinUnit(38), m_ViewScaleDef.getLayoutMinUnit(38));

        ShapeDrawable seekbarDrawable = new ShapeDrawable();
        seekbarDrawable.setShape(roundRect);
        seekbarDrawable.getPaint().setStyle(Paint.Style.FILL);
        seekbarDrawable.getPaint().setColor(ContextCompat.getColor(m_Context, R.color.pinkish_red));
        seekbarDrawable.setIntrinsicHeight(m_ViewScaleDef.getLayoutMinUnit(38));
        seekbarDrawable.setIntrinsicWidth(m_ViewScaleDef.getLayoutMinUnit(38));

        LayerDrawable layerDrawable = (LayerDrawable) m_sbBar.getProgressDrawable();
        GradientDrawable background = (GradientDrawable) layerDrawable.getDrawable(0);
        background.setCornerRadius(radius);
        ScaleDrawable scaleDrawable = (ScaleDrawable) layerDrawable.getDrawable(1);
        // 10000 is the highest drawable level, so the ScaleDrawable draws its inner fill at full
        // size.
        scaleDrawable.setLevel(10000);
        scaleDrawable.setDrawable(seekbarDrawable);

        m_sbBar.invalidate();
        m_sbBar.setProgress(1);
        mIsDrag = false;
    }
}
