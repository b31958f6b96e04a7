package ci.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度隨內容展開的 ListView, 可放在 ScrollView 之中.
 */
public class CIWrapContentListView extends ListView {

    public CIWrapContentListView(Context context) {
        super(context);
    }

    public CIWrapContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CIWrapContentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size lets the list measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
