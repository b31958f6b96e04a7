/*
 * Hides the gradient view once a RecyclerView using a LinearLayoutManager shows its final item
 * completely, and shows it otherwise, using the layout manager's visible positions.
 */
package ci.ui.view.ShadowBar;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ShadowBarLogic {


    public static void switchViewGradientByLastItemOnRecyclerView(RecyclerView recyclerView, View vGradient, LinearLayoutManager layoutManager) {
        if (isLastItemForRecyclerView(recyclerView, layoutManager)) {
            vGradient.setVisibility(View.GONE);
        } else {
            vGradient.setVisibility(View.VISIBLE);
        }
    }

    private static boolean isLastItemForRecyclerView(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        int childCount = recyclerView.getChildCount();
        int itemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int findLastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

        // Both checks must hold: attached children plus the first visible position reach the item
        // count, and the last item is fully visible. With 10 items, first visible 6, 4 children
        // and last complete 9, this returns true.
        return childCount + firstVisibleItemPosition == itemCount && findLastCompletelyVisibleItemPosition == itemCount - 1;
    }

}
