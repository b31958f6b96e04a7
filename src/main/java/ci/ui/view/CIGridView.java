/*
 * Grid view that can measure every row so that a parent scroll container shows the whole grid,
 * while keeping normal GridView measuring when scrolling is left on.
 */
package ci.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView, 無捲軸時高度隨內容展開.
 */
public class CIGridView extends GridView {

    /**
     * The default true keeps GridView's own measuring.
     */
    private boolean m_bHaveScrollbar = true;

    public CIGridView(Context context) {
        super(context);
    }

    public CIGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CIGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * false: the grid shows all rows at full height and does not scroll itself.
     */
    public void setHaveScrollbar(boolean bHaveScrollbar) {
        // This takes effect at the next measure, because the setter does not request a layout.
        m_bHaveScrollbar = bHaveScrollbar;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (m_bHaveScrollbar) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Integer.MAX_VALUE >> 2 fits in a MeasureSpec's size bits without touching the mode
            // bits. With AT_MOST, the grid can grow to the full height of its rows.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }
}
