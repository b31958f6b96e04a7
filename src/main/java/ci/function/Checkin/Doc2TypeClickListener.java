/*
 * Click listener that captures an APISItemAdapter with a set, a text, an index, a list, an
 * APISHolder and an EditText array. On each click it forwards them, plus the clicked view, to the
 * adapter's _lambda$onBindViewHolder$10 method. The references are final, so each click reuses the
 * objects captured when the listener was created.
 */
package ci.function.Checkin;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashSet;

public final /* synthetic */ class Doc2TypeClickListener implements View.OnClickListener {
    public final /* synthetic */ APISItemAdapter f$0;
    public final /* synthetic */ HashSet f$1;
    public final /* synthetic */ String f$2;
    public final /* synthetic */ int f$3;
    public final /* synthetic */ ArrayList f$4;
    public final /* synthetic */ APISHolder f$5;
    public final /* synthetic */ EditText[] f$6;

    public /* synthetic */ Doc2TypeClickListener(APISItemAdapter adapter, HashSet set, String text, int index, ArrayList list, APISHolder holder, EditText[] editTexts) {
        this.f$0 = adapter;
        this.f$1 = set;
        this.f$2 = text;
        this.f$3 = index;
        this.f$4 = list;
        this.f$5 = holder;
        this.f$6 = editTexts;
    }

    public final void onClick(View view) {
        // The set comes first here, while the listener for method $5 passes the text first; both
        // pass the view last.
        this.f$0._lambda$onBindViewHolder$10$ci_function_Checkin_APISItemAdapter(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, view);
    }
}
