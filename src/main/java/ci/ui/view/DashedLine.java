/*
 * Draws one dashed stroke through the middle of the view. The paint is set up once in the
 * constructor, and the path is rebuilt on every draw to match the current size.
 */
package ci.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.miletra.mobile30.R;

/**
 * 虛線, 依 View 寬高畫橫線或直線.
 */
public class DashedLine extends View {

    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path m_path = new Path();

    public DashedLine(Context context) {
        this(context, null);
    }

    public DashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes scale by density so they are in dp: a 1dp stroke with 4dp dashes and 3dp gaps. For
        // example, density 2 gives a 2px stroke, 8px dashes and 6px gaps.
        float density = context.getResources().getDisplayMetrics().density;
        m_paint.setStyle(Paint.Style.STROKE);
        m_paint.setColor(context.getResources().getColor(R.color.ui_dashed_line, null));
        m_paint.setStrokeWidth(density);
        m_paint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without the reset, each draw would add another segment to the path kept from the
        // previous draws.
        m_path.reset();
        // Wider than tall draws across the middle, otherwise down the middle.
        if (getWidth() >= getHeight()) {
            m_path.moveTo(0, getHeight() / 2f);
            m_path.lineTo(getWidth(), getHeight() / 2f);
        } else {
            m_path.moveTo(getWidth() / 2f, 0);
            m_path.lineTo(getWidth() / 2f, getHeight());
        }
        canvas.drawPath(m_path, m_paint);
    }
}
