/*
 * An ExpandableListView that ignores the height its parent offers and measures itself tall enough
 * to show its rows.
 */
package ci.function.BookTicket;

import android.content.Context;
import android.widget.ExpandableListView;

public class CISecLevelExpandableListView extends ExpandableListView {

	public CISecLevelExpandableListView(Context context){
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
    	// The parent's height limit is replaced with AT_MOST 9999 pixels, so the list measures to
    	// its content height, up to that cap.
    	heightMeasureSpec = MeasureSpec.makeMeasureSpec(9999, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
