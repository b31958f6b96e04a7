/*
 * Click listener that, when created, captures an APISItemAdapter together with a text, an index, a
 * list, an APISHolder, a set and an EditText array. On each click it hands all of them, plus the
 * clicked view, to the adapter's onDoc1TypeClicked method. The captured references are
 * final, so every click works on the objects chosen when the listener was built, though their
 * contents may have changed since.
 */
package ci.function.Checkin;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashSet;

public final /* synthetic */ class Doc1TypeClickListener implements View.OnClickListener {
    public final /* synthetic */ APISItemAdapter adapter;
    public final /* synthetic */ String strHint;
    public final /* synthetic */ int position;
    public final /* synthetic */ ArrayList itineraryInfoList;
    public final /* synthetic */ APISHolder currentItem;
    public final /* synthetic */ HashSet docTypeList;
    public final /* synthetic */ EditText[] editTextList;

    public /* synthetic */ Doc1TypeClickListener(APISItemAdapter adapter, String strHint, int position, ArrayList itineraryInfoList, APISHolder currentItem, HashSet docTypeList, EditText[] editTextList) {
        this.adapter = adapter;
        this.strHint = strHint;
        this.position = position;
        this.itineraryInfoList = itineraryInfoList;
        this.currentItem = currentItem;
        this.docTypeList = docTypeList;
        this.editTextList = editTextList;
    }

    public final void onClick(View view) {
        // Arguments go in constructor order, with the clicked view last.
        this.adapter.onDoc1TypeClicked(this.strHint, this.position, this.itineraryInfoList, this.currentItem, this.docTypeList, this.editTextList, view);
    }
}
