/*
 * Click listener that captures an APISItemAdapter with a set, a text, an index, a list, an
 * APISHolder and an EditText array. On each click it forwards them, plus the clicked view, to the
 * adapter's onDoc2TypeClicked method. The references are final, so each click reuses the
 * objects captured when the listener was created.
 */
package ci.function.Checkin;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashSet;

public final /* synthetic */ class Doc2TypeClickListener implements View.OnClickListener {
    public final /* synthetic */ APISItemAdapter adapter;
    public final /* synthetic */ HashSet docTypeList;
    public final /* synthetic */ String strHint;
    public final /* synthetic */ int position;
    public final /* synthetic */ ArrayList itineraryInfoList;
    public final /* synthetic */ APISHolder currentItem;
    public final /* synthetic */ EditText[] editTextList;

    public /* synthetic */ Doc2TypeClickListener(APISItemAdapter adapter, HashSet docTypeList, String strHint, int position, ArrayList itineraryInfoList, APISHolder currentItem, EditText[] editTextList) {
        this.adapter = adapter;
        this.docTypeList = docTypeList;
        this.strHint = strHint;
        this.position = position;
        this.itineraryInfoList = itineraryInfoList;
        this.currentItem = currentItem;
        this.editTextList = editTextList;
    }

    public final void onClick(View view) {
        // The set comes first here, while Doc1TypeClickListener passes the text first; both
        // pass the view last.
        this.adapter.onDoc2TypeClicked(this.docTypeList, this.strHint, this.position, this.itineraryInfoList, this.currentItem, this.editTextList, view);
    }
}
