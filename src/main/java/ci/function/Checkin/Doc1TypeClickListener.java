/*
 * Click listener that, when created, captures an APISItemAdapter together with a text, an index, a
 * list, an APISHolder, a set and an EditText array. On each click it hands all of them, plus the
 * clicked view, to the adapter's _lambda$onBindViewHolder$5 method. The captured references are
 * final, so every click works on the objects chosen when the listener was built, though their
 * contents may have changed since.
 */
package ci.function.Checkin;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashSet;

public final /* synthetic */ class Doc1TypeClickListener implements View.OnClickListener {
    public final /* synthetic */ APISItemAdapter f$0;
    public final /* synthetic */ String f$1;
    public final /* synthetic */ int f$2;
    public final /* synthetic */ ArrayList f$3;
    public final /* synthetic */ APISHolder f$4;
    public final /* synthetic */ HashSet f$5;
    public final /* synthetic */ EditText[] f$6;

    public /* synthetic */ Doc1TypeClickListener(APISItemAdapter adapter, String text, int index, ArrayList list, APISHolder holder, HashSet set, EditText[] editTexts) {
        this.f$0 = adapter;
        this.f$1 = text;
        this.f$2 = index;
        this.f$3 = list;
        this.f$4 = holder;
        this.f$5 = set;
        this.f$6 = editTexts;
    }

    public final void onClick(View view) {
        // Arguments go in constructor order, with the clicked view last.
        this.f$0._lambda$onBindViewHolder$5$ci_function_Checkin_APISItemAdapter(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, view);
    }
}
